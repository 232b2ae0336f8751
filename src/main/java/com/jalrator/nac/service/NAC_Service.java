/*
 * A bound service that clients in the same process call directly through LocalBinder. Binding
 * starts the shared location client, and destruction stops it. Device calls pair database rows
 * with the static NAC_DeviceMonitor registry: binding writes a device id into a row, removal
 * blanks the id, and NAC_StartAllDevice starts monitors for rows whose id is not empty. It also
 * passes visiting-card queries to the database and keeps a view-status integer that clients set
 * and read.
 */
package com.jalrator.nac.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.jalrator.database.NAC_DataBase;
import com.jalrator.device.NAC_DeviceMonitor;
import com.jalrator.nac.location.NAC_Location;
import com.jalrator.nac.service.notify.IBlueTeethCheck;
import com.jalrator.nac.service.notify.INFCDeviceList;
import com.jalrator.nac.service.notify.INFCRangeCheck;
import com.jalrator.nac.service.notify.INFCTagRead;
import com.jalrator.nac.service.notify.INFCTagWrite;

public class NAC_Service extends Service {

    /**
     * A plain integer with no synchronization; its meaning is decided entirely by the callers that
     * set it.
     */
    private int m_ViewStatus = 0;

    /**
     * Clients cast the binder to LocalBinder and call getService to reach this instance directly.
     */
    private IBinder binder = new LocalBinder();

    private PowerManager.WakeLock wakeLock;


    public class LocalBinder extends Binder {
        public NAC_Service getService() {
            return NAC_Service.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        //start to get location
        NAC_Location.GetInstance(this).NAC_Start();

        return binder;
    }

    @Override
    public void onDestroy() {
        //stop get location
        NAC_Location.GetInstance(this).NAC_Stop();
    }

    /*************
     *
     * Common use for these two function
     *
     */
    public Cursor NAC_GetDeviceList() {
        // Both query methods return the database cursor as is, so the caller must close it, as
        // this class does with its own cursors.
        return NAC_DataBase.GetInstance(this).NAC_ListDevice();
    }

    public Cursor NAC_GetDeviceData(String strDeviceID) {
        return NAC_DataBase.GetInstance(this).NAC_QueryDeviceID(strDeviceID);
    }

    public NAC_DeviceMonitor NAC_GetDeviceMonitor(String strDeviceID) {
        return NAC_DeviceMonitor.NAC_GetDeviceMonitor(strDeviceID);
    }

    public NAC_DeviceMonitor NAC_DeviceScan(INFCDeviceList If_deviceList) {
        return NAC_DeviceMonitor.NAC_ScanDevice(this, If_deviceList);
    }

    public void NAC_BindDevice(String strDeviceID, int nSelected, INFCDeviceList if_deviceList) {
        NAC_DeviceMonitor.NAC_BindDevice(this, strDeviceID, nSelected, if_deviceList);
    }

    /**
     * A null id does nothing. Otherwise nSelected is used as the row id, and the row is saved
     * before the monitor switches to bind mode. A non-null id needs a non-null deviceMonitor.
     */
    public void NAC_switchToBindMode(String strDeviceID, int nSelected
            , NAC_DeviceMonitor deviceMonitor) {
        if (strDeviceID != null) {

            ContentValues updateValues = new ContentValues();

            //try to save device ID
            updateValues.put(NAC_DataBase.DB_COLUMN_DEVID, strDeviceID);
            NAC_DataBase.GetInstance(this).NAC_UpdateDeviceID(updateValues, nSelected);

            //switch to bind connection
            deviceMonitor.NAC_switchToBindMode(this, strDeviceID);
        }
    }

    /**
     * Unbinds by blanking the device id column of the first row that matches, which keeps the row
     * for later reuse. It then stops the monitor if one is registered. The cursor is closed
     * whenever the query returned one.
     */
    public void NAC_RemoveDevice(String strDeviceID) {
        Cursor cursor = NAC_DataBase.GetInstance(this).NAC_QueryDeviceID(strDeviceID);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {

                    int rowIdIndex = cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_ID);
                    // The row id is read as a long and cast to int to match NAC_UpdateDeviceID.
                    int rowId = (int) cursor.getLong(rowIdIndex);

                    //try to clear database
                    //and monitor as well
                    ContentValues values = new ContentValues();
                    // An empty string marks a free slot; NAC_StartAllDevice skips rows whose id is
                    // empty.
                    values.put(NAC_DataBase.DB_COLUMN_DEVID, "");
                    NAC_DataBase.GetInstance(this).NAC_UpdateDeviceID(values, rowId);
                    NAC_DeviceMonitor deviceMonitor
                            = NAC_DeviceMonitor.NAC_GetDeviceMonitor(strDeviceID);
                    if (deviceMonitor != null) {
                        deviceMonitor.NAC_StopDevice(this);
                    }
                }
            }
            cursor.close();
        }
    }

    /************
     *
     *
     * @return true: at least one binded device was started
     */
    public boolean NAC_StartAllDevice(INFCDeviceList if_deviceList) {

        boolean bHit = false;//set once a binded device is started

        //scan all devices
        Cursor cursor = NAC_DataBase.GetInstance(this).NAC_ListDevice();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    String strDeviceId =
                            cursor.getString(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_DEVID));

                    // Rows with a null or empty device id are unbound and skipped.
                    if (strDeviceId != null && strDeviceId.length() > 0) {
                        // The do-while(false) lets break skip the start when a monitor already
                        // exists. For example, rows "A" and "" with A already monitored start
                        // nothing and return false.
                        do{
                            NAC_DeviceMonitor deviceMonitor
                                    = NAC_DeviceMonitor.NAC_GetDeviceMonitor(strDeviceId);
                            if(deviceMonitor != null){
                                //previous register device already exists
                                break;
                            }
                            //start to watch device
                            NAC_DeviceMonitor.NAC_StartDevice(this,strDeviceId,if_deviceList);
                            bHit = true;
                        }while(false);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return bHit;
    }

    public int NAC_GetBindedDeviceCount() {
        return NAC_DeviceMonitor.GetBindedDeviceCount();
    }

    public void NAC_AttachAllDevice(INFCDeviceList If_DeviceListListener){
        // The listener is replaced on every registered monitor at once; NAC_DropAllDevice passes
        // null to detach them all.
        NAC_DeviceMonitor.ChangeAllDeviceListener(If_DeviceListListener);
    }

    public void NAC_DropAllDevice(){
        NAC_DeviceMonitor.ChangeAllDeviceListener(null);
    }

    public void NAC_InitialDeviceTable() {
        NAC_DataBase.GetInstance(this).NAC_InitialDeviceTable();
    }

    /************
     * View Control Apis
     */

    public void NAC_setViewStatus(int nViewStatus) {
        m_ViewStatus = nViewStatus;
    }

    public int NAC_getViewStatus() {
        return m_ViewStatus;
    }

    /**
     * Holds at most one partial wake lock, which keeps the CPU running. While one is held, further
     * calls do nothing.
     */
    private void acquireWakeLock() {
        if(wakeLock == null) {
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            if(wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        // Clearing the field after release lets acquireWakeLock create a fresh lock next time.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }


    /**
     * visitor card api
     */
    public Cursor NAC_ListVisitingCard(){
        return NAC_DataBase.GetInstance(this).NAC_ListVisitingCard();
    }

    /**
     * The returned long comes straight from the database layer, given the old row id and the new
     * content.
     */
    public long NAC_UpdateVisitingCard(long oldRowId, String strContent){
        return NAC_DataBase.GetInstance(this).NAC_UpdateVisitingCard(oldRowId, strContent);
    }


    /**
     * Placeholder apis, currently empty
     */
    public void NAC_ScanTinySpirit(){

    }

    public void NAC_AlarmTinySpirit(long nClientIndex,boolean bAlarmEnable){

    }

    public void NAC_AlarmMobilePhone(long nClientIndex,boolean bAlarmEnable){

    }

    public void NAC_CheckBlueTeethStatus(IBlueTeethCheck If_BlueTeethCheck){

    }

    public void NAC_NFCRead(INFCTagRead If_NFCReadResult){

    }

    public void NAC_NFCWrite(INFCTagWrite If_NFCWriteResult){

    }

    public void NAC_NFCSetDeviceStatus(boolean bInRange){

    }

    public void NAC_NFCStartCheckDevice(long nClientIndex,INFCRangeCheck If_NFCRangeCheck){

    }


}
