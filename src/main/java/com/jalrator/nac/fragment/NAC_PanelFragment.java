/*
 * Runs the main panel: its buttons send numbered requests to
 * NAC_NavigationActivity.m_ViewSwitchHandler, and on start it makes sure Bluetooth is on and scans
 * for a device unless NAC_NavigationActivity.m_containsDevice is already set. A scan yields a
 * NAC_DeviceMonitor, held in m_deviceMonitor while the scan is live, and results come back through
 * the INFCDeviceList callbacks. AnimationTask spins the circle image during a scan, and
 * DeviceList, DeviceConnect and onStop cancel it. Setting m_containsDevice after a bind, a
 * declined rescan or a stop keeps later onStart calls from scanning again.
 */
package com.jalrator.nac.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrator.device.NAC_DeviceMonitor;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;
import com.jalrator.nac.service.notify.INFCDeviceList;

import java.util.List;
import java.util.Timer;

public class NAC_PanelFragment extends Nac_BaseFragment implements INFCDeviceList {

	private Button m_nfcBtn = null;
	private Button m_deviceListBtn = null;
	private Button m_cameraBtn = null;
	private BluetoothDevice m_bluetoothDevice = null;
	private ImageView m_rotationView = null;
	private ImageView m_circleImage = null;
	private AnimationDrawable m_animationDrawable = null;
	Matrix matrix = new Matrix();
	/**
	 * The spinning circle's angle in degrees. Each tick adds 5, so starting from 5 the first tick
	 * gives 10, and it is not reset between scans.
	 */
	float rotation = 5;
	AnimationTask m_animationTask = new AnimationTask();
	NAC_DeviceMonitor m_deviceMonitor = null;
	/**
	 * Null on a device without Bluetooth, in which case onStart skips both the prompt and the
	 * scan.
	 */
	BluetoothAdapter m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	public NAC_PanelFragment() {
		m_FragmentTitle = "小精灵";
	}

	/**
	 * Needs onCreateView to have found all three buttons, since they are null before it.
	 */
	public void setButtonEnable(boolean bEnable) {
		m_cameraBtn.setEnabled(bEnable);
		m_deviceListBtn.setEnabled(bEnable);
		m_nfcBtn.setEnabled(bEnable);
		NAC_NavigationActivity.s_context.GetRightButton().setEnabled(bEnable);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nac__panel, container, false);
		if (view != null) {
			m_rotationView = (ImageView) view.findViewById(R.id.backgroup);
			FrameLayout.LayoutParams l_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			l_params.gravity = (Gravity.TOP | Gravity.LEFT);
			l_params.leftMargin = m_rotationView.getLeft();
			l_params.topMargin = m_rotationView.getRight();

			m_circleImage = (ImageView) view.findViewById(R.id.n_rotation);
			l_params.width = m_circleImage.getWidth();
			l_params.height = m_circleImage.getHeight();
			l_params.leftMargin = l_params.leftMargin + 15;
			l_params.topMargin = l_params.topMargin + 0;

			m_circleImage.setRotation(30);

			m_deviceListBtn = (Button) view.findViewById(R.id.n_blue);
			if (m_deviceListBtn != null) {
				m_deviceListBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A request is sent only once the local service exists; without it the tap
						// does nothing.
						if (NAC_NavigationActivity.s_localService != null) {
							Message msg = new Message();
							msg.what = 1;
							NAC_NavigationActivity.m_ViewSwitchHandler.sendMessage(msg);
						}
					}
				});
			}

			m_cameraBtn = (Button) view.findViewById(R.id.n_photo);
			if (m_cameraBtn != null) {
				m_cameraBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (NAC_NavigationActivity.s_localService != null) {
							// Picks the request by bound device count: one or more bound devices
							// sends 10, and none sends 3.
							if (NAC_NavigationActivity.s_localService.NAC_GetBindedDeviceCount() > 0) {
								Message msg = new Message();
								msg.what = 10;
								NAC_NavigationActivity.m_ViewSwitchHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 3;
								NAC_NavigationActivity.m_ViewSwitchHandler.sendMessage(msg);
							}
						}
					}
				});
			}

			m_nfcBtn = (Button) view.findViewById(R.id.n_nfc);
			if (m_nfcBtn != null) {
				m_nfcBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NfcManager manager = (NfcManager) NAC_NavigationActivity.s_context
								.getSystemService(Context.NFC_SERVICE);
						NfcAdapter adapter = manager.getDefaultAdapter();
						// Acts only when NFC hardware exists and is switched on; otherwise the tap
						// is silently ignored.
						if ((adapter != null) && adapter.isEnabled()) {
							if (NAC_NavigationActivity.s_localService != null) {
								Message msg = new Message();
								msg.what = 5;
								// handleMessage runs the request at once on this thread, unlike
								// sendMessage in the other buttons, which queues it.
								NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
							}
						}
					}
				});
			}
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Resets only the displayed angle; the rotation field keeps counting from its last value
		// when spinning resumes.
		m_circleImage.setRotation(30);

		if (m_bluetoothAdapter != null) {
			if (!m_bluetoothAdapter.isEnabled()) {
				DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_bluetoothAdapter.enable();
						// wait up to 5 seconds for the adapter to come up, off the main thread;
						// the scan then starts on the main thread
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Polls at most five times, one second apart; if the adapter is
								// still off after that, the thread ends without scanning.
								for (int n = 5; n > 0; n--) {
									if (!m_bluetoothAdapter.isEnabled()) {
										try {
											// 线程休眠 1秒
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										continue;
									} else {
										m_animationTask.mHandler.post(new Runnable() {
											@Override
											public void run() {
												ScanDevice();
											}
										});
										break;
									}
								}
							}
						}).start();
					}
				};
				// Choosing cancel leaves Bluetooth off and starts no scan.
				new AlertDialog.Builder(getActivity()).setTitle("打开蓝牙")
						.setPositiveButton("确定", confirmListener).setNegativeButton("取消", null).create().show();
			} else {
				ScanDevice();
			}
		}
	}

	/**
	 * Does nothing once a device has been recorded. Otherwise it stores the monitor the service
	 * returns for this listener and starts the spin, and it needs s_localService to be set.
	 */
	public void ScanDevice() {
		if (!NAC_NavigationActivity.m_containsDevice) {
			m_deviceMonitor = NAC_NavigationActivity.s_localService.NAC_DeviceScan(this);
			m_animationTask.Start();
			Toast.makeText(getActivity(), "扫描中...", Toast.LENGTH_SHORT).show();
		}
	}

	class AnimationTask {
		Timer m_animationTimer = new Timer();
		boolean m_continue = true;

		/**
		 * Only clears the flag: a tick that is already queued still runs once and then does not
		 * reschedule.
		 */
		public void Cancel() {
			m_continue = false;
		}

		/**
		 * Starts a message chain whose first tick runs at once and then one every 100 ms, at 5
		 * degrees a tick, which is 50 degrees a second.
		 */
		public void Start() {
			m_continue = true;
			mHandler.sendEmptyMessageDelayed(1, 0);
		}

		public Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (m_circleImage != null) {
						rotation = rotation + 5;
						m_circleImage.setRotation(rotation);
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
				// Any message, not only what 1, schedules the next tick while m_continue holds.
				if (m_continue) {
					mHandler.sendEmptyMessageDelayed(1, 100);
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();

		// The help button is set up but kept hidden; once shown, a tap runs request 14 at once.
		NAC_NavigationActivity.s_context.GetRightButton().setVisibility(View.INVISIBLE);
		NAC_NavigationActivity.s_context.GetRightButton().setImageDrawable(
				NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.help));
		NAC_NavigationActivity.s_context.GetRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 14;
				NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Acts only during a live scan. It stops the spin, marks the device as handled so a later
		// onStart does not rescan, and drops the monitor. A monitor that has already bound the tag
		// it found goes on connecting it.
		if (m_deviceMonitor != null) {
			m_animationTask.Cancel();
			NAC_NavigationActivity.m_containsDevice = true;
			if (m_deviceMonitor.GetDeviceID() == null)
				m_deviceMonitor.NAC_StopDevice();
			m_deviceMonitor = null;
		}
	}

	@Override
	public void DeviceList(List<BluetoothDevice> devList) {
		// An empty or null result prompts only while a scan is live; a result arriving after
		// onStop has dropped the monitor is ignored.
		if (devList == null || devList.size() <= 0) {
			if (m_deviceMonitor != null) {
				m_animationTask.Cancel();
				DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rescanning replaces the monitor, passes this fragment again as the
						// listener and restarts the spin.
						m_deviceMonitor = NAC_NavigationActivity.s_localService.NAC_DeviceScan(NAC_PanelFragment.this);
						m_animationTask.Start();
						Toast.makeText(getActivity(), "扫描中...", Toast.LENGTH_SHORT).show();
					}
				};

				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining marks the device as handled, so onStart will not scan again.
						NAC_NavigationActivity.m_containsDevice = true;
						m_deviceMonitor = null;
					}
				};

				new AlertDialog.Builder(getActivity()).setTitle("再次扫描小精灵").setPositiveButton("确定", confirmListener)
						.setNegativeButton("取消", cancelListener).create().show();
			}
		} else {
			// Only the first device found is used.
			m_bluetoothDevice = devList.get(0);
			if (m_deviceMonitor != null) {
				// The monitor is kept after binding so that DeviceConnect can hand its event
				// listener to the activity.
				NAC_NavigationActivity.s_localService.NAC_switchToBindMode(m_bluetoothDevice.getAddress(), -1,
						m_deviceMonitor);
				NAC_NavigationActivity.m_containsDevice = true;
			}
		}
	}

	@Override
	public void DeviceConnect() {
		// The spin stops on connect even when no monitor is held.
		m_animationTask.Cancel();
		if (m_deviceMonitor != null) {
			// From here the activity receives the device events, and this fragment drops its
			// reference.
			m_deviceMonitor.ChangeEventListener(NAC_NavigationActivity.s_context);
			m_deviceMonitor = null;
		}
	}

	@Override
	public void DeviceDisConnect() {
	}

	@Override
	public void antiLostServiceDiscovered() {
	}

	@Override
	public void antiLostRingKeyValueUpdated() {
	}

	@Override
	public void antiLostTXPowerUpdated(int txPowerLevel) {
	}

	@Override
	public void antiLostRSSIUpdated(double Range) {
	}

	@Override
	public void antiLostOperateCamera() {
	}

	@Override
	public void antiLostSnap() {
	}
}
