/*
 * Drives the control page of one bound, connected tag. openControlPage places a tag, starts the
 * main screen with it bound, looks up its monitor and taps the first list row. It stores the tag
 * and monitor in fields that samples, the battery checks and the switch checks then use, so each
 * test calls it first. Signal changes are fed straight into the monitor, and the tests check which
 * distance image, switch background or alarm icon the page shows through Robolectric shadows,
 * which report the resource each drawable was created from.
 */
package com.jalrator.nac.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BLE.bledevice.AntiLost;
import com.jalrator.device.NAC_DeviceMonitor;
import com.jalrator.nac.AppRun;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The control page of a bound, connected tag. */
public class NAC_AntiLostControlFragmentTest extends AppRun {
    /**
     * The same address is used in the list test, so the tag sits in the first row.
     */
    static final String ADDRESS = "00:11:22:33:44:01";

    private AntiLost.Tag tag;
    private NAC_DeviceMonitor monitor;

    /**
     * The control page is found by tapping row 0, the row the bound tag fills, so the tag must be
     * bound before the list opens.
     */
    private NAC_NavigationActivity openControlPage() {
        tag = AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90);
        NAC_NavigationActivity main = startMainWithBoundTag(tag);
        // Looked up after startMainWithBoundTag, when a monitor exists for the address; samples
        // needs it to push signal readings.
        monitor = NAC_DeviceMonitor.NAC_GetDeviceMonitor(ADDRESS);
        ListView list = NAC_AntiLostListFragmentTest.openList(main);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idle();
        assertTrue(page(main) instanceof NAC_AntiLostControlFragment);
        return main;
    }

    /** The tag answers the monitor's RSSI reads with this value. */
    static void samples(AntiLost.Tag tag, NAC_DeviceMonitor monitor, int rssi, int count) {
        // The tag's RSSI is set first so any read the monitor makes matches the value pushed
        // below.
        tag.setRssi(rssi);
        for (int i = 0; i < count; i++) {
            monitor.antiLostRSSIUpdated(rssi);
            // idle() after each sample lets the page handle every update before the next one
            // arrives.
            idle();
        }
    }

    /**
     * Reads the resource id a view's background was created from; the switches show their state
     * through their background.
     */
    private static int resId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int imageId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsBatteryAndPlacesTagByAverageSignal() {
        NAC_NavigationActivity main = openControlPage();
        assertEquals("我的宝贝", title(main).toString());
        // Right after opening, the sleep switch shows switch_right and the battery text stays
        // hidden until the tag reports power.
        assertEquals(R.drawable.switch_right, resId(main.findViewById(R.id.controlSwitchButton)));
        assertFalse(main.findViewById(R.id.batteryTex).isShown());

        tag.setPower(85);
        idle();
        assertEquals("85%", ((TextView) main.findViewById(R.id.batteryTex)).getText().toString());
        // The image tracks the percent: 85 shows battery70, while the next test shows 90 as
        // battery90.
        assertEquals(R.drawable.battery70, imageId((ImageView) main.findViewById(R.id.batteryImgView)));

        View near = main.findViewById(R.id.imageViewLaptopNear);
        View middle = main.findViewById(R.id.imageViewLaptop);
        View far = main.findViewById(R.id.imageViewLaptopFar);
        // Five samples at -60 show only the near image, then four at -75 move it to the middle and
        // four at -90 to the far image, so four readings are enough to shift the shown place.
        samples(tag, monitor, -60, 5);
        assertTrue(near.isShown() && !middle.isShown() && !far.isShown());
        samples(tag, monitor, -75, 4);
        assertTrue(!near.isShown() && middle.isShown() && !far.isShown());
        samples(tag, monitor, -90, 4);
        assertTrue(!near.isShown() && !middle.isShown() && far.isShown());
    }

    @Test
    public void otherTagsPowerLeavesBatteryAsItWas() {
        tag = AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90);
        // A second tag with a different address and lower power is bound too, to check that the
        // page reads only its own tag's power.
        AntiLost.Tag other = AntiLost.placeTag("00:11:22:33:44:03", TAG_NAME, -60, 50);
        NAC_NavigationActivity main = startMainWithBoundTag(tag, other);
        ListView list = NAC_AntiLostListFragmentTest.openList(main);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idle();
        tag.setPower(90);
        other.setPower(30);
        idle();
        // After both tags report, the page keeps 90% and battery90 from its own tag; the other
        // tag's 30 does not reach it.
        assertEquals("90%", ((TextView) main.findViewById(R.id.batteryTex)).getText().toString());
        assertEquals(R.drawable.battery90, imageId((ImageView) main.findViewById(R.id.batteryImgView)));
    }

    @Test
    public void nearFarSwitchChangesTheRange() {
        NAC_NavigationActivity main = openControlPage();
        View distance = main.findViewById(R.id.controlSwitchDistanceButton);
        // The distance switch starts at switch_left with the near line image, so the range starts
        // short.
        assertEquals(R.drawable.switch_left, resId(distance));
        assertEquals(R.drawable.computer_light_line2, imageId((ImageView) main.findViewById(R.id.deviceControlNearLine)));

        click(distance);
        assertTrue(monitor.NAC_GetDistanceFar());
        assertEquals(R.drawable.switch_right, resId(distance));
        assertEquals(R.drawable.computer_light_line, imageId((ImageView) main.findViewById(R.id.deviceControlNearLine)));
        // With the far range on, five samples at -80 leave the tag silent.
        samples(tag, monitor, -80, 5);
        assertFalse(tag.isBuzzing());

        click(distance);
        assertFalse(monitor.NAC_GetDistanceFar());
        // Back on the short range, three samples at -80 make the tag buzz, so -80 is outside the
        // short range but inside the far one.
        samples(tag, monitor, -80, 3);
        assertTrue(tag.isBuzzing());
    }

    @Test
    public void alarmToggleBuzzesTagInRange() {
        NAC_NavigationActivity main = openControlPage();
        ImageView alarm = (ImageView) main.findViewById(R.id.deviceControlAlarm);
        // The first tap turns the monitor's alarm on and the icon to computer_connect; one sample
        // at -60 then makes the tag buzz.
        click(alarm);
        assertTrue(monitor.GetDeviceAlarmStatus());
        assertEquals(R.drawable.computer_connect, imageId(alarm));
        samples(tag, monitor, -60, 1);
        assertTrue(tag.isBuzzing());

        // A second tap turns it off, shown by computer_unconnect, and the same in-range sample no
        // longer buzzes the tag.
        click(alarm);
        assertEquals(R.drawable.computer_unconnect, imageId(alarm));
        samples(tag, monitor, -60, 1);
        assertFalse(tag.isBuzzing());
    }

    @Test
    public void sleepSwitchPutsTagToSleep() {
        NAC_NavigationActivity main = openControlPage();
        View sleep = main.findViewById(R.id.controlSwitchButton);
        click(sleep);
        // Tapping the sleep switch asks first; nothing changes until the dialog's positive button
        // is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("休眠设备", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(tag.isAsleep());
        assertFalse(tag.isConnected());
        // The sleeping tag also disconnects, so the switch shows switch_left and the list row,
        // once back, shows the unconnected state.
        assertEquals(R.drawable.switch_left, resId(sleep));

        click(main.findViewById(R.id.btn_left));
        ListView list = (ListView) main.findViewById(R.id.deviceList);
        assertEquals("未连接", NAC_AntiLostListFragmentTest.text(list, 0, R.id.deviceConnectText));
    }

    @Test
    public void rightButtonOpensEditPage() {
        NAC_NavigationActivity main = openControlPage();
        // The right title button is visible only on this page's tests here; tapping it opens the
        // edit page with the tag's name kept as title.
        assertTrue(main.GetRightButton().isShown());
        click(main.GetRightButton());
        assertTrue(page(main) instanceof NAC_DeviceEdit);
        assertEquals("我的宝贝", title(main).toString());
    }
}
