/*
 * Maps the regions XML with Simple XML; strict = false lets unknown elements and attributes pass
 * without failing.
 */
package com.valneZa.epaper.data.models.network

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * The regions XML: `<editionsDefs><defs><editionDef id=".." name=".." .../>...</defs></editionsDefs>`.
 */
@Root(name = "editionsDefs", strict = false)
class EditionsDefsModel {
    @field:Element(name = "defs", required = false)
    var defs: EditionDefs? = null
}

@Root(name = "defs", strict = false)
class EditionDefs {
    /**
     * inline means editionDef elements sit directly inside defs; stays null when none appear,
     * since not required.
     */
    @field:ElementList(entry = "editionDef", inline = true, required = false)
    var editionDefs: List<EditionDef>? = null
}
