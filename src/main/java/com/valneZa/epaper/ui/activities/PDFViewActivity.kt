/*
 * Opens a stored edition page by page. onCreate reads the edition id, loads the pages model on a
 * background thread and posts it back to the main thread, where showPages fills the thumbnail
 * strip and the pager. Every page change goes through showPosition, which updates the shared
 * render controller, the strip and the page label. Pager holders bind their page's PDF to that
 * controller and unbind when destroyed. A touch listener stores where a page was touched, and the
 * click that follows uses that point to pick the article.
 */
package com.valneZa.epaper.ui.activities

import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valneZa.epaper.data.models.network.PagesModel
import com.valneZa.epaper.misc.exectors.AsyncManager
import com.valneZa.epaper.misc.extensions.android.inflater
import com.valneZa.epaper.misc.extensions.model.getBoxes
import com.valneZa.epaper.misc.extensions.model.getPageHeight
import com.valneZa.epaper.misc.extensions.model.getPageMetas
import com.valneZa.epaper.misc.extensions.model.getPageWidth
import com.valneZa.epaper.misc.extensions.model.getThumbModel
import com.valneZa.epaper.misc.extensions.widget.beGone
import com.valneZa.epaper.misc.extensions.widget.beVisible
import com.valneZa.epaper.misc.extensions.widget.setPageCategoryText
import com.valneZa.epaper.misc.preferences.CustomPreferences
import com.valneZa.epaper.misc.utils.ArticleUtils
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import com.valneZa.epaper.misc.utils.ElementPathsUtils
import com.valneZa.epaper.ui.adapters.viewholders.BasePagerViewHolder
import com.valneZa.epaper.ui.customElements.editions.PDFRenderController
import com.valneZa.h24.epaper.databinding.ActivityPdfViewBinding
import com.valneZa.h24.epaper.databinding.ItemPdfPageBinding
import java.io.File
import javax.inject.Inject

/**
 * The pages of a stored edition, one PDFView per page in a pager, loaded one after another by
 * PDFRenderController (the current page first), with the thumbnail strip below. In reading mode
 * a tap on a page opens WebPageDetailsActivity at the article of the tapped box, or at the page's
 * first article. Extras: [EDITION_ID] (required), [PAGE_NUMBER] (0-based start page).
 */
class PDFViewActivity : ViewBindingBaseActivity<ActivityPdfViewBinding>() {

    /**
     * Intent extra keys. Callers put the edition id under one and, optionally, the start page
     * under the other.
     */
    companion object {
        const val EDITION_ID = "EDITION_ID"
        const val PAGE_NUMBER = "PAGE_NUMBER"
    }

    @Inject lateinit var articleUtils: ArticleUtils
    @Inject lateinit var elementPathsUtils: ElementPathsUtils
    @Inject lateinit var asyncManager: AsyncManager
    @Inject lateinit var baseHandlerUtils: BaseHandlerUtils
    @Inject lateinit var customPreferences: CustomPreferences

    override var screenName: String = "edition_pages"

    override val bindingInflater: (LayoutInflater) -> ActivityPdfViewBinding
        get() = ActivityPdfViewBinding::inflate

    /**
     * One controller serves all pages. Holders register their views with it by position, and
     * showPosition tells it which page is current.
     */
    private val renderController = PDFRenderController()
    private lateinit var editionId: String
    /**
     * Stays null until showPages accepts a model with pages, so taps before then open nothing.
     */
    private var pagesModel: PagesModel? = null

    /**
     * Held in a field so that onDestroy removes the very instance that showPages added.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            showPosition(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an edition id the screen closes, and the return skips all further setup.
        editionId = intent.getStringExtra(EDITION_ID) ?: run {
            finish()
            return
        }
        binding?.pdfvBackButton?.setOnClickListener { finish() }

        // The model is read off the main thread. The result is posted back and dropped if the
        // activity was destroyed in the meantime.
        asyncManager.execute {
            val pagesModel = articleUtils.readPagesModel(editionId)
            baseHandlerUtils.post {
                if (!isDestroyed) showPages(pagesModel)
            }
        }
    }

    private fun showPages(pagesModel: PagesModel?) {
        val binding = binding ?: return
        val pageCount = pagesModel?.getPageMetas()?.size ?: 0
        // A missing model, or one without page metas, closes the screen. finish returns Unit, so
        // this line also leaves the method.
        if (pagesModel == null || pageCount == 0) return finish()
        this.pagesModel = pagesModel
        // Clamped to a valid index: with 12 pages, a start page of 20 becomes 11 and -3 becomes 0.
        // The check above makes sure pageCount is at least 1.
        val startPage = intent.getIntExtra(PAGE_NUMBER, 0).coerceIn(0, pageCount - 1)

        binding.pdfvThumbs.setPDFItems(pagesModel.getThumbModel(elementPathsUtils, startPage), startPage)
        // Jumps without animation; the pager's page listener then updates the controller, the
        // strip and the label.
        binding.pdfvThumbs.setOnItemClickListener { page -> binding.pdfvViewPager.setCurrentItem(page, false) }

        binding.pdfvViewPager.adapter = PagesAdapter(pageCount)
        // The listener is added only after the start item is set, so the start page is announced
        // by the explicit showPosition call below.
        binding.pdfvViewPager.currentItem = startPage
        binding.pdfvViewPager.addOnPageChangeListener(pageChangeListener)
        showPosition(startPage)
    }

    private fun showPosition(position: Int) {
        renderController.onCurrentPageChange(position)
        binding?.pdfvThumbs?.onPositionChanged(position)
        binding?.pdfvPageTextView?.setPageCategoryText(position)
    }

    /**
     * [tap] is the touch point as a fraction of the page view; boxes are in original page units.
     */
    private fun openArticles(page: Int, tap: PointF) {
        // Outside reading mode a tap does nothing.
        if (!customPreferences.isReadingModeEnabled) return
        val model = pagesModel ?: return
        // Fractions become page units: a tap at 0.5, 0.25 on a 1000 x 1400 page gives x 500, y
        // 350. The first box containing that point, edges included, wins.
        val x = tap.x * model.getPageWidth(page)
        val y = tap.y * model.getPageHeight(page)
        val box = model.getBoxes(page)?.firstOrNull { x >= it.x && x <= it.x + it.width && y >= it.y && y <= it.y + it.height }
        startActivity(
            Intent(this, WebPageDetailsActivity::class.java)
                .putExtra(WebPageDetailsActivity.EDITION_ID, editionId)
                .putExtra(WebPageDetailsActivity.PAGE_NUMBER, page)
                .putExtra(WebPageDetailsActivity.ARTICLE_ID, box?.articleId)
        )
    }

    override fun onDestroy() {
        binding?.pdfvViewPager?.removeOnPageChangeListener(pageChangeListener)
        super.onDestroy()
    }

    /**
     * One page: its PDFView is handed to the render controller, which loads it in turn; the
     * progress bar goes once the page has been rendered.
     */
    private inner class PDFPageViewHolder(context: Context) :
        BasePagerViewHolder<File, ItemPdfPageBinding>(context, ItemPdfPageBinding.inflate(context.inflater())) {

        /**
         * Stays -1 until onBind, so onDestroy only unbinds a page that was bound.
         */
        private var position = -1
        private val tap = PointF()

        override fun onBind(position: Int, model: File) {
            this.position = position
            binding.ippProgressBar.beVisible()
            // Records the touch as a fraction of the view: x 540 on a 1080 px wide view gives 0.5.
            // Returning false lets the click still fire and read the stored point.
            binding.ippPdfView.setOnTouchListener { view, event ->
                tap.set(event.x / view.width, event.y / view.height)
                false
            }
            binding.ippPdfView.setOnClickListener { openArticles(position, tap) }
            // Only the load configuration is built here; the render controller decides when the
            // file is actually loaded.
            val configurator = binding.ippPdfView.fromFile(model)
                .onRender { binding.ippProgressBar.beGone() }
            renderController.bindView(position, binding.ippPdfView, configurator)
        }

        override fun onDestroy() {
            if (position >= 0) renderController.unbindView(position)
        }
    }

    private inner class PagesAdapter(private val pageCount: Int) : PagerAdapter() {

        override fun getCount(): Int = pageCount

        override fun isViewFromObject(view: View, item: Any): Boolean = (item as PDFPageViewHolder).binding.root === view

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val holder = PDFPageViewHolder(this@PDFViewActivity)
            container.addView(holder.binding.root)
            // Each 0-based page index maps to its PDF under the edition folder, e.g. page 0 to
            // pdf/0.pdf.
            holder.onBind(position, File(elementPathsUtils.getPdfFilePath(editionId, position)))
            return holder
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            val holder = item as PDFPageViewHolder
            // Unbinds the page from the render controller before its view leaves the pager.
            holder.onDestroy()
            container.removeView(holder.binding.root)
        }
    }
}
