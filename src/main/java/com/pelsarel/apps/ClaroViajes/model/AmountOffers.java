/*
 * Gathers offers into one list and sets a flag once any added offer has the CLUB product type.
 * Because the flag is only ever set to true, it stays true after that.
 */
package com.pelsarel.apps.ClaroViajes.model;

import com.pelsarel.apps.ClaroViajes.model.enums.ProductType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AmountOffers {

    private final List<Offer> offersList = new ArrayList<>();

    private boolean containsOffersClub;

    public AmountOffers(Offer offer) {
        addOffer(offer);
    }

    /**
     * Return an unmodifiable view of the list
     */
    public List<Offer> getOffersList() {
        return Collections.unmodifiableList(offersList);
    }

    public boolean isContainsOffersClub() {
        return containsOffersClub;
    }

    public void addOffer(Offer offer) {
        offersList.add(offer);
        // After one CLUB offer sets the flag, later offers are no longer checked.
        if (!containsOffersClub) {
            containsOffersClub = ProductType.CLUB == offer.getType();
        }
    }
}
