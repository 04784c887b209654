/*
 * Reads the edition's page model and articles through asyncManager, then posts back to build a
 * pager with one ArticleViewHolder per instantiated article. selectedPosition is shared state: the
 * page change listener updates it and tells every live holder, the adapter copies it into each new
 * holder, and next/prev navigation reads it to follow the current article's neighbour ids. Holders
 * stay in a map keyed by pager position from instantiateItem until destroyItem or onDestroy, and
 * both of those also destroy the holder's web view.
 */
package com.valneZa.epaper.ui.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valneZa.epaper.data.models.local.Article
import com.valneZa.epaper.data.models.network.PagesModel
import com.valneZa.epaper.domain.internalmapstates.EPFirebaseEventsController
import com.valneZa.epaper.misc.exectors.AsyncManager
import com.valneZa.epaper.misc.extensions.model.getThumbModel
import com.valneZa.epaper.misc.extensions.widget.beGone
import com.valneZa.epaper.misc.extensions.widget.beVisible
import com.valneZa.epaper.misc.utils.ArticleUtils
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import com.valneZa.epaper.misc.utils.ElementPathsUtils
import com.valneZa.epaper.ui.adapters.viewholders.ArticleViewHolder
import com.valneZa.h24.epaper.databinding.ActivityWebPageDetailsBinding
import dagger.MembersInjector
import javax.inject.Inject

/**
 * Article reader: all stored articles of one edition in a pager, in reading order. Extras:
 * [EDITION_ID] (required), and where to start: [ARTICLE_ID], else the first article on or after
 * the 0-based page [PAGE_NUMBER], else the first article.
 */
class WebPageDetailsActivity : ViewBindingBaseActivity<ActivityWebPageDetailsBinding>(),
    ArticleViewHolder.ArticleViewHolderListener {

    companion object {
        const val EDITION_ID = "EDITION_ID"
        const val ARTICLE_ID = "ARTICLE_ID"
        const val PAGE_NUMBER = "PAGE_NUMBER"
    }

    @Inject lateinit var articlesInjector: MembersInjector<ArticleViewHolder>
    @Inject lateinit var articleUtils: ArticleUtils
    @Inject lateinit var elementPathsUtils: ElementPathsUtils
    @Inject lateinit var asyncManager: AsyncManager
    @Inject lateinit var baseHandlerUtils: BaseHandlerUtils
    @Inject lateinit var firebaseEventsController: EPFirebaseEventsController

    override var screenName: String = "article"

    override val bindingInflater: (LayoutInflater) -> ActivityWebPageDetailsBinding
        get() = ActivityWebPageDetailsBinding::inflate

    /**
     * Empty until the loaded results are posted back, so before that the next/prev clicks find no
     * current article and return at once.
     */
    private var articles: List<Article> = emptyList()
    /**
     * Holds only the pages the pager currently keeps instantiated, not every article.
     */
    private val holders = mutableMapOf<Int, ArticleViewHolder>()
    private var selectedPosition = 0

    /**
     * Fires for swipes and for setCurrentItem calls made by showArticle, and each call counts one
     * more article as read.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            selectedPosition = position
            holders.values.forEach { it.onCurrentPageChanged(position) }
            firebaseEventsController.onArticleRead()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an edition id there is nothing to load, so the screen closes; the return keeps
        // the loader from starting after finish().
        val editionId = intent.getStringExtra(EDITION_ID)
        if (editionId.isNullOrEmpty()) {
            finish()
            return
        }
        binding?.wpdBackButton?.setOnClickListener { finish() }

        asyncManager.execute {
            val pagesModel = articleUtils.readPagesModel(editionId)
            val editionArticles = articleUtils.getArticles(editionId, pagesModel)
            baseHandlerUtils.post {
                // Results that arrive after the activity was destroyed are dropped, so no adapter
                // is set on a torn-down pager.
                if (!isDestroyed) showArticles(pagesModel, editionArticles)
            }
        }
    }

    private fun showArticles(pagesModel: PagesModel?, editionArticles: List<Article>) {
        val binding = binding ?: return
        articles = editionArticles
        if (articles.isEmpty()) {
            binding.wpdViewPager.beGone()
            binding.wpdEmptyTextView.beVisible()
            return
        }

        val articleId = intent.getStringExtra(ARTICLE_ID)
        val page = intent.getIntExtra(PAGE_NUMBER, -1)
        // Example: articles on pages [0, 0, 2, 3], no ARTICLE_ID and PAGE_NUMBER 1 gives index 2.
        // With PAGE_NUMBER missing (-1) the page test fails for every article, so the position
        // falls back to 0.
        selectedPosition = articles.indexOfFirst { it.id == articleId }
            .takeIf { it >= 0 }
            ?: articles.indexOfFirst { page >= 0 && it.pageNumber >= page }.takeIf { it >= 0 }
            ?: 0

        // Thumbs are built for the page of the starting article and shared by all holders; without
        // a page model every holder gets an empty list.
        val thumbs = pagesModel?.getThumbModel(elementPathsUtils, articles[selectedPosition].pageNumber) ?: emptyList()
        binding.wpdViewPager.adapter = ArticlesPagerAdapter(thumbs)
        binding.wpdViewPager.currentItem = selectedPosition
        // Added after currentItem is set, so the first jump does not fire onPageSelected; the
        // explicit count below covers that first article instead.
        binding.wpdViewPager.addOnPageChangeListener(pageChangeListener)
        // Each article shown counts as read: the first one here, the others on page selection.
        firebaseEventsController.onArticleRead()
    }

    private fun showArticle(index: Int) {
        // A failed lookup yields -1 and is ignored, so next on the last article or prev on the
        // first does nothing.
        if (index in articles.indices) binding?.wpdViewPager?.setCurrentItem(index, true)
    }

    override fun onNextPageClick() {
        val current = articles.getOrNull(selectedPosition) ?: return
        showArticle(articles.indexOfFirst { it.id == current.nextArticleId })
    }

    override fun onPrevPageClick() {
        val current = articles.getOrNull(selectedPosition) ?: return
        showArticle(articles.indexOfFirst { it.id == current.prevArticleId })
    }

    /**
     * A tapped thumb shows the first article on that page, or on the next page that has one.
     */
    override fun onThumbPageChanged(pageNumber: Int) {
        // Example: articles on pages [0, 2, 5]; thumb 3 selects index 2 (page 5) and thumb 6 finds
        // none and falls back to lastIndex 2.
        val index = articles.indexOfFirst { it.pageNumber >= pageNumber }
        showArticle(if (index >= 0) index else articles.lastIndex)
    }

    /**
     * The pager leaves the current gesture to the page; this resets at the next touch-down.
     */
    override fun disableViewPagerScrollEvent() {
        binding?.wpdViewPager?.requestDisallowInterceptTouchEvent(true)
    }

    override fun onDestroy() {
        // Holders still instantiated when the activity dies never get destroyItem, so they are
        // destroyed here together with their web views.
        binding?.wpdViewPager?.removeOnPageChangeListener(pageChangeListener)
        holders.values.forEach {
            it.onDestroy()
            it.binding.vwWebview.destroy()
        }
        holders.clear()
        super.onDestroy()
    }

    private inner class ArticlesPagerAdapter(private val thumbs: List<Any>) : PagerAdapter() {

        override fun getCount(): Int = articles.size

        override fun isViewFromObject(view: View, item: Any): Boolean = (item as ArticleViewHolder).binding.root === view

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val holder = ArticleViewHolder(this@WebPageDetailsActivity, thumbs, this@WebPageDetailsActivity)
            // A new holder missed the earlier onPageSelected broadcasts, so it is seeded with the
            // current selection.
            holder.currentlySelectedInAdapterPage = selectedPosition
            holder.onBind(position, articles[position])
            container.addView(holder.binding.root)
            holders[position] = holder
            return holder
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            val holder = item as ArticleViewHolder
            holder.onDestroy()
            container.removeView(holder.binding.root)
            holder.binding.vwWebview.destroy()
            holders.remove(position)
        }
    }
}
