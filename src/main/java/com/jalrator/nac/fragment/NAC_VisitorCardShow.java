/*
 * Shows a saved visiting card read-only, reusing the edit screen's card fields through its base
 * class. NAC_GetView inflates the show layout once and refills nine text views from card fields,
 * each picked by a vCardType ordinal. It wires the write button to pass the card, as JSON, to the
 * navigation activity's view-switch handler. It then calls NAC_UpdateData with the stored content.
 */
package com.jalrator.nac.fragment;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;

public class NAC_VisitorCardShow extends NAC_VisitorCardEdit {

    public  NAC_VisitorCardShow(Context context, long lCardId){
        super(context, lCardId);
    }

    /**
     * The view is inflated only on the first call and kept in m_CardView, but the fields, the
     * click listener and the data refresh run again on every call.
     */
    @Override
    public View NAC_GetView(){
        if(m_CardView == null) {
            m_CardView = m_InflateLayout.inflate(R.layout.fragment_nac__nfcshow, null);
        }
        // Inflation can yield null, so every field lookup is skipped in that case and null is
        // returned to the caller.
        if(m_CardView != null){
            //display the visiting card
            TextView textView = (TextView)m_CardView.findViewById(R.id.ep_name);
            SetKeyContent(vCardType.NAME.ordinal(), textView);
            textView = (TextView)m_CardView.findViewById(R.id.ep_com);
            SetKeyContent(vCardType.ORG.ordinal(), textView);
            textView = (TextView)m_CardView.findViewById(R.id.ep_add);
            SetKeyContent(vCardType.ADDRESS.ordinal(), textView);
            textView = (TextView)m_CardView.findViewById(R.id.ep_title);
            SetKeyContent(vCardType.TITLE.ordinal(), textView);
            textView = (TextView)m_CardView.findViewById(R.id.ep_phone);
            SetKeyContent(vCardType.CELL.ordinal(), textView);
            textView = (TextView)m_CardView.findViewById(R.id.ep_tel);
            SetKeyContent(vCardType.TEL.ordinal(), textView);
            textView = (TextView)m_CardView.findViewById(R.id.ep_email);
            SetKeyContent(vCardType.EMIAL.ordinal(), textView);
            textView = (TextView)m_CardView.findViewById(R.id.ep_wechat);
            SetKeyContent(vCardType.WECHAT.ordinal(), textView);
            textView = (TextView)m_CardView.findViewById(R.id.ep_qq);
            SetKeyContent(vCardType.QQ.ordinal(), textView);

            // Each call sets a fresh listener, which replaces the earlier one, so repeated calls
            // never stack click handlers.
            m_writeBtn = (Button)m_CardView.findViewById(R.id.mp_write);
            //write button click
            m_writeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //pass the card content to the view switch handler
                    Message msg = new Message();
                    msg.what = 13;
                    // The card content is serialised at click time, so any edits made after the
                    // view was built are included.
                    msg.obj = NAC_ContentToJson();
                    // handleMessage is called directly instead of sending the message, so the
                    // switch runs synchronously on the click's thread.
                    NAC_NavigationActivity.m_ViewSwitchHandler.handleMessage(msg);
                }
            });

            // This runs after the fields are bound, so the update works on views that already
            // exist.
            NAC_UpdateData(m_strContent);
        }
        return m_CardView;
    }


}
