/*
 * The three kinds of notification: booking, offer, basic.
 */
package com.pelsarel.apps.ClaroViajes.model.enums;

public enum NotificationType {
    BOOKING, OFFER, BASIC
}
