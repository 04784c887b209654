/*
 * Shows one article page inside a pager. On bind it fills the page number, category, previous/next
 * buttons and thumbnail strip from the model. It then reads the article's HTML file off the main
 * thread, prepares it, and loads the result into the WebView. JavaScript interfaces registered
 * once at construction let the page script report when it is ready and when fullscreen opens or
 * closes. A ready report hides the loader and moves the thumbnail strip. Links are offered to a
 * custom tab, with the in-app web view activity as fallback.
 */
package com.valneZa.epaper.ui.adapters.viewholders

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import com.valneZa.epaper.data.models.local.Article
import com.valneZa.epaper.misc.exectors.AsyncManager
import com.valneZa.epaper.misc.extensions.getSourceAsString
import com.valneZa.epaper.misc.extensions.android.convertPxToDP
import com.valneZa.epaper.misc.extensions.android.getScreenContentHeight
import com.valneZa.epaper.misc.extensions.android.inflater
import com.valneZa.epaper.misc.extensions.widget.beVisibleIf
import com.valneZa.epaper.misc.extensions.widget.setPageCategoryText
import com.valneZa.epaper.misc.helpers.L
import com.valneZa.epaper.misc.preferences.CustomPreferences
import com.valneZa.epaper.misc.ui.webviewClients.ArticleWebViewChrome
import com.valneZa.epaper.misc.ui.webviewClients.ArticleDetailsJSClient
import com.valneZa.epaper.misc.ui.webviewClients.ArticleDetailsJSEventsListener
import com.valneZa.epaper.misc.ui.webviewClients.CustomWebViewClient
import com.valneZa.epaper.misc.ui.webviewClients.JSLibraryJavaScriptInterface
import com.valneZa.epaper.misc.utils.ArticleUtils
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import com.valneZa.epaper.misc.utils.ChromeCustomTabsUtils
import com.valneZa.epaper.misc.utils.ElementPathsUtils
import com.valneZa.epaper.misc.utils.StoryHtmlUtils
import com.valneZa.epaper.ui.activities.WebPageDetailsActivity
import com.valneZa.epaper.ui.navigators.BaseNavigator
import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.ItemWebpageBinding
import java.io.File
import javax.inject.Inject

/**
 * The context is cast to WebPageDetailsActivity in init, so any other context throws a
 * ClassCastException during construction.
 */
class ArticleViewHolder(
    context: Context,
    private val thumbsModel: List<Any>,
    var listener: ArticleViewHolderListener? = null
) : BasePagerViewHolder<Article, ItemWebpageBinding>(
    context,
    ItemWebpageBinding.inflate(context.inflater())
) {

    @Inject
    lateinit var storyHtmlUtils: StoryHtmlUtils

    @Inject
    lateinit var asyncManager: AsyncManager

    @Inject
    lateinit var chromeCustomTabsUtils: ChromeCustomTabsUtils

    @Inject
    lateinit var elementsPathsUtils: ElementPathsUtils

    @Inject
    lateinit var articleUtils: ArticleUtils

    @Inject
    lateinit var navigator: BaseNavigator

    @Inject
    lateinit var baseHandlerUtils: BaseHandlerUtils

    @Inject
    lateinit var customPreferences: CustomPreferences

    /**
     * Adapter position of the bound article. It is compared with currentlySelectedInAdapterPage,
     * which stays -1 until onCurrentPageChanged runs, to tell whether this holder is the page on
     * screen.
     */
    private var currentPosition = 0
    lateinit var currentModel: Article
    /**
     * Height saved when fullscreen opens and restored when it closes.
     */
    var lastKnownWebViewHeight = 0
    var currentlySelectedInAdapterPage = -1

    interface ArticleViewHolderListener {
        fun onNextPageClick()
        fun onPrevPageClick()
        fun onThumbPageChanged(pageNumber: Int)
        fun disableViewPagerScrollEvent()
    }

    /**
     * The getter builds a new client on every read, but setupWebView reads it only once, so a
     * single instance is registered.
     */
    private val customJSInterface: ArticleDetailsJSClient
        get() = ArticleDetailsJSClient(binding.vwWebview, articleDetailsJSEventsListener, customPreferences)

    private val jSLibraryInterface: JSLibraryJavaScriptInterface
        get() = JSLibraryJavaScriptInterface(binding.vwWebview) {
            listener?.disableViewPagerScrollEvent()
        }


    private val articleDetailsJSEventsListener = object : ArticleDetailsJSEventsListener {

        override fun onFullscreen() {
            L.d("Fullscreen active")
            with(binding) {
                iwBottomButtonsContainer.visibility = View.GONE
                iwArticlePageNumber.visibility = View.GONE
                iwArticleDepartment.visibility = View.GONE
                lastKnownWebViewHeight = vwWebview.height
                // Worked example: a content height of 1800 px minus a 150 px bottom bar and a 120
                // px top bar leaves 1530 px. This is applied to the WebView and passed to the
                // script in dp.
                val contentHeight =
                    context.getScreenContentHeight() - vwWebview.resources.getDimensionPixelSize(R.dimen.bottom_bar_height) - vwWebview.resources.getDimensionPixelSize(R.dimen.top_bar_height)
                L.d("get content height $contentHeight ${vwWebview.resources.getDimensionPixelSize(R.dimen.bottom_bar_height)}")
                vwWebview.updateHeight(contentHeight)
                vwWebview.loadUrl("javascript:setFupMaskedHeight(${context.convertPxToDP(contentHeight)});")
            }
        }

        override fun onFullscreenClosed() {
            L.d("Fullscreen inactive")
            with(binding) {
                iwBottomButtonsContainer.visibility = View.VISIBLE
                vwWebview.updateHeight(lastKnownWebViewHeight)
                iwArticlePageNumber.visibility = View.VISIBLE
                iwArticleDepartment.visibility = View.VISIBLE
            }
        }

        // Fired by the page script once content is rendered. It ends the loading state that onBind
        // started.
        override fun onPageReady() {
            setScreenState(false)
        }

    }

    /**
     * Injection must come before setupWebView, because customJSInterface reads customPreferences
     * and an unset lateinit would throw.
     */
    init {
        (context as WebPageDetailsActivity).articlesInjector.injectMembers(this)

        binding.iwThumbs.thumbsContainer.setOnItemClickListener { position ->
            listener?.onThumbPageChanged(position)
        }

        setupWebView()
    }

    /**
     * Loading shows the progress bar and hides the bottom buttons. The finished state reverses
     * both and syncs the thumbnail strip.
     */
    private fun setScreenState(isLoadingScreen: Boolean) {
        val loaderViewVisibility = if (isLoadingScreen) View.VISIBLE else View.GONE
        val contentVisibility = if (isLoadingScreen) View.GONE else View.VISIBLE
        binding.iwProgressBar.visibility = loaderViewVisibility
        binding.iwBottomButtonsContainer.visibility = contentVisibility
        if (!isLoadingScreen)
            updatedCurrentThumbPosition()
    }

    private fun setThumbsContainer(thumbsModel: List<Any>, currentlySelectedPage: Int) {
        binding.iwThumbs.thumbsContainer.setPDFItems(thumbsModel, currentlySelectedPage)
        binding.iwThumbs.thumbsContainer.setOnItemClickListener { position ->
            listener?.onThumbPageChanged(position)
        }
    }

    private fun setTitle(textView: TextView, article: Article?) {
        if (article == null)
            textView.text = ""
        else if (article.title?.isEmpty() == true) {
            textView.text = article.categoryName
        } else {
            textView.text = Html.fromHtml(article.title)
        }
    }


    private fun setupWebView() {
        val webSettings = binding.vwWebview.settings
        webSettings.allowFileAccess = true
        // The names "Android" and "nativeStore" are the global objects the page scripts call.
        binding.vwWebview.addJavascriptInterface(customJSInterface, "Android")
        binding.vwWebview.addJavascriptInterface(jSLibraryInterface, "nativeStore")

        // Both clients route link opens to handleOpenLinks.
        binding.vwWebview.webChromeClient = ArticleWebViewChrome(::handleOpenLinks)
        binding.vwWebview.webViewClient = CustomWebViewClient(::handleOpenLinks)
    }


    private fun updatedCurrentThumbPosition() {
        // Only the holder on screen moves the strip, so an off-screen page finishing its load
        // leaves the selection alone.
        if (currentlySelectedInAdapterPage == currentPosition) {
            binding.iwThumbs.thumbsContainer.onPositionChanged(currentModel.pageNumber)
        }
    }


    /**
     * The lambda is the fallback openCustomTab invokes, with two ignored arguments. It opens the
     * same URL in the app's web view activity.
     */
    fun handleOpenLinks(url: String) {
        chromeCustomTabsUtils.openCustomTab(url) { _, _ ->
            navigator.openWebViewActivity(url)
        }
    }

    /**
     * The check uses the old selection before it is replaced. For example, a holder at position 3
     * with selection 3 scrolls back to the top when the pager moves to 4, then records 4.
     */
    fun onCurrentPageChanged(pageNumber: Int) {
        if (currentlySelectedInAdapterPage == currentPosition) {
            binding.iwScrollView.fullScroll(View.FOCUS_UP)
        }

        currentlySelectedInAdapterPage = pageNumber
    }

    override fun onDetach() {

    }

    override fun onDestroy() {
        onDetach()
    }

    /**
     * Rebinding the same model shows the loader again and re-reads the article file.
     */
    fun refreshPageContent() {
        onBind(currentPosition, currentModel)
    }

    /**
     * File reading and HTML preparation run through asyncManager. The result is posted back
     * through baseHandlerUtils before the callback touches the WebView.
     */
    private fun prepareDataForWebView(storiesPath: String, callback: (articleContent: String) -> Unit) {
        asyncManager.execute {
            val content: String = File(storiesPath).getSourceAsString()
            val articleHtmlContent = storyHtmlUtils.prepareHtmlContent(content, storiesPath)
            baseHandlerUtils.post { callback(articleHtmlContent) }
        }
    }

    /**
     * The model is stored first so the load callback below can compare it. The loader stays up
     * until the script calls onPageReady.
     */
    override fun onBind(position: Int, model: Article) {
        currentModel = model
        currentPosition = position

        setThumbsContainer(thumbsModel, currentModel.pageNumber)
        setScreenState(true)

        binding.iwNsbContainer.nsbContainer.setOnClickListener {
            listener?.onNextPageClick()
        }

        binding.iwPsbContainer.psbContainer.setOnClickListener {
            listener?.onPrevPageClick()
        }

        binding.iwArticleDepartment.text = model.categoryName?.trim()
        binding.iwArticlePageNumber.setPageCategoryText(model.pageNumber)

        // A button is hidden when its neighbour id is empty, for example the previous button on
        // the first article.
        binding.iwPsbContainer.psbContainer.beVisibleIf(model.prevArticleId.isNotEmpty())
        binding.iwNsbContainer.nsbContainer.beVisibleIf(model.nextArticleId.isNotEmpty())

        // The article's HTML file path is built from edition id, page number and article id.
        val articleFile = elementsPathsUtils.getWebFilePath(model.editionId, model.pageNumber, model.id)
        prepareDataForWebView(articleFile) { articleContent ->
            // A read that ends after the holder was bound to another article is dropped.
            if (currentModel === model) binding.vwWebview.loadDataWithBaseURL("file:///", articleContent, "text/html", "UTF-8", null)
        }
    }

}
