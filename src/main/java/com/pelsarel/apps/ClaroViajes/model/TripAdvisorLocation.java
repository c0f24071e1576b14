package com.pelsarel.apps.ClaroViajes.model;

import com.pelsarel.apps.ClaroViajes.model.enums.TripadvisorLocationType;

import java.io.Serializable;

/**
 * A place on the map: the hotel itself (Offer.getLocation) or a TripAdvisor place around it.
 */
public class TripAdvisorLocation implements Serializable {

    private static final long serialVersionUID = 4291608323377385412L;

    private String name;

    private double latitude;

    private double longitude;

    private TripadvisorLocationType type;

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public TripadvisorLocationType getType() {
        return type;
    }
}
