/*
 * Shows card content, given as a string through NAC_SetReadContent, either in a read-only card
 * view or in an editable one, and can save the edited fields to the phone's contacts. onCreateView
 * builds both card views into two stacked layouts and shows the read-only one. onResume turns the
 * activity's shared right button into a mode toggle. The toggle first writes the visible card as
 * JSON into m_strContent, and the other card then loads it, so edits carry across modes. Saving
 * builds an insert-or-edit contacts intent from the editable card's fields and formats phone
 * numbers with dashes.
 */
package com.jalrator.nac.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Intents;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;

public class NAC_NFCCardEditFragment extends Nac_BaseFragment {
    NAC_VisitorCardEdit m_visitorCard;
    NAC_VisitorCardShow  m_visitorCardShow;
    private LinearLayout m_visitCardShow = null;
    private LinearLayout m_visitCardEdit = null;
    private boolean m_bEditMode = false;
    /**
     * The only hand-off between the two card views: each switch writes the visible card's JSON
     * here, and the card shown next reads it.
     */
    private String m_strContent;
    
    /**
     * Must be called before onCreateView, because the SwitchEditMode call there passes this
     * content to the read-only card.
     */
    public void NAC_SetReadContent(String strContent){
        m_strContent = strContent;
    }
    public NAC_NFCCardEditFragment() {
        m_FragmentTitle = "读名片";
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nac__visitcardswitch, container, false);
        if(view != null){
            
                m_visitorCard = new NAC_VisitorCardEdit(NAC_NavigationActivity.s_context, -1L);
                m_visitorCardShow = new NAC_VisitorCardShow(NAC_NavigationActivity.s_context, -1L);
                
                m_visitCardShow = (LinearLayout)view.findViewById(R.id.visitCardSwitchShow);
                m_visitCardShow.addView(m_visitorCardShow.NAC_GetView());
                
                m_visitCardEdit = (LinearLayout)view.findViewById(R.id.visitCardSwitchEdit);
                m_visitCardEdit.addView(m_visitorCard.NAC_GetView());
                
                // m_saveToContact is a field initializer, so it already exists when it is passed
                // here.
                m_visitorCard.NAC_SetListener(m_saveToContact);
                SwitchEditMode();
        }
        
        return view;
    }

    /**
     * Depends on the layouts and cards created in onCreateView; calling it earlier would
     * dereference null fields.
     */
    public void SwitchEditMode(){
        
        if(m_bEditMode){
            m_visitCardShow.setVisibility(View.INVISIBLE);
            m_visitCardEdit.setVisibility(View.VISIBLE);
            m_visitorCard.NAC_UpdateData(m_strContent);
        }else{
            m_visitCardShow.setVisibility(View.VISIBLE);
            m_visitCardEdit.setVisibility(View.INVISIBLE);
            m_visitorCardShow.NAC_UpdateData(m_strContent);
        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        NAC_NavigationActivity.s_context.GetRightButton().setVisibility(View.VISIBLE);
        NAC_NavigationActivity.s_context.GetRightButton().setImageDrawable(NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.edit));
        // A new listener replaces the old one on every resume, because the right button is shared
        // with other screens.
        NAC_NavigationActivity.s_context.GetRightButton().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // keep the content of the visible card before switching modes
                if(m_bEditMode){
                    m_strContent = m_visitorCard.NAC_ContentToJson();
                }else{
                    m_strContent = m_visitorCardShow.NAC_ContentToJson();
                }
                
                m_bEditMode = !m_bEditMode;
                SwitchEditMode();
            }
        });
    }
    
    @Override
    public void onPause() {
        super.onPause();
       
    }

    View.OnClickListener m_saveToContact = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            SaveToContact();
        }
    };
    
    
    // Save details to contact book;
    private void SaveToContact(){
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.item/person");
        
        // Every field comes from the editable card, even while the read-only card is showing. The
        // name is always added; the other fields are added only when ifEmpty is false.
        intent.putExtra(Intents.Insert.NAME, m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.NAME));
        // TEL is stored as the tertiary phone and CELL as the primary phone.
        if(!ifEmpty(m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.TEL)))
            intent.putExtra(Intents.Insert.TERTIARY_PHONE, formatPhoneNumber(m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.TEL)));
        if(!ifEmpty(m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.CELL)))       
            intent.putExtra(Intents.Insert.PHONE, formatPhoneNumber(m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.CELL)));
        
        if(!ifEmpty(m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.EMIAL)))
            intent.putExtra(Intents.Insert.EMAIL, m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.EMIAL));
        if(!ifEmpty(m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.ORG)))
            intent.putExtra(Intents.Insert.COMPANY, m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.ORG));
        if(!ifEmpty(m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.TITLE)))
            intent.putExtra(Intents.Insert.JOB_TITLE, m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.TITLE));
        if(!ifEmpty(m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.ADDRESS)))
            intent.putExtra(Intents.Insert.POSTAL, m_visitorCard.NAC_GetContent(NAC_VisitorCardEdit.vCardType.ADDRESS));
    
       // Hands the prefilled fields to the system contacts app, where the user picks an existing
       // contact to update or creates a new one.
       startActivity(intent);
    }
        
    private boolean ifEmpty(String input){
        // True for null, empty or whitespace-only text; for example "  " gives true. Once null is
        // ruled out, the trim check alone covers the other tests.
        return (input == null || input.length() == 0 || "".equals(input) || "".equals(input.trim()));
    }

    private String formatPhoneNumber(String input){
        // Numbers starting with 1 are split 1-3-3-rest, so "13812345678" becomes "1-381-234-5678"
        // and "12345" becomes "1-234-5".
        if(input.startsWith("1")){
            if(input.length() == 1){
                return input;
            }else if(input.length() > 1 && input.length() < 5){
                return new StringBuilder(input.substring(0,1)).append('-').append(input.substring(1, input.length())).toString();
            }else if( input.length() >= 5 && input.length() <8 ){
                return new StringBuilder(input.substring(0,1)).append('-').append(input.substring(1,4)).append('-').append(input.substring(4, input.length())).toString();
            }else if(input.length() >= 8){
                return new StringBuilder(input.substring(0,1)).append('-').append(input.substring(1,4)).append('-').append(input.substring(4,7)).append('-').append(input.substring(7, input.length())).toString();
            }
        }else{
            // Other numbers are split 3-3-rest, so "0101234567" becomes "010-123-4567"; three
            // characters or fewer come back unchanged.
            if(input.length() <= 3){
                return input;
            }else if(input.length() > 3 && input.length() < 7){
                return new StringBuilder(input.substring(0,3)).append('-').append(input.substring(3, input.length())).toString();
            }else if(input.length() >= 7){
                return new StringBuilder(input.substring(0,3)).append('-').append(input.substring(3,6)).append('-').append(input.substring(6, input.length())).toString();
            }
        }
        return "";
    }
}
