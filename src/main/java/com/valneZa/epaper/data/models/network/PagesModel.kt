package com.valneZa.epaper.data.models.network

import com.google.gson.annotations.SerializedName

/**
 * Pages of an edition (/editions/ID/pages.json): the edition with its page metas and the docs
 * (files) of its pages.
 */
class PagesModel(
    @SerializedName("editions") val editions: EditionsContainer? = null,
    @SerializedName("pageDocsContainer") val pageDocsContainer: PageDocsContainer? = null
)

class EditionsContainer(@SerializedName("editions") val editions: List<Edition>? = null)

class PageDocsContainer(@SerializedName("docs") val docs: MutableList<PageDoc>? = null)
