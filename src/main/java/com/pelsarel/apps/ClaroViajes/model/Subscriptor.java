/*
 * Serializable record of a subscriber: country, number, account type, whether the free month was
 * used, a Facebook id and the subscriber's preferences. All fields are exposed only through
 * getters.
 */
package com.pelsarel.apps.ClaroViajes.model;

import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;

import java.io.Serializable;

public class Subscriptor implements Serializable {

    /**
     * Fixed serialization id; changing it makes subscribers serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2187465603941285177L;

    /**
     * Country code, one of the Country names (e.g. "MEX")
     */
    private String country;

    private String number;

    private AccountType accountType;

    /**
     * True once the subscriber has used the free month
     */
    private boolean freeMonth;

    private String facebookId;

    private SubscriptorPreferences subscriptorPreferences;

    public String getCountry() {
        return country;
    }

    public String getNumber() {
        return number;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public boolean isFreeMonth() {
        return freeMonth;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public SubscriptorPreferences getSubscriptorPreferences() {
        return subscriptorPreferences;
    }
}
