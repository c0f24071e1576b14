/*
 * Checks EmailValidationUtil.isEmailValid on a few addresses. Those with a user, a domain and an
 * ending such as .com, .com.mx or .edu pass. Null, a missing @, a missing ending, an ending like
 * .xyz and a repeated .com.com are refused.
 */
package com.pelsarel.apps.ClaroViajes.util;

import com.pelsarel.apps.ClaroViajes.AppTestCase;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EmailValidationUtilTest extends AppTestCase {

    @Test
    public void onlyWellFormedAddressesWithAnAllowedEndingPass() {
        assertTrue(EmailValidationUtil.isEmailValid("ana.perez@correo.com"));
        assertTrue(EmailValidationUtil.isEmailValid("ana@correo.com.mx"));
        assertTrue(EmailValidationUtil.isEmailValid("ana@universidad.edu"));

        assertFalse(EmailValidationUtil.isEmailValid(null));
        assertFalse(EmailValidationUtil.isEmailValid("ana.perez"));
        assertFalse(EmailValidationUtil.isEmailValid("ana@correo"));
        assertFalse(EmailValidationUtil.isEmailValid("ana@correo.xyz"));
        assertFalse(EmailValidationUtil.isEmailValid("ana@correo.com.com"));
    }
}
