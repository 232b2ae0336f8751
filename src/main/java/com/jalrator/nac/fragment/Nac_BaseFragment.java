/*
 * Base fragment that carries a title and a type code, which callers read to tell fragments apart,
 * plus a no-op hook for NFC intents that subclasses may override.
 */
package com.jalrator.nac.fragment;

import android.app.Fragment;
import android.content.Intent;

public class Nac_BaseFragment extends Fragment {

    public static final int BASE_FRAGMENT = 0;
    public static final int NFC_FRAGMENT = 1;

    protected String m_FragmentTitle;
    /**
     * Defaults to BASE_FRAGMENT; subclasses assign another code such as NFC_FRAGMENT.
     */
    protected int m_FragmentType = BASE_FRAGMENT;

    public String Nac_GetFragmentTitle(){
        return m_FragmentTitle;
    }

    public int Nac_GetFragmentType(){
        return m_FragmentType;
    }

    /**
     * Empty by default, so forwarding an intent to a fragment that does not override this has no
     * effect.
     */
    public void onNewIntent(Intent nfcIntent){

    }
}
