/*
 * Lists hotel services, each paired with a string resource for its label and a drawable resource
 * for its icon. Gson matches JSON strings to constants by their lowercase SerializedName, so
 * "wifi" becomes WIFI. With Gson's default enum handling, a string that matches no name reads as
 * null.
 */
package com.pelsarel.apps.ClaroViajes.model.enums;

import com.pelsarel.apps.ClaroViajes.R;
import com.google.gson.annotations.SerializedName;

public enum Service {
    /**
     * Gson also writes these lowercase names when serializing, not the constant names.
     */
    @SerializedName("panoramics")
    PANORAMICS(R.string.panoramics,R.drawable.service_panoramic),

    /**
     * The JSON name "service" means SERVICE, whose label is the room_service string.
     */
    @SerializedName("service")
    SERVICE(R.string.room_service,R.drawable.service_room),

    @SerializedName("gym")
    GYM(R.string.gym,R.drawable.service_gym),

    @SerializedName("game")
    GAME(R.string.game,R.drawable.service_casino),

    @SerializedName("food")
    FOOD(R.string.food,R.drawable.service_food),

    @SerializedName("security")
    SECURITY(R.string.security,R.drawable.service_security),

    @SerializedName("bar")
    BAR(R.string.bar,R.drawable.service_bar),

    @SerializedName("air")
    AIR(R.string.air,R.drawable.service_air),

    @SerializedName("parking")
    PARKING(R.string.parking,R.drawable.service_parking),

    @SerializedName("frigobar")
    FRIGOBAR(R.string.frigobar,R.drawable.service_frigobar),

    @SerializedName("child")
    CHILD(R.string.child,R.drawable.service_childs),

    @SerializedName("laundry")
    LAUNDRY(R.string.laundry,R.drawable.service_laundry),

    @SerializedName("restaurant")
    RESTAURANT(R.string.restaurant,R.drawable.service_restaurant),

    @SerializedName("wifi")
    WIFI(R.string.wifi,R.drawable.service_wifi),

    @SerializedName("pool")
    POOL(R.string.pool,R.drawable.service_pool),

    @SerializedName("accessibility")
    ACCESSIBILITY(R.string.accessibility,R.drawable.service_disabled),

    @SerializedName("pets")
    PETS(R.string.pets,R.drawable.service_pets),

    @SerializedName("coffee")
    COFFEE(R.string.coffee,R.drawable.service_coffee);

    private final int stringResId;

    private final int drawableResId;

    /**
     * Both ids are compile-time resource references, resolved against app resources only when
     * displayed.
     */
    Service(int stringResId, int drawableResId) {
        this.stringResId = stringResId;
        this.drawableResId = drawableResId;
    }

    public int getStringResId() {
        return stringResId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }
}
