package com.valneZa.epaper.data.models.local

import com.valneZa.epaper.data.models.network.LightEdition

/**
 * A supplement as the server lists it, with its refined form once its status is known.
 */
class SupplementPair(
    var supplement: LightEdition,
    var refinedEdition: RefinedLightEdition?
)
