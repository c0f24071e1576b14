/*
 * Holds settings for seventeen countries: an SMS subscription number, a call center number with
 * its hours, a locale tag and subscription number lengths. Display names come from a string array
 * indexed by ordinal, and the API address comes from an XML resource. The setters change the
 * shared constant itself, so a change is seen by every later reader in the process.
 */
package com.pelsarel.apps.ClaroViajes.model.enums;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.R;

import org.xmlpull.v1.XmlPullParser;

public enum Country {

    ARG("5550", "*5550", "08:00",  "20:00", "es-AR", 10),
    /**
     * BRA is the only constant built with the seven-argument constructor, so its minimum length
     * (10) is below its maximum (11); every other constant leaves the minimum null.
     */
    BRA("5550", "8005550100", "08:00", "20:00", "pt-BR", 11, 10),
    CHL("5550", "800555010", "08:00",  "20:00", "es-CL", 9),
    COL("55501", "18005550102", "08:00",  "20:00", "es-CO", 10),
    CRI("5550", "55500103", "08:00",  "20:00", "es-CR", 8),
    ECU("5550", "1800555104", "08:00",  "20:00", "es-EC", 9),
    SLV("5550", "5550105", "08:00",  "20:00", "es-SV", 8),
    GTM("5550", "18005550106", "08:00",  "20:00", "es-GT", 8),
    HND("5550", "80005550107", "08:00",  "20:00", "es-HN", 8),
    MEX("5551", "018005550108", "08:00",  "20:00", "es-MX", 10),
    NIC("5550", "18005550109", "08:00",  "20:00", "es-NI", 8),
    PAN("5550", "8005550110", "08:00",  "20:00", "es-PA", 8),
    PRY("5550", "*5550", "08:00",  "20:00", "es-PY", 9),
    PER("5550", "080555011", "08:00",  "20:00", "es-PE", 9),
    PRI("5550", "18005550112", "08:00",  "20:00", "es-PR", 10),
    DOM("5550", "18005550113", "08:00",  "20:00", "es-DO", 10),
    URY("5550", "*5550", "08:00",  "20:00", "es-UY", 8);

    /**
     * The suffix that the two WithoutZero getters cut off.
     */
    private final String MINUTES = ":00";
    private String smsSubscriptionPhoneNumber, callCenterNumber, callCenterStartHour, callCenterEndHour, locale;
    private int numberSubscriptionSizeMax;
    /**
     * This field is boxed so that null can mean no minimum was given, and
     * getNumberSubscriptionSizeMin then falls back to the maximum.
     */
    private Integer numberSubscriptionSizeMin;

    Country(String smsSubscriptionPhoneNumber, String callCenterNumber, String callCenterStartHour, String callCenterEndHour, String locale, int numberSubscriptionSizeMax) {
        this.smsSubscriptionPhoneNumber = smsSubscriptionPhoneNumber;
        this.callCenterNumber = callCenterNumber;
        this.callCenterStartHour = callCenterStartHour;
        this.callCenterEndHour = callCenterEndHour;
        this.locale = locale;
        this.numberSubscriptionSizeMax = numberSubscriptionSizeMax;
    }

    Country(String smsSubscriptionPhoneNumber, String callCenterNumber, String callCenterStartHour, String callCenterEndHour, String locale, int numberSubscriptionSizeMax, int numberSubscriptionSizeMin) {
        this(smsSubscriptionPhoneNumber, callCenterNumber, callCenterStartHour, callCenterEndHour, locale, numberSubscriptionSizeMax);
        this.numberSubscriptionSizeMin = numberSubscriptionSizeMin;
    }

    public String getCountryName() {
        // The array must list names in constant order. Adding or reordering a constant without
        // updating it shifts names, and a shorter array throws ArrayIndexOutOfBoundsException.
        final String[] countries = ClaroviajesApplication.getAppContext().getResources().getStringArray(R.array.countries);
        return countries[ordinal()];
    }

    public String getSmsSubscriptionPhoneNumber() {
        return smsSubscriptionPhoneNumber;
    }

    public String getCallCenterNumber() {
        return callCenterNumber;
    }

    public String getCallCenterStartHour() {
        return callCenterStartHour;
    }

    public String getCallCenterEndHour() {
        return callCenterEndHour;
    }

    public void setSmsSubscriptionPhoneNumber(String smsSubscriptionPhoneNumber) {
        this.smsSubscriptionPhoneNumber = smsSubscriptionPhoneNumber;
    }

    public void setCallCenterNumber(String callCenterNumber) {
        this.callCenterNumber = callCenterNumber;
    }

    public void setCallCenterStartHour(String callCenterStartHour) {
        this.callCenterStartHour = callCenterStartHour;
    }

    public void setCallCenterEndHour(String callCenterEndHour) {
        this.callCenterEndHour = callCenterEndHour;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * ARG returns 10, its maximum, because it has no minimum; BRA returns 10 while its maximum is
     * 11.
     */
    public int getNumberSubscriptionSizeMin() {
        return numberSubscriptionSizeMin == null ? numberSubscriptionSizeMax : numberSubscriptionSizeMin;
    }

    public void setNumberSubscriptionSizeMin(int numberSubscriptionSizeMin) {
        this.numberSubscriptionSizeMin = numberSubscriptionSizeMin;
    }

    public int getNumberSubscriptionSizeMax() {
        return numberSubscriptionSizeMax;
    }

    public void setNumberSubscriptionSizeMax(int numberSubscriptionSizeMax) {
        this.numberSubscriptionSizeMax = numberSubscriptionSizeMax;
    }

    /**
     * The match is exact and case-sensitive, so "ARG" matches while "arg" and null return false.
     */
    public static boolean includes(String testName) {
        boolean found = false;
        for (Country country : Country.values())
        {
            if (country.name().equals(testName)){
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Walks the api_url_prod XML until an entry's key attribute equals the application's current
     * country name, not this constant's, and returns the text that follows it. Returns null when
     * no entry matches.
     */
    public String getApiUrl() {
        String apiUrl = null;
        final XmlResourceParser parser = ClaroviajesApplication.getAppContext().getResources().getXml(R.xml.api_url_prod);
        try {
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("entry")) {
                        final String key = parser.getAttributeValue(null, "key");
                        if (ClaroviajesApplication.getCountry().name().equals(key)) {
                            parser.next();
                            apiUrl = parser.getText();
                            break;
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e("Country-API-Parser", "Failed while trying to get the api url", e);
        } finally {
            // The parser is closed on every path, including after the early break.
            parser.close();
        }
        return apiUrl;
    }

    /**
     * The hour is cut at the first ":00", so "08:00" gives "08", while "08:30" is returned
     * unchanged.
     */
    public String getCallCenterStartHourWithoutZero() {
        return callCenterStartHour.contains(MINUTES) ? callCenterStartHour.substring(0,callCenterStartHour.indexOf(MINUTES)) : callCenterStartHour;
    }

    public String getCallCenterEndHourWithoutZero() {
        return callCenterEndHour.contains(MINUTES) ? callCenterEndHour.substring(0, callCenterEndHour.indexOf(MINUTES)) : callCenterEndHour;
    }
}
