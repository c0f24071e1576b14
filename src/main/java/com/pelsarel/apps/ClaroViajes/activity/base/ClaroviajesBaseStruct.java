package com.pelsarel.apps.ClaroViajes.activity.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.garleza.skeletor.base.BaseStruct;

public abstract class ClaroviajesBaseStruct extends BaseStruct{
  
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Use customized ActionBar
    getSupportActionBar().setDisplayOptions(
        ActionBar.DISPLAY_SHOW_HOME       //show the home element on the left of the ActionBar
        | ActionBar.DISPLAY_HOME_AS_UP     //show home as an "up" affordance
        | ActionBar.DISPLAY_SHOW_TITLE     //show the activity title
        );
  }
}
