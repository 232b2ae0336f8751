/*
 * Exercises the camera screen on Robolectric's cameras. Before each test it registers a back
 * camera as id 0 and a front camera as id 1, each with a high-quality MPEG-4 profile, and sets the
 * static flags for front camera and photo mode. A screen counts as open only after its surface
 * holder reports a 320 by 480 change, after which the preview is running. Tests then press the
 * screen's buttons or a bound tag's keys and inspect private fields by reflection, the files under
 * DCIM, the recorder's state and the activities started.
 */
package com.jalrator.nac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BLE.bledevice.AntiLost;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** The camera screen, run on Robolectric's cameras with the preview surface the host makes. */
public class NAC_CameraActivityTest extends AppRun {

    @Before
    public void addCameras() {
        // These static flags outlive any one screen, so each test resets them to front camera and
        // photo capture.
        NAC_CameraActivity.m_bSelectFrontCamera = true;
        NAC_CameraActivity.m_bSwitchImageCapture = true;
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            // Profile values: 2 Mbit/s H.264 video at 30 fps and 640 by 480, with 96 kbit/s AAC
            // audio at 44.1 kHz on one channel.
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                    0, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                    2000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        }
    }

    /** Opens the camera screen and makes its preview surface, as the device would. */
    private NAC_CameraActivity openCamera() {
        return surface(Robolectric.buildActivity(NAC_CameraActivity.class).setup().get());
    }

    private static NAC_CameraActivity surface(NAC_CameraActivity camera) {
        SurfaceView view = (SurfaceView) camera.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // A surfaceChanged callback of 320 by 480 in RGBA_8888 stands for what a device sends once
        // the view is laid out.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 480);
        idle();
        return camera;
    }

    private static Object field(NAC_CameraActivity camera, String name) throws Exception {
        Field f = NAC_CameraActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(camera);
    }

    private static File dcim() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    private static void chooseMode(NAC_CameraActivity camera, int item) {
        click(camera.findViewById(R.id.picture_video_switch));
        // The mode dialog lists two items; as the tests use them, 0 is photo and 1 is video.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void photoGoesToDcimWithSoundAndThumbnail() throws Exception {
        NAC_CameraActivity camera = openCamera();
        // Camera 1 is the front one, selected by m_bSelectFrontCamera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf((Camera) field(camera, "mCamera")).isPreviewing());
        File folder = new File(dcim(), "Camera");
        // mkdirs returning true shows the folder did not exist until the test made it.
        assertTrue(folder.mkdirs());

        click(camera.findViewById(R.id.button_capture));
        click(camera.findViewById(R.id.button_capture));
        String[] names = folder.list();
        Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0], names[0].matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // Two shots in the same second share a timestamp, so the second one must carry a _1
        // suffix; if the clock ticked between them, it simply has the later timestamp. Sorting
        // puts the plain name first because '.' sorts before '_'.
        String second = names[0].replace(".jpg", "_1.jpg");
        assertTrue(names[1], names[1].equals(second) || names[1].matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // The shutter sound is still playing, and the browse button now shows the last shot as a
        // bitmap thumbnail.
        assertTrue(((MediaPlayer) field(camera, "m_shutterSound")).isPlaying());
        assertTrue(((ImageButton) camera.findViewById(R.id.picture_browser)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void videoRecordsWithTimerAndStops() throws Exception {
        NAC_CameraActivity camera = openCamera();
        chooseMode(camera, 1);
        TextView time = (TextView) camera.findViewById(R.id.cameraRecordTime);
        // Video mode shows the timer, starting at 00:00.
        assertTrue(time.isShown());
        assertEquals("00:00", time.getText().toString());

        click(camera.findViewById(R.id.button_capture));
        MediaRecorder recorder = (MediaRecorder) field(camera, "m_mediaRecord");
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertTrue(shadowOf(recorder).getOutputPath().matches(".*/VID_\\d{8}_\\d{6}\\.mp4"));
        // The timer ticks in real time, so waitFor lets one second pass.
        assertTrue(waitFor(3000, () -> time.getText().toString().equals("00:01")));

        click(camera.findViewById(R.id.button_capture));
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        // Stopping releases the recorder and clears the field, so the next press makes a new one.
        assertNull(field(camera, "m_mediaRecord"));

        click(camera.findViewById(R.id.button_capture));
        MediaRecorder again = (MediaRecorder) field(camera, "m_mediaRecord");
        // Leaving video mode while recording releases that recorder and hides the timer.
        chooseMode(camera, 0);
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED, shadowOf(again).getState());
        assertFalse(time.isShown());
    }

    @Test
    public void switchCameraAndFlash() throws Exception {
        NAC_CameraActivity camera = openCamera();
        click(camera.findViewById(R.id.camera_switch));
        // Switching away from the front camera opens camera 0, the back one.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Button flash = (Button) camera.findViewById(R.id.flash_switch);
        click(flash);
        // The flash button toggles between torch and off, and its label follows the mode.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, ((Camera) field(camera, "mCamera")).getParameters().getFlashMode());
        assertEquals("flash on", flash.getText().toString());
        click(flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, ((Camera) field(camera, "mCamera")).getParameters().getFlashMode());
        assertEquals("flash off", flash.getText().toString());
    }

    @Test
    public void galleryOpensOnlyWhenAnAppHandlesIt() {
        NAC_CameraActivity camera = openCamera();
        click(camera.findViewById(R.id.picture_browser));
        // With no app able to view images, the browse button starts no activity.
        assertNull(shadowOf(camera).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        // Registering a resolver for the same ACTION_VIEW on external images makes the next press
        // start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, gallery);
        click(camera.findViewById(R.id.picture_browser));
        assertEquals(Intent.ACTION_VIEW, shadowOf(camera).getNextStartedActivity().getAction());
    }

    @Test
    public void tagKeysTakeShotAndCloseCamera() throws Exception {
        AntiLost.Tag tag = AntiLost.placeTag("00:11:22:33:44:01", TAG_NAME, -60, 90);
        NAC_NavigationActivity main = startMainWithBoundTag(tag);
        idleFor(2000);
        click(main.findViewById(R.id.n_photo));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NAC_CameraActivity.class.getName(), started.getComponent().getClassName());
        // The camera screen is built from the intent that the main screen's photo button started,
        // then given its surface.
        NAC_CameraActivity camera = surface(Robolectric.buildActivity(NAC_CameraActivity.class, started).setup().get());

        tag.pressSnapKey();
        idle();
        // The snap key takes a photo, so one entry appears under DCIM.
        assertEquals(1, dcim().list().length);

        chooseMode(camera, 1);
        // In video mode the same key starts a recording.
        tag.pressSnapKey();
        idle();
        MediaRecorder recorder = (MediaRecorder) field(camera, "m_mediaRecord");
        assertNotNull(recorder);
        // The camera key stops and releases the recording and closes the screen.
        tag.pressCameraKey();
        idle();
        assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(camera.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeOpensLandscapeLayout() {
        NAC_CameraActivity camera = openCamera();
        // Under the land qualifier, the capture button sits in a vertical bar.
        LinearLayout bar = (LinearLayout) camera.findViewById(R.id.button_capture).getParent();
        assertEquals(LinearLayout.VERTICAL, bar.getOrientation());
    }
}
