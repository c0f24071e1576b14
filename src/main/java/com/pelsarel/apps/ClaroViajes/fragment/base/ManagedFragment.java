/*
 * Base fragment that returns its host activity cast to BaseStruct, so any host must implement it.
 */
package com.pelsarel.apps.ClaroViajes.fragment.base;

import android.support.v4.app.Fragment;

import com.garleza.skeletor.base.BaseStruct;

public class ManagedFragment extends Fragment {

    public BaseStruct getBaseActivity() {
        return (BaseStruct) getActivity();
    }
}
