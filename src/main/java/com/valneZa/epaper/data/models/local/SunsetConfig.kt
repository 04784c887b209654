/*
 * Groups the flags, texts and separate iOS and Android links for a menu box and an abo footer box.
 */
package com.valneZa.epaper.data.models.local

/**
 * Built with no arguments, everything is off, not hidden or empty; as a data class, copies and
 * equality cover all thirteen fields.
 */
data class SunsetConfig(
    val enabled: Boolean = false,
    val menuSubscriptionBoxHidden: Boolean = false,
    val menuTitle: String = "",
    val menuDescription: String = "",
    val menuCTATitle: String = "",
    val menuCTALinkIOS: String = "",
    val menuCTALinkAndroid: String = "",
    val aboFooterBoxHidden: Boolean = false,
    val aboFooterTitle: String = "",
    val aboFooterDescription: String = "",
    val aboCTATitle: String = "",
    val aboCTALinkIOS: String = "",
    val aboCTALinkAndroid: String = ""
)
