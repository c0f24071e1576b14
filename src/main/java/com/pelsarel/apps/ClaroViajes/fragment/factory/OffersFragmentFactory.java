/*
 * Factory that builds a fresh AllOffersFragment for the ALL_OFFERS list type each time newFragment
 * is called, with a fixed serialVersionUID giving a stable stream identifier if this factory is
 * serialized.
 */
package com.pelsarel.apps.ClaroViajes.fragment.factory;

import android.support.v4.app.Fragment;

import com.pelsarel.apps.ClaroViajes.fragment.AllOffersFragment;
import com.pelsarel.apps.ClaroViajes.model.enums.OfferListTypeOptions;
import com.garleza.skeletor.interfaces.FragmentFactory;

/**
 * It's a Factory instance of Offers Fragment.
 */
public class OffersFragmentFactory implements FragmentFactory {

    private static final long serialVersionUID = -8953600386981262712L;

    @Override
    public Fragment newFragment() {
        return AllOffersFragment.newInstance(OfferListTypeOptions.ALL_OFFERS);
    }
}
