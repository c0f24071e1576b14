/*
 * Declares the app's stored per-user settings: country and country id, subscriber phone number and
 * data, Facebook and push identifiers, and a set of one-shot flags. Several flags share one name
 * as an overloaded pair, where the boolean-argument form writes the value and the no-argument form
 * reads it back, as with isFirstRun, showSuccessDialog and wasFacebookDataSent.
 */
package com.pelsarel.apps.ClaroViajes.service.interfaces;

import com.pelsarel.apps.ClaroViajes.model.Subscriptor;
import com.pelsarel.apps.ClaroViajes.model.enums.AccountType;
import com.pelsarel.apps.ClaroViajes.model.enums.Country;

public interface SharedPreferenceService {
    Country getCountry();

    void setSubscriptorPhoneNumber(String phoneNumber);

    void saveFacebookId(String facebookId);

    void wasFacebookDataSent(boolean sent);

    boolean wasFacebookDataSent();

    String getCountryId();

    String getSubscriptorPhoneNumber();

    void saveSubscriptorData(Subscriptor subscriptor);

    void showSuccessDialog(boolean showPopup);

    boolean showSuccessDialog();

    AccountType getSubscriptorAccountType();

    boolean isFreeMonth();

    void setLocale();

    int getRegisteredVersion();

    String getCurrentToken();

    boolean isFirstRun();

    void isFirstRun(boolean isFirstRun);

    String getPushToken();

    void storePushToken(String pushToken);

    void setCountry(Country country);

    String getFacebookId();

    void setCountryId(String countryId);

    boolean isCountdownTimeEnable();

    void setCountdownTimeEnable(boolean countdownTimeEnable);

    void setIsPinRequested(boolean isPinRequested);

    boolean getIsPinRequested();

    long getLastOfferClubDate();

    void setLastOfferClubDate(long lastDate);
    
    /**
     * Each flag from here on pairs a query with a setter that only marks it as seen; no method
     * here clears one again.
     */
    boolean areWelcomeViewSeeing();

    void setWelcomeViewAsSeen();

    boolean isFirstTimeSeeingPremiumAdvertisement();

    void setPremiumAdvertisementAsSeen();

    boolean isFirstTimeSeeingCalendarDialog();

    void setCalendarDialogAsSeen();

    boolean isFirstTimeSeeingPremiumCustomizePreferencesPopup();

    void setPremiumCustomizePreferencesPopupAsSeen();
}
