/*
 * Holds an alert's ids and display texts for one region; only startDate is optional and defaults
 * to null.
 */
package com.valneZa.epaper.data.models.local

class RemovedCategoryAlert(
        val id: String,
        val regionId: String,
        val title: String,
        val text: String,
        val button: String,
        val startDate: String? = null
)
