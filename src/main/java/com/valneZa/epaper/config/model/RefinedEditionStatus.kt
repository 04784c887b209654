package com.valneZa.epaper.config.model

/**
 * What the user can do with an edition right now.
 */
enum class RefinedEditionStatus {
    /** Needs a purchase (single edition or subscription). */
    PURCHASE,
    /** Accessible, not on the device yet. */
    AVAILABLE,
    DOWNLOADING,
    DOWNLOADED,
    /** Listed from the cache while the server cannot be reached. */
    OFFLINE
}
