/*
 * Shows and controls one bound device picked from the list. SetDeviceInfo must be called before
 * the view is built. It fills in the name and icon from the device's database row, and
 * onCreateView finds widgets, reads the monitor's connection and distance-mode state and wires
 * listeners only when that info is set. After that, the INFCDeviceList callbacks keep the screen
 * current: connection changes redraw the connect switch, TX power updates redraw the battery, and
 * RSSI updates move the device image between near, middle and far and stretch the chain below it.
 * Navigation calls NAC_NavigationActivity's view-switch handler directly with message codes.
 */
package com.jalrator.nac.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrator.database.NAC_DataBase;
import com.jalrator.device.NAC_DeviceMonitor;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;
import com.jalrator.nac.adapter.NAC_DeviceAdapter;
import com.jalrator.nac.service.notify.INFCDeviceList;

import java.util.List;

public class NAC_AntiLostControlFragment extends Nac_BaseFragment implements INFCDeviceList {

	private ImageButton m_switchButton = null;			//断开/连接操作
	private ImageButton m_SwitchDistanceButton = null;
	private ImageView m_deviceAlarmButton = null;
	/**
	 * Fetched once in onCreateView by device ID. When it is null, the distance switch is drawn
	 * left and clicks on the connect and distance switches do nothing.
	 */
	private NAC_DeviceMonitor m_deviceMonitor = null;
	private ImageView m_NearLineImage = null;
	private ImageView m_FarLineImage = null;

	/**
	 * Near, middle and far are three copies of the device image; updateDeviceView shows one of
	 * them to mark the distance band.
	 */
	private ImageView m_DeviceNear = null;
	private ImageView m_DeviceMiddle = null;

	private ImageView m_DeviceFar = null;
	private ImageView m_DeviceChain = null;

	private FrameLayout m_rangePanel = null;		//距离控制范围

	private NAC_DeviceAdapter.DeviceInfo m_deviceInfo = null;	//要传递的设备信息

	private  ImageView m_BatteryView = null;		//电池图标
	private  TextView  m_BatteryText = null;		//电量显示文字

	/**
	 * Drawable id for the device type, set by RefreshData and used for all three device images; it
	 * stays 0 until a database row is read.
	 */
	private int m_iconResId = 0;

	public void SetDeviceInfo(NAC_DeviceAdapter.DeviceInfo deviceInfo)
	{
		// deviceInfo must not be null, because RefreshData reads its ID right away.
		m_deviceInfo = deviceInfo;

		// Reload runs before the title is set, so the title takes the stored name whenever the
		// database has a row for this ID.
		RefreshData();
		m_FragmentTitle = m_deviceInfo.strDeviceName;
	}

	public String GetDeviceID()
	{
		// Valid only after SetDeviceInfo has been called.
		return m_deviceInfo.strDeviceID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_nac__antilostcontrol , container, false);

		// Without device info the inflated view is returned bare and every widget field stays
		// null, so SetDeviceInfo has to come first.
		if(view != null && m_deviceInfo != null)
		{
			m_DeviceNear = (ImageView) view.findViewById(R.id.imageViewLaptopNear);
			m_DeviceMiddle = (ImageView) view.findViewById(R.id.imageViewLaptop);
			m_DeviceFar = (ImageView) view.findViewById(R.id.imageViewLaptopFar);
			m_DeviceChain = (ImageView) view.findViewById(R.id.imageChain);
			// Starts in the far position with the chain shown; the first RSSI update moves the
			// image.
			m_DeviceNear.setVisibility(ImageView.INVISIBLE);
			m_DeviceMiddle.setVisibility(ImageView.INVISIBLE);
			m_DeviceFar.setVisibility(ImageView.VISIBLE);
			m_DeviceChain.setVisibility(ImageView.VISIBLE);
			m_DeviceNear.setImageResource(m_iconResId);
			m_DeviceMiddle.setImageResource(m_iconResId);
			m_DeviceFar.setImageResource(m_iconResId);

			m_rangePanel = (FrameLayout) view.findViewById(R.id.panelRange);
			m_NearLineImage = (ImageView) view.findViewById(R.id.deviceControlNearLine);
			m_FarLineImage = (ImageView) view.findViewById(R.id.devicecontrolFarLine);

			// Looked up through the static accessor; the alarm click below does its own lookup
			// through the local service instead.
			m_deviceMonitor = NAC_DeviceMonitor.NAC_GetDeviceMonitor(m_deviceInfo.strDeviceID);

			m_switchButton = (ImageButton) view.findViewById(R.id.controlSwitchButton);

			if(m_switchButton != null)
			{
				// With no monitor the switch keeps the background from the layout.
				if(m_deviceMonitor != null)
				{
					if(m_deviceMonitor.GetDeviceConnected())
						m_switchButton.setBackgroundResource(R.drawable.switch_right);
					else
						m_switchButton.setBackgroundResource(R.drawable.switch_left);
				}
				// Only a connected device reacts: the user confirms in a dialog, then the device
				// is put to sleep and the switch is drawn left at once, without waiting for
				// DeviceDisConnect. A click while disconnected does nothing.
				m_switchButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						if(m_deviceMonitor != null)
						{
							if(m_deviceMonitor.GetDeviceConnected())
							{
								DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										m_deviceMonitor.NAC_SleepDevice();
										m_switchButton.setBackgroundResource(R.drawable.switch_left);
									}
								};

								new AlertDialog.Builder(getActivity()).setTitle("休眠设备")
								.setPositiveButton("确定", click)
								.setNegativeButton("取消", null).create().show();
							}
						}
					}
				});
			}

			m_SwitchDistanceButton = (ImageButton) view.findViewById(R.id.controlSwitchDistanceButton);
			if(m_SwitchDistanceButton != null)
			{
				// The button image and the line images both follow the monitor's stored far flag;
				// with no monitor both show the near setting.
				if(m_deviceMonitor != null && m_deviceMonitor.NAC_GetDistanceFar())
					m_SwitchDistanceButton.setBackgroundResource(R.drawable.switch_right);
				else
					m_SwitchDistanceButton.setBackgroundResource(R.drawable.switch_left);
				SwitchDistanceFar(m_deviceMonitor != null && m_deviceMonitor.NAC_GetDistanceFar());
				m_SwitchDistanceButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						// Toggles the mode, then re-reads it from the monitor so the button and
						// the lines follow the stored value. The image returns to the far position
						// until the next signal update. Without a monitor the click does nothing.
						if(m_deviceMonitor == null)
							return;
						m_deviceMonitor.NAC_SetDistanceFar(!m_deviceMonitor.NAC_GetDistanceFar());

						m_DeviceNear.setVisibility(ImageView.INVISIBLE);
						m_DeviceMiddle.setVisibility(ImageView.INVISIBLE);
						m_DeviceFar.setVisibility(ImageView.VISIBLE);
						if(m_deviceMonitor.NAC_GetDistanceFar())
							m_SwitchDistanceButton.setBackgroundResource(R.drawable.switch_right);
						else
							m_SwitchDistanceButton.setBackgroundResource(R.drawable.switch_left);
						SwitchDistanceFar(m_deviceMonitor.NAC_GetDistanceFar());
					}
				});

				// The alarm button is looked up and wired only when the distance switch exists.
				// The device ID goes into the view tag so the listener can read it back from v.
				m_deviceAlarmButton = (ImageView) view.findViewById(R.id.deviceControlAlarm);
				m_deviceAlarmButton.setTag(m_deviceInfo.strDeviceID);
				m_deviceAlarmButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						ImageView alarmButton = (ImageView)v;
						String strDeviceID = (String)v.getTag();
						NAC_DeviceMonitor deviceMonitor = NAC_NavigationActivity.s_localService.NAC_GetDeviceMonitor(strDeviceID);
						if(deviceMonitor == null)
							return;

						// Toggles first and then reads the status back, so the icon shows the
						// state the monitor now holds.
						deviceMonitor.SwitchAlarmStatus();
						if(deviceMonitor.GetDeviceAlarmStatus())
						{
							alarmButton.setImageDrawable(NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.computer_connect));
						}
						else
							alarmButton.setImageDrawable(NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.computer_unconnect));
					}
				});
			}

			// Battery widgets start hidden and appear only after the first TX power update.
			m_BatteryView = (ImageView) view.findViewById(R.id.batteryImgView);
			m_BatteryText = (TextView) view.findViewById(R.id.batteryTex);
			m_BatteryText.setVisibility(View.INVISIBLE);
			m_BatteryView.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	//更新电池电量图标
	private void UpdateBattery(int txPower)
	{
		// Maps the percentage to an icon by band: 100 gets battery100, 90–99 battery90, 70–89
		// battery70, 50–69 battery50, 30–49 battery30, and anything else, including values under
		// 30 or above 100, gets battery10. For example, 85 shows battery70.
		m_BatteryText.setText(txPower + "%");

		if(txPower == 100)
			m_BatteryView.setImageResource(R.drawable.battery100);
		else if(txPower >= 90 && txPower <100)
			m_BatteryView.setImageResource(R.drawable.battery90);
		else if(txPower >= 70 && txPower <90)
			m_BatteryView.setImageResource(R.drawable.battery70);
		else if(txPower >= 50 && txPower <70)
			m_BatteryView.setImageResource(R.drawable.battery50);
		else if(txPower >= 30 && txPower <50)
			m_BatteryView.setImageResource(R.drawable.battery30);
		else
			m_BatteryView.setImageResource(R.drawable.battery10);

		// Shows both widgets, which onCreateView hid.
		m_BatteryText.setVisibility(View.VISIBLE);
		m_BatteryView.setVisibility(View.VISIBLE);
	}

	//从数据库读取数据信息
	private void RefreshData()
	{
		// Only the first row of the cursor is used. When the ID is null or no row comes back, the
		// name and icon keep their previous values. Any cursor that is returned is closed,
		// including an empty one.
		if(m_deviceInfo.strDeviceID != null)
		{
			Cursor cursor = NAC_NavigationActivity.s_localService.NAC_GetDeviceData(m_deviceInfo.strDeviceID);
			if(cursor != null)
			{
				if(cursor.getCount() > 0)
				{
					if(cursor.moveToFirst())
					{
						m_deviceInfo.strDeviceName = cursor.getString(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_NAME));
						int iDeviceType = cursor.getInt(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_TYPE));

						m_iconResId = NAC_DeviceAdapter.GetIconFromDeviceType(iDeviceType);
					}
				}
				cursor.close();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Swaps both line images together: far mode uses computer_light_line and computer_line, and
	 * near mode uses the ones ending in 2. The line views must already have been found in
	 * onCreateView.
	 */
	private void SwitchDistanceFar(boolean bDistanceFar)
	{
		if(bDistanceFar)
		{
			m_NearLineImage.setImageDrawable(NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.computer_light_line));
			m_FarLineImage.setImageDrawable(NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.computer_line));
		}
		else
		{
			m_NearLineImage.setImageDrawable(NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.computer_light_line2));
			m_FarLineImage.setImageDrawable(NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.computer_line2));
		}
	}

	@Override
	public void DeviceList(List<BluetoothDevice> devList) {

	}

	@Override
	public void DeviceConnect() {
		// Reads the monitor's state instead of relying on which callback fired, so connect and
		// disconnect both redraw the switch from the current value.
		if(m_deviceMonitor != null)
		{
			if(m_deviceMonitor.GetDeviceConnected())
				m_switchButton.setBackgroundResource(R.drawable.switch_right);
			else
				m_switchButton.setBackgroundResource(R.drawable.switch_left);
		}
	}

	@Override
	public void DeviceDisConnect() {
		// Same redraw as DeviceConnect, from the monitor's current state.
		if(m_deviceMonitor != null)
		{
			if(m_deviceMonitor.GetDeviceConnected())
				m_switchButton.setBackgroundResource(R.drawable.switch_right);
			else
				m_switchButton.setBackgroundResource(R.drawable.switch_left);
		}
	}

	private void GetLastLocation()
	{
		if(NAC_NavigationActivity.s_localService != null)
		{
			if(m_deviceMonitor != null)
			{
				Cursor cursor = NAC_NavigationActivity.s_localService.NAC_GetDeviceData(m_deviceInfo.strDeviceID);
				if(cursor != null)
				{
					if(cursor.getCount() > 0)
					{

					}
					cursor.close();
				}
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The activity's right button is shared between fragments, and each one sets it up on
		// resume. Here it shows an edit icon.
		NAC_NavigationActivity.s_context.GetRightButton().setVisibility(View.VISIBLE);

		Drawable icon = NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.device_edit);
		NAC_NavigationActivity.s_context.GetRightButton().setImageDrawable(icon);

		NAC_NavigationActivity.s_context.GetRightButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 11;
				msg.obj = m_deviceInfo;
				// handleMessage is called directly, so the view switch runs at once inside the
				// click instead of being queued; code 11 carries this device's info.
				NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Places the device by the monitor's averaged RSSI, looked up again through the local service.
	 * Bands are checked in order: above GetCheckDistance(false) is near, otherwise above
	 * GetCheckDistance(true) is middle, otherwise far. If those returned -60 and -80, an average
	 * of -70 shows the middle image and -85 the far one.
	 */
	private void updateDeviceView(double rssi) {
		NAC_DeviceMonitor deviceMonitor = NAC_NavigationActivity.s_localService.NAC_GetDeviceMonitor(m_deviceInfo.strDeviceID);
		ImageView cur_image_view = null;
		int [] screenPosition = new int[2];
		m_DeviceMiddle.getLocationOnScreen(screenPosition);
		if(deviceMonitor != null)
		{
			int newrssi = deviceMonitor.GetRSSIAverageValue();
			if(newrssi > deviceMonitor.GetCheckDistance(false))
			{
				m_DeviceNear.setVisibility(View.VISIBLE);
				m_DeviceMiddle.setVisibility(View.INVISIBLE);
				m_DeviceFar.setVisibility(View.INVISIBLE);
				cur_image_view = m_DeviceNear;

			}
			else if(newrssi > deviceMonitor.GetCheckDistance(true))
			{
				m_DeviceNear.setVisibility(View.INVISIBLE);
				m_DeviceMiddle.setVisibility(View.VISIBLE);
				m_DeviceFar.setVisibility(View.INVISIBLE);
				cur_image_view = m_DeviceMiddle;
			}
			else
			{
				m_DeviceNear.setVisibility(View.INVISIBLE);
				m_DeviceMiddle.setVisibility(View.INVISIBLE);
				m_DeviceFar.setVisibility(View.VISIBLE);
				cur_image_view = m_DeviceFar;
			}

			cur_image_view.getLocationOnScreen(screenPosition);//获得屏幕位置坐标
			int startY = screenPosition[1];

			// The array is reused, so the image's screen Y is kept in startY before the panel's
			// position overwrites it. The difference is the image's offset inside the panel; for
			// example 420 − 300 gives 120.
			m_rangePanel.getLocationOnScreen(screenPosition);		//父容器绝对位置
			startY -= screenPosition[1];
			int iLeft = cur_image_view.getLeft();
			int iX = (int) cur_image_view.getX();
			int iRight = cur_image_view.getRight();
			int iTop = cur_image_view.getTop();
			int iPanelHeight = m_rangePanel.getHeight();
			m_DeviceChain.setVisibility(ImageView.VISIBLE);
			// The chain is 20 px wide and centred on the image: for left 100 and right 200 it spans
			// 140..160. It runs from just below the image to the bottom of the panel.
			m_DeviceChain.setLeft((iLeft + iRight) / 2 - 10);
			m_DeviceChain.setRight((iLeft + iRight) / 2 + 10);
			// Top uses the panel-relative startY, so with startY 120 and an image 80 high the
			// chain starts at 200 and runs down to the panel height.
			m_DeviceChain.setTop(startY  + cur_image_view.getHeight());
			m_DeviceChain.setBottom(iPanelHeight);
		}

	}

	@Override
	public void antiLostSnap() {

	}

	@Override
	public void antiLostRingKeyValueUpdated() {

	}

	@Override
	public void antiLostOperateCamera() {
		// Forwards a camera request as code 10 straight to the view-switch handler.
		Message msg = new Message();
		msg.what = 10;
		NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
	}

	@Override
	public void antiLostTXPowerUpdated(int txPower) {
		UpdateBattery(txPower);
	}

	@Override
	public void antiLostRSSIUpdated(double rssi) {
		updateDeviceView(rssi);		//更新距离
	}

	@Override
	public void antiLostServiceDiscovered() {
	}
}
