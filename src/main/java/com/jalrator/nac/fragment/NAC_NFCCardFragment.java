/*
 * Hosts a two-tab screen that swaps between a tips panel and a card-writing area, whose content
 * comes from a NAC_NFCCardWriteFragment created in onCreateView. The read and write tab buttons
 * set m_bReadMode and call SwitchTabView, which sets visibility, rewires the activity's shared
 * right button and updates which tab looks selected. In write mode the right button toggles the
 * embedded card between its display and its edit form.
 */
package com.jalrator.nac.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;

public class NAC_NFCCardFragment extends Nac_BaseFragment {

	private LinearLayout m_TipsViewContent;
	private LinearLayout m_writeFragment;
	private ImageButton m_readBtn;
	private ImageButton m_writeBtn;
	/**
	 * Changing this redraws nothing by itself; SwitchTabView must run afterwards.
	 */
	public boolean m_bReadMode = true;
	private NAC_NFCCardWriteFragment m_nfcCardWrite = null;

	public NAC_NFCCardFragment() {
		m_FragmentType = NFC_FRAGMENT;
		m_FragmentTitle = "名片";
	}

	/**
	 * Needs onCreateView to have run, since every view field it touches is set there.
	 */
	private void SwitchTabView() {
		if (m_bReadMode) {
			m_TipsViewContent.setVisibility(View.VISIBLE);
			m_writeFragment.setVisibility(View.INVISIBLE);
			NAC_NavigationActivity.s_context.GetRightButton().setVisibility(View.INVISIBLE);
		} else {
			m_TipsViewContent.setVisibility(View.INVISIBLE);
			m_writeFragment.setVisibility(View.VISIBLE);
			NAC_NavigationActivity.s_context.GetRightButton().setVisibility(View.VISIBLE);
			NAC_NavigationActivity.s_context.GetRightButton().setImageDrawable(
					NAC_NavigationActivity.s_context.getResources().getDrawable(R.drawable.edit));
			// The listener is set again on each switch into write mode and relies on
			// m_nfcCardWrite, which onCreateView builds.
			NAC_NavigationActivity.s_context.GetRightButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_nfcCardWrite.Nac_SwitchView();
				}
			});
		}

		// The highlight does not follow the mode alone: in read mode the write tab shows as
		// selected whenever NAC_NavigationActivity.m_strWriteContent is non-null, so read mode
		// with pending content "abc" highlights write.
		if (m_bReadMode) {
			if (NAC_NavigationActivity.m_strWriteContent == null) {
				m_readBtn.setSelected(true);
				m_writeBtn.setSelected(false);
			} else {
				m_readBtn.setSelected(false);
				m_writeBtn.setSelected(true);
			}
		} else {
			m_readBtn.setSelected(false);
			m_writeBtn.setSelected(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nac__nfc, container, false);
		if (view != null) {
			m_TipsViewContent = (LinearLayout) view.findViewById(R.id.nfcCardTips);
			m_writeFragment = (LinearLayout) view.findViewById(R.id.nfcWriteFragment);
			// Built before the tab buttons are wired, so the right-button listener set in write
			// mode always has a target.
			m_nfcCardWrite = new NAC_NFCCardWriteFragment(NAC_NavigationActivity.s_context);
			m_writeFragment.addView(m_nfcCardWrite.NAC_GetView());
			
			m_readBtn = (ImageButton) view.findViewById(R.id.read_switch);
			m_readBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_bReadMode = true;
					SwitchTabView();
				}
			});

			m_writeBtn = (ImageButton) view.findViewById(R.id.write_switch);
			m_writeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m_bReadMode = false;
					SwitchTabView();
				}
			});
			// Applies the starting state, which is read mode by default.
			SwitchTabView();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Sets read mode (m_bReadMode true) and redraws, so the write area ends up hidden.
	 */
	public void SwitchToWriteMode() {
		m_bReadMode = true;
		SwitchTabView();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Only logs; no intent data is handled here.
		Log.d("NFCtest", "call sub onNewIntent");
	}
}
