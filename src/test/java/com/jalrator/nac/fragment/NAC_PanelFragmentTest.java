/*
 * Checks the panel's start-up Bluetooth flow against the AntiLost tag library. With Bluetooth on,
 * the app scans for tags named TAG_NAME and binds the first one found to slot 0, leaving slot 1
 * unbound. A tag found just before leaving the panel still connects. With no tag, a rescan dialog
 * appears, and with Bluetooth off, a dialog asks to turn it on. Tags are placed before startMain
 * so the start-up scan can find them, and the waitFor limits give the scan and connect time to
 * finish.
 */
package com.jalrator.nac.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.BLE.bledevice.AntiLost;
import com.jalrator.device.NAC_DeviceMonitor;
import com.jalrator.nac.AppRun;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The panel's one scan binds the first tag found to the first free slot. */
public class NAC_PanelFragmentTest extends AppRun {

    @Test
    public void scanBindsFirstTagToFirstFreeSlot() {
        setBluetooth(true);
        // A scan finds a tag only when its name equals the name scanned for. The signal -60 and
        // power 90 are what the tag later reports.
        AntiLost.Tag tag = AntiLost.placeTag("00:11:22:33:44:01", TAG_NAME, -60, 90);
        NAC_NavigationActivity main = startMain();
        assertEquals("扫描中...", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(15000, tag::isConnected));

        click(main.findViewById(R.id.n_blue));
        ListView list = (ListView) main.findViewById(R.id.deviceList);
        // Slot 0 shows the bound tag's goods name, its connected state and its alarm control. Slot
        // 1 still reads unbound, so one scan binds one tag.
        assertEquals("我的宝贝", ((TextView) list.getChildAt(0).findViewById(R.id.deviceGoodsName)).getText().toString());
        assertEquals("已连接", ((TextView) list.getChildAt(0).findViewById(R.id.deviceConnectText)).getText().toString());
        assertTrue(list.getChildAt(0).findViewById(R.id.deviceAlarm).isShown());
        assertEquals("未绑定", ((TextView) list.getChildAt(1).findViewById(R.id.deviceConnectText)).getText().toString());
    }

    @Test
    public void tagFoundJustBeforeLeavingThePanelStillConnects() {
        setBluetooth(true);
        AntiLost.Tag tag = AntiLost.placeTag("00:11:22:33:44:01", TAG_NAME, -60, 90);
        NAC_NavigationActivity main = startMain();
        // A monitor existing for the address while the tag is not yet connected catches the moment
        // between discovery and connection. The page switch then happens in that gap, and the
        // connection must still finish.
        assertTrue(waitFor(5000, () -> NAC_DeviceMonitor.NAC_GetDeviceMonitor(tag.address) != null));
        assertFalse(tag.isConnected());
        click(main.findViewById(R.id.n_blue));
        assertTrue(waitFor(15000, tag::isConnected));
        ListView list = (ListView) main.findViewById(R.id.deviceList);
        assertEquals("已连接", ((TextView) list.getChildAt(0).findViewById(R.id.deviceConnectText)).getText().toString());
    }

    @Test
    public void noTagAsksToScanAgain() {
        setBluetooth(true);
        startMain();
        // With no tag placed the scan finds nothing, and within 20 seconds a dialog titled
        // "再次扫描小精灵" offers another scan.
        assertTrue(waitFor(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("再次扫描小精灵", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        setBluetooth(false);
        startMain();
        // With Bluetooth off the dialog is already up when startMain returns, so no wait is
        // needed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("打开蓝牙", shadowOf(dialog).getTitle().toString());
    }
}
