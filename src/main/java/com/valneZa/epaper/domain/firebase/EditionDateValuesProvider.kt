/*
 * Derives edition dates from remote config text in DD_MM_YYYY form: a demo edition date, and an
 * optional date stored under the details-view key that is null when unset or unparsable. A
 * missing, empty or unparsable demo value falls back to one month before the region's end date.
 */
package com.valneZa.epaper.domain.firebase

import com.valneZa.epaper.data.models.local.RegionModel
import com.valneZa.epaper.misc.utils.DateFormatUtils
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class EditionDateValuesProvider @Inject constructor(private val firebaseRemoteConfigManager: FirebaseRemoteConfigManager,
                                                    private val dateUtils: DateFormatUtils) {

    companion object {
        const val KEY_FIX_DEMO_DATE = "FixDemoDate"
        const val KEY_NO_DETAILS_VIEW_UNTIL_DATE = "NoDetailViewUntilThisDate"
    }

    /**
     * The default argument reads remote config on each call, so a caller may pass a value it
     * already fetched.
     */
    fun getDemoEditionDate(regionModel: RegionModel, fixDemoDate: String? = firebaseRemoteConfigManager.getParameterByKey(KEY_FIX_DEMO_DATE)): Date {
        return if (fixDemoDate.isNullOrEmpty()) {
            getDefaultDemoEditionDate(regionModel)
        } else {
            dateUtils.parseFormatSafe(fixDemoDate, DateFormatUtils.DD_MM_YYYY) ?: getDefaultDemoEditionDate(regionModel)
        }
    }

    private fun getDefaultDemoEditionDate(regionModel: RegionModel): Date {
        val parsedDate = dateUtils.parseOriginalTS(regionModel.endDate)
        return Calendar.getInstance().also {
            it.time = parsedDate
            // Calendar clamps the day, so an end date of 31 March yields 28 or 29 February.
            it.add(Calendar.MONTH, -1)
        }.time
    }

    fun getNoDetailsViewUntilThisDate(): Date? {
        val param =  firebaseRemoteConfigManager.getParameterByKey(KEY_NO_DETAILS_VIEW_UNTIL_DATE)
        return if (param.isNullOrEmpty()) null else dateUtils.parseFormatSafe(param, DateFormatUtils.DD_MM_YYYY)
    }
}
