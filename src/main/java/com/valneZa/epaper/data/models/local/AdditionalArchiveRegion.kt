/*
 * Holds a region name and a region id, either of which may be null.
 */
package com.valneZa.epaper.data.models.local

class AdditionalArchiveRegion(
        val regionName: String?,
        val regionId: String?
)
