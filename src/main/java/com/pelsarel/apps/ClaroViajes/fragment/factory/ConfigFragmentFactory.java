/*
 * Factory that creates a new ConfigurationFragment on each newFragment call, with a fixed
 * serialVersionUID for the stream identifier used if this factory is serialized.
 */
package com.pelsarel.apps.ClaroViajes.fragment.factory;

import android.support.v4.app.Fragment;

import com.pelsarel.apps.ClaroViajes.fragment.ConfigurationFragment;
import com.garleza.skeletor.interfaces.FragmentFactory;

/**
 * It's a Factory instance of Configuration Fragment.
 */
public class ConfigFragmentFactory implements FragmentFactory {

    private static final long serialVersionUID = -4843812544231562721L;

    @Override
    public Fragment newFragment() {
        return ConfigurationFragment.newInstance();
    }
}
