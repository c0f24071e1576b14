package com.pelsarel.apps.ClaroViajes.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsarel.apps.ClaroViajes.util.NetworkUtil;

/**
 * Fragment that can show any layout according to layout id parameter.
 */
public class FragmentPage extends Fragment {

    /**
     * Layout id id.
     */
    public static final String LAYOUT_ID = "LAYOUT_ID";

    /**
     * layout id attribute.
     */
    private int layoutId;

    /**
     * static builder that receives the layout Id to load and return it's fragment instance.
     * @param layoutId layoutId to load.
     * @return a loadded FragmentPage with layout loadded from layoutId.
     */
    public static FragmentPage newInstance(int layoutId) {
        FragmentPage fragment = new FragmentPage();
        fragment.layoutId = layoutId;
        return fragment;
    }

    /**
     * {@inheritDoc}  .
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(LAYOUT_ID)) {
            layoutId = savedInstanceState.getInt(LAYOUT_ID);
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        NetworkUtil.checkConnection(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(LAYOUT_ID, layoutId);
        super.onSaveInstanceState(outState);
    }
}
