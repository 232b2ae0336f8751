/*
 * Shows one stored location of a device as a pin on a Baidu MapView. Callers set the device id and
 * a position index before the fragment starts. onStart then loads the device row through the local
 * service, reads the first set of location columns when the index is 1 and the second set
 * otherwise, and centres the map on that point at maximum zoom. A stored type of -1 raises a
 * dialog instead, and its button posts code 255 to the navigation handler. The remaining lifecycle
 * methods forward onResume, onPause and onDestroy to the MapView.
 */
package com.jalrator.nac.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalrator.database.NAC_DataBase;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;

public class NAC_MapFragment extends Nac_BaseFragment {
    private String m_strDeviceID;
    /**
     * 1 selects the first set of location columns; any other value, including the default 0,
     * selects the second set.
     */
    private int m_posIndex;
    
    public void SetDeviceID(String strDeviceID){
         m_strDeviceID = strDeviceID;
    }
    
    public void SetIndex(int index){
        m_posIndex = index;
   }
   
    public NAC_MapFragment() {
        m_FragmentTitle = "地图";
    }

    private MapView m_Mapview = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nac__map, container, false);
        if(view != null){
            m_Mapview = (MapView)view.findViewById(R.id.bmapView);
        }
        
        return view;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // With no device id nothing is loaded, and the map keeps its default view.
        if(m_strDeviceID != null){
            Cursor cursor = NAC_NavigationActivity.s_localService.NAC_GetDeviceData(m_strDeviceID);
            if(cursor!= null){
                if(cursor.getCount() > 0 && cursor.moveToFirst()){
                      int type = cursor.getInt(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_LOCATIONTYPE));
                      // -1 is only a starting value. Both branches below overwrite it, and when
                      // type is -1 the coordinates are never used.
                      double longitude = -1;
                      double latitude = -1;
                      if(m_posIndex == 1){
                          type = cursor.getInt(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_LOCATIONTYPE));
                          longitude = cursor.getDouble(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_LONGITUDE));
                          latitude = cursor.getDouble(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_LATITUDE));
                          
                      }else{
                          type = cursor.getInt(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_LOCATIONTYPE2));
                          longitude = cursor.getDouble(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_LONGITUDE2));
                          latitude = cursor.getDouble(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_LATITUDE2));                      
                      }
                      
                      
                      if(m_Mapview != null){
                          // LatLng takes latitude first, which is why the arguments come in the
                          // reverse of the order they were read.
                          LatLng point = new LatLng(latitude, longitude);
                          if(type == -1){  //-1 no location
                              // Closed here because the return below skips the close at the end of
                              // the method.
                              cursor.close();

                              DialogInterface.OnClickListener btnClick_noLOC = new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int whichButton) {
                                      // An uptime of 0 is already past, so message 255 is queued
                                      // for immediate delivery on the handler's looper, not run
                                      // inline like the direct handleMessage calls elsewhere.
                                      NAC_NavigationActivity.m_ViewSwitchHandler.sendEmptyMessageAtTime(255, 0);
                                  }
                              };
                              
                              AlertDialog ad=new AlertDialog.Builder(getActivity())  
                              .setTitle("失连位置获取失败")  
                              .setPositiveButton("确定", btnClick_noLOC)  
                              .create();
                              ad.show();
                              return;
                          }
                          
                          BitmapDescriptor bitmap = BitmapDescriptorFactory  
                                  .fromResource(R.drawable.pin);  
                          
                          OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                          m_Mapview.getMap().addOverlay(option);
                          
                          // Uses the map's highest zoom level so the pin is shown as close as the
                          // map allows.
                          MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(point, m_Mapview.getMap().getMaxZoomLevel());
                          m_Mapview.getMap().setMapStatus(mapStatusUpdate);

                      }
                }
        
                cursor.close();
            }   
            
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(m_Mapview != null){
            m_Mapview.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(m_Mapview != null){
            m_Mapview.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(m_Mapview != null){
            m_Mapview.onPause();
        }
    }    
    
}
