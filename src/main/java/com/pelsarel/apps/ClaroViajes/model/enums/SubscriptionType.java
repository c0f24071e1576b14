/*
 * Lists two subscription kinds, PIN and SMS, with no extra data.
 */
package com.pelsarel.apps.ClaroViajes.model.enums;

public enum SubscriptionType {
    PIN, SMS
}
