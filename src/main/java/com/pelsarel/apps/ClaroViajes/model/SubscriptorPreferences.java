/*
 * Holds subscriber notification preferences as Gson reads them: a discount, a list of months, and
 * push and sms flags. getMonths turns the stored month numbers into a sorted list lowered by one,
 * and getPreferenceNotificationTypes turns the two flags into enum values.
 */
package com.pelsarel.apps.ClaroViajes.model;

import com.pelsarel.apps.ClaroViajes.model.enums.PreferenceNotificationType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SubscriptorPreferences implements Serializable {

    private static final long serialVersionUID = 3784209966609214921L;

    @SerializedName("discount")
    private int discount;

    @SerializedName("months")
    private List<Integer> months;

    @SerializedName("push")
    private boolean push;

    @SerializedName("sms")
    private boolean sms;

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    /**
     * Builds a new sorted list with each value lowered by one, so stored [12, 3] becomes [2, 11].
     * The stored list is not changed, so a value given to setMonths comes back one lower.
     */
    public List<Integer> getMonths() {
        final LinkedList<Integer> prefMonths = new LinkedList<>();
        // A NullPointerException is thrown if months was never set, or if it holds a null element,
        // because el - 1 unboxes it.
        for (Integer el : months) {
            prefMonths.add(el - 1);
        }
        Collections.sort(prefMonths);
        return prefMonths;
    }

    public void setMonths(List<Integer> months) {
        this.months = months;
    }

    /**
     * PUSH always comes before SMS, and when both flags are false the list is empty.
     */
    public List<PreferenceNotificationType> getPreferenceNotificationTypes() {
        final List<PreferenceNotificationType> preferenceNotificationTypes = new LinkedList<>();
        if (push) {
            preferenceNotificationTypes.add(PreferenceNotificationType.PUSH);
        }
        if (sms) {
            preferenceNotificationTypes.add(PreferenceNotificationType.SMS);
        }
        return preferenceNotificationTypes;
    }
}
