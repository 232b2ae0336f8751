/*
 * Checks the anti-lost alarm from tag to phone. Tags placed with AntiLost.placeTag are bound and
 * connected, then their signal strength is either changed on the tag or fed straight into a
 * monitor. Each test then reads whether the tag buzzes and whether the phone rings. The phone
 * counts as ringing only when the media player plays and the vibrator runs together, so an alarm
 * with only one of the two fails the test.
 */
package com.jalrator.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.BLE.bledevice.AntiLost;
import com.jalrator.nac.AppRun;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.media.MediaManipulator;

import java.lang.reflect.Field;

import org.junit.Test;

/** The out-of-range alarm, the tag's ring key, and the range rule it rests on. */
public class NAC_DeviceMonitorTest extends AppRun {
    static final String ADDRESS = "00:11:22:33:44:01";

    /**
     * Reads MediaManipulator's private m_media by reflection; if the field is missing, the test
     * fails rather than reporting silence.
     */
    private boolean phoneRings() {
        MediaPlayer player;
        try {
            Field media = MediaManipulator.class.getDeclaredField("m_media");
            media.setAccessible(true);
            player = (MediaPlayer) media.get(MediaManipulator.GetInstance(app));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        boolean vibrating = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
        if (player.isPlaying() != vibrating) {
            throw new AssertionError("sound and vibration disagree");
        }
        return player.isPlaying();
    }

    @Test
    public void outOfRangeRingsTagAndPhoneUntilBackInRange() throws Exception {
        AntiLost.Tag tag = AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90);
        startMainWithBoundTag(tag);
        tag.setRssi(-90);
        // Waits in real time, because the out-of-range state comes from the app's own threads.
        assertTrue(waitFor(12000, tag::isBuzzing));
        assertTrue(phoneRings());

        tag.setRssi(-60);
        assertTrue(waitFor(8000, () -> !tag.isBuzzing()));
        assertFalse(phoneRings());
    }

    @Test
    public void ringKeyTogglesPhoneRinging() throws Exception {
        AntiLost.Tag tag = AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90);
        startMainWithBoundTag(tag);
        idleFor(2000);
        tag.pressRingKey();
        idle();
        assertTrue(phoneRings());
        assertFalse(tag.isBuzzing());
        tag.pressRingKey();
        idle();
        assertFalse(phoneRings());

        // a ringing left alone stops after 30 s, and the next press rings again
        tag.pressRingKey();
        idle();
        NAC_DeviceMonitor monitor = NAC_DeviceMonitor.NAC_GetDeviceMonitor(ADDRESS);
        // Waits until the monitor's m_recordStartTime flag is set. Pushing m_lastRingTime back by
        // 31000 ms then puts the ring past the 30 s limit without actually waiting.
        assertTrue(waitFor(3000, () -> monitor.m_recordStartTime));
        monitor.m_lastRingTime -= 31000;
        assertTrue(waitFor(3000, () -> !phoneRings()));
        tag.pressRingKey();
        idle();
        assertTrue(phoneRings());
    }

    @Test
    public void rangeNeedsThreeOfTheLastFourSamplesPastThreshold() throws Exception {
        AntiLost.Tag tag = AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90);
        setBluetooth(true);
        NAC_NavigationActivity.m_containsDevice = true;
        startMain();
        NAC_DeviceMonitor monitor = new NAC_DeviceMonitor(app, ADDRESS, null);
        monitor.NAC_StartDeviceScan();
        idle();
        assertTrue(tag.isConnected());

        // near: out below -74.8, back in above -69.52
        feed(monitor, -74, -74, -74, -74, -74);
        assertFalse(tag.isBuzzing());
        // The last four samples here hold at most two below -74.8, for example (-90,-60,-90,-60),
        // so the tag stays quiet.
        feed(monitor, -90, -60, -90, -60);
        assertFalse(tag.isBuzzing());
        feed(monitor, -60, -60, -75, -75);
        assertFalse(tag.isBuzzing());
        // Now the last four samples are (-60,-75,-75,-75), three below -74.8, so the tag buzzes.
        // Since -70 is not above -69.52, four of them keep it buzzing, while three -69s make
        // (-70,-69,-69,-69), with three samples back inside.
        feed(monitor, -75);
        assertTrue(tag.isBuzzing());
        feed(monitor, -70, -70, -70, -70);
        assertTrue(tag.isBuzzing());
        feed(monitor, -69, -69, -69);
        assertFalse(tag.isBuzzing());

        // far: out below -85, back in above -79
        monitor.NAC_SetDistanceFar(true);
        feed(monitor, -84, -84, -84, -84);
        assertFalse(tag.isBuzzing());
        // (-84,-86,-86,-86) has three samples below -85; later, (-79,-78,-78,-78) has three above
        // -79.
        feed(monitor, -86, -86, -86);
        assertTrue(tag.isBuzzing());
        feed(monitor, -79, -79, -79, -79);
        assertTrue(tag.isBuzzing());
        feed(monitor, -78, -78, -78);
        assertFalse(tag.isBuzzing());
    }

    @Test
    public void phoneAlarmIsStoppedOnlyByTheTagThatStartedIt() throws Exception {
        setBluetooth(true);
        AntiLost.placeTag(ADDRESS, TAG_NAME, -60, 90);
        AntiLost.placeTag("00:11:22:33:44:02", TAG_NAME, -60, 90);
        NAC_NavigationActivity.m_containsDevice = true;
        startMain();
        NAC_DeviceMonitor lost = new NAC_DeviceMonitor(app, ADDRESS, null);
        NAC_DeviceMonitor near = new NAC_DeviceMonitor(app, "00:11:22:33:44:02", null);
        lost.NAC_StartDeviceScan();
        near.NAC_StartDeviceScan();
        idle();

        feed(lost, -90, -90, -90, -90, -90);
        assertTrue(phoneRings());
        // Turning the near tag's alarm off and on and feeding it an in-range sample must not stop
        // the ring that the lost tag started.
        near.SwitchAlarmStatus();
        feed(near, -60);
        near.SwitchAlarmStatus();
        feed(near, -60);
        assertTrue(phoneRings());
        // (-90,-60,-60,-60) brings the lost tag back in range, and that stops the phone.
        feed(lost, -60, -60, -60);
        assertFalse(phoneRings());
    }

    private static void feed(NAC_DeviceMonitor monitor, int... rssi) {
        for (int value : rssi) {
            monitor.antiLostRSSIUpdated(value);
            // Idles after each sample so the main-looper work it queues runs before the next
            // sample arrives.
            idle();
        }
    }
}
