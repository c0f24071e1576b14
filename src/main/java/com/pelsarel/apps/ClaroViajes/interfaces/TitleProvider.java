package com.pelsarel.apps.ClaroViajes.interfaces;

public interface TitleProvider {

    /**
     * Get the view title
     * @return the title
     */
    String getTitle();
}
