/*
 * Maps upper-case location categories from JSON to drawable icons. Each SerializedName equals its
 * constant's name, so Gson matches the same strings it would match by default. An unmatched
 * category reads as null.
 */
package com.pelsarel.apps.ClaroViajes.model.enums;

import com.pelsarel.apps.ClaroViajes.R;
import com.google.gson.annotations.SerializedName;

public enum TripadvisorLocationType {
    @SerializedName("RESTAURANT")
    RESTAURANT(R.drawable.trip_restaurant),

    @SerializedName("SPORTS")
    SPORTS(R.drawable.trip_estadio),

    @SerializedName("SHOPPING")
    SHOPPING(R.drawable.trip_shooping),

    @SerializedName("OUTDOORS")
    OUTDOORS(R.drawable.trip_turismo),

    @SerializedName("ATTRACTION")
    ATTRACTION(R.drawable.trip_galeria),

    @SerializedName("ZOOS_AQUARIUMS")
    ZOOS_AQUARIUMS(R.drawable.trip_zoo),

    @SerializedName("MUSEUMS")
    MUSEUMS(R.drawable.trip_museos);

    /**
     * Only an icon is stored, with no label resource, unlike Service.
     */
    private final int drawableResId;

    TripadvisorLocationType(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }
}
