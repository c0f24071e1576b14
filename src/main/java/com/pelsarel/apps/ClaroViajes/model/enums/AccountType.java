/*
 * Lists three account levels, each tied to the string resource id that getStringResId returns for
 * its display text.
 */
package com.pelsarel.apps.ClaroViajes.model.enums;

import com.pelsarel.apps.ClaroViajes.R;

public enum AccountType {
    BASIC(R.string.subscription_basic),

    PREMIUM_FREE(R.string.subscription_premium_free),

    PREMIUM(R.string.subscription_premium);

    private final int stringResId;

    AccountType(int stringResId) {
        this.stringResId = stringResId;
    }

    public int getStringResId() {
        return stringResId;
    }
}
