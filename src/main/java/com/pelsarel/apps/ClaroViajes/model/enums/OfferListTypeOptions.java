/*
 * The five kinds of offer list the app can show.
 */
package com.pelsarel.apps.ClaroViajes.model.enums;

public enum OfferListTypeOptions {
     ALL_OFFERS, CLUB_OFFER, MY_ACTIVE_TRAVELS, MY_FINISHED_TRAVELS, SIMILAR_OFFERS
}
