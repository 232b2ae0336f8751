/*
 * Binds a card edit form's text fields to vCardType values and converts between those fields and a
 * flat JSON object. NAC_GetView inflates the form, maps each field by its type's ordinal in
 * m_KeyContentMap and refills the fields from m_strContent. NAC_ContentToJson and NAC_UpdateData
 * then read and write the fields through that map. VERSION and FNAME get no field, so they never
 * appear in the JSON this class produces.
 */
package com.jalrator.nac.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NAC_VisitorCardEdit {

	/**
	 * The order matters because ordinals become the JSON keys, so NAME is "1" and WECHAT is "10".
	 * Reordering or inserting values would load stored JSON into the wrong fields.
	 */
	public enum vCardType {
		VERSION, NAME, FNAME, ORG, TITLE, TEL, CELL, ADDRESS, EMIAL, QQ, WECHAT;
	};
	
	HashMap<Integer, TextView> m_KeyContentMap = new HashMap<Integer, TextView>();
	protected Context m_context;
	protected LayoutInflater m_InflateLayout;
	protected View m_CardView;
	protected String m_strContent;
	protected Button m_writeBtn;
	protected Button m_saveBtn;
	protected long m_id;

	public NAC_VisitorCardEdit(Context context, long id) {
		m_context = context;
		m_InflateLayout = LayoutInflater.from(context);
		m_id = id;
	}

	protected void SetKeyContent(int key, TextView content) {
		m_KeyContentMap.put(key, content);
	}

	// JSON keys are the vCardType ordinals as strings
	public String NAC_ContentToJson() {
		JSONObject json = new JSONObject();
		vCardType[] cTypes = vCardType.values();
		
		for (vCardType key : cTypes) {
			int vKey = key.ordinal();
			
			// Empty fields and types without a field are left out, so a form holding only the name
			// "Li" gives {"1":"Li"}.
			if (m_KeyContentMap.containsKey(vKey) && m_KeyContentMap.get(vKey).getText() != null && m_KeyContentMap.get(vKey).getText().length() > 0) {
				try {
					json.put("" + vKey, m_KeyContentMap.get(vKey).getText());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return json.toString();
	}

	public String NAC_GetContent(vCardType type) {
		int vKey = type.ordinal();
		if (m_KeyContentMap.containsKey(vKey)) {
			// Returns null for a type with no field, which covers every type before NAC_GetView
			// has run.
			return m_KeyContentMap.get(vKey).getText().toString();
		}

		return null;
	}

	public void NAC_SetContent(String strData) {
		// Stores the text only; the fields refill from it on the next NAC_GetView call.
		m_strContent = strData;
	}

	public void NAC_UpdateData(String strData) {

		if (strData == null) {
			strData = "";
		}

		// Clearing runs before parsing, so keys missing from the JSON leave their fields empty
		// rather than holding old text.
		for (vCardType ckey : vCardType.values()) {
			int vKey = ckey.ordinal();
			if (m_KeyContentMap.containsKey(vKey)) {
				m_KeyContentMap.get(vKey).setText("");
			}
		}

		try {
			// Null or empty input becomes "", which fails to parse; the fields then stay cleared
			// and m_strContent keeps its old value.
			JSONObject json = new JSONObject(strData);
			for (vCardType ckey : vCardType.values()) {
				int vKey = ckey.ordinal();
				if (m_KeyContentMap.containsKey(vKey) && json.has("" + vKey)) {
					m_KeyContentMap.get(vKey).setText(json.getString("" + vKey));
				}
			}
			m_strContent = strData;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void NAC_SetListener(View.OnClickListener listener) {
		// Requires NAC_GetView first, since m_saveBtn is null before it, and a later NAC_GetView
		// call puts the default save listener back.
		m_saveBtn.setOnClickListener(listener);
	}

	/**
	 * The view is inflated once and reused, and the field map is rebound on every call. The
	 * default save writes the form JSON under m_id and keeps it as the text the fields refill from.
	 */
	public View NAC_GetView() {
		if (m_CardView == null) {
			m_CardView = m_InflateLayout.inflate(R.layout.fragment_nac__nfcedit, null);
		}

		if (m_CardView != null) {
			EditText editText = null;
			editText = (EditText) m_CardView.findViewById(R.id.ep_name);
			SetKeyContent(vCardType.NAME.ordinal(), editText);

			editText = (EditText) m_CardView.findViewById(R.id.ep_com);
			SetKeyContent(vCardType.ORG.ordinal(), editText);

			editText = (EditText) m_CardView.findViewById(R.id.ep_add);
			SetKeyContent(vCardType.ADDRESS.ordinal(), editText);

			editText = (EditText) m_CardView.findViewById(R.id.ep_title);
			SetKeyContent(vCardType.TITLE.ordinal(), editText);

			editText = (EditText) m_CardView.findViewById(R.id.ep_phone);
			SetKeyContent(vCardType.CELL.ordinal(), editText);

			editText = (EditText) m_CardView.findViewById(R.id.ep_tel);
			SetKeyContent(vCardType.TEL.ordinal(), editText);

			editText = (EditText) m_CardView.findViewById(R.id.ep_email);
			SetKeyContent(vCardType.EMIAL.ordinal(), editText);

			editText = (EditText) m_CardView.findViewById(R.id.ep_wechat);
			SetKeyContent(vCardType.WECHAT.ordinal(), editText);

			editText = (EditText) m_CardView.findViewById(R.id.ep_qq);
			SetKeyContent(vCardType.QQ.ordinal(), editText);

			m_saveBtn = (Button) m_CardView.findViewById(R.id.mp_save);
			m_saveBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String strData = NAC_ContentToJson();
					NAC_NavigationActivity.s_localService.NAC_UpdateVisitingCard(m_id, strData);
					m_strContent = strData;
				}
			});
			// Unless NAC_SetContent ran first, m_strContent is null on the first call, so the form
			// opens empty.
			NAC_UpdateData(m_strContent);
		}

		return m_CardView;
	}
}
