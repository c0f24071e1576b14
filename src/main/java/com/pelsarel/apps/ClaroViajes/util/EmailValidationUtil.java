/*
 * Accepts an email only when it matches the platform address pattern, ends with a suffix listed in
 * the allowed_email_termination array, and does not end in ".com.com".
 */
package com.pelsarel.apps.ClaroViajes.util;

import android.util.Patterns;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class EmailValidationUtil {
    private static final String DOT = ".";

    private EmailValidationUtil() {
        throw new AssertionError("Util class must not be instantiated.");
    }

    public static boolean isEmailValid(CharSequence email) {
        // Short-circuits in order, so null returns false before the pattern and suffix checks run.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches() && isAllowedMail(email.toString()) && isAllowedDomain(email.toString());
    }

    public static boolean isAllowedMail(String email) {

        List<String> allowedEmail = Arrays.asList(ClaroviajesApplication.getAppContext().getResources().getStringArray(R.array.allowed_email_termination));

        return allowedEmail.contains(
                email.substring(
                        email.lastIndexOf(
                                DOT
                        )
                )
        );
    }
    
    public static boolean isAllowedDomain(String email){
        return ! Pattern.compile(".*(\\.com\\.com)$").matcher(email).matches();
    }


}
