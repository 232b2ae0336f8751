/*
 * A binding screen whose two buttons hand navigation requests to the activity's shared view-switch
 * handler: the bind button sends code 0 and the skip button sends code 10. It also implements the
 * device-event callback interface. Only the camera-operation event does anything, and it sends the
 * same code 10 as skip. onResume hides the activity's right-hand title button.
 */
package com.jalrator.nac.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalrator.device.NAC_DeviceMonitor;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;
import com.jalrator.nac.service.notify.INFCDeviceList;

import java.util.List;

public class NAC_CameraBindFragment extends Nac_BaseFragment implements INFCDeviceList{
    
    private Button m_scanBtn = null;
    private Button m_skipBtn = null;
    private BluetoothDevice  m_bluetoothDevice = null;
    private Context m_context;
    private NAC_DeviceMonitor m_deviceMonitor = null;
    
    public NAC_CameraBindFragment(){
        m_FragmentTitle = "拍照小精灵";
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nac_camerabind, container, false);
        if(view != null){
            m_scanBtn = (Button)view.findViewById(R.id.camerabindButton);
            // handleMessage is called directly instead of through sendMessage, so the screen
            // switch runs at once on the click's thread and is not queued.
            m_scanBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Message message = new Message();
                    message.what = 0;
                    NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(message);
                }
            });
            
            m_skipBtn = (Button) view.findViewById(R.id.binding_skip);
            // Skip sends code 10, the same message antiLostOperateCamera sends, so both lead to
            // whatever the handler does for 10.
            m_skipBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	                Message msg = new Message();
	                msg.what = 10;
	                NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
				}
			});
            
        }
        
        return view;
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        // The right button gets no action on this screen, so it is hidden; the card screen makes
        // it visible again in its own onResume.
        NAC_NavigationActivity.s_context.GetRightButton().setVisibility(View.INVISIBLE);
    }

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
     * The handler is invoked directly here too, so the switch runs on whatever thread delivers
     * this device event.
     */
    @Override
    public void antiLostOperateCamera() {
    	 Message msg = new Message();
         msg.what = 10;
         NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
    }

    @Override
    public void antiLostRingKeyValueUpdated() {
        
    }

    @Override
    public void antiLostServiceDiscovered() {
        
    }

	@Override
	public void antiLostSnap() {
		
	}

	@Override
	public void antiLostTXPowerUpdated(int powerValue) {
		
	}

	@Override
	public void antiLostRSSIUpdated(double lenrssi) {
		
	}
}
