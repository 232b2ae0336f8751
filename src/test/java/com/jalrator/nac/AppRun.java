package com.jalrator.nac;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.BLE.bledevice.AntiLost;
import com.jalrator.database.NAC_DataBase;
import com.jalrator.device.NAC_DeviceMonitor;
import com.jalrator.nac.service.NAC_Service;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part in a run of the app: binds NAC_Service as Android would, starts the main screen,
 * idles the main looper and waits for the app's own threads. Each test starts with the app's
 * process-wide state fresh, as a new process would.
 */
@RunWith(AppRun.Host.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JVM's TLS, which trusts what javax.net.ssl.trustStore names
public abstract class AppRun {
    /**
     * Robolectric, with the app's HTTP client taken whole from its own jar: android-all's few
     * legacy org.apache.http classes do not fit it, and its https scheme would not load.
     */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    public static final String TAG_NAME = "Iton BLE AntiLost";

    protected Application app;
    protected NAC_Service service;
    protected ActivityController<NAC_NavigationActivity> mainController;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setStatic("com.jalrator.database.NAC_DataBase", "s_DataBase", null);
        setStatic("com.jalrator.nac.location.NAC_Location", "s_location", null);
        setStatic("com.jalrator.nac.media.MediaManipulator", "s_mediaManipulator", null);
        NAC_NavigationActivity.s_context = null;
        NAC_NavigationActivity.s_localService = null;
        NAC_NavigationActivity.m_ViewSwitchHandler = null;
        NAC_NavigationActivity.m_strWriteContent = null;
        NAC_NavigationActivity.m_containsDevice = false;
        NAC_Splash.m_Login = false;
        AntiLost.removeAllTags();
    }

    @After
    public void stopMonitors() throws Exception {
        for (NAC_DeviceMonitor monitor : new ArrayList<NAC_DeviceMonitor>(monitors())) {
            monitor.NAC_StopDevice();
        }
        monitors().clear();
    }

    @SuppressWarnings("unchecked")
    protected static List<NAC_DeviceMonitor> monitors() throws Exception {
        Field f = NAC_DeviceMonitor.class.getDeclaredField("s_DeviceMonitorList");
        f.setAccessible(true);
        return (List<NAC_DeviceMonitor>) f.get(null);
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static void setBluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /** Binds NAC_Service the way the system would and starts the main screen on its panel. */
    protected NAC_NavigationActivity startMain() {
        Intent intent = new Intent(app, NAC_Service.class);
        service = Robolectric.buildService(NAC_Service.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NAC_Service.class), service.onBind(intent));
        mainController = Robolectric.buildActivity(NAC_NavigationActivity.class).setup();
        idle();
        return mainController.get();
    }

    /**
     * Writes each tag's address into the next free slot, as an earlier run of the app left it,
     * then starts the main screen, which monitors them again; returns once the tags are connected.
     */
    protected NAC_NavigationActivity startMainWithBoundTag(AntiLost.Tag... tags) {
        setBluetooth(true);
        NAC_DataBase.GetInstance(app).NAC_InitialDeviceTable();
        for (AntiLost.Tag tag : tags) {
            ContentValues values = new ContentValues();
            values.put(NAC_DataBase.DB_COLUMN_DEVID, tag.address);
            NAC_DataBase.GetInstance(app).NAC_UpdateDeviceID(values, -1);
        }
        NAC_NavigationActivity.m_containsDevice = true;
        NAC_NavigationActivity main = startMain();
        for (AntiLost.Tag tag : tags) {
            if (!waitFor(10000, tag::isConnected)) {
                throw new AssertionError("the tag did not connect");
            }
        }
        return main;
    }

    /** Opens the edit page of a bound tag: device list, its row, the control page's right button. */
    protected NAC_NavigationActivity openEditPage(AntiLost.Tag tag) {
        NAC_NavigationActivity main = startMainWithBoundTag(tag);
        click(main.findViewById(R.id.n_blue));
        ListView list = (ListView) main.findViewById(R.id.deviceList);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idle();
        click(main.GetRightButton());
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's threads run in real time, idling the main looper, until done or timed out. */
    protected static boolean waitFor(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
        return done.getAsBoolean();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static Fragment page(NAC_NavigationActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.navigationContent);
    }

    protected static CharSequence title(NAC_NavigationActivity main) {
        return ((android.widget.TextView) main.findViewById(R.id.tv_title)).getText();
    }
}
