/*
 * Declares one registration call that takes no arguments and returns nothing.
 */
package com.pelsarel.apps.ClaroViajes.service.interfaces;

public interface NotificationService {
    void register();
}
