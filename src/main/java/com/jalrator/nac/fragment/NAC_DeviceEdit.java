/*
 * Shows one stored device's name and icon, lets the user rename it and pick another icon, and
 * offers two buttons that ask the navigation handler for a map. The caller must pass a DeviceInfo
 * through NAC_SetDeviceInfo before the view is created, because onCreateView reads its name at
 * once. A single edit button toggles m_bEditMode. Entering edit mode swaps the label for a text
 * field and makes the icon clickable. Leaving it writes the name and icon type to the database by
 * row id, and RefreshData then reloads both through the local service.
 */
package com.jalrator.nac.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrator.database.NAC_DataBase;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;
import com.jalrator.nac.adapter.NAC_DeviceAdapter;
import com.jalrator.nac.service.notify.INFCDeviceList;

import java.util.List;

public class NAC_DeviceEdit extends Nac_BaseFragment implements INFCDeviceList {
    private Button       m_btnShowMap  = null;
    private Button       m_btnShowMap2 = null;
    private Button       m_btnEdit     = null;
    private EditText     m_editTextDeviceName = null;
    private TextView     m_TextDeviceName = null;
    /**
     * This is the caller's object, not a copy, so when RefreshData assigns strDeviceName the
     * caller sees the new name too.
     */
    private NAC_DeviceAdapter.DeviceInfo m_deviceInfo = null;
    private ImageView m_DeviceIcon = null;
    /**
     * Stays -1 until RefreshData reads a type from the database or the user picks one; SaveData
     * writes whatever value it holds at that moment.
     */
    private int m_iconType = -1;
    private boolean m_bEditMode = false;

    public NAC_DeviceEdit() {

    }
    
    public void NAC_SetDeviceInfo(NAC_DeviceAdapter.DeviceInfo deviceInfo){
        m_deviceInfo = deviceInfo;
        // The title is taken only here, so a later rename changes the label but not
        // m_FragmentTitle.
        m_FragmentTitle = m_deviceInfo.strDeviceName;
    }

    private void SwitchEditMode(boolean bMode){
        if(bMode){
           m_editTextDeviceName.setVisibility(View.VISIBLE);
           m_TextDeviceName.setVisibility(View.INVISIBLE);
           // Seeds the field with the name currently shown, so saving without typing keeps the
           // same name.
           m_editTextDeviceName.setText(m_TextDeviceName.getText());
           m_btnEdit.setText("保存");
           m_DeviceIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The picked position, 0 to 4, becomes m_iconType and is mapped to a drawable by
                // GetIconFromDeviceType, so the order of this array decides which type number each
                // label stores.
                String[] items = { "sweet", "wallet","key","phone","computer"};
                AlertDialog.Builder builder = new AlertDialog.Builder(NAC_NavigationActivity.s_context);
                builder.setTitle("改变图标");
                builder.setItems(items, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_iconType = which;
                        m_DeviceIcon.setImageResource(NAC_DeviceAdapter.GetIconFromDeviceType(which));
                    }
                    
                });
                builder.create().show();
            }
        });
           
        }else{
           m_editTextDeviceName.setVisibility(View.INVISIBLE);
           m_TextDeviceName.setVisibility(View.VISIBLE);
           m_btnEdit.setText("编辑");
           // Removing the listener stops icon changes while the screen is in view mode.
           m_DeviceIcon.setOnClickListener(null);
        }
    }
    
    private void SaveData(){
        // Reads the edit field even though SwitchEditMode has just hidden it; hiding a view keeps
        // its text.
        String strDeviceName = m_editTextDeviceName.getText().toString();
        ContentValues values = new ContentValues();
        values.put(NAC_DataBase.DB_COLUMN_NAME, strDeviceName);
        values.put(NAC_DataBase.DB_COLUMN_TYPE, m_iconType);
        // The row is matched by rowId from DeviceInfo, not by strDeviceID, so this update runs
        // even when RefreshData skips its read because the id is null.
        NAC_DataBase.GetInstance(NAC_NavigationActivity.s_context).NAC_UpdateDeviceID(values, (int)m_deviceInfo.rowId);
    }
    
    private void RefreshData(){
        // With no device id nothing is read, and the label just shows the name already held in
        // m_deviceInfo.
        if(m_deviceInfo.strDeviceID != null){
        Cursor cursor = NAC_NavigationActivity.s_localService.NAC_GetDeviceData(m_deviceInfo.strDeviceID);
            if(cursor != null){
                // Only the first row is used. An empty cursor leaves the name and icon unchanged
                // but is still closed below.
                if(cursor.getCount()>0){
                  if(cursor.moveToFirst()){
                      m_deviceInfo.strDeviceName = cursor.getString(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_NAME));
                  
                      m_iconType = cursor.getInt(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_TYPE));
                      m_DeviceIcon.setImageResource(NAC_DeviceAdapter.GetIconFromDeviceType(m_iconType));
                  }
                }
                cursor.close();
            }
        }
        m_TextDeviceName.setText(m_deviceInfo.strDeviceName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nac__deviceedit, container, false);
        if(view != null){
            //Get Laptop Icon
            m_DeviceIcon = (ImageView)view.findViewById(R.id.imageViewLaptop);
            m_TextDeviceName = (TextView)view.findViewById(R.id.editDeviceName);
            m_TextDeviceName.setText(m_deviceInfo.strDeviceName);
            
            m_editTextDeviceName = (EditText)view.findViewById(R.id.editDeviceNameEdit);
                  
            m_btnEdit = (Button)view.findViewById(R.id.deviceEditBtn);
            if(m_btnEdit != null){
                m_btnEdit.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped first, and saving happens only when the flip lands
                        // in view mode: the first click opens editing and the second click saves
                        // and reloads.
                        m_bEditMode = !m_bEditMode;
                        SwitchEditMode(m_bEditMode);
                        
                        if(!m_bEditMode){
                            SaveData();
                            RefreshData();
                        }
                    }
                });
            }

            // Applies the starting mode (m_bEditMode begins false), so on first display the edit
            // field is hidden and the icon does not respond to clicks.
            SwitchEditMode(m_bEditMode);
            
            m_btnShowMap = (Button)view.findViewById(R.id.controlShowMap);
            if(m_btnShowMap != null){
                m_btnShowMap.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(NAC_NavigationActivity.m_ViewSwitchHandler != null){
                            Message msg = new Message();
                            // Both map buttons send code 4 with the device id as obj. arg1 is 1
                            // for this button and 2 for the second, which is the only difference
                            // between them.
                            msg.what = 4;
                            msg.obj = m_deviceInfo.strDeviceID;
                            msg.arg1 = 1;
                            NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
                        }
                    }
                });
            }
            
            m_btnShowMap2 = (Button)view.findViewById(R.id.controlShowMap2);
            if(m_btnShowMap2 != null){
                m_btnShowMap2.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(NAC_NavigationActivity.m_ViewSwitchHandler != null){
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = m_deviceInfo.strDeviceID;
                            msg.arg1 = 2;
                            NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
                        }
                    }
                });
            }
     
            // Runs after every view has been found, because RefreshData writes to both
            // m_DeviceIcon and m_TextDeviceName.
            RefreshData();
            
        }
        
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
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

    @Override
    public void antiLostOperateCamera() {
        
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
