package com.valneZa.epaper.domain.customAlert.model;

/**
 * A custom alert together with the remote config key it came from; the key marks the alert as displayed.
 */
public class FirebaseKeyMessageAlert {
    public FirebaseAlertMessage firebaseConfigMessage;
    public String key;

    @Override
    public String toString() {
        return "FirebaseKeyMessageAlert{key=" + key + ", message=" + firebaseConfigMessage + "}";
    }
}
