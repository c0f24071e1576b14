/*
 * Covers the fault report form: a valid report posted to the backend and followed by the success
 * screen, each validation failure shown as a toast with no screen started, and a network failure
 * followed by the error screen. fill types the email and comment, send presses the button, and
 * message finds the posted report among the backend's error contact messages by its email, so each
 * test uses its own address.
 */
package com.pelsarel.apps.ClaroViajes.activity;

import android.widget.CheckBox;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.AppTestCase;
import com.pelsarel.apps.ClaroViajes.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportFaultActivityTest extends AppTestCase {

    @Test
    public void aReportReachesTheBackendAndShowsTheSuccessScreen() throws Exception {
        storeSubscriber("MEX", "5510000303");
        final ReportFaultActivity fault = start(ReportFaultActivity.class, intent(ReportFaultActivity.class));
        fault.findViewById(R.id.report_fault_crash_checkbox).performClick();
        fault.findViewById(R.id.report_fault_freeze_checkbox).performClick();
        // Clicking freeze after crash leaves crash unchecked, so the options act as one choice and
        // the report carries STUCK only.
        assertFalse(((CheckBox) fault.findViewById(R.id.report_fault_crash_checkbox)).isChecked());
        fill(fault, "falla.c@correo.com", "Se queda congelada al abrir una oferta");
        fault.findViewById(R.id.report_fault_send_button).performClick();

        final SuccessFormActivity success = next(fault, SuccessFormActivity.class);
        assertEquals(fault.getString(R.string.activity_report_fault_title), success.getTitle());
        final Map<String, String> message = message("falla.c@correo.com");
        assertEquals("STUCK", message.get("errors"));
        assertEquals("5510000303", message.get("number"));
        // The json field arrives URL-encoded, so it is decoded before its message entry is
        // matched.
        assertTrue(URLDecoder.decode(message.get("json"), "UTF-8")
                .contains("\"message\":\"C04*Se queda congelada al abrir una oferta\""));
    }

    @Test
    public void eachInvalidFieldToastsItsMessageAndNothingIsSent() {
        final ReportFaultActivity fault = start(ReportFaultActivity.class, intent(ReportFaultActivity.class));
        // With no option chosen, the option check is the one that fails.
        send(fault);
        assertEquals(fault.getString(R.string.report_fault_select_option_validation_fail), ShadowToast.getTextOfLatestToast());

        fault.findViewById(R.id.report_fault_crash_checkbox).performClick();
        // Each following step fixes the field that failed before, so the checks fail one at a time
        // in the order option, email, empty comment, long comment.
        fill(fault, "falla.c@correo.invalido", "Se cierra");
        send(fault);
        assertEquals(fault.getString(R.string.report_fault_email_validation_fail), ShadowToast.getTextOfLatestToast());

        fill(fault, "falla.c@correo.com", "");
        send(fault);
        assertEquals(fault.getString(R.string.report_fault_comment_short_length_validation_fail), ShadowToast.getTextOfLatestToast());

        // new String(new char[501]) holds 501 NUL characters, which replace turns into 501 letters
        // a, long enough to fail the length check.
        fill(fault, "falla.c@correo.com", new String(new char[501]).replace('\0', 'a'));
        send(fault);
        assertEquals(fault.getString(R.string.report_fault_comment_length_validation_fail), ShadowToast.getTextOfLatestToast());
        // None of the failed sends started a screen.
        assertNull(shadowOf(fault).getNextStartedActivity());
    }

    @Test
    public void anUnreachableBackendShowsTheErrorScreen() throws Exception {
        final ReportFaultActivity fault = start(ReportFaultActivity.class, intent(ReportFaultActivity.class));
        fault.findViewById(R.id.report_fault_crash_checkbox).performClick();
        fill(fault, "sin.red.c@correo.com", "Se cierra");

        final String port = System.getProperty("http.proxyPort");
        // Binding to port 0 takes a free port; closing the socket at the end of the block leaves
        // nothing listening on it.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Requests to 127.0.0.1 go through a proxy port where nothing listens.
            System.setProperty("http.nonProxyHosts", "");
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        // The proxy settings are put back in finally, so later tests reach the backend even if
        // this one fails.
        try {
            send(fault);
            final ErrorFormActivity error = next(fault, ErrorFormActivity.class);
            assertEquals(fault.getString(R.string.activity_report_fault_title), error.getTitle());
        } finally {
            System.clearProperty("http.nonProxyHosts");
            System.setProperty("http.proxyPort", port);
        }
        // The report must not have reached the backend.
        assertNull(message("sin.red.c@correo.com"));
    }

    private static void fill(ReportFaultActivity fault, String email, String comment) {
        ((TextView) fault.findViewById(R.id.report_fault_email_editText)).setText(email);
        ((TextView) fault.findViewById(R.id.report_fault_comment_editText)).setText(comment);
    }

    private static void send(ReportFaultActivity fault) {
        fault.findViewById(R.id.report_fault_send_button).performClick();
    }

    /**
     * Returns the first error message posted with this email, or null when there is none.
     */
    private static Map<String, String> message(String email) {
        for (Map<String, String> message : backend.getContactMessages("error")) {
            if (email.equals(message.get("email"))) {
                return message;
            }
        }
        return null;
    }
}
