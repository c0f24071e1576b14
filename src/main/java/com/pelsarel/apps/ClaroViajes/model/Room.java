/*
 * Describes a room whose five values are set once by the constructor and then only read. Its fixed
 * serialVersionUID keeps serialized forms compatible.
 */
package com.pelsarel.apps.ClaroViajes.model;

import java.io.Serializable;

public class Room implements Serializable {

	private static final long serialVersionUID = 1154770720808523637L;

	private final String image;

    private final String type;

    private final String bathroom;

    private final String description;

    private final int capacity;

    /**
     * The argument order puts capacity fourth, before description, which differs from the field
     * order, so callers must pass the values in this order.
     */
    public Room(String image, String type, String bathroom, int capacity, String description) {
        this.image = image;
        this.type = type;
        this.bathroom = bathroom;
        this.capacity = capacity;
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getBathroom() {
        return bathroom;
    }

    public int getCapacity() {
        return capacity;
    }

    public String getDescription() {
        return description;
    }
}
