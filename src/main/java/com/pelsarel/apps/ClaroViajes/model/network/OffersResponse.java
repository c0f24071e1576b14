/*
 * Response body pairing an int amount with a list of offers, each read through its getter.
 */
package com.pelsarel.apps.ClaroViajes.model.network;

import com.pelsarel.apps.ClaroViajes.model.Offer;

import java.util.List;

public class OffersResponse {

    private int amount;

    private List<Offer> offers;

    public int getAmount() {
        return amount;
    }

    public List<Offer> getOffers() {
        return offers;
    }
}
