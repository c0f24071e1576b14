/*
 * Two kinds of user request form: suggestion and fault.
 */
package com.pelsarel.apps.ClaroViajes.model.enums;

public enum RequestFormType {
    SUGGESTION, FAULT
}
