/*
 * These are the channels that SubscriptorPreferences builds from its push and sms flags.
 */
package com.pelsarel.apps.ClaroViajes.model.enums;

public enum PreferenceNotificationType {
    SMS, PUSH
}
