/*
 * Serializable booking record pairing a booking status with the booked offer; only the offer has a
 * getter.
 */
package com.pelsarel.apps.ClaroViajes.model;

import com.pelsarel.apps.ClaroViajes.model.enums.BookingStatus;

import java.io.Serializable;

public class Booking implements Serializable {

    private static final long serialVersionUID = 6622914785201573390L;

    private BookingStatus status;

    private Offer offer;

    public Offer getOffer() {
        return offer;
    }
}
