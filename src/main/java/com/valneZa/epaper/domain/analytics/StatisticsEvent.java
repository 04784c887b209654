/*
 * Collects the name and parameters of one analytics event in a Bundle. Every string value passes
 * through limitStringSize, which cuts it to at most 100 characters and turns null into an empty
 * string before it is stored.
 */
package com.valneZa.epaper.domain.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.valneZa.epaper.misc.helpers.Strings;

public class StatisticsEvent {
    public final static int MAX_TITLE_SIZE = 100;

    public Bundle bundle;
    public String eventName;

    public StatisticsEvent(String eventName) {
        this.eventName = eventName;
        this.bundle = new Bundle();
    }

    public void putString(String key, String value) {
        bundle.putString(key, limitStringSize(value));
    }

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    public void addBaseEventParameters(String eventCategory) {
        addBaseEventParameters(eventCategory, null, null);
    }

    public void addBaseEventParameters(String eventCategory, String eventAction) {
        addBaseEventParameters(eventCategory, eventAction, null);
    }

    /**
     * Each base parameter is written only when Strings.isNotEmpty accepts it. The two shorter
     * overloads pass null for the parts they lack.
     */
    public void addBaseEventParameters(String eventCategory, String eventAction, String eventLabel) {
        if (Strings.isNotEmpty(eventCategory)) {
            putString("event_category", eventCategory);
        }
        if (Strings.isNotEmpty(eventAction)) {
            putString("event_action", eventAction);
        }
        if (Strings.isNotEmpty(eventLabel)) {
            putString("event_label", eventLabel);
        }
    }

    /**
     * Example: a 150-character title becomes its first 100 characters, and null becomes an empty
     * string, so the result is never null.
     */
    @NonNull
    public static String limitStringSize(String value) {
        if (value != null && value.length() > MAX_TITLE_SIZE) {
            value = value.substring(0, MAX_TITLE_SIZE);
        }
        if (value == null) {
            value = "";
        }
        return value;
    }
}
