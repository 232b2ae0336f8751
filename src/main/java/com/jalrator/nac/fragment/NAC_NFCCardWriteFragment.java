/*
 * Builds a card panel that shows either the current page of a card ViewPager or an edit form
 * backed by NAC_VisitorCardEdit, and saves or loads between the two when toggled. NAC_GetView must
 * be called before Nac_SwitchView, because it creates the form, the pager and the adapter that the
 * toggle reads. m_bEditVisitCard holds which side is showing, and false means the card pages.
 */
package com.jalrator.nac.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrator.nac.NAC_NavigationActivity;
import com.jalrator.nac.R;
import com.jalrator.nac.adapter.NAC_VisitCardPageAdapter;

public class NAC_NFCCardWriteFragment {

	private Context m_context;
	private LayoutInflater m_InflateLayout;
	private View m_CardView;
	private LinearLayout m_EditViewContent;
	private NAC_VisitCardPageAdapter m_visitCardPageAdapter;
	private ViewPager m_viewPager;
	private boolean m_bEditVisitCard = false;
	private NAC_VisitorCardEdit m_visitorCardEdit = null;
	private String m_strContent;
	private LinearLayout m_CardViewContent;

	public NAC_NFCCardWriteFragment(Context context) {
		m_context = context;
		m_InflateLayout = LayoutInflater.from(context);
	}

	public View NAC_GetView() {
		View view = m_InflateLayout.inflate(R.layout.fragment_nac__visitcardwrite, null);
		if (view != null) {
			// Built with id -1, so the form's own save button writes under that id rather than
			// under a pager item's id.
			m_visitorCardEdit = new NAC_VisitorCardEdit(NAC_NavigationActivity.s_context, -1);
			m_EditViewContent = (LinearLayout) view.findViewById(R.id.visitCardWriteEdit);
			m_EditViewContent.addView(m_visitorCardEdit.NAC_GetView());
			m_CardViewContent = (LinearLayout) view.findViewById(R.id.visitCardWriteContent);

			if (m_bEditVisitCard) {
				m_EditViewContent.setVisibility(View.INVISIBLE);
				m_CardViewContent.setVisibility(View.VISIBLE);
			} else {
				m_EditViewContent.setVisibility(View.VISIBLE);
				m_CardViewContent.setVisibility(View.INVISIBLE);
			}

			m_viewPager = (ViewPager) view.findViewById(R.id.visitCardVPager);
			if (m_viewPager != null) {
				if (m_visitCardPageAdapter == null) {
					m_visitCardPageAdapter = new NAC_VisitCardPageAdapter(NAC_NavigationActivity.s_context, null);
				}

				m_viewPager.setAdapter(m_visitCardPageAdapter);
				m_viewPager.setCurrentItem(0);
			}

			// This block sets the final visibility, so with m_bEditVisitCard false the card pages
			// show and the form is hidden.
			if (!m_bEditVisitCard) {
				m_EditViewContent.setVisibility(View.INVISIBLE);
				m_CardViewContent.setVisibility(View.VISIBLE);
			} else {
				m_EditViewContent.setVisibility(View.VISIBLE);
				m_CardViewContent.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	public void Nac_SwitchView() {
		// Toggles first and then acts on the new state: leaving edit mode saves, and entering it
		// loads.
		m_bEditVisitCard = !m_bEditVisitCard;

		if (!m_bEditVisitCard) {
			m_EditViewContent.setVisibility(View.INVISIBLE);
			m_CardViewContent.setVisibility(View.VISIBLE);

			// Saves the form's JSON to the service under the current page item's m_id, then pushes
			// the same text into that item so the page shows it.
			String strContent = m_visitorCardEdit.NAC_ContentToJson();
			long cardId = m_visitCardPageAdapter.GetItem(m_viewPager.getCurrentItem()).m_id;
			NAC_NavigationActivity.s_localService.NAC_UpdateVisitingCard(cardId, strContent);
			m_visitCardPageAdapter.GetItem(m_viewPager.getCurrentItem()).NAC_UpdateData(strContent);
		} else {
			m_EditViewContent.setVisibility(View.VISIBLE);
			m_CardViewContent.setVisibility(View.INVISIBLE);
			
			// Copies the current page's JSON into the form, which clears its fields first, so keys
			// absent from the page end up empty.
			String strContent = m_visitCardPageAdapter.GetItem(m_viewPager.getCurrentItem()).NAC_ContentToJson();
			m_visitorCardEdit.NAC_UpdateData(strContent);
		}
	}
}
