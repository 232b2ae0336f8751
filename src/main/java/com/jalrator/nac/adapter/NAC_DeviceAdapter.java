/*
 * Backs a device list with a cursor of device rows. bindView fills each row's icon, name,
 * connection text and alarm toggle from the cursor and the service's device monitor, while
 * refreshView and updateSingleRow later re-set only the connection text of visible rows. Each
 * row's touch listener, attached in bindView, records the touched bound row in selectedView;
 * m_OnTouchListener needs that to happen first and ignores touches while selectedView is null. It
 * then slides the row's deviceItemMain child left to reveal a delete button, with m_bShowDelete
 * marking an open row. The delete button removes the device through the service, reloads the
 * cursor and swaps it in.
 */
package com.jalrator.nac.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.database.NAC_DataBase;
import com.jalrator.device.NAC_DeviceMonitor;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;
import com.jalrator.nac.service.NAC_Service;

public class NAC_DeviceAdapter extends CursorAdapter{
    private LayoutInflater m_Inflater;
    /**
     * Own reference to the device cursor, read by getCount, getItem, getItemId and refreshView;
     * the delete handlers replace it and hand the same cursor to changeCursor so both stay in
     * step.
     */
    private Cursor m_cursor;
    private NAC_Service m_service;
    private boolean m_bEditMode;
    /**
     * Set to the touched row root on ACTION_DOWN by the row listener, then replaced by its
     * deviceItemMain child when a swipe starts. A touch on the open row keeps that child.
     */
    private View selectedView;
    /**
     * Cursor position of the last touched bound row, copied from that row's default tag.
     */
    private int selectedItem;
    /**
     * X of the sliding view at rest, captured on ACTION_DOWN; the closed position that swipes
     * clamp to and Restore returns to.
     */
    private int left;
    /**
     * Tag key under which bindView stores whether the row has a device ID; only rows tagged true
     * can be swiped.
     */
    private int Bind_Key = R.id.tag_bind;
    /**
     * True while one row is slid open to show its delete button.
     */
    private boolean m_bShowDelete = false;

    public NAC_DeviceAdapter(Context context, NAC_Service service,Cursor c,ListView listView) {
        super(context, c);
        m_cursor = c;
        m_Inflater = LayoutInflater.from(context);
        m_service = service;
    }

    /**
     * Slides the open row back to its rest X and clears the open flag; does nothing when no row is
     * open.
     */
    public void Restore(){
        if(m_bShowDelete){
            selectedView.setX(left);
            m_bShowDelete = false;
        }
    }

    public boolean GetEditMode(){
        return m_bEditMode;
    }

    public void SetEditMode(boolean bEditMode){
        m_bEditMode = bEditMode;
    }


    public View getSelectedView(){
        return selectedView;
    }
    public int getSelectedItem(){
        return selectedItem;
    }

    @Override
    public int getCount() {
        // Counts m_cursor rather than the base class's cursor.
        return m_cursor.getCount();
    }

    public class DeviceInfo{
        public String strDeviceName;
        public String strDeviceID;
        public long rowId;
    }

    @Override
    public Object getItem(int position) {
        // Returns a snapshot of the row's ID, name and row id, or null when moveToPosition fails
        // (position out of range). Moving the shared cursor also changes what later reads from it
        // see.
        DeviceInfo deviceInfo = new DeviceInfo();
        if(m_cursor.moveToPosition(position)){
            deviceInfo.strDeviceID = m_cursor.getString(m_cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_DEVID));
            deviceInfo.strDeviceName = m_cursor.getString(m_cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_NAME));
            deviceInfo.rowId = m_cursor.getLong(m_cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_ID));
        }else{
            deviceInfo = null;
        }
        return deviceInfo;
    }

    @Override
    public long getItemId(int position) {
        // Falls back to -1 for positions the cursor can't reach.
        if(m_cursor.moveToPosition(position)){
            return m_cursor.getLong(m_cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_ID));
        }
        return -1l;
    }

    /**
     * Updates only the connection text and delete button of one row; icon, name and alarm icon
     * keep what bindView set. With an empty device ID or no monitor for it, the connection text is
     * left unchanged.
     */
    public void refreshView(View view,int position){
        if(m_cursor.moveToPosition(position)){
            TextView connectText = (TextView)view.findViewById(R.id.deviceConnectText);
            String strDeviceID = m_cursor.getString(m_cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_DEVID));
            if(strDeviceID.length() > 0){
                NAC_DeviceMonitor deviceMonitor = m_service.NAC_GetDeviceMonitor(strDeviceID);
                if(deviceMonitor != null){
                    if(deviceMonitor.GetDeviceConnected()){
                        if(connectText != null) {
                            connectText.setText(R.string.device_connected);
                        }
                    }else{
                        if(connectText != null){
                            connectText.setText(R.string.device_disconnected);
                        }
                    }
                }
            }
            Button btnClean =(Button)view.findViewById(R.id.deviceClean);
            if(btnClean != null){
                btnClean.setTag(strDeviceID);
                btnClean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String strDeviceId = (String)v.getTag();
                        // Close the open row first so its sliding view is back in place before the
                        // list rebuilds.
                        Restore();
                        NAC_NavigationActivity.s_localService.NAC_RemoveDevice(strDeviceId);
                        m_cursor = NAC_NavigationActivity.s_localService.NAC_GetDeviceList();
                        changeCursor(m_cursor);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    // 0: 爱心,1: 钱包,2: 钥匙,3: 手机,4: 笔记本电脑,其他为默认
    public static int GetIconFromDeviceType(int iDeviceType){
        // Unlisted codes keep the blank drawable; for example, type 3 gives phone_2 and type 7
        // gives blank.
        int iRes = R.drawable.blank;
        switch (iDeviceType){
            case 0: // 0: 爱心
                iRes = R.drawable.love;
                break;
            case 1: // 1: 钱包
                iRes = R.drawable.wallet;
                break;
            case 2: // 2: 钥匙
                iRes = R.drawable.key;
                break;
            case 3://3: 手机
                iRes = R.drawable.phone_2;
                break;
            case 4://4: 笔记本电脑
                iRes = R.drawable.laptop;
                break;
        }
        return iRes;
    }

    /**
     * Refreshes every visible row, not just one.
     */
    public void updateSingleRow(ListView listView) {
        if(listView != null){
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            for(int i=start;i<=end;i++){
                // 根据position获取该条数据的view
                View view = listView.getChildAt(i - start);
                // 刷新该条数据的显示
                refreshView(view,i);
            }
        }
    }

    public View.OnTouchListener m_OnTouchListener = new View.OnTouchListener() {
        // Pointer position from the previous event, so each MOVE applies only the change since
        // then.
        private float oldX;
        private float oldY;
        // Maximum slide distance; reset on each ACTION_DOWN to a third of the row's width.
        private int offset = 200;
        private int width;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean bRet = true;
            if(getSelectedView() == null){
                return false;
            }
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // Here the selection is the touched row's root (or its deviceItemMain if a row
                    // is already open), so look up the child that actually slides.
                    View deviceMainView = getSelectedView().findViewById(R.id.deviceItemMain);
                    if(!m_bShowDelete){
                        selectedView = deviceMainView;
                        left = selectedView.getLeft();
                        width = selectedView.getLayoutParams().width;
                        // For a 900 px row, offset is 300, so the row can open to left - 300.
                        offset = selectedView.getWidth()/3;
                    }else{
                        // The open row is not the one touched: clear the flag and decline the
                        // gesture.
                        if(selectedView != deviceMainView) {
                            m_bShowDelete = false;
                            return false;
                        }
                    }
                    oldX = event.getX();
                    oldY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newX = event.getX();
                    float newY = event.getY();
                    float moveX = newX - oldX;
                    float moveY = newY - oldY;
                    // Only moves that are more horizontal than vertical slide the row; X is
                    // clamped to [left - offset, left]. With left 0, offset 300 and X at -250, a
                    // move of -80 would give -330, so X is set to -300.
                    if(Math.abs(moveX) > Math.abs(moveY)){
                        if((selectedView.getX()+moveX) > left){
                            selectedView.setX(left);
                        }else if((selectedView.getX()+moveX) < (left-offset)){
                            selectedView.setX(left-offset);
                        }else{
                            selectedView.setX(selectedView.getX()+moveX);
                        }
                    }
                    oldX = event.getX();
                    oldY = event.getY();
                    break;
               case MotionEvent.ACTION_UP:
                    if(!m_bShowDelete){
                        // From closed, a release at least 10 px left of rest snaps the row fully
                        // open; otherwise it snaps back and returns false so the event is not
                        // consumed.
                        if(selectedView.getX() <= (left-10)){
                            selectedView.setX(left-offset);
                            m_bShowDelete = true;
                            break;
                        }
                        selectedView.setX(left);
                        return false;
                    }else{
                        // From open, the row closes only if released within 100 px of rest: with
                        // offset 300, release at -50 closes, while release at -150 snaps back to
                        // -300.
                        if(selectedView.getX() > (left-100)){
                            selectedView.setX(left);
                            m_bShowDelete = false;
                            break;
                        }
                        selectedView.setX(left-offset);
                    }
                    break;

            }
            return bRet;
        }
    };

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Icon comes from the type column via GetIconFromDeviceType.
        int iDeviceType = cursor.getInt(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_TYPE));
        ImageView deviceIcon = (ImageView)view.findViewById(R.id.deviceIcon);
        if(deviceIcon != null) {
            int iDeviceRes = GetIconFromDeviceType(iDeviceType);
            deviceIcon.setBackgroundResource(iDeviceRes);
        }
        TextView goodsName = (TextView)view.findViewById(R.id.deviceGoodsName);
        TextView connectText = (TextView)view.findViewById(R.id.deviceConnectText);
        ImageView deviceAlarmButton = (ImageView)view.findViewById(R.id.deviceAlarm);

        String strDeviceID = cursor.getString(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_DEVID));
        // Bound row: the name falls back to the device ID. Alarm icon and connection text follow the
        // service's monitor for the ID; without one the row shows disconnected and no alarm icon.
        if(strDeviceID.length() > 0){
            if(goodsName != null) {
                String strDeviceName = cursor.getString(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_NAME));
                if(strDeviceName == null ||strDeviceName.length() <= 0){
                    goodsName.setText(cursor.getString(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_DEVID)));
                }else{
                    goodsName.setText(strDeviceName);
                }
            }
            NAC_DeviceMonitor deviceMonitor = m_service.NAC_GetDeviceMonitor(strDeviceID);
            if(deviceMonitor != null){
                if(deviceAlarmButton != null){
                    if(deviceMonitor.GetDeviceAlarmStatus()){
                        // Alarm icon reflects the monitor's alarm status: computer_connect when
                        // on, computer_unconnect when off.
                        deviceAlarmButton.setImageDrawable(NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.computer_connect));
                    }else {
                        deviceAlarmButton.setImageDrawable(NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.computer_unconnect));
                    }
                    deviceAlarmButton.setTag(strDeviceID);
                    // The click looks the monitor up again by the ID in the tag, so it toggles
                    // whichever monitor the service holds when clicked.
                    deviceAlarmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageView imageBtn = (ImageView)v;
                            String strDeviceID = (String)v.getTag();
                            NAC_DeviceMonitor deviceMonitor = m_service.NAC_GetDeviceMonitor(strDeviceID);
                            deviceMonitor.SwitchAlarmStatus();
                            if(deviceMonitor.GetDeviceAlarmStatus()){
                                imageBtn.setImageDrawable(NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.computer_connect));
                            }else {
                                imageBtn.setImageDrawable(NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.computer_unconnect));
                            }
                        }
                    });
                }
                if(deviceMonitor.GetDeviceConnected()){
                    if(deviceAlarmButton != null){
                        // The alarm icon is made visible only when the device is connected.
                        deviceAlarmButton.setVisibility(View.VISIBLE);
                    }
                    if(connectText != null) {
                            connectText.setText(R.string.device_connected);
                    }
                }else{
                    if(connectText != null){
                        connectText.setText(R.string.device_disconnected);
                    }
                }
            }else{
                if(deviceAlarmButton != null){
                    deviceAlarmButton.setVisibility(View.INVISIBLE);
                }
                if(connectText != null){
                    connectText.setText(R.string.device_disconnected);
                }
            }
            // Marks the row as swipeable for the row touch listener.
            view.setTag(Bind_Key,true);
        }else{
            // Unbound row (empty device ID): not swipeable, name or empty text, the unbind label
            // as status, and no alarm icon.
            view.setTag(Bind_Key,false);
            if(goodsName != null) {
                String strDeviceName = cursor.getString(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_NAME));
                if(strDeviceName == null ||strDeviceName.length() <= 0){
                    goodsName.setText("");
                }else{
                    goodsName.setText(strDeviceName);
                }
            }
            if(connectText != null){
                connectText.setText(R.string.bind_unbind);
            }
            if(deviceAlarmButton != null){
                deviceAlarmButton.setVisibility(View.INVISIBLE);
            }
        }

        Button btnClean =(Button)view.findViewById(R.id.deviceClean);
        if(btnClean != null){
            btnClean.setTag(strDeviceID);
            btnClean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strDeviceId = (String)v.getTag();
                    Restore();
                    NAC_NavigationActivity.s_localService.NAC_RemoveDevice(strDeviceId);
                    m_cursor = NAC_NavigationActivity.s_localService.NAC_GetDeviceList();
                    changeCursor(m_cursor);
                    notifyDataSetChanged();
                }
            });
        }

        // Default tag carries the cursor position, read back as selectedItem; it is separate from
        // the Bind_Key tag.
        view.setTag(cursor.getPosition());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // The open row keeps its sliding view selected, so the swipe listener can
                        // drag it closed.
                        if(m_bShowDelete && selectedView == v.findViewById(R.id.deviceItemMain)){
                            break;
                        }
                        // bindView sets this tag in both branches, so the cast finds a Boolean.
                        boolean bBind = (boolean)v.getTag(Bind_Key);
                        if(bBind){
                            selectedView = v;
                            selectedItem = (int)v.getTag();
                        }else{
                            // Like touching another bound row, this leaves no row open.
                            m_bShowDelete = false;
                            selectedView = null;
                        }
                        break;
                }
                // Never consumes the event, so the touch still reaches other handlers such as
                // m_OnTouchListener.
                return false;
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates without attaching to the parent; bindView fills the new row.
        return m_Inflater.inflate(R.layout.listview_nac__device, parent,false);
    }
}
