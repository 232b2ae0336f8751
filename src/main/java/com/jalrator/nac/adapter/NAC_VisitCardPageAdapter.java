/*
 * Pages visiting cards in a pager, one NAC_VisitorCardShow per card row. The constructor reads
 * every row from the service's card list, builds each page with its row id and content, and closes
 * the cursor; the page list is not changed afterwards. instantiateItem and destroyItem add and
 * remove each page's view, and since that view is also the key returned to the pager,
 * isViewFromObject compares identity. NAC_UpdateData pushes new content into an existing page.
 */
package com.jalrator.nac.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalrator.database.NAC_DataBase;
import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.fragment.NAC_VisitorCardShow;

import java.util.ArrayList;
import java.util.List;

public class NAC_VisitCardPageAdapter extends PagerAdapter{
    private List<NAC_VisitorCardShow> m_VisitorCardShowList = new ArrayList<NAC_VisitorCardShow>();
    Handler m_handler;
    public NAC_VisitCardPageAdapter(Context context, Handler handler){
        m_handler = handler;
        Cursor cursor = NAC_NavigationActivity.s_localService.NAC_ListVisitingCard();
        // A null cursor leaves zero pages; rows whose position can't be reached are skipped.
        if(cursor!=null){
            for(int i=0;i<cursor.getCount();i++){
                if(cursor.moveToPosition(i)){
                    long rowID = cursor.getLong(cursor.getColumnIndex(NAC_DataBase.DB_COLUMN_ID));
                    String strData = cursor.getString(cursor.getColumnIndex(NAC_DataBase.DB_VISITING_CARD_CONTENT));
                    NAC_VisitorCardShow visitorCardShow = new NAC_VisitorCardShow(context,rowID);
                    visitorCardShow.NAC_SetContent(strData);
                    m_VisitorCardShowList.add(visitorCardShow);
                }
            }
            cursor.close();
        }
    }

    public void NAC_UpdateData(int iPager,String strData){
        // List.get throws IndexOutOfBoundsException when iPager is outside 0 to getCount() - 1.
        NAC_VisitorCardShow visitorCardShow = m_VisitorCardShowList.get(iPager);
        visitorCardShow.NAC_UpdateData(strData);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are one-based: position 0 gets the label followed by 1.
        return "名片 "+(position+1);
    }

    @Override
    public int getCount() {
        return m_VisitorCardShowList.size();
    }

    public NAC_VisitorCardShow GetItem(int iItemID){
        return m_VisitorCardShowList.get(iItemID);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        NAC_VisitorCardShow visitorCardShow = m_VisitorCardShowList.get(position);
        container.removeView(visitorCardShow.NAC_GetView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NAC_VisitorCardShow visitorCardShow = m_VisitorCardShowList.get(position);
        // Inserts the page view at child index 0 and returns that same view as the page key.
        container.addView(visitorCardShow.NAC_GetView(),0);
        return m_VisitorCardShowList.get(position).NAC_GetView();
    }
}
