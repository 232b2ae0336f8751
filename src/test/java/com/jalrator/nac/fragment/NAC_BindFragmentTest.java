/*
 * Checks that the bind page scans for a tag and binds the one it finds into the row it was opened
 * from, then returns to the list. scanFromKeysRow opens the page from row 2 and presses scan,
 * while scan alone presses the button and checks it is disabled during the scan. The tests place
 * tags before or after the scan starts and wait on the simulated clock with waitFor for the page
 * or the tag to change, covering a fresh bind, a bind while an already bound tag reconnects, and a
 * scan that finds nothing.
 */
package com.jalrator.nac.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.BLE.bledevice.AntiLost;
import com.jalrator.nac.AppRun;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;

import org.junit.Test;

/** The bind page binds the first tag found into the row it was opened for. */
public class NAC_BindFragmentTest extends AppRun {

    /** Opens the bind page for the 钥匙 row and taps its scan button. */
    private ImageView scanFromKeysRow(NAC_NavigationActivity main) {
        // Row 2 is the third slot; the first test then checks its name and state at the same
        // index.
        ListView list = NAC_AntiLostListFragmentTest.openList(main);
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        idle();
        return scan(main);
    }

    private static ImageView scan(NAC_NavigationActivity main) {
        assertTrue(page(main) instanceof NAC_BindFragment);
        ImageView scan = (ImageView) main.findViewById(R.id.bindButton);
        click(scan);
        // The button is disabled while scanning; the empty-scan test relies on it being enabled
        // again at the end.
        assertFalse(scan.isEnabled());
        return scan;
    }

    private NAC_NavigationActivity startMainWithoutPanelScan() {
        // Bluetooth is on and m_containsDevice is set before the main screen starts; the
        // camera-bind test starts main the same way before scanning.
        setBluetooth(true);
        NAC_NavigationActivity.m_containsDevice = true;
        return startMain();
    }

    @Test
    public void scanBindsTagIntoTappedRowAndReturnsToList() {
        NAC_NavigationActivity main = startMainWithoutPanelScan();
        AntiLost.Tag tag = AntiLost.placeTag("00:11:22:33:44:02", TAG_NAME, -60, 90);
        ImageView scan = scanFromKeysRow(main);
        // The button's drawable is an animation that runs while scanning.
        assertTrue(((AnimationDrawable) scan.getDrawable()).isRunning());

        // The bind can take up to 15 s of simulated time; once it succeeds the page goes back to
        // the list by itself.
        assertTrue(waitFor(15000, () -> page(main) instanceof NAC_AntiLostListFragment));
        assertTrue(tag.isConnected());
        ListView list = (ListView) main.findViewById(R.id.deviceList);
        assertEquals("钥匙", NAC_AntiLostListFragmentTest.text(list, 2, R.id.deviceGoodsName));
        assertEquals("已连接", NAC_AntiLostListFragmentTest.text(list, 2, R.id.deviceConnectText));
        // The found tag goes only into the tapped row; row 0 stays unbound.
        assertEquals("未绑定", NAC_AntiLostListFragmentTest.text(list, 0, R.id.deviceConnectText));
    }

    @Test
    public void boundTagReconnectingLeavesBindPageToItsOwnScan() {
        AntiLost.Tag bound = AntiLost.placeTag("00:11:22:33:44:01", TAG_NAME, -60, 90);
        NAC_NavigationActivity main = startMainWithBoundTag(bound);
        // The bound tag is out of range before the list opens, so row 0 shows unconnected and row
        // 1 is the slot to bind.
        bound.takeOutOfRange();
        ListView list = NAC_AntiLostListFragmentTest.openList(main);
        assertEquals("未连接", NAC_AntiLostListFragmentTest.text(list, 0, R.id.deviceConnectText));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        idle();

        // Placing a tag at the bound address again brings the old tag back; the test waits for it
        // to reconnect while the bind page is open.
        AntiLost.placeTag(bound.address, TAG_NAME, -60, 90);
        assertTrue(waitFor(10000, bound::isConnected));
        idle();
        // The new tag is placed only after the reconnect, so the scan below must bind it into row
        // 1 and not confuse it with the reconnected tag.
        AntiLost.Tag tag = AntiLost.placeTag("00:11:22:33:44:02", TAG_NAME, -60, 90);
        scan(main);
        assertTrue(waitFor(15000, () -> page(main) instanceof NAC_AntiLostListFragment));
        assertTrue(tag.isConnected());
        list = (ListView) main.findViewById(R.id.deviceList);
        assertEquals("已连接", NAC_AntiLostListFragmentTest.text(list, 1, R.id.deviceConnectText));
    }

    @Test
    public void noTagEnablesScanAgain() {
        ImageView scan = scanFromKeysRow(startMainWithoutPanelScan());
        // With no tag placed, the scan ends within 20 s, the button is enabled again and the
        // animation has stopped.
        assertTrue(waitFor(20000, scan::isEnabled));
        assertFalse(((AnimationDrawable) scan.getDrawable()).isRunning());
    }
}
