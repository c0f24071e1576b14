package com.pelsarel.apps.ClaroViajes.model.enums;

public enum ErrorType {
    LOGIN("C01"), // login fail
    UPDATE("C02"), // go to update
    FUNCTION("C03"), // more than one function is accused
    STUCK("C04"), // the application trys several functions and nothing works
    CLOSE("C05"); // the app close without notification

    private String amxErrorType;

    ErrorType(String amxErrorType) {
        this.amxErrorType = amxErrorType;
    }

    public String getAmxError() {
        return amxErrorType;
    }
}
