/*
 * Three states a booking can be in: pending, approved, cancelled.
 */
package com.pelsarel.apps.ClaroViajes.model.enums;

public enum BookingStatus {
    PENDING, APPROVED, CANCELLED
}
