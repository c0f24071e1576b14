/*
 * Keeps the app's per-device state in the shared preferences that ClaroviajesApplication exposes:
 * subscriber data, push token, one-time UI flags and the selected country. Every setter opens an
 * editor, writes its keys and calls apply(). apply() updates the in-memory preferences at once, so
 * a getter called right after a setter sees the new value. Writing the country with setCountry
 * also switches the process default Locale and the app resources' configuration to that country's
 * language. getCountry stores MEX the first time it finds no country, which also applies that
 * locale.
 */
package com.pelsarel.apps.ClaroViajes.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.pelsarel.apps.ClaroViajes.ClaroviajesApplication;
import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;
import com.pelsarel.apps.ClaroViajes.service.interfaces.SharedPreferenceService;
import com.garleza.components.utils.ApplicationUtils;

import java.util.Locale;

public class SharedPreferenceServiceImpl implements SharedPreferenceService {

    /**
     * The keys below are shared by the getter and setter of each entry. COUNTRY is stored under
     * the key "LOCALE", so the key text and the constant name differ on purpose and must stay
     * paired.
     */
    private static final String CALENDAR_FRAGMENT_DIALOG = "CALENDAR_FRAGMENT_DIALOG";
    private static final String WELCOME_VIEW_VIEWED = "WELCOME_VIEW_VIEWED";
    private static final String PREMIUM_ADVERTISEMENT = "PREMIUM_ADVERTISEMENT";
    private static final String PREMIUM_CUSTOMIZE_PREFERENCES = "PREMIUM_CUSTOMIZE_PREFERENCES";
    private static final String FACEBOOK_DATA_SENT = "FACEBOOK_DATA_SENT";
    private static final String PHONE_NUMBER = "PHONE_NUMBER";
    private static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";
    private static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    private static final String FACEBOOK_ID = "FACEBOOK_ID";
    private static final String COUNTRY = "LOCALE";
    private static final String PUSH_REGISTRATION_VERSION = "PUSH_REGISTRATION_VERSION";
    private static final String SHOW_SUCCESS_DIALOG = "SHOW_SUCCESS_DIALOG";
    private static final String FIRST_RUN = "FIRST_RUN";
    private static final String FREE_MONTH = "FREE_MONTH";
    private static final String LAST_CLUB_OFFER_COUNTDOWN = "COUNTDOWN_LAST_CLUB_OFFER";
    private static final String ENABLE_COUNTDOWN = "ENABLE_COUNTDOWN";
    private static final String PIN_REQUESTED = "PIN_REQUESTED";

    @Override
    public void saveSubscriptorData(final Subscriptor subscriptor) {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putString(COUNTRY, subscriptor.getCountry());
        editor.putString(PHONE_NUMBER, subscriptor.getNumber());
        editor.putString(ACCOUNT_TYPE, subscriptor.getAccountType().name());
        editor.putBoolean(FREE_MONTH, subscriptor.isFreeMonth());
        // A null Facebook id leaves any previously saved id in place instead of erasing it.
        if (subscriptor.getFacebookId() != null) {
            editor.putString(FACEBOOK_ID, subscriptor.getFacebookId());
        }
        editor.apply();
    }

    @Override
    public String getCountryId() {
        return getCountry().name();
    }

    @Override
    public String getSubscriptorPhoneNumber() {
        return ClaroviajesApplication.getSharedPreferences().getString(PHONE_NUMBER, "");
    }

    @Override
    public AccountType getSubscriptorAccountType() {
        return AccountType.valueOf(ClaroviajesApplication.getSharedPreferences().getString(ACCOUNT_TYPE, AccountType.BASIC.name()));
    }

    @Override
    public boolean isFirstRun() {
        return ClaroviajesApplication.getSharedPreferences().getBoolean(FIRST_RUN, true);
    }

    @Override
    public void isFirstRun(final boolean isFirstRun) {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putBoolean(FIRST_RUN, isFirstRun);
        editor.apply();
    }

    @Override
    public void showSuccessDialog(final boolean showSuccessDialog) {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putBoolean(SHOW_SUCCESS_DIALOG, showSuccessDialog);
        editor.apply();
    }

    @Override
    public boolean showSuccessDialog() {
        return ClaroviajesApplication.getSharedPreferences().getBoolean(SHOW_SUCCESS_DIALOG, false);
    }

    @Override
    public boolean isFreeMonth() {
        return ClaroviajesApplication.getSharedPreferences().getBoolean(FREE_MONTH, false);
    }

    @Override
    public String getFacebookId() {
        return ClaroviajesApplication.getSharedPreferences().getString(FACEBOOK_ID, null);
    }

    @Override
    public void saveFacebookId(final String facebookId) {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putString(FACEBOOK_ID, facebookId);
        editor.apply();
    }

    @Override
    public int getRegisteredVersion() {
        return ClaroviajesApplication.getSharedPreferences().getInt(PUSH_REGISTRATION_VERSION, -1);
    }

    @Override
    public String getPushToken() {
        final Context context = ClaroviajesApplication.getAppContext();
        String currentToken = ClaroviajesApplication.getSharedPreferences().getString(DEVICE_TOKEN, "");
        // Chequeamos si la aplicación cambio de versión.
        if (currentToken.isEmpty()) {
            Log.i(getClass().getName(), "Registration not found.");
            currentToken = "";
        } else {
            final int registeredVersion = getRegisteredVersion();
            final int currentVersion = ApplicationUtils.getAppVersion(context);
            if (registeredVersion != currentVersion) {
                Log.i(getClass().getName(), "App version changed.");
                currentToken = "";
            }
        }
        return currentToken;
    }

    @Override
    public String getCurrentToken() {
        return ClaroviajesApplication.getSharedPreferences().getString(DEVICE_TOKEN, "");
    }

    @Override
    public void storePushToken(final String token) {
        final Context context = ClaroviajesApplication.getAppContext();
        final int appVersion = ApplicationUtils.getAppVersion(context);
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putString(DEVICE_TOKEN, token);
        editor.putInt(PUSH_REGISTRATION_VERSION, appVersion);
        editor.apply();
    }

    @Override
    public boolean wasFacebookDataSent() {
        return ClaroviajesApplication.getSharedPreferences().getBoolean(FACEBOOK_DATA_SENT, false);
    }

    @Override
    public void wasFacebookDataSent(final boolean wasFacebookDataSent) {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putBoolean(FACEBOOK_DATA_SENT, wasFacebookDataSent);
        editor.apply();
    }

    @Override
    public void setCountryId(final String countryId) {
        setCountry(Country.valueOf(countryId));
    }

    @Override
    public void setSubscriptorPhoneNumber(final String phoneNumber) {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putString(PHONE_NUMBER, phoneNumber);
        editor.apply();
    }

    @Override
    public void setLastOfferClubDate(final long millisOfCurrentDate) {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putLong(LAST_CLUB_OFFER_COUNTDOWN, millisOfCurrentDate);
        editor.apply();

        setCountdownTimeEnable(true);
    }

    @Override
    public long getLastOfferClubDate() {
        return ClaroviajesApplication.getSharedPreferences().getLong(LAST_CLUB_OFFER_COUNTDOWN, -1);
    }

    @Override
    public boolean isCountdownTimeEnable() {
        return ClaroviajesApplication.getSharedPreferences().getBoolean(ENABLE_COUNTDOWN, true);
    }

    @Override
    public void setCountdownTimeEnable(final boolean isCountdownEnable) {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putBoolean(ENABLE_COUNTDOWN, isCountdownEnable);
        editor.apply();
    }

    @Override
    public boolean isFirstTimeSeeingCalendarDialog() {
        return ClaroviajesApplication.getSharedPreferences().getBoolean(CALENDAR_FRAGMENT_DIALOG, true);
    }

    @Override
    public void setCalendarDialogAsSeen() {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putBoolean(CALENDAR_FRAGMENT_DIALOG, false);
        editor.apply();
    }

    @Override
    public boolean areWelcomeViewSeeing() {
        return ClaroviajesApplication.getSharedPreferences().getBoolean(WELCOME_VIEW_VIEWED, true);
    }

    @Override
    public void setWelcomeViewAsSeen() {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putBoolean(WELCOME_VIEW_VIEWED, false);
        editor.apply();
    }

    @Override
    public boolean isFirstTimeSeeingPremiumAdvertisement() {
        return ClaroviajesApplication.getSharedPreferences().getBoolean(PREMIUM_ADVERTISEMENT, true);
    }

    @Override
    public void setPremiumAdvertisementAsSeen() {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putBoolean(PREMIUM_ADVERTISEMENT, false);
        editor.apply();
    }

    @Override
    public boolean isFirstTimeSeeingPremiumCustomizePreferencesPopup() {
        return ClaroviajesApplication.getSharedPreferences().getBoolean(PREMIUM_CUSTOMIZE_PREFERENCES, true);
    }

    @Override
    public void setPremiumCustomizePreferencesPopupAsSeen() {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putBoolean(PREMIUM_CUSTOMIZE_PREFERENCES, false);
        editor.apply();
    }

    @Override
    public void setIsPinRequested(final boolean hasRequestedPin) {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putBoolean(PIN_REQUESTED, hasRequestedPin);
        editor.apply();
    }

    @Override
    public boolean getIsPinRequested() {
        return ClaroviajesApplication.getSharedPreferences().getBoolean(PIN_REQUESTED, false);
    }

    @Override
    public void setCountry(final Country country) {
        final SharedPreferences.Editor editor = ClaroviajesApplication.getSharedPreferences().edit();
        editor.putString(COUNTRY, country.name());
        editor.apply();
        setLocale();
    }

    @Override
    public void setLocale() {
        final String locale = getCountry().getLocale();
        final String country = locale.substring(locale.indexOf('-') + 1);
        final String lang = locale.substring(0, locale.indexOf('-'));
        final Locale systemLocale = new Locale(lang, country);
        // The default Locale and the resources configuration are both set, so formatting code and
        // resource lookups pick up the same language.
        Locale.setDefault(systemLocale);
        final Configuration config = new Configuration();
        config.locale = systemLocale;
        final Resources appResources = ClaroviajesApplication.getAppContext().getResources();
        appResources.updateConfiguration(config, appResources.getDisplayMetrics());
    }

    @Override
    public Country getCountry() {
        final String selectedCountry = ClaroviajesApplication.getSharedPreferences().getString(COUNTRY, null);

        if (selectedCountry == null) {
            setCountry(Country.MEX);
        }

        // selectedCountry was read before setCountry, so it is still null on that path and the
        // ternary supplies MEX directly. setCountry does not recurse, because the value it writes
        // is already visible when setLocale calls back into getCountry.
        return selectedCountry == null ? Country.MEX : Country.valueOf(selectedCountry);
    }
}
