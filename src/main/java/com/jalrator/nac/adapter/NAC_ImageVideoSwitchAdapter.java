/*
 * Supplies two icon items, a camera switch and a video switch, chosen by position. getView
 * inflates a new item layout on every call and sets its icon from the array; no item data exists,
 * so getItem returns null and getItemId 0.
 */
package com.jalrator.nac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrator.nac.R;

public class NAC_ImageVideoSwitchAdapter extends BaseAdapter {
    Context m_context;
    int[] array = new int[]{R.drawable.ic_switch_camera,R.drawable.ic_switch_video};
    public NAC_ImageVideoSwitchAdapter(Context context){
        m_context = context;
    }
    @Override
    public int getCount() {
        return array.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, and with a null parent the root's layout parameters are not
        // taken from the parent.
        View rootView = LayoutInflater.from(m_context).inflate(R.layout.itemcamera_nac__switch,null);
        if (rootView != null) {
            ImageView imageView = (ImageView)rootView.findViewById(R.id.cameraItemIcon);
            if(imageView != null){
                imageView.setImageResource(array[position]);

            }
        }
        return rootView;
    }
}
