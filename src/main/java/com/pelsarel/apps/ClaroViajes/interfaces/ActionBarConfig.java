package com.pelsarel.apps.ClaroViajes.interfaces;

import android.support.v7.app.ActionBar;

public interface ActionBarConfig {

    /**
     * Configure the action bar to match each of the fragments requirements.
     * @param actionbar to configure
     */
    void configureActionBar(ActionBar actionbar);
}
