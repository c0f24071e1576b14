package com.pelsarel.apps.ClaroViajes.model.enums;

public enum ProductType {

    NORMAL("normal"), CLUB("club");

    private final String name;

    ProductType(String name) {
        this.name = name;
    }

    /**
     * The type as it goes in the API paths, e.g. /offer/club/next
     */
    public String getName() {
        return name;
    }
}
