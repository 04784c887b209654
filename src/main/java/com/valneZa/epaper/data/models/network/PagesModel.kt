package com.valneZa.epaper.data.models.network

/**
 * Pages of an edition (/editions/ID/pages.json): the edition with its page metas and the docs
 * (files) of its pages.
 */
class PagesModel(
    val editions: EditionsContainer? = null,
    val pageDocsContainer: PageDocsContainer? = null
)

class EditionsContainer(val editions: List<Edition>? = null)

class PageDocsContainer(val docs: MutableList<PageDoc>? = null)
