/*
 * Lists the devices known to the local service and routes taps on them. A row with no device ID
 * sends code 0 with the row's item id, and a row with an ID sends code 2 with its DeviceInfo; both
 * go straight to the navigation activity's view-switch handler. Connect and disconnect callbacks
 * redraw rows through the adapter, and a camera request is forwarded as code 10.
 */
package com.jalrator.nac.fragment;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;
import com.jalrator.nac.adapter.NAC_DeviceAdapter;
import com.jalrator.nac.service.notify.INFCDeviceList;

import java.util.List;

public class NAC_AntiLostListFragment extends Nac_BaseFragment   implements INFCDeviceList{

	private ListView m_deviceListView;
	private NAC_DeviceAdapter m_deviceAdapter;
	private boolean m_bEditMode = false;
	public NAC_AntiLostListFragment()
	{
		m_FragmentTitle = "小精灵";
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_nac__antilostlist, container, false);

		m_deviceListView = (ListView) view.findViewById(R.id.deviceList);
		if(m_deviceListView != null)
		{
			// The adapter receives the service's device list once, when the view is built, and
			// edit mode starts off.
			m_deviceAdapter = new NAC_DeviceAdapter(NAC_NavigationActivity.s_context, NAC_NavigationActivity.s_localService, NAC_NavigationActivity.s_localService.NAC_GetDeviceList(), m_deviceListView);
			m_deviceAdapter.SetEditMode(m_bEditMode);
			m_deviceListView.setAdapter(m_deviceAdapter);

			m_deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object obj = m_deviceAdapter.getItem(position);

					if(obj != null)
					{
						Message msg = new Message();

						NAC_DeviceAdapter.DeviceInfo deviceInfo = (NAC_DeviceAdapter.DeviceInfo)obj;
						// A null or empty ID takes this branch; arg1 carries the adapter's item id
						// narrowed to int.
						if(deviceInfo.strDeviceID == null || deviceInfo.strDeviceID.length() <= 0)
						{
							msg.what = 0;
							msg.arg1 = (int) m_deviceAdapter.getItemId(position);
							NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
						}
						else	{			//点击不同的设备跳到各自的控制页面
							msg.what = 2;
							msg.obj = obj;
							NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
						}
					}
				}
			});

			m_deviceListView.setOnTouchListener(m_deviceAdapter.m_OnTouchListener);//若item在滚动，则在其他地方点击时，其自动停止
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the activity's shared right button, which the control fragment shows on its own
		// resume.
		NAC_NavigationActivity.s_context.GetRightButton().setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void DeviceList(List<BluetoothDevice> devList) {

	}

	@Override
	public void DeviceConnect() {
		// A new Handler binds to the calling thread's Looper, and the zero-delay message queues
		// the row update to run after this callback returns rather than inside it. The calling
		// thread must have a Looper, or the Handler constructor throws.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
					case 0:
						m_deviceAdapter.updateSingleRow(m_deviceListView);
						break;
				}
			}
		};

		handler.sendEmptyMessageDelayed(0, 0);
	}

	@Override
	public void DeviceDisConnect() {

		// Same queued row update as DeviceConnect.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
					case 0:
						m_deviceAdapter.updateSingleRow(m_deviceListView);
						break;
				}
			}
		};

		handler.sendEmptyMessageDelayed(0, 0);
	}

	@Override
	public void antiLostSnap() {

	}

	@Override
	public void antiLostRingKeyValueUpdated() {
	}

	@Override
	public void antiLostOperateCamera() {
		// Camera requests are forwarded as code 10, the same as in the other fragments.
		Message msg = new Message();
		msg.what = 10;
		NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
	}

	@Override
	public void antiLostTXPowerUpdated(int txPower) {

	}

	@Override
	public void antiLostRSSIUpdated(double rssi) {

	}

	@Override
	public void antiLostServiceDiscovered() {
	}
}
