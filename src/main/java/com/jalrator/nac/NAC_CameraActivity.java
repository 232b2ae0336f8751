/*
 * Runs a full-screen camera screen that shows a live preview, takes JPEG photos or records MP4
 * video, and saves both into a subfolder of the public DCIM directory. The camera is opened and
 * configured in switchFrontBackCamera, which runs on every surfaceChanged callback and whenever
 * the user flips between cameras; surfaceDestroyed releases it. The capture button's listener is
 * swapped by switchToImageCapure and switchToVideoCapure. Recording shares mCamera with a
 * MediaRecorder, and a timer counts seconds into the static m_recordTime for display. Device
 * callbacks from the service in NAC_NavigationActivity can fire the shutter or end recording and
 * close the screen.
 */
package com.jalrator.nac;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrator.nac.adapter.NAC_ImageVideoSwitchAdapter;
import com.jalrator.nac.service.notify.INFCDeviceList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements INFCDeviceList so it can be passed to NAC_AttachAllDevice in onResume; only
 * antiLostSnap and antiLostOperateCamera do anything.
 */
public class NAC_CameraActivity extends Activity implements INFCDeviceList {

	private SurfaceHolder m_surfaceHolder;
	private SurfaceView m_surfaceView;
	private TextView m_RecordTime;

	/**
	 * mFlashSwitchBtn: switch flash Mode
	 */
	private Button m_FlashSwitchBtn;

	/**
	 * shutter sound player
	 */
	private MediaPlayer m_shutterSound;
	/**
	 * m_flashStatusOn: flash status
	 */
	private boolean m_flashStatusOn = false;

	/**
	 * mCamera: the opened camera instance
	 */
	private Camera mCamera;

	/**
	 * mNumberOfCameras : system support number of camera include front camera
	 * and back camera mCameraCurrentlyLocked : current locked camera id ,
	 * currentlly the active camera. mDefaultCameraId: default camera id the main
	 * camera.
	 */
	int mNumberOfCameras;
	int mDefaultCameraId;
	int mCameraCurrentlyLocked;
	int mScreenWidth;
	int mScreenHeight;

	/**
	 * gallery button, shows a thumbnail of the last capture
	 */
	private ImageButton m_btnBrowser;
	/**
	 * The camera is opened in surfaceChanged, which is delivered after surfaceCreated and again on
	 * each size or format change, so each change reopens and reconfigures it. surfaceDestroyed
	 * nulls mCamera, and onConfigurationChanged relies on that to skip set-up while there is no
	 * surface.
	 */
	SurfaceHolder.Callback m_surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		}

		public void surfaceCreated(SurfaceHolder holder) {
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			switchFrontBackCamera();
		}

	};

	/**
	 * switcher front/back camera
	 */
	ImageButton m_switchFrontBackCameraButton;
	/**
	 * capture photo or capture Video button on the button.
	 */
	ImageButton m_captureButton;
	boolean m_bCapturePhoto = true;
	/**
	 * set from a photo tap until its JPEG arrives
	 */
	boolean m_bTakingPicture = false;
	/**
	 * switch photo and video capture
	 */
	ImageButton m_switchCameraVideoButton;
	/**
	 * support video sizes
	 */
	List<Camera.Size> m_suportedVideoSizes = null;
	List<Camera.Size> m_suportedCameraSizes = null;

	/**
	 * display record time
	 */
	Timer timer = new Timer(true);
	/**
	 * Created on the thread that builds the activity, which is the UI thread, so the TextView is
	 * updated there. Example: m_recordTime 125 gives 2 min and 5 s, shown as "02:05".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// update the displayed record time
				int min = m_recordTime / 60;
				int sec = m_recordTime % 60;

				String strNewTime = String.format("%02d:%02d", min, sec);
				m_RecordTime.setText(strNewTime);
				break;
			}
		}
	};
	/**
	 * Runs on the timer's daemon thread, so it only bumps the counter and posts a message rather
	 * than touching views. The first tick comes one second after scheduling, so the display moves
	 * from "00:00" to "00:01".
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			m_recordTime += 1;
			handler.sendMessage(message);

		}
	};
	/**
	 * Index of the widest entry in m_suportedVideoSizes, checked only at the list's two ends.
	 */
	int max_index = 0;

	/**
	 * record related
	 */
	boolean m_bRecording = false;
	/**
	 * Static, so the count is shared by every instance; StartRecording resets it to 0 before
	 * scheduling the task.
	 */
	private static int m_recordTime;
	/**
	 * Message code 0 reopens the camera through switchFrontBackCamera on this handler's thread;
	 * other codes are ignored.
	 */
	Handler m_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				switchFrontBackCamera();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Static, so the camera facing and photo/video mode outlive this activity instance; onCreate
	 * reads m_bSwitchImageCapture to restore the last mode. The default selects the front camera.
	 */
	static boolean m_bSelectFrontCamera = true;
	static boolean m_bSwitchImageCapture = true;
	public static boolean  m_bmu3 = false;

	/**
	 * cached front/back camera ids
	 */
	private int m_frontCameraID = -1;
	private int m_backCameraID = -1;

	int getDegree() {
		return getDegree(false);
	}

	
	
	/**
	 * Preview mode (false) is for setDisplayOrientation and ignores facing. File mode (true) feeds
	 * setRotation and setOrientationHint and, for upright and upside-down displays, swaps 90 and
	 * 270 on the front camera. Example: portrait (ROTATION_0) gives 90 for the preview, and 270
	 * for files with the front camera, 90 with the back one. An unexpected rotation value falls
	 * through to 0.
	 */
	int getDegree(boolean bForceLandscape) {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		if (bForceLandscape) { // rotation for the saved jpg and mp4 files
			switch (rotation) {
			case Surface.ROTATION_0:
				return m_bSelectFrontCamera ? 270 : 90;
			case Surface.ROTATION_90:
				return 0;
			case Surface.ROTATION_180:
				return m_bSelectFrontCamera ? 90 : 270;
			case Surface.ROTATION_270:
				return 180;

			}
		} else {
			switch (rotation) {
			case Surface.ROTATION_0:
				return 90;
			case Surface.ROTATION_90:
				return 0;
			case Surface.ROTATION_180:
				return 270;
			case Surface.ROTATION_270:
				return 180;

			}
		}
		return 0;
	}
	
	/**
	 * Repeats the picture-size and rotation set-up from switchFrontBackCamera so saved files and
	 * the preview follow the new display rotation. The layout chosen in onCreate is not swapped
	 * here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// with no surface there is no camera; surfaceChanged reopens and sets it up
		if (mCamera == null)
			return;
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters != null) {
				m_suportedVideoSizes = mCamera.getParameters().getSupportedVideoSizes();
				m_suportedCameraSizes = mCamera.getParameters().getSupportedPictureSizes();
				int index = 0;
				// Devices list sizes either largest-first or smallest-first, so the two ends are
				// compared. Example: widths [4000, ..., 320] keep index 0; [320, ..., 4000] pick
				// the last entry.
				if(m_suportedCameraSizes.size() > 0)
				{
				   if (m_suportedCameraSizes.get(0).width > m_suportedCameraSizes.get(m_suportedCameraSizes.size() -1).width)
				     index = index ;
				      else
				      	index = m_suportedCameraSizes.size()-1;
				}
				// getSupportedVideoSizes returns null when the camera has no separate video sizes,
				// hence the null check.
				if (m_suportedVideoSizes != null && m_suportedVideoSizes.size() > 0)
				{
					max_index = (m_suportedVideoSizes.get(0).width > m_suportedVideoSizes.get(m_suportedVideoSizes.size()-1).width) ? 0 : m_suportedVideoSizes.size() - 1;
				}
				parameters.setPictureSize(m_suportedCameraSizes.get(index).width,
						m_suportedCameraSizes.get(index).height);
				parameters.setRotation(getDegree(true));
				mCamera.setParameters(parameters);
			}		
		mCamera.setDisplayOrientation(getDegree());
	}

	/**
	 * Application onCreate event
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Log.d("Screen", " 0 1 2 3");
		Log.d("Screen", "rotation:" + getWindowManager().getDefaultDisplay().getRotation());
		Log.d("Screen", "ori:" + getResources().getConfiguration().orientation);
		// The layout is picked once, from the orientation at creation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			setContentView(R.layout.activity_nac__camera_land);
		}
		else
		{
			setContentView(R.layout.activity_nac__camera);
		}
		WindowManager wManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();

		mScreenHeight = display.getHeight();
		mScreenWidth = display.getWidth();
		


		/**
		 * Initialize preview surfaceview for camera preview
		 */
		
		m_surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		m_surfaceHolder = m_surfaceView.getHolder();   
		if (m_surfaceHolder != null) {
			m_surfaceHolder.addCallback(m_surfaceCallback);
			// Push-buffer type is required for camera preview surfaces on older platform versions
			// and ignored on newer ones.
			m_surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// display recording time for video
		m_RecordTime = (TextView) findViewById(R.id.cameraRecordTime);

		/**
		 * gallery button: opens the local images
		 */
		m_btnBrowser = (ImageButton) findViewById(R.id.picture_browser);
		if (m_btnBrowser != null) {
			m_btnBrowser.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickedGallery(v);
				}
			});
		}

		/**
		 * flash button: open & close button
		 */
		m_FlashSwitchBtn = (Button) findViewById(R.id.flash_switch);
		if (m_FlashSwitchBtn != null) {
			m_FlashSwitchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// flash button listener for on/off
					m_flashStatusOn = !m_flashStatusOn;

					// Torch mode keeps the light on continuously rather than firing only at
					// capture.
					if (m_flashStatusOn) {
						Camera.Parameters p = mCamera.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						mCamera.setParameters(p);
						m_FlashSwitchBtn.setText("flash on");
					} else {
						Camera.Parameters p = mCamera.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCamera.setParameters(p);
						m_FlashSwitchBtn.setText("flash off");
					}
				}
			});
		}

		/**
		 * capture button: takes a photo or starts/stops video recording
		 */
		m_captureButton = (ImageButton) findViewById(R.id.button_capture);

		/**
		 * switch front /back camera
		 */
		m_switchFrontBackCameraButton = (ImageButton) findViewById(R.id.camera_switch);
		if (m_switchFrontBackCameraButton != null) {
			m_switchFrontBackCameraButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Flips the stored facing first, because switchFrontBackCamera reads
							// m_bSelectFrontCamera to choose which camera to open.
							m_bSelectFrontCamera = !m_bSelectFrontCamera;
							switchFrontBackCamera();
						}
					});
		}

		/**
		 * switch capture photo and video for local button
		 */
		m_switchCameraVideoButton = (ImageButton) findViewById(R.id.picture_video_switch);
		if (m_switchCameraVideoButton != null) {
			m_switchCameraVideoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							NAC_CameraActivity.this);
					NAC_ImageVideoSwitchAdapter imageVideoSwitchAdapter = new NAC_ImageVideoSwitchAdapter(
							NAC_CameraActivity.this);
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Relies on the adapter listing the photo entry at position 0 and
							// video at 1.
							if (which == 0)
								switchToImageCapure();
							else if (1 == which)
								switchToVideoCapure();
						}
					};
					builder.setAdapter(imageVideoSwitchAdapter, listener);
					builder.create();
					builder.show();
				}
			});
		}

		/**
		 * switch to video or photo
		 */
		if (m_bSwitchImageCapture)
			switchToImageCapure();
		else
			switchToVideoCapure();
        // Created once here and released in onDestroy; CameraSound plays it on each saved photo.
        m_shutterSound = MediaPlayer.create(NAC_CameraActivity.this,R.raw.camera4);
        m_shutterSound.setLooping(false);
	}

	/**
	 * Always releases the open camera before opening another, since only one client may hold a
	 * camera. The front camera falls back to the default one when none faces front. With no camera
	 * at all the id is -1, Camera.open throws, getCameraInstance returns null and the method
	 * returns early.
	 */
	void switchFrontBackCamera() {
			/**
			 * open camera
			 */
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
			{
				// Cleared before opening so that a failed open leaves no sizes from the previous
				// camera.
				m_suportedVideoSizes = null;
				m_suportedCameraSizes = null;
				if (!m_bSelectFrontCamera) {
					mDefaultCameraId = getDefaultCameraId();
					mCameraCurrentlyLocked = mDefaultCameraId;
					mCamera = getCameraInstance(mCameraCurrentlyLocked);
				} else {
					mDefaultCameraId = GetFrontCamera();
					if (-1 == mDefaultCameraId)
						mDefaultCameraId = getDefaultCameraId();
					mCameraCurrentlyLocked = mDefaultCameraId;
					mCamera = getCameraInstance(mCameraCurrentlyLocked);
				}
				// the camera is held elsewhere: no preview
				if (mCamera == null)
					return;
				Camera.Parameters parameters = mCamera.getParameters();
				if (parameters != null) {

					m_suportedVideoSizes = mCamera.getParameters().getSupportedVideoSizes();
					m_suportedCameraSizes = mCamera.getParameters().getSupportedPictureSizes();
					Log.d("Camera", "m_suportedCameraSizes" + m_suportedCameraSizes.size());
					Log.d("Camera", "width" + m_suportedCameraSizes.get(0).width);
					Log.d("Camera", "width" + m_suportedCameraSizes.get(m_suportedCameraSizes.size() -1).width);

					int index = 0;
					if(m_suportedCameraSizes.size() > 0)
					{
					   if (m_suportedCameraSizes.get(0).width > m_suportedCameraSizes.get(m_suportedCameraSizes.size() -1).width)
					     index = index ;
					      else
					      	index = m_suportedCameraSizes.size()-1;
					}
					if (m_suportedVideoSizes != null && m_suportedVideoSizes.size() > 0)
					{
						max_index = (m_suportedVideoSizes.get(0).width > m_suportedVideoSizes.get(m_suportedVideoSizes.size()-1).width) ? 0 : m_suportedVideoSizes.size() - 1;
					}
					parameters.setPictureSize(m_suportedCameraSizes.get(index).width,
							m_suportedCameraSizes.get(index).height);
					parameters.setRotation(getDegree(true));
					mCamera.setParameters(parameters);
				}
				// Set before startPreview so the first preview frames are already upright.
				mCamera.setDisplayOrientation(getDegree());
				try {
					// On IOException the camera stays open but shows no preview.
					mCamera.setPreviewDisplay(m_surfaceView.getHolder());				 
					mCamera.startPreview();
					m_surfaceView.requestLayout();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

	}

	/**
	 * Ends any recording first so a video file is finalised before the button starts taking
	 * photos.
	 */
	void switchToImageCapure() {
		m_RecordTime.setVisibility(View.INVISIBLE);
		HandleRecordStatus(); // stop previous recording status
		m_captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// takePicture throws if called again before the previous capture finishes, so taps
				// are ignored until mPicture clears this flag.
				if (m_bTakingPicture)
					return;
				m_bTakingPicture = true;
				mCamera.takePicture(null, null, mPicture);
			}
		});
		m_captureButton.setBackgroundResource(R.drawable.btn_shutter_default);
		m_switchCameraVideoButton.setImageResource(R.drawable.ic_switch_camera);

		m_bSwitchImageCapture = true;
	}

	/**
	 * Does not touch any recording; it only installs the start/stop listener and resets the shown
	 * time.
	 */
	void switchToVideoCapure() {
		m_RecordTime.setText("00:00");
		m_RecordTime.setVisibility(View.VISIBLE);
		m_captureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandleRecordEvent();
			}
		});
		m_captureButton
				.setBackgroundResource(R.drawable.btn_shutter_video_default);
		m_switchCameraVideoButton.setImageResource(R.drawable.ic_switch_video);

		m_bSwitchImageCapture = false;
	}

	/**
	 * Called from switchToImageCapure, onStop and antiLostOperateCamera; it does nothing unless a
	 * recording is running.
	 */
	void HandleRecordStatus() {
		if (m_bRecording) {
			StopRecording();
			m_captureButton
					.setBackgroundResource(R.drawable.btn_shutter_video_default);
			m_bRecording = !m_bRecording;
		}
	}

	void HandleRecordEvent() {
		if (!m_bRecording) {
			StartRecording();
			// the recording did not start
			if (m_mediaRecord == null)
				return;
			m_captureButton
					.setBackgroundResource(R.drawable.btn_shutter_video_recording);
		} else {
			StopRecording();
			m_captureButton
					.setBackgroundResource(R.drawable.btn_shutter_video_default);
		}
		// Flipped after either branch, so each tap alternates between start and stop. A recording
		// that did not start returns above and leaves it as it was.
		m_bRecording = !m_bRecording;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (NAC_NavigationActivity.s_localService != null) {
			NAC_NavigationActivity.s_localService
					.NAC_AttachAllDevice(NAC_CameraActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (NAC_NavigationActivity.s_localService != null) {
			NAC_NavigationActivity.s_localService.NAC_DropAllDevice();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops recording so the file is finalised when the screen leaves the foreground.
		super.onStop();
		HandleRecordStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_shutterSound.release();
	}

	/**
	 * @return the id of the back-facing camera, the first camera if none
	 *         faces back, or -1 if there is no camera.
	 */
	private int getDefaultCameraId() {
		int defaultId = -1;
		mNumberOfCameras = Camera.getNumberOfCameras();

		// find the id for the default camera provided.
		Camera.CameraInfo ci = new Camera.CameraInfo();
		for (int i = 0; i < mNumberOfCameras; i++) {
			Camera.getCameraInfo(i, ci);
			if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				defaultId = i;
			}
		}
		/**
		 * cannot find camera which support facing
		 */
		if (-1 == defaultId) {
			/**
			 * find the id for the first camera on the board.
			 */
			if (mNumberOfCameras > 0)
				defaultId = 0;
			else
				Toast.makeText(getApplicationContext(), "no camera", Toast.LENGTH_LONG).show();
		}
		return defaultId;

	}

	/**
	 * Caches the id in m_frontCameraID; -1 means not found, so the scan repeats on each call when
	 * no camera faces front. With several front cameras the highest id wins.
	 */
	private int GetFrontCamera() {
		if (-1 == m_frontCameraID) {
			mNumberOfCameras = Camera.getNumberOfCameras();
			// find the id of the front-facing camera
			Camera.CameraInfo ci = new Camera.CameraInfo();
			for (int i = 0; i < mNumberOfCameras; i++) {
				Camera.getCameraInfo(i, ci);
				if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
					m_frontCameraID = i;

			}
		}
		return m_frontCameraID;
	}

	/**
	 * Open the camera with the given id
	 */
	public static Camera getCameraInstance(int cameraId) {
		Camera c = null;
		try {
			c = Camera.open(cameraId); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
			e.printStackTrace();
		}
		return c; // returns null if camera is unavailable
	}

	public File getImageFolder() {
		PreferenceManager.getDefaultSharedPreferences(this)
				.getString("preference_save_location", "OpenCamera");
		File file = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"");
		return file;
	}

	public File getMovieFolder() {
		PreferenceManager.getDefaultSharedPreferences(this)
				.getString("preference_save_location", "OpenCamera");
		File file = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
				"");
		return file;
	}

	/**
	 * Returns the first subdirectory in listing order, which File.listFiles does not define, or
	 * the folder itself when it has none. So files go into, for example, DCIM/Camera if that
	 * folder is listed first.
	 */
	public File getExistDir(File mediaStorageDir) {
		if (mediaStorageDir != null && mediaStorageDir.listFiles() != null) {
			for (File file : mediaStorageDir.listFiles()) {
				if (file.isDirectory()) {
					return file;
				}
			}
		}
		return mediaStorageDir;
	}

	/**
	 * Photos and videos both go under getImageFolder. Names take the form IMG_yyyyMMdd_HHmmss.jpg
	 * or VID_...mp4. If a name is taken, _1, _2 and so on are appended. At most 100 names are
	 * tried, the bare one and then _1 to _99, and if all exist the _99 name is returned. An
	 * unknown type returns null.
	 */
	public File getOutputMediaFile(int type) {
		File mediaStorageDir = getImageFolder();
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			} else {
				// Broadcast only when the folder was just created.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.fromFile(mediaStorageDir)));
			}
		}
		mediaStorageDir = getExistDir(mediaStorageDir);
		Log.i("mediaFile", mediaStorageDir.toString());
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile = null;
		int count = 1;
		String suffix = "";
		do {
			if (type == MEDIA_TYPE_IMAGE) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ "IMG_" + timeStamp + suffix + ".jpg");
			} else if (type == MEDIA_TYPE_VIDEO) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ "VID_" + timeStamp + suffix + ".mp4");
			} else {
				return null;
			}

			if (!mediaFile.exists()) {
				break;
			}

			suffix = "_" + count;
			count++;
		} while (count <= 100);

		return mediaFile;
	}

	/**
	 * Runs when the JPEG is ready. It clears the busy flag first so the shutter works again,
	 * writes the bytes, then asks the media scanner to index the file so gallery apps see it.
	 */
	private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			m_bTakingPicture = false;
			CameraSound();
			File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
			if (pictureFile == null) {
				Log.e("Camera", "getOutputMediaFile failed!");
			} else {
				Log.i("Camera", "getOutputMediaFile:"
						+ pictureFile.getAbsolutePath());
				try {
					Log.i("Camera", "begin write");
					FileOutputStream fos = new FileOutputStream(pictureFile);
					fos.write(data);
					fos.close();
					Log.i("Camera", "sendBroadcast");

					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(pictureFile)));
				} catch (FileNotFoundException e) {
					Log.i("Camera", "exception1:" + e.getMessage());
				} catch (IOException e) {
					Log.i("Camera", "exception2:" + e.getMessage());
				}
				Log.i("Camera", "end");

				/**
				 * show a thumbnail on the gallery button
				 */
				if (data != null) {					
					BitmapFactory.Options options= new BitmapFactory.Options();
	                // The decoder rounds the sample size down to a power of two, so 20 acts as 16:
	                // a 4000-wide JPEG gives a thumbnail about 250 wide.
	                options.inSampleSize=20;
	                Bitmap bit= BitmapFactory
							.decodeByteArray(data, 0, data.length,options);
					m_btnBrowser.setImageBitmap(bit);
				}
				// The preview stops after takePicture, so it has to be restarted for the next
				// shot.
				mCamera.stopPreview();
				mCamera.startPreview();

			}
		}
	};

	/**
	 * Bitmap.createBitmap sizes the result to the rotated bounds and shifts it to the origin. For
	 * example, 90 degrees on 400×300 gives 300×400, so the pivot does not change the output.
	 * filter=true smooths the resampling.
	 */
	Bitmap adjustPhoto(Bitmap bm, int orient) {
		Matrix m = new Matrix();
		m.setRotate(orient, ((float) bm.getWidth() / 2),
				bm.getHeight());
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m,
				true);
	}

	byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * FEATURE_CAMERA reports a camera facing away from the screen; a device with only a front
	 * camera returns false.
	 */
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * record video code
	 */
	private MediaRecorder m_mediaRecord = null;
	private String m_VideoAbsPath = null;

	/**
	 * MediaRecorder needs this order: unlock and hand over the camera, then set the sources, then
	 * the profile, preview and output, then prepare, then start. The profile is taken for
	 * mCameraCurrentlyLocked, so quality follows the open camera.
	 */
	public void StartRecording() {
		File videoFile = getOutputMediaFile(MEDIA_TYPE_VIDEO);
		// no media folder: no recording
		if (videoFile == null)
			return;
		m_mediaRecord = new MediaRecorder(); // records sound and picture to a file
		mCamera.unlock(); // hand the camera over to the recorder
		m_mediaRecord.setCamera(mCamera);
		m_mediaRecord.setAudioSource(MediaRecorder.AudioSource.MIC);
		m_mediaRecord.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		m_mediaRecord.setOrientationHint(getDegree(true));
		m_mediaRecord.setProfile(CamcorderProfile.get(mCameraCurrentlyLocked,
				CamcorderProfile.QUALITY_HIGH));
		m_mediaRecord.setPreviewDisplay(m_surfaceHolder.getSurface());
		m_VideoAbsPath = videoFile.getAbsolutePath();
		m_mediaRecord.setOutputFile(m_VideoAbsPath);
		try {
			m_mediaRecord.prepare();
			m_mediaRecord.start();
			/**
    		 * set record time
    		 */
    		 m_recordTime=0;
    		 // First tick after one second, then every second, driving the shown time.
    		 timer.schedule(task, 1000,1000 );
    		 return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// the recorder did not start: release it and take the camera back
		m_mediaRecord.release();
		m_mediaRecord = null;
		mCamera.lock();
	}

	/**
	 * The recorder must be stopped before release so the MP4 is finalised. The camera is relocked
	 * afterwards, and a thumbnail frame from the finished file is put on the gallery button before
	 * the media scanner is notified.
	 */
	public void StopRecording() {
		if (m_mediaRecord != null) {
			m_mediaRecord.stop();
			m_mediaRecord.release();
			/**
			 * stop the record timer
			 */
			timer.cancel();
			// a cancelled timer and a scheduled task cannot be reused
			timer = new Timer(true);
			// Same body as the field initializer, so the next StartRecording counts and displays
			// as before.
			task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					m_recordTime += 1;
					handler.sendMessage(message);
				}
			};
			m_mediaRecord = null;
			mCamera.lock(); // take the camera back from the recorder

			File file = new File(m_VideoAbsPath);
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			media.setDataSource(file.getAbsolutePath());
			// Without a time argument the retriever picks a representative frame.
			Bitmap bitmap = media.getFrameAtTime();
			try {
				media.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_btnBrowser.setImageBitmap(bitmap);
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(file)));
		}
	}

	public void clickedGallery(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		/**
		 * only open the gallery if an app can handle it
		 */
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	/**
	 * Device list and connection events do not affect this screen.
	 */
	@Override
	public void DeviceList(List<BluetoothDevice> devList) {

	}

	@Override
	public void DeviceConnect() {

	}

	@Override
	public void DeviceDisConnect() {

	}

	/**
	 * Stops recording so the file is finalised before the activity closes.
	 */
	@Override
	public void antiLostOperateCamera() {
		HandleRecordStatus();
		finish();
	}

	@Override
	public void antiLostRingKeyValueUpdated() {

	}

	@Override
	public void antiLostServiceDiscovered() {

	}

	/**
	 * performClick runs whichever listener the current mode installed: a photo shot, or starting
	 * or stopping a recording.
	 */
	@Override
	public void antiLostSnap() {
		if (m_captureButton != null) {
			m_captureButton.performClick();
		}
	}

	@Override
	public void antiLostTXPowerUpdated(int value) {

	}

	@Override
	public void antiLostRSSIUpdated(double rssi) {

	}
	
	/**
	 * Skips starting while already playing, so captures in quick succession do not restart the
	 * sound.
	 */
	public void CameraSound()
	{
		if(!m_shutterSound.isPlaying())
			m_shutterSound.start();	
	}

}
