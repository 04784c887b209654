package com.valneZa.epaper.data.models.local

/**
 * Update timestamps per page doc id: the stored ones and the ones just received.
 */
class UpdateTSModel(
    val edition: RefinedLightEdition,
    val storedUpdateTS: MutableMap<String?, String?>,
    val newUpdateTS: MutableMap<String?, String?>
)
