/*
 * Shows a non-cancelable alert, built from a remote-config message, on the activity currently in
 * front. It keeps the dialog in alertDialog so callers can check whether it is still visible.
 * showAlertDialog reads the current activity from ActivityContextProvider, builds the dialog from
 * the message's title and text, and stores it. Pressing OK clears the stored reference.
 */
package com.valneZa.epaper.domain.customAlert.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.valneZa.epaper.domain.customAlert.model.FirebaseAlertMessage;
import com.valneZa.epaper.domain.customAlert.model.FirebaseKeyMessageAlert;
import com.valneZa.epaper.misc.helpers.Strings;
import com.valneZa.epaper.misc.ui.activity.ActivityContextProvider;
import com.valneZa.h24.epaper.R;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FirebaseCustomAlertDialog {

    private ActivityContextProvider activityContextProvider;

    private AlertDialog alertDialog;

    @Inject
    public FirebaseCustomAlertDialog(ActivityContextProvider activityContextProvider) {
        this.activityContextProvider = activityContextProvider;
    }

    public boolean isShowing(){
        return alertDialog != null && alertDialog.isShowing();
    }

    public void showAlertDialog(FirebaseKeyMessageAlert firebaseKeyMessageAlert) {
        Context context = activityContextProvider.getCurrentActivity();

        // Nothing is shown when the alert, its message or the current activity is null. In that
        // case any dialog already stored is left untouched.
        if (firebaseKeyMessageAlert != null && firebaseKeyMessageAlert.firebaseConfigMessage != null && context != null) {
            FirebaseAlertMessage firebaseConfigMessage = firebaseKeyMessageAlert.firebaseConfigMessage;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(Strings.checkNull(firebaseConfigMessage.title))
                    .setMessage(Strings.checkNull(firebaseConfigMessage.message))
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.OK), (dialogInterface, which) -> {
                        // Drops the stored dialog once the user confirms, so this singleton stops
                        // holding a dismissed dialog and, through it, its activity.
                        alertDialog = null;
                    });

            alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
