/*
 * Wraps a Baidu LocationClient as a lazily created shared instance, set up for battery-saving
 * mode, bd09ll coordinates, a 5000 ms scan interval and address data. NAC_Start registers the
 * built-in listener and starts the client, and NAC_Stop undoes both. NAC_RequestLocation only
 * issues a request while the client is started, so it must follow NAC_Start. The built-in listener
 * ignores the results it receives.
 */
package com.jalrator.nac.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class NAC_Location {
    private static  NAC_Location s_location = null;
    /**
     * The check and the creation are not synchronized, and only the first caller's context is ever
     * used.
     */
    public static NAC_Location GetInstance(Context context) {

        if(s_location == null){
            s_location = new NAC_Location(context);
        }
        return s_location;
    }
    /**
     * The constructor is public, so code can build extra instances that bypass the shared one.
     */
    public NAC_Location(Context context) {
        m_LocationClient = new LocationClient(context);
        LocationClientOption  option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式：低功耗
        option.setCoorType("bd09ll");//百度经纬度坐标
        option.setScanSpan(5000);//定位请求间隔5000ms
        option.setIsNeedAddress(true); //需要地址信息
        m_LocationClient.setLocOption(option);
    }


    /*****
     *
     * @see BDLocationListener onReceiveLocation : 接口，
     * 收到一次定位结果后，SDK会调用此接口。
     *
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
        }
    }
    /**
     * Field initializers run before the constructor body, so this null is replaced by the client
     * created there, not the other way round.
     */
    public BDLocationListener m_myListener = new MyLocationListener();
    public LocationClient m_LocationClient = null;

    public void NAC_Start(){
        //注册监听函数
        NAC_RegisterLocationListener(m_myListener);
        //开始定位SDK
        m_LocationClient.start();
    }

    public void NAC_Stop(){
        //注销监听函数
        NAC_UnRegisterLocationListener(m_myListener);
        m_LocationClient.stop();
    }

    /**
     * Returns true only if the client is started and a request returns 0. Because ||
     * short-circuits, the offline request is tried only when the online request returns non-zero.
     */
    public boolean NAC_RequestLocation(){
        boolean bRet = false;
        if(m_LocationClient.isStarted()){
            bRet = (m_LocationClient.requestLocation() == 0 ||
                    m_LocationClient.requestOfflineLocation() == 0);
        }
        return bRet;
    }

    public void NAC_RegisterLocationListener(BDLocationListener myListener){
        m_LocationClient.registerLocationListener(myListener);
    }

    public void NAC_UnRegisterLocationListener(BDLocationListener myListener){
        m_LocationClient.unRegisterLocationListener(myListener);
    }
}
