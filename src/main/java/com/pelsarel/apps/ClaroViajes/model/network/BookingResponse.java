/*
 * Response body holding a list of bookings, read through getBooks.
 */
package com.pelsarel.apps.ClaroViajes.model.network;

import com.pelsarel.apps.ClaroViajes.model.Booking;

import java.util.List;

public class BookingResponse {

    private List<Booking> books;

    public List<Booking> getBooks() {
        return books;
    }
}
