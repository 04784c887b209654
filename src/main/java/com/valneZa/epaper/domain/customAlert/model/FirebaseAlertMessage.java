package com.valneZa.epaper.domain.customAlert.model;

/**
 * One custom alert as it is stored (as JSON) in a remote config value. Dates are "yyyyMMdd"; an alert without
 * a start date is never shown, one without an end date stays open.
 */
public class FirebaseAlertMessage {
    public String title;
    public String message;
    public String startDate;
    public String endDate;

    @Override
    public String toString() {
        return "FirebaseAlertMessage{title=" + title + ", startDate=" + startDate + ", endDate=" + endDate + "}";
    }
}
