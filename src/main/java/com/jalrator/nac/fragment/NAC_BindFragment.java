/*
 * Runs the bind flow for a new device: a tap on the animated button starts a scan through the
 * local service, with this fragment as listener. The first device found is switched into bind mode
 * along with the database row id from setDatabaseId. Once it connects, the fragment hands its
 * monitor to the navigation activity as message code 255. An empty scan result stops the animation
 * and lets the user tap again.
 */
package com.jalrator.nac.fragment;

import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrator.device.NAC_DeviceMonitor;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;
import com.jalrator.nac.service.notify.INFCDeviceList;

import java.util.List;

public class NAC_BindFragment extends Nac_BaseFragment implements INFCDeviceList{

	private ImageView	m_scanBtn = null;
	private BluetoothDevice m_bluetoothDevice = null;
	/**
	 * Stays -1 unless setDatabaseId is called, and is passed unchanged to NAC_switchToBindMode.
	 */
	private int m_rowId = -1;
	private NAC_DeviceMonitor m_deviceMonitor = null;
	private AnimationDrawable m_animationDrawable = null;
	public NAC_BindFragment()
	{
		m_FragmentTitle = "绑定小精灵";
	}

	public void setDatabaseId(int rowId){
		m_rowId = rowId;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_nac__bind , container, false);

		if(view != null)
		{
			m_scanBtn = (ImageView) view.findViewById(R.id.bindButton);
            // The button's drawable must be an AnimationDrawable for this cast; it stays stopped
            // until a scan starts.
            m_animationDrawable = (AnimationDrawable) m_scanBtn.getDrawable();
            m_animationDrawable.stop();

			m_scanBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					m_deviceMonitor = NAC_NavigationActivity.s_localService.NAC_DeviceScan(NAC_BindFragment.this);
					// Disabled during the scan so a second tap can't start another; only an empty
					// result enables it again.
					m_scanBtn.setEnabled(false);
                    m_animationDrawable.start();
				}
			});
		}
		return view;
	}

	@Override
	public void DeviceList(List<BluetoothDevice> devList) {
		// Only the first device in the list is used, and the bind step is skipped if the scan
		// returned no monitor.
		if(devList != null && devList.size() > 0)
		{
			m_bluetoothDevice = devList.get(0);
			if(m_deviceMonitor != null)
				NAC_NavigationActivity.s_localService.NAC_switchToBindMode(m_bluetoothDevice.getAddress(), m_rowId, m_deviceMonitor);
		}
		else
		{
			m_animationDrawable.stop();

			m_scanBtn.setEnabled(true);
		}

	}

	@Override
	public void DeviceConnect() {
		if(NAC_NavigationActivity.m_ViewSwitchHandler != null)
		{
			// Relies on DeviceList having stored a device first. The monitor's event listener
			// moves to the activity before the view switch, so later events go there.
			NAC_DeviceMonitor deviceMonitor = NAC_NavigationActivity.s_localService.NAC_GetDeviceMonitor(m_bluetoothDevice.getAddress());
			Message msg = new Message();
			msg.what = 255;
			msg.obj = deviceMonitor;
			deviceMonitor.ChangeEventListener(NAC_NavigationActivity.s_context);
			NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
		}
		m_animationDrawable.stop();
	}

	@Override
	public void DeviceDisConnect() {
	}

	@Override
	public void antiLostSnap() {
	}

	@Override
	public void antiLostRingKeyValueUpdated() {

	}

	@Override
	public void antiLostOperateCamera() {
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
