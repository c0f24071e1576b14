/*
 * Maps three offer actions to lowercase names that getName returns, which differ from the
 * constants' own name().
 */
package com.pelsarel.apps.ClaroViajes.model.enums;

public enum OfferAction {

    SUBSCRIPTION("subscriptor"), CALL("call"), SIMILAR("similar");

    private final String name;

    OfferAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
