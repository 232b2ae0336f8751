/*
 * Each monitor is a thread watching one Bluetooth device through AntiLost: with no device ID it
 * scans for unbound devices for a fixed time, and with an ID it connects to that address and polls
 * its signal strength. AntiLost callbacks update shared flags and an RSSI window, then post ALE_*
 * messages to the handler, which calls AntiLost, media playback, location requests and the
 * INFCDeviceList listener on the thread that built the monitor. The run loop sleeps with wait() on
 * the monitor's lock, and connection callbacks wake it with notify(). A static list holds every
 * live monitor, and a disconnect arms a one-time save of the next location fix into the device's
 * database row.
 */
package com.jalrator.device;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.BLE.bledevice.AntiLost;
import com.BLE.bledevice.AntiLostCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalrator.database.NAC_DataBase;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.location.NAC_Location;
import com.jalrator.nac.media.MediaManipulator;
import com.jalrator.nac.service.notify.INFCDeviceList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NAC_DeviceMonitor extends Thread implements AntiLostCallback,BDLocationListener{
    public static final int ALE_GETRSSI = 0;
    public static final int ALE_SCAN 	= 1;
    public static final int ALE_SCANTIMEOUT = 2;
    public static final int ALE_CONNECTED	= 3;
    public static final int ALE_DISCONNECTED = 4;
    public static final int ALE_ALARMON		 	= 5;
    public static final int ALE_ALARMOFF		 	= 6;
    public static final int ALE_REQUESTLOCATION		= 7;
    public static final int ALE_CAMERAOPERATION     = 8;
    public static final int ALE_CAMERASNAP          = 9;
    public static final int ALE_ENABLEBUTTON        = 10;
    public static final int ALE_RINGKEY        		= 11;
    public static final int ALE_RSSICHANGED        	= 12;
    public static final int ALE_POWERCHANGED        = 13;
    public static final int ALE_GETPOWER        	= 14;
	/**
	 * Public and mutable; each constructor copies them into m_SignalIn and m_SignalOut, so a
	 * change affects only monitors built afterwards. The in-threshold (-79) is stronger than the
	 * out-threshold (-85), which gives the range check hysteresis.
	 */
	public static int default_signalIn  = -79;
	public static int default_signalOut = -85;
    /**
     * Scan budget in seconds; the run loop subtracts 5 per scan wait, so a scan monitor times out
     * after three waits.
     */
    private static final int SCAN_TIME = 15;//s
    /**
     * Shared counter; each constructor takes the next value as m_deviceResId, which keys media
     * playback and log lines.
     */
    private static long s_deviceResId = 0;
    /**
     * Every constructed monitor is added here and removed when its run loop ends; the
     * copy-on-write list lets the static lookups iterate while other threads add or remove.
     */
    private static List<NAC_DeviceMonitor> s_DeviceMonitorList = new CopyOnWriteArrayList<NAC_DeviceMonitor>();
    private String TAG = "NotifyTest";
    private AntiLost      m_AntiLost;
    private volatile boolean    m_bThreadExit;
    private String        m_StrDeviceID;
    /**
     * Window of the latest RSSI samples, trimmed back to four by antiLostRSSIUpdated once it grows
     * past four.
     */
    private List<Integer> m_RSSIList = new ArrayList<Integer>();
    private int     	  m_SignalIn;
    private int     	  m_SignalOut;
    private long       m_deviceResId;
    private boolean m_InRange = false;
    private INFCDeviceList m_IfDeviceListNotify;
    private volatile boolean m_bIsDeviceConnected;
    /**
     * Manual alarm toggle flipped by SwitchAlarmStatus; while set, an in-range device also buzzes,
     * and the handler skips phone audio on ALE_ALARMON.
     */
    private volatile boolean m_bDeviceAlarm;
    /**
     * True selects far mode, scale 1.0 on both RSSI thresholds; false scales them by 0.88.
     */
    private volatile boolean m_bDistanceNearFar;
    /**
     * Remaining scan seconds; non-zero only for monitors built without a device ID.
     */
    private int m_costTime = 0;
    private boolean m_bGetLocation = false;
    /**
     * Flipped by each ring-key press; while set, ALE_ALARMOFF leaves media playing, and
     * checkAndStopRingKey clears it after about 30 s.
     */
    private boolean m_bRingKey = false;
    /**
     * 消息接收器
     */
    Handler m_antiLostEvent = new Handler(){
		// Runs on the looper of the thread that created the monitor, so calls posted from the
		// monitor thread or from AntiLost callbacks are handled there one at a time, in order.
		// msg.obj carries m_deviceResId for the alarm and ring cases and a device list, possibly
		// null, for ALE_SCANTIMEOUT; ALE_RSSICHANGED and ALE_POWERCHANGED carry their value in
		// arg1.
		@Override
		public void handleMessage(Message msg) {			
			Log.d("HANDLE EVENT", "message type:"+msg.what);
            switch (msg.what){
			case ALE_GETRSSI:
				m_AntiLost.antiLostGetRSSI();
				break;
			case ALE_SCAN:
				m_AntiLost.scanAntiLostBLEDevice("Iton BLE AntiLost");
				break;
			case ALE_SCANTIMEOUT:
				if (m_IfDeviceListNotify != null){
					m_IfDeviceListNotify.DeviceList((List<BluetoothDevice>)msg.obj);
				}
				break;
			case ALE_CONNECTED:
				if (m_IfDeviceListNotify != null){
					m_IfDeviceListNotify.DeviceConnect();
				}			
				break;
			case ALE_DISCONNECTED:
				if (m_IfDeviceListNotify != null){
					m_IfDeviceListNotify.DeviceDisConnect();
				}				
				break;
			case ALE_ALARMON:				
				m_AntiLost.antiLostBuzzerAlarm(true);	
				// Phone audio starts only while the manual alarm is off, so a manual alarm makes
				// just the device buzz.
				if (m_bDeviceAlarm == false) {
					MediaManipulator.GetInstance(m_context).StartPlay((Long)msg.obj);
				}					
				break;
			case ALE_ALARMOFF:
				m_AntiLost.antiLostBuzzerAlarm(false);	
				// An active ring-key ring keeps its audio; checkAndStopRingKey stops it later.
				if (m_bRingKey == false) {
					MediaManipulator.GetInstance(m_context).StopPlay((Long)msg.obj);
				}					
				break;
			case ALE_REQUESTLOCATION:
				NAC_Location.GetInstance(m_context).NAC_RequestLocation();	
				break;
			case ALE_CAMERAOPERATION:
				Print("ALE_CAMERAOPERATION:"+String.valueOf(m_IfDeviceListNotify));
				if(m_IfDeviceListNotify != null){
					m_IfDeviceListNotify.antiLostOperateCamera();
				}
				break;
			case ALE_CAMERASNAP:
				if(m_IfDeviceListNotify != null){
					m_IfDeviceListNotify.antiLostSnap();
				}
				break;
			case ALE_ENABLEBUTTON:
				m_AntiLost.antiLostEnableButtons();
				break;
			case ALE_RINGKEY:
				{
					long deviceResId = (Long)msg.obj;
					MediaManipulator.GetInstance(m_context).SwitchPlay(deviceResId);
				}
				break;
			case ALE_RSSICHANGED:				
				if(m_IfDeviceListNotify != null){
					m_IfDeviceListNotify.antiLostRSSIUpdated(msg.arg1);
				}
				break;
			case ALE_POWERCHANGED:
				if(m_IfDeviceListNotify != null){
					m_IfDeviceListNotify.antiLostTXPowerUpdated(msg.arg1);
				}
				break;
			default:
				break;
            }            
		}
	};
	
    private void Print(String strContent){
    	Log.d(TAG, "Device:"+m_deviceResId+" "+strContent);
    }
    
	public static NAC_DeviceMonitor NAC_GetDeviceMonitor(String strDeviceID) {
		for (NAC_DeviceMonitor monitor : s_DeviceMonitorList){
			// scanning monitors have no device ID yet
			if (monitor.GetDeviceID() != null && monitor.GetDeviceID().equals(strDeviceID)){
				return monitor;
			}
		}
		return null;
	}
	
	public static void ChangeAllDeviceListener(INFCDeviceList If_DeviceListListener) {
		for (NAC_DeviceMonitor monitor : s_DeviceMonitorList){
			monitor.ChangeEventListener(If_DeviceListListener);
		}
	}
	
	/**
	 * Counts monitors whose device is currently connected, not monitors that merely have a device
	 * ID.
	 */
	public static int GetBindedDeviceCount() {
		int iConnectedCount = 0;
		for (NAC_DeviceMonitor monitor : s_DeviceMonitorList){
			if(monitor.GetDeviceConnected())
				iConnectedCount++;
		}
		return iConnectedCount;
	}

	/**
	 * A null device ID puts the monitor in scan mode: its thread scans every 5 s and reports
	 * unbound devices, or null on timeout, through If_deviceList.
	 */
	public static NAC_DeviceMonitor NAC_ScanDevice(Context context, INFCDeviceList If_deviceList) {
    	NAC_DeviceMonitor deviceMonitor = new NAC_DeviceMonitor(context, null, If_deviceList);
		deviceMonitor.start();
		return deviceMonitor;
	}
	
	/**
	 * Writes the device ID into database row iRowID before starting the monitor, so a later scan's
	 * lookup treats that address as bound; a null ID does nothing.
	 */
	public static void NAC_BindDevice(Context context, String strDeviceID, int iRowID, INFCDeviceList If_deviceList) {
		if (strDeviceID != null){
	        ContentValues values = new ContentValues();
	        values.put(NAC_DataBase.DB_COLUMN_DEVID, strDeviceID);
	        NAC_DataBase.GetInstance(context).NAC_UpdateDeviceID(values, iRowID);
	        NAC_DeviceMonitor deviceMonitor = new NAC_DeviceMonitor(context, strDeviceID, If_deviceList);
			deviceMonitor.start();
			NAC_Location.GetInstance(context).NAC_RegisterLocationListener(deviceMonitor);
		}
	}
	
	/**
	 * Like NAC_BindDevice but without the database write.
	 */
	public static void NAC_StartDevice(Context context,String strDeviceID,INFCDeviceList If_deviceList) {
		if (strDeviceID != null){
			NAC_DeviceMonitor deviceMonitor = new NAC_DeviceMonitor(context, strDeviceID, If_deviceList);
			deviceMonitor.start();
			NAC_Location.GetInstance(context).NAC_RegisterLocationListener(deviceMonitor);
		}
	}
	
	public NAC_DeviceMonitor(Context context,String strDeviceID,INFCDeviceList If_deviceList){
		m_StrDeviceID = strDeviceID;		
		m_InRange = true;		
		m_deviceResId = s_deviceResId++;
		m_SignalIn = default_signalIn;		
		m_SignalOut = default_signalOut;		
		m_IfDeviceListNotify = If_deviceList;		
		m_bThreadExit = false;
		m_bIsDeviceConnected = false;
		m_bDeviceAlarm = false;
		m_bDistanceNearFar = false;
		// Only scan monitors get a countdown; bound monitors keep 0, so run never sets bCostTime
		// for them.
		if (strDeviceID == null)
			m_costTime = SCAN_TIME;
		m_AntiLost = new AntiLost(m_context,this);
		m_AntiLost.initializeAntilost();
		
		// Registered before start(), so the static lookups find the monitor even before its thread
		// runs.
		s_DeviceMonitorList.add(this);
	}
	
	public String GetDeviceID() {
		return m_StrDeviceID;
	}	
	
	public void NAC_switchToBindMode(Context context,String strDeviceID) {
		m_StrDeviceID = strDeviceID;
		// Clearing bCostTime stops the scan countdown, so the running thread keeps looping, and
		// once scanAntiLostFinished sees the ID it connects to that address instead of reporting a
		// list.
		bCostTime = false;
		NAC_Location.GetInstance(context).NAC_RegisterLocationListener(this);
	}
	
	public void NAC_StartDeviceScan(){
		m_AntiLost.scanAntiLostBLEDevice("Iton BLE AntiLost");
	}
	
	public boolean GetDeviceConnected(){
		return m_bIsDeviceConnected;
	}
	
	public void ChangeEventListener(INFCDeviceList If_DeviceListListener){
		m_IfDeviceListNotify = If_DeviceListListener;
	}
	
	public boolean GetDeviceAlarmStatus() {
		return m_bDeviceAlarm;
	}
	
	public void SwitchAlarmStatus() {
		m_bDeviceAlarm = !m_bDeviceAlarm;
	}
	
	/**
	 * 远近距离对应的信号阈值系数，远距离为1.0，近距离为0.88
	 * @return
	 */
	private double GetDistanceIndex() {
		return m_bDistanceNearFar?1.0:0.88; 
	}
	
	/**
	 * 获取需要触发报警音频的阈值
	 * 根据远近距离设定来控制灵敏度
	 * @return
	 */
	public double GetCheckDistance(boolean bMax) {
		// Uses m_SignalIn without the near/far scale: with the default -79, bMax gives -79,
		// otherwise -79*0.9 = -71.1.
		return bMax?m_SignalIn:m_SignalIn*0.9; 
	}
	
	public boolean NAC_GetDistanceFar() {
		return m_bDistanceNearFar;
	}
	
	public void NAC_SetDistanceFar(boolean bIsFar) {
		m_bDistanceNearFar = bIsFar;
	}
	
	/**
	 * 停止设备
	 */ 
	public void NAC_StopDevice(){ 		
		// When connected, the flag alone ends the loop within about 1 s; when disconnected,
		// notify() cuts the 5 s scan wait short. join waits at most 5 s, so the caller may return
		// while the thread is still finishing.
		m_bThreadExit = true;		
		if (m_bIsDeviceConnected){
			m_AntiLost.antiLostSetPeripheralSleep();
		}
		else {
			synchronized(this){
				notify();
			}
		}
		
		try {
			this.join(5000);	
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void NAC_StopDevice(Context context){
		NAC_Location.GetInstance(context).NAC_UnRegisterLocationListener(this);
		NAC_StopDevice(); 
	}
	
	public void NAC_DisconnectDevice(){
		if (m_bIsDeviceConnected){
			m_AntiLost.disconnectAntiLostBLEDevice();
		}
	}
	
	public void NAC_SleepDevice(){
		if (m_bIsDeviceConnected){
			m_AntiLost.antiLostSetPeripheralSleep();
		}
	}
	long m_lastRingTime = 0;
	boolean    m_recordStartTime = false;
	private void checkAndStopRingKey() {
		if(!m_bRingKey){
			return;
		}
		// The first call after a ring-key toggle records the start time. A later call more than 30
		// s after that clears the ring key and stops the ringing. Calls come once per loop, every
		// 1 s or 5 s.
		if(!m_recordStartTime){
			m_lastRingTime = System.currentTimeMillis();
			m_recordStartTime = !m_recordStartTime;
		}
		else{
			long curTime = System.currentTimeMillis();
			long discTime = curTime - m_lastRingTime;
			if(discTime > 30000){
				m_recordStartTime = !m_recordStartTime;
				m_bRingKey = !m_bRingKey;
				// the ringing stops with it, unless the out-of-range alarm keeps it going
				if(!m_alarmon){
					m_antiLostEvent.post(new Runnable(){
						@Override
						public void run() {
							MediaManipulator.GetInstance(m_context).StopPlay(m_deviceResId);
						}
					});
				}
			}
		}		
		
	}
	
	/**
	 * Set by run when m_costTime starts positive and cleared by NAC_switchToBindMode; gates both
	 * the countdown and the timeout.
	 */
	boolean bCostTime = false;
	/**
	 * 线程函数
	 */
	@Override
	public void run(){
		if (m_costTime > 0)
			bCostTime = true;
		
		while(!m_bThreadExit){
			//检查和停止铃声，中断30秒后自动停止
			this.checkAndStopRingKey();
			
			// Scan mode traces 15 -> 10 -> 5 -> 0 over three 5 s waits; the fourth pass finds 0
			// and sends ALE_SCANTIMEOUT with a null list before leaving the loop.
			if (bCostTime && m_costTime <= 0){
				Message message = new Message();
				Print("m_costTime out");
				message.what = ALE_SCANTIMEOUT;
				message.obj = null;
				m_antiLostEvent.sendMessage(message);				
				break;
			}
			Log.d("testbackground","runing");
			// Connected: poll every second, or sooner when a callback notifies; the RSSI request
			// goes out at once and the power request 500 ms later.
			if (m_bIsDeviceConnected) {				
				synchronized(this){
					try {
						wait(1*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				m_antiLostEvent.sendEmptyMessageDelayed(ALE_GETRSSI, 0);
				m_antiLostEvent.sendEmptyMessageDelayed(ALE_GETPOWER, 500);
			}
			else {
				synchronized(this){
					// The scan is posted while holding the lock, so a connect callback's notify()
					// waits until wait() has released it and cannot be lost in between.
					m_antiLostEvent.sendEmptyMessageDelayed(ALE_SCAN, 0);
					try {
						wait(5*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}	
				// Only scan waits count against the budget; connected passes do not.
				if (bCostTime)
					m_costTime -= 5;				
			}
		}
		// Reached on the exit flag or on scan timeout; afterwards the static lookups no longer
		// find this monitor.
		if (s_DeviceMonitorList.contains(this)){
    		s_DeviceMonitorList.remove(this);
    	}	
    }

	private boolean m_currentInRange = m_InRange;
	// 核准设备范围
    private void NAC_CheckDeviceRange() {
        // Called with exactly four samples, so three of four must cross the threshold. Out of
        // range in far mode, samples above -79 bring it back in; in near mode the bound is
        // -79*0.88 = -69.52. In range, samples below -85 (near: -74.8) move it out, e.g. -90, -88,
        // -86, -70 gives three and sets m_InRange false.
        if (m_RSSIList.size()>=3){
            if (!m_InRange){
            	int nFilter = 0;
            	for(int nIndex = 0;nIndex < m_RSSIList.size();nIndex++){
            		if(m_RSSIList.get(nIndex) > (m_SignalIn*GetDistanceIndex()))
            			nFilter++;
            	}
            	if(nFilter >= 3){
            		Log.d("RSSI", "in range true");
            		m_InRange = true;
            	}
            }
            else {
            	int nFilter = 0;
            	for(int nIndex = 0;nIndex < m_RSSIList.size();nIndex++){
            		if(m_RSSIList.get(nIndex) < (m_SignalOut*GetDistanceIndex()))
            			nFilter++;
            	}
            	if (nFilter >= 3){
            		Log.d("RSSI", "in range false");
            		m_InRange = false;
            	}
            }
        }    
    }

    /**
     * Set from the activity's static context during field initialization, before the constructor
     * body runs, so the AntiLost created there already receives it; the constructor's Context
     * argument is not stored.
     */
    private Context m_context = NAC_NavigationActivity.s_context;
    
    //平均值
    public int GetRSSIAverageValue(){
    	// Integer mean of the window; Java division truncates toward zero, so -80 and -81 give
    	// -161/2 = -80. An empty window returns 0.
    	synchronized (this) {
			if (m_RSSIList.size() > 0) {
    			
    			int temp = 0;
    			for (int i = 0,j = m_RSSIList.size(); i< j;i++ ){
    				temp += m_RSSIList.get(i);
    			}
    			return temp / m_RSSIList.size();
			}			
		}		
    	
    	return 0;
    }
    
    //保存新位置，并将原位置移到第二组位置字段中
    private void keepLocation(int type,double longitude,double latitude) {
    	// Moves the stored location into the *2 columns and writes the new fix in its place, so
    	// the row keeps the newest two recorded fixes; nothing is written if no row matches
    	// m_StrDeviceID.
    	NAC_DataBase dbOperator = NAC_DataBase.GetInstance(m_context);
    	Cursor dev_cursor = dbOperator.NAC_QueryDeviceID(m_StrDeviceID);
    	if (dev_cursor != null){
    		if(dev_cursor.getCount() > 0){
    			if(dev_cursor.moveToFirst()){
    				int nRowID = dev_cursor.getInt(dev_cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_ID));
    				ContentValues values = new ContentValues();
    				int oldLocationType = dev_cursor.getInt(dev_cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_LOCATIONTYPE));
    				double oldLongtitude = dev_cursor.getDouble(dev_cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_LONGITUDE));
    				double oldLatitude = dev_cursor.getDouble(dev_cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_LATITUDE));
    				values.put(NAC_DataBase.DB_COLUMN_LOCATIONTYPE2, oldLocationType);
    				values.put(NAC_DataBase.DB_COLUMN_LONGITUDE2, oldLongtitude);
    				values.put(NAC_DataBase.DB_COLUMN_LATITUDE2, oldLatitude);
    				values.put(NAC_DataBase.DB_COLUMN_LOCATIONTYPE, type);
    				values.put(NAC_DataBase.DB_COLUMN_LONGITUDE, longitude);
    				values.put(NAC_DataBase.DB_COLUMN_LATITUDE, latitude);
    				NAC_DataBase.GetInstance(m_context).NAC_UpdateDeviceID(values, nRowID);
    			}
    		}  
    		dev_cursor.close();
    	}
	}
    
	@Override
	public void antiLostBatteryUpdated(int battery) {
		Print("antiLostBatteryUpdated");	
	}

	@Override
	public void antiLostConnected() {
		Print("antiLostConnected");	
		// Setting the flag and notifying under the lock wakes the run loop from its 5 s scan wait
		// so it switches to 1 s polling at once; buttons are enabled 2 s after the connect event.
		synchronized(this){
			m_bIsDeviceConnected = true;
			m_antiLostEvent.sendEmptyMessageDelayed(ALE_CONNECTED, 0);
			m_antiLostEvent.sendEmptyMessageDelayed(ALE_ENABLEBUTTON,2*1000);
			notify();
		}		
	}

	@Override
	public void antiLostDisconnected() {
		Print("antiLostDisconnected");		
		synchronized(this){
			m_bIsDeviceConnected = false;
			// Arms a single location save: the next fix reaching onReceiveLocation is stored in
			// this device's row. notify() wakes the 1 s poll so the loop returns to scanning.
			m_bGetLocation = true;
			m_antiLostEvent.sendEmptyMessageDelayed(ALE_DISCONNECTED, 0);
			notify();			
		}		
	}
	
	@Override
	public void antiLostOperateCamera(){
		Print("antiLostOperateCamera");	
		m_antiLostEvent.sendEmptyMessageDelayed(ALE_CAMERAOPERATION, 0);
	}

	@Override
	public void antiLostRSSIUpdated(int iRSSI) {
		Log.d("RSSI", "value:"+iRSSI);
		synchronized(this){
			m_RSSIList.add(iRSSI);
		}
		
		// Only a full window triggers the range check and the listener update: the first four
		// samples just fill it, and from the fifth on the oldest is dropped so four remain.
		if (m_RSSIList.size() > 4){
			synchronized(this){
				m_RSSIList.remove(0);	
			}			
			this.NAC_CheckDeviceRange();	
			Message message = new Message();
			message.what = ALE_RSSICHANGED;
			message.arg1 = iRSSI;
			m_antiLostEvent.sendMessage(message);
		}		
		
		// m_alarmon remembers the last alarm message sent, so each state change posts one
		// ALE_ALARMON or ALE_ALARMOFF rather than one per sample. Out of range always alarms; in
		// range alarms only with the manual alarm set. Since m_InRange starts true, samples before
		// the window fills can alarm only through the manual toggle.
		Message message = new Message();
		message.obj = m_deviceResId;
		if (m_InRange && !m_bDeviceAlarm) {
			Log.d("RSSI","set alarm off");
			message.what = ALE_ALARMOFF;	
			if(m_alarmon){
				m_antiLostEvent.sendMessage(message);
				m_alarmon = false;
			}
		}
		else if (m_InRange && m_bDeviceAlarm) {
			message.what = ALE_ALARMON;
			if(!m_alarmon){
				m_antiLostEvent.sendMessage(message);
				m_alarmon = true;
			}
			
		}
		else if (!m_InRange) {
			Log.d("RSSI","set alarm on");
			message.what = ALE_ALARMON;
			if(!m_alarmon){
                m_antiLostEvent.sendMessage(message);
                m_alarmon = true;
			}
			
		}
		m_currentInRange = m_InRange;
	}
	
	/**
	 * True after ALE_ALARMON is posted and false after ALE_ALARMOFF; checkAndStopRingKey reads it
	 * to leave alarm audio playing.
	 */
	boolean m_alarmon = false;
	
	@Override
	public void antiLostRingKeyValueUpdated(){
		Print("antiLostRingKeyValueUpdated");
		// Each press flips the ring state and clears m_recordStartTime, so the 30 s timeout
		// restarts from the next loop pass.
		m_bRingKey = !m_bRingKey;
		m_recordStartTime = false;
		Message message = new Message();
		message.what = ALE_RINGKEY;
		message.obj = m_deviceResId;
		m_antiLostEvent.sendMessage(message);
	}

	@Override
	public void antiLostServiceDiscovered() {
		Print("antiLostServiceDiscovered");		
	}

	@Override
	public void antiLostSnap() {
		Print("antiLostSnap");
		m_antiLostEvent.sendEmptyMessageDelayed(ALE_CAMERASNAP, 0);
	}
	
	@Override
	public void antiLostTXPowerUpdated(int txPower) {
		Print("antiLostTXPowerUpdated:"+txPower);
		Message message = new Message();
		message.what = ALE_POWERCHANGED;
		message.arg1 = txPower;
		m_antiLostEvent.sendMessage(message);
	}

	@Override
	public void antiLostVerifyResult(boolean verified) {
		Print("antiLostVerifyResult");		
	}

	@Override
	public void scanAntiLostFinished() {
		Print("scanAntiLostFinished");
		List<BluetoothDevice> arLostList = m_AntiLost.getAntiLostList();
		// An empty scan result sends nothing; a scan monitor then reports only at its timeout,
		// with a null list.
		if (arLostList.size() == 0){
			return;
		}
		
		// Scan mode keeps only addresses with no database row, that is, devices not yet bound; a
		// null cursor drops the device too.
		if (m_StrDeviceID == null){
			List<BluetoothDevice> retlists = new ArrayList<BluetoothDevice>();
	        NAC_DataBase dbOperator  = NAC_DataBase.GetInstance(m_context);	        
			
			for (int i = 0;i < arLostList.size();i++){
				BluetoothDevice device = arLostList.get(i);
				Print("scan :"+i+device.getAddress());
		        Cursor dev_cursor = dbOperator.NAC_QueryDeviceID(device.getAddress());
		        if (dev_cursor != null){
			        int count=dev_cursor.getCount();
			        if (count == 0){
			        	retlists.add(device);		
			        }	        
			        
			        dev_cursor.close();
		        }
			}
			Print("retlists:"+retlists.size());
			Message message = new Message();
			message.what = ALE_SCANTIMEOUT;
			message.obj = retlists;
			m_antiLostEvent.sendMessage(message);
		}
		else {
			// Bind mode connects to each scanned device whose address equals the stored ID.
			for (int i = 0;i < arLostList.size();i++){
				BluetoothDevice device = arLostList.get(i);
				if (m_StrDeviceID.equals(device.getAddress())){
					m_AntiLost.connectAntiLostBLEDevice(device);
				}
			}		
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Only the first fix after a disconnect is saved; later fixes are ignored until the next
		// disconnect.
		if (m_bGetLocation){
			int locType = location.getLocType();
			double longtitude = location.getLongitude();
			double latitude = location.getLatitude(); 
			location.getAddrStr();
			
			this.keepLocation(locType,longtitude,latitude);
			m_bGetLocation = false;
		}
	}

	
}
