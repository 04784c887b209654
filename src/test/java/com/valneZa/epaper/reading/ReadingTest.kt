/*
 * Tests reading an edition from end to end under Robolectric, and several of the classes behind it
 * on their own. The first test drives MainActivity against the stub server. An unbought paid
 * edition leads to PurchaseActivity. A bought one downloads, opens in PDFViewActivity, and a tap
 * on a page box opens WebPageDetailsActivity with the article. The other tests check
 * PDFRenderController's render order, PagesModel's expiry, ordering and thumbnail rules, the
 * region sort, DownloadFileCallback's writing and cleanup, and FileCacheManager with and without
 * disk cache.
 */
package com.valneZa.epaper.reading

import android.view.*
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.PDFView
import com.google.gson.Gson
import com.valneZa.epaper.*
import com.valneZa.epaper.config.model.PageMetaTypes.PREVIEW
import com.valneZa.epaper.config.model.PageMetaTypes.THUMBNAIL
import com.valneZa.epaper.data.cache.*
import com.valneZa.epaper.data.models.local.*
import com.valneZa.epaper.data.models.network.*
import com.valneZa.epaper.domain.download.*
import com.valneZa.epaper.misc.extensions.model.*
import com.valneZa.epaper.misc.ui.webviewClients.ArticleDetailsJSClient
import com.valneZa.epaper.misc.utils.*
import com.valneZa.epaper.ui.activities.*
import com.valneZa.epaper.ui.customElements.editions.PDFRenderController
import com.valneZa.h24.epaper.R
import java.io.File
import java.io.IOException
import kotlin.io.path.createTempDirectory
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReadingTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each call builds a provider over a fresh temporary directory, so files written by one test
     * are not seen by another.
     */
    private fun root() = FilesDirectoryProvider(createTempDirectory().toFile(), app, 0)

    /**
     * Looks only at the rows the list has currently laid out. first throws if no attached row is
     * dated 02.05.2024, so the list must have settled before this is called.
     */
    private fun editionButton(main: MainActivity) = main.findViewById<RecyclerView>(R.id.amRecyclerView).let { list ->
        (0 until list.childCount).map(list::getChildAt)
            .first { it.findViewById<TextView>(R.id.ieDateTextView)?.text?.endsWith("02.05.2024") == true }
            .findViewById<View>(R.id.ieActionButton)
    }

    @Test
    fun paidEditionOpensPurchaseBoughtOneDownloadsAndABoxOpensItsArticle() {
        // StubServer.url is read only for its side effect, so the stub server is in place before
        // MainActivity asks for data.
        StubServer.url
        val controller = buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        settle()
        // The edition is not bought yet, so its button starts PurchaseActivity with a
        // PurchaseModel instead of downloading.
        editionButton(main).performClick()
        val model = shadowOf(main).nextStartedActivity.getSerializableExtra(PurchaseActivity.PURCHASE_MODEL) as PurchaseModel
        // Both ids are joined into one string, so a single assertion checks the edition and the
        // store product together.
        assertEquals("zu-20240502 epaper_single_edition", "${model.editionId} ${model.storeProductId}")
        // This is checked apart from the activity flow: a GOOGLE_PLAY store product stored as
        // a_ios_b comes back from getStoreProduct with the id a_android_b.
        assertEquals("a_android_b", Edition(storeProducts = listOf(StoreProduct("GOOGLE_PLAY", "a_ios_b"))).getStoreProduct()?.productId)

        // Marks the single-edition product as bought directly in the purchase preferences. commit
        // writes synchronously, so the stored set is there before the activity is resumed.
        main.getSharedPreferences("PurchaseStatusPreference", 0).edit()
            .putStringSet("EDITION_PASS_BOUGHT_PRODUCTS", setOf("epaper_single_edition")).commit()
        // The pause/resume cycle comes before the next click, so the activity works from the newly
        // stored purchase.
        controller.pause().resume()
        // The first click on the now bought edition starts its download. After settle, the same
        // button opens the downloaded edition, and PDFViewActivity is built from that intent.
        editionButton(main).performClick()
        settle()
        editionButton(main).performClick()
        val pages = buildActivity(PDFViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settle()
        // A hidden progress bar shows that the page finished loading before the touch is sent.
        assertEquals(View.GONE, pages.findViewById<View>(R.id.ippProgressBar).visibility)
        val page = pages.findViewById<View>(R.id.ippPdfView)
        // The ACTION_DOWN at half the width and 70 % of the height comes before the click, so the
        // click is taken at that point of the page, where the test expects a box leading to an
        // article.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, page.width * .5f, page.height * .7f, 0))
        page.performClick()

        val reader = buildActivity(WebPageDetailsActivity::class.java, shadowOf(pages).nextStartedActivity).setup().get()
        settle()
        // The reader shows the article's department and page number taken from the page data.
        assertEquals("[Front, Seite 1]", listOf(R.id.iwArticleDepartment, R.id.iwArticlePageNumber).map { reader.findViewById<TextView>(it).text }.toString())
        val web = shadowOf(reader.findViewById<WebView>(R.id.vwWebview))
        // The HTML handed to the WebView carries the article's headline.
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("Stadtfest mit Rekordbesuch"))
        (web.getJavascriptInterface("Android") as ArticleDetailsJSClient).onPageReady()
        // The call above is the one the page makes through the "Android" interface. The progress
        // bar and nsbContainer are expected to be hidden only after it.
        settle(1)
        assertEquals(View.GONE, reader.findViewById<View>(R.id.iwProgressBar).visibility)
        assertEquals(View.GONE, reader.findViewById<View>(R.id.nsbContainer).visibility)
    }

    @Test
    fun rendersCurrentPageThenNeighboursAndDropsCancelledLoads() {
        val controller = PDFRenderController()
        val rendered = mutableListOf<Int>()
        // Each bind attaches a new PDFView on the same stub PDF. Its onRender appends the page
        // index, so rendered records the order in which the controller lets pages render.
        fun bind(page: Int, to: PDFRenderController = controller) = PDFView(app, null).let {
            to.bindView(page, it, it.fromFile(File("stubs/data/files/common/page1.pdf")).onRender { rendered += page })
        }
        (0..3).forEach { bind(it) }
        // Page 2 becomes current and is unbound at once, before anything has rendered. Switching
        // to page 0 then lets 0 and its neighbour 1 render.
        controller.onCurrentPageChange(2)
        controller.unbindView(2)
        controller.onCurrentPageChange(0)
        settle(0)
        // Page 2 is still queued for page 0, so binding it renders it.
        bind(2)
        // Page 3 only renders once it is current.
        controller.onCurrentPageChange(3)
        settle(0)
        // No page renders twice, and the unbound page 2 only renders after it is bound again.
        assertEquals(listOf(0, 1, 2, 3), rendered)

        // The current page unbound while it loads: its neighbours still render.
        val other = PDFRenderController()
        (0..2).forEach { bind(it, other) }
        // Page 0 is unbound right after it becomes current, so it never renders. Its neighbours 1
        // and 2 do, appending 1, 2 to the earlier list.
        other.onCurrentPageChange(0)
        other.unbindView(0)
        settle(0)
        assertEquals(listOf(0, 1, 2, 3, 1, 2), rendered)
    }

    @Test
    fun pagesModelRules() {
        // All pages share the sizes 1191 and 842. Only the department, doc id and number vary.
        fun meta(department: String, doc: String, number: Int) = PageMeta(department, doc, number, 1191f, 842f)
        // Every doc gets a THUMBNAIL URL after any URLs passed in, so each page has a thumbnail
        // path.
        fun doc(id: String, vararg urls: PageDocURL) = PageDoc(id, null, listOf(*urls, PageDocURL(THUMBNAIL, "t", "42", "30")))
        // The edition lists its pages as d2, d1, d3, while the container holds d1, d2, d3. Only d1
        // has a PREVIEW URL, and its Expires query carries the given epoch second.
        fun model(expires: Long) = PagesModel(EditionsContainer(listOf(Edition("e", listOf(meta("A", "d2", 1), meta("A", "d1", 2), meta(" B ", "d3", 3))))),
            PageDocsContainer(mutableListOf(doc("d1", PageDocURL(PREVIEW, "http://x/p?Expires=$expires")), doc("d2"), doc("d3"))))
        // Epoch seconds, the same unit as the Expires value.
        val now = System.currentTimeMillis() / 1000
        val pages = model(now + 3600)
        // An Expires one minute ahead already counts as expired. One hour ahead does not.
        assertEquals(listOf(true, false), listOf(model(now + 60).isExpired(), pages.isExpired()))
        // filterPageDocs reorders the docs to follow the edition's page order.
        pages.filterPageDocs()
        assertEquals(listOf("d2", "d1", "d3"), pages.pageDocsContainer?.docs?.map { it.id })
        // The page argument is a 0-based index. Index 1 is the d1 page, whose width comes back as
        // 842 and height as 1191. Index 2 gives department " B " trimmed to "B", and index 3, past
        // the three pages, gives null.
        assertEquals(listOf(842f, 1191f, "B", null), listOf(pages.getPageWidth(1), pages.getPageHeight(1), pages.getDepartmentForPage(2), pages.getDepartmentForPage(3)))
        val thumbs = pages.getThumbModel(ElementPathsUtils(FileUtils(root())), 1).joinToString {
            if (it is ThumbTitleModel) "${it.name}${it.indexes}${it.countOfElements}" else (it as ThumbsModel).run { "$departmentName:${File(path).name}:$aspectRatio" }
        }
        // The two consecutive A pages share one title with indexes [0, 1] and count 2. Only the
        // first thumb of a group carries the department name, and " B " keeps its spaces here. The
        // aspect ratio is 1191 / 842 ≈ 1.41, shown as 1.4, and the file names follow the 0-based
        // index.
        assertEquals("A[0, 1]2, A:0.jpg:1.4, :1.jpg:1.4,  B [2]1,  B :2.jpg:1.4", thumbs)
    }

    @Test
    fun regionsSortAsNumbersWithUnsortedLast() {
        // A null region id gets the key "none" as its first argument but keeps null as its sort
        // value.
        val regions = EditionsDefsModel().apply { defs = EditionDefs().apply { editionDefs = listOf("10", "2", null, "1").map { EditionDef(it ?: "none", "", it, null, null, false) } } }
        // Region ids sort as numbers, so 10 comes after 2 and not before it as in string order,
        // and the entry without a value comes last.
        assertEquals(listOf("1", "2", "10", "none"), regions.toRegionsArray().map { it.regionId })
    }

    @Test
    fun downloadWritesBodyWithProgressAndDeletesFileOnError() {
        val fileUtils = FileUtils(root())
        val events = mutableListOf<String>()
        val listener = object : DownloadListener {
            // Only the final progress call is recorded, as bytesRead/contentLength.
            override fun update(bytesRead: Long, contentLength: Long, done: Boolean) { if (done) events += "$bytesRead/$contentLength" }
            override fun onFileDownloaded(file: File, wasAvailableInCache: Boolean) { events += file.readText() }
            override fun onLoadingError() { events += "error" }
        }
        // The connection drops after four bytes.
        val dropped = object : ResponseBody() {
            override fun contentType() = null
            // The body announces 8 bytes but only 4 are available.
            override fun contentLength() = 8L
            override fun source() = object : ForwardingSource(Buffer().writeUtf8("page")) {
                // A read that yields no bytes throws instead of reporting the end of the stream,
                // so the download fails after the four bytes.
                override fun read(sink: Buffer, byteCount: Long) = super.read(sink, byteCount).takeIf { it > 0 } ?: throw IOException("dropped")
            }.buffer()
        }
        // Each body goes through a new callback for the same pdf/1.pdf target: a complete body,
        // the dropped one, then no body at all. The file's existence is checked after each one.
        val kept = listOf("page".toResponseBody(), dropped, null).map { body ->
            DownloadFileCallback(fileUtils, DownloadModel("pdf", "1.pdf"), listener, DownloadFileHelper())(body, null)
            fileUtils.getFileInCache("pdf/1.pdf").exists()
        }
        // Only the complete download is kept. The partly written file of the dropped body is
        // deleted, and a missing body leaves no file.
        assertEquals(listOf(true, false, false), kept)
        // "4/4" shows that only the complete body reached done, with 4 of 4 bytes. distinct folds
        // the repeated error entries.
        assertEquals(listOf("4/4", "page", "error"), events.distinct())
        // The dropped body and the missing body each report the error once.
        assertEquals(2, events.count { it == "error" })
    }

    @Test
    fun fileCacheWritesReadsAndDeletes() {
        // The same write, read, delete, read sequence runs with the disk cache off and then on.
        for (disk in listOf(false, true)) {
            // The lambda runs each task at once on the calling thread.
            val cache = FileCacheManager(FileCache(Gson()), FileCacheUtil(), root(), { it.run() }, BaseHandlerUtils())
            cache.isDiskCacheSupport = disk
            val read = mutableListOf<String?>()
            cache.cacheElement(StoreProduct("s", "p"), "a/b.json")
            cache.readObjectFromCache(StoreProduct::class.java, "a/b.json") { read += it?.productId }
            cache.deleteCachedElementKey("a/b.json")
            cache.readObjectFromCache(StoreProduct::class.java, "a/b.json") { read += it?.productId }
            // The results arrive through callbacks, so the list is only checked after settle.
            settle(0)
            // The first read returns the cached product id. After deleteCachedElementKey, the read
            // yields null.
            assertEquals(listOf("p", null), read)
        }
    }
}
