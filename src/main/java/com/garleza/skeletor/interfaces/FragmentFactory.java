package com.garleza.skeletor.interfaces;

import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * Creates a fragment on demand. Being Serializable, a factory can travel inside an Intent (see
 * SlideMenuStruct's "fragmentFactory" extra) and the fragment is only built where it is shown.
 */
public interface FragmentFactory extends Serializable {

    /**
     * @return a new instance of the fragment this factory stands for.
     */
    Fragment newFragment();
}
