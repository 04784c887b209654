/*
 * Holds one edition entry read from XML attributes by the Simple XML framework; every attribute is
 * optional, and all values except the default flag stay as raw, unparsed strings.
 */
package com.valneZa.epaper.data.models.network

import org.simpleframework.xml.Attribute

/**
 * Each property has matching field and parameter annotations, so Simple XML can read the fields
 * and also build the object through this constructor.
 */
data class EditionDef @JvmOverloads constructor(
    @field:Attribute(name = "id", required = false)
    @param:Attribute(name = "id", required = false)
    var id: String?,
    @field:Attribute(name = "name", required = false)
    @param:Attribute(name = "name", required = false)
    var name: String?,
    @field:Attribute(name = "sort", required = false)
    @param:Attribute(name = "sort", required = false)
    var sort: String?,
    @field:Attribute(name = "rangeEndDate", required = false)
    @param:Attribute(name = "rangeEndDate", required = false)
    var rangeEndDate: String?,
    @field:Attribute(name = "rangeStartDate", required = false)
    @param:Attribute(name = "rangeStartDate", required = false)
    var rangeStartDate: String?,
    @field:Attribute(name = "default", required = false)
    @param:Attribute(name = "default", required = false)
    var default: Boolean) {
}
