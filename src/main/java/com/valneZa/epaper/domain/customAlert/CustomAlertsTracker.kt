/*
 * Shows remotely configured alert messages at most once each, checking them every time the
 * application resumes. The init block registers the resume listener. checkEvents keeps only
 * messages that have a start date and whose key is not yet recorded in preferences.
 * checkExpressions then shows the first of these whose date window contains the current time. A
 * key is recorded only once its dialog has been shown. Dates are parsed as yyyyMMdd in the US
 * locale.
 */
package com.valneZa.epaper.domain.customAlert

import ch.tcs.android.misc.controllers.ApplicationStateController
import com.valneZa.epaper.domain.customAlert.model.FirebaseKeyMessageAlert
import com.valneZa.epaper.domain.customAlert.preferences.FirebaseRemoteConfigPreferences
import com.valneZa.epaper.domain.customAlert.ui.FirebaseCustomAlertDialog
import com.valneZa.epaper.domain.firebase.FirebaseRemoteConfigManager
import com.valneZa.epaper.misc.controllers.ActivityStateListener
import com.valneZa.epaper.misc.helpers.L
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CustomAlertsTracker @Inject constructor(
        private val configManager: FirebaseRemoteConfigManager,
        private val firebaseRemoteConfigPreferences: FirebaseRemoteConfigPreferences,
        private val applicationStateController: ApplicationStateController,
        private val customAlertDialog: FirebaseCustomAlertDialog
) {

    /**
     * The listener is registered once, at construction, so every later application resume triggers
     * a full check.
     */
    init {
        applicationStateController.addActivityStateListener(
                object : ActivityStateListener {
                    override fun onApplicationResume() {
                        checkEvents()
                    }
                }
        )
    }

    private fun checkEvents() {
        val firebaseConfigMessages = configManager.getFirebaseConfigMessages()
        if (!firebaseConfigMessages.isEmpty()) {
            val pendingAlerts = mutableListOf<FirebaseKeyMessageAlert>()
            for (keyMessageObject in firebaseConfigMessages) {
                if (isKeyMessageObjectActual(keyMessageObject)) {
                    pendingAlerts.add(keyMessageObject)
                }
            }
            checkExpressions(pendingAlerts)
        }
    }

    private fun checkExpressions(pendingAlerts: List<FirebaseKeyMessageAlert>?) {
        if (pendingAlerts == null || pendingAlerts.isEmpty()) {
            return
        }

        for (firebaseKeyMessageObject in  pendingAlerts) {
            if (isAlertActual(firebaseKeyMessageObject)) {
                display(firebaseKeyMessageObject)
                // Only one alert is shown per resume; any remaining eligible alerts wait for a
                // later resume.
                break
            }
            L.d("expression $firebaseKeyMessageObject false")
        }
    }


    private fun display(firebaseKeyMessageObject: FirebaseKeyMessageAlert) {
        // If a dialog is already visible, nothing is shown and the key is not stored, so this
        // alert stays pending for the next resume.
        if (!customAlertDialog.isShowing) {
            L.d("display for key ${firebaseKeyMessageObject.key}")
            customAlertDialog.showAlertDialog(firebaseKeyMessageObject)
            firebaseRemoteConfigPreferences.put(firebaseKeyMessageObject.key)
        }
    }

    /**
     * A yyyyMMdd value parses to midnight at the start of that day. The alert is active strictly
     * after midnight of its start day and strictly before midnight of its end day, so the end day
     * itself is excluded. A missing end date leaves the alert open-ended. If either date fails to
     * parse, the ParseException leaves result false and the alert is not shown.
     */
    private fun isAlertActual(firebaseKeyMessageObject: FirebaseKeyMessageAlert): Boolean {
        var result = false
        val date = Date()
        try {
            // The !! holds because isKeyMessageObjectActual has already rejected messages with no
            // config message or no start date.
            val startDate = firebaseKeyMessageObject.firebaseConfigMessage!!.startDate
            if (date.after(parseDate(startDate))) {
                firebaseKeyMessageObject.firebaseConfigMessage!!.endDate?.let {
                    result = date.before(parseDate(it))
                } ?: run{
                    result = true
                }

            }
        } catch (e: ParseException) {

        }
        return result
    }

    private fun isKeyMessageObjectActual(keyMessageObject: FirebaseKeyMessageAlert): Boolean {
        return keyMessageObject.firebaseConfigMessage != null && keyMessageObject.firebaseConfigMessage.startDate != null && !firebaseRemoteConfigPreferences.contains(keyMessageObject.key)
    }

    private fun parseDate(date: String): Date {
        // A new formatter is created on each call, so no formatter instance is shared between
        // calls.
        val formatter = SimpleDateFormat(DATE_FORMAT, Locale.US)
        return formatter.parse(date)
    }

    companion object {
        private const val DATE_FORMAT = "yyyyMMdd"
    }
}
