/*
 * Keeps the list rows and the optional tablet preview in step with edition statuses. Data comes in
 * through onEditionsLoaded and through download callbacks, which are registered at construction
 * and must be removed by editionsViewContainerDestroyed. Each change first updates the edition
 * objects, then notifies the rows and rebinds or updates the preview. Clicks come back through
 * EditionItemListener and lead to the navigator or the download manager. setEditionPreview has to
 * run before editions load for rows to be selectable, since a row's selection callback is fixed
 * when the row is created.
 */
package com.valneZa.epaper.ui.customElements.editions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import ch.tcs.android.di.scope.ActivityScope
import com.valneZa.epaper.config.model.RefinedEditionStatus
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.domain.download.EditionDownloadManager
import com.valneZa.epaper.domain.editions.EditionStatusManager
import com.valneZa.epaper.domain.editions.loading.SupplementLoadingProxy
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.activities.PurchaseActivity
import com.valneZa.epaper.ui.adapters.items.edition.EditionItem
import com.valneZa.epaper.ui.adapters.items.edition.EditionItemListener
import com.valneZa.epaper.ui.navigators.EditionNavigator
import com.valneZa.epaper.ui.processing.MainScreenEditionsLoader
import com.valneZa.h24.epaper.databinding.TabletEditionPreviewNewBinding
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import javax.inject.Inject

/**
 * The editions of the main screen: the list section, and on tablets the preview of the selected
 * edition with its supplements. Handles the edition buttons (buy, download, read, cancel) and the
 * purchase screen's result. Reaching the last row asks the loader for the next page.
 */
@ActivityScope
class EditionsViewContainer @Inject constructor(
    private val activity: Activity,
    private val editionNavigator: EditionNavigator,
    private val editionStatusManager: EditionStatusManager,
    private val downloadManager: EditionDownloadManager,
    private val supplementLoadingProxy: SupplementLoadingProxy,
    private val editionsLoader: MainScreenEditionsLoader,
    private val handlerUtils: BaseHandlerUtils
) : EditionItemListener {

    private val editionsSection = Section()
    /**
     * Holds the same items, in the same order, as the section; every lookup by edition id goes
     * through this list.
     */
    private val items = mutableListOf<EditionItem>()
    private var previewContainer: EditionPreviewContainer? = null
    private var previewRoot: View? = null
    /**
     * selectedEditionId is the user's choice; previewEditionId is what the preview last bound, and
     * it is empty when nothing is bound.
     */
    private var selectedEditionId: String? = null
    private var previewEditionId = ""
    /**
     * An edition downloaded through the open button, to be opened once its download finishes; only
     * one such edition is kept at a time.
     */
    private var openWhenDownloadedId: String? = null

    private val downloadStateListener = EditionDownloadManager.DownloadStateListener { editionId, status, progress ->
        onDownloadStateChanged(editionId, status, progress)
    }

    init {
        downloadManager.addListener(downloadStateListener)
    }

    fun setEditionPreview(binding: TabletEditionPreviewNewBinding) {
        // The old preview's pager is torn down before the new binding replaces it. The new preview
        // starts hidden, and the empty previewEditionId makes the next updateSlider pass an empty
        // previous id.
        previewContainer?.destroyViewPager()
        previewRoot = binding.root
        binding.root.visibility = View.GONE
        previewContainer = EditionPreviewContainer(binding, this, supplementLoadingProxy)
        previewEditionId = ""
    }

    fun getEditionsSection(): Group = editionsSection

    /**
     * Empties the list (region change).
     */
    fun reset() {
        items.clear()
        editionsSection.update(emptyList())
        selectedEditionId = null
        previewEditionId = ""
        previewContainer?.unbind()
        previewRoot?.visibility = View.GONE
    }

    /**
     * Appends the editions of a loaded page. An edition already listed keeps its row; it takes the
     * new status, and new supplements go to the preview when it shows them.
     */
    fun onEditionsLoaded(editions: List<RefinedLightEdition>, updateSlider: Boolean) {
        removeLoadingItem()
        val newItems = mutableListOf<EditionItem>()
        // Rows are matched by edition id, so a page that repeats an edition updates the listed row
        // instead of adding a second one.
        editions.forEach { edition ->
            val item = items.firstOrNull { it.edition.editionId == edition.editionId }
            if (item == null) {
                // The selection callback is given only when a preview exists; without one, rows
                // get null.
                newItems.add(EditionItem(edition, this, ::onItemBound, if (previewContainer != null) ::selectEdition else null))
            } else {
                val listed = item.edition
                listed.editionStatus = edition.editionStatus
                listed.downloadProgress = edition.downloadProgress
                // When the preview has registered a supplements listener, the new list goes to
                // that listener; otherwise it is stored on the edition directly.
                listed.previewSupplementsChangeListener?.invoke(edition.supplements) ?: run { listed.supplements = edition.supplements }
                item.notifyChanged()
            }
        }
        items.addAll(newItems)
        // Only new rows are appended; updated rows refresh through notifyChanged.
        editionsSection.addAll(newItems)
        if (updateSlider) updateSlider()
    }

    /**
     * Statuses again (after a login, purchase or deletion, on every resume).
     */
    fun updateEditions() {
        items.forEach {
            // The status manager recomputes each edition's status before its row is redrawn.
            editionStatusManager.refreshStatus(it.edition)
            it.notifyChanged()
        }
        supplementLoadingProxy.refreshStatuses()
        updateSlider()
    }

    /**
     * Shows the selected edition (the first one by default) in the tablet preview.
     */
    fun updateSlider() {
        val container = previewContainer ?: return
        // Example: if the selection is no longer listed, for instance after a region change, the
        // first row's edition is shown instead.
        val edition = (items.firstOrNull { it.edition.editionId == selectedEditionId } ?: items.firstOrNull())?.edition
        if (edition == null) {
            previewRoot?.visibility = View.GONE
            return
        }
        // Passes the id bound before, then records the new one.
        container.bind(edition, previewEditionId)
        previewEditionId = edition.editionId
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful purchase result that carries data is handled; other requests and
        // cancellations are ignored.
        if (requestCode != MainActivity.PURCHASE_ACTIVITY_REQUEST || resultCode != Activity.RESULT_OK || data == null) return
        val editionId = data.getStringExtra(PurchaseActivity.DOWNLOAD_EDITION_ITEM)
        if (data.getBooleanExtra(PurchaseActivity.IS_SUBSCRIPTION_ITEM, false)) {
            updateEditions()
        } else {
            // A single purchase refreshes only the bought edition, covering both its row and a
            // supplement with the same id.
            findEditions(editionId ?: "").forEach { editionStatusManager.refreshStatus(it) }
            refreshViews(editionId ?: "")
        }
        // After the refresh, an edition that has become downloadable starts downloading at once.
        findEditions(editionId ?: "").firstOrNull { it.editionStatus == RefinedEditionStatus.AVAILABLE }?.let {
            downloadManager.download(it)
        }
        if (data.getBooleanExtra(PurchaseActivity.SHOULD_OPEN_REGISTRATION_SCREEN, false)) {
            editionNavigator.openRegisterWebPage()
        }
    }

    fun saveInstanceState(outState: Bundle) {
        // Saves the explicit selection, or else the edition the preview shows, or else null.
        outState.putString(KEY_SELECTED_EDITION, selectedEditionId ?: previewEditionId.takeIf { it.isNotEmpty() })
    }

    fun restoreInstanceState(savedInstanceState: Bundle) {
        selectedEditionId = savedInstanceState.getString(KEY_SELECTED_EDITION)
        // If rows are already listed, the saved edition is shown now; otherwise a later load with
        // updateSlider set picks it up.
        updateSlider()
    }

    fun editionsViewContainerDestroyed() {
        // Undoes the registration made in init; without it, download callbacks would keep reaching
        // this container.
        downloadManager.removeListener(downloadStateListener)
        previewContainer?.unbind()
        previewContainer = null
        previewRoot = null
    }

    override fun onActionButtonClick(edition: RefinedLightEdition) {
        when (edition.editionStatus) {
            RefinedEditionStatus.PURCHASE -> editionNavigator.openPurchasePageModel(edition)
            RefinedEditionStatus.AVAILABLE -> downloadManager.download(edition)
            RefinedEditionStatus.DOWNLOADED -> editionNavigator.openEdition(edition)
            // Downloading and offline editions take no action here; a tap on an offline edition's
            // button is handled in EditionItemStateController.
            RefinedEditionStatus.DOWNLOADING, RefinedEditionStatus.OFFLINE -> Unit
        }
    }

    override fun onOpenButtonClick(edition: RefinedLightEdition) {
        when (edition.editionStatus) {
            RefinedEditionStatus.AVAILABLE -> {
                // Remembered so that onDownloadStateChanged opens the reader when this download
                // completes; a later open click on another available edition replaces it.
                openWhenDownloadedId = edition.editionId
                downloadManager.download(edition)
            }
            else -> onActionButtonClick(edition)
        }
    }

    override fun onCancelButtonClick(edition: RefinedLightEdition) {
        // Cancelling the pending edition drops the open-after-download request, so a download of
        // it started later does not open it.
        if (openWhenDownloadedId == edition.editionId) openWhenDownloadedId = null
        downloadManager.cancel(edition.editionId)
    }

    private fun selectEdition(edition: RefinedLightEdition) {
        selectedEditionId = edition.editionId
        updateSlider()
        // updateSlider binds the edition first, and only then is the pager moved to it.
        previewContainer?.slideToTargetEdition(edition.editionId)
    }

    /**
     * Runs while the list lays out its rows, so the next page is asked for afterwards.
     */
    private fun onItemBound(item: EditionItem) {
        // Only the last row triggers paging; the loader ignores the call while a page is loading
        // or when no page is left.
        if (item === items.lastOrNull()) handlerUtils.post { editionsLoader.loadNextPage() }
    }

    private fun removeLoadingItem() {
        (activity as? MainActivity)?.let { mainActivity ->
            mainActivity.loadingItem?.let {
                // Once a page arrives, the MainActivity's loading row is dropped; other activities
                // have no loading row.
                mainActivity.groupAdapter.remove(it)
                mainActivity.loadingItem = null
            }
        }
    }

    /**
     * One id can match a listed edition and a supplement held by the proxy at the same time; both
     * are returned so both get updated.
     */
    private fun findEditions(editionId: String): List<RefinedLightEdition> =
        items.map { it.edition }.filter { it.editionId == editionId } + listOfNotNull(supplementLoadingProxy.getSupplement(editionId))

    private fun refreshViews(editionId: String) {
        items.filter { it.edition.editionId == editionId }.forEach { it.notifyChanged() }
        // If the preview shows this edition, it is rebound in full; otherwise only that edition's
        // page in the preview is updated.
        if (editionId == previewEditionId) updateSlider() else previewContainer?.updatePage(editionId)
    }

    private fun onDownloadStateChanged(editionId: String, status: RefinedEditionStatus, progress: Int) {
        val editions = findEditions(editionId)
        editions.forEach {
            // The reported progress is taken as it is: for example, DOWNLOADING at 40 sets both
            // fields, and the rows redraw their bars at 40. Any other status is derived again by
            // the status manager.
            if (status == RefinedEditionStatus.DOWNLOADING) {
                it.editionStatus = status
                it.downloadProgress = progress
            } else {
                editionStatusManager.refreshStatus(it)
            }
        }
        refreshViews(editionId)
        // Opens the first matching edition, a listed one before a supplement, when it is the one
        // that onOpenButtonClick left waiting.
        if (status == RefinedEditionStatus.DOWNLOADED && openWhenDownloadedId == editionId) {
            openWhenDownloadedId = null
            editions.firstOrNull()?.let { editionNavigator.openEdition(it) }
        }
    }

    private companion object {
        const val KEY_SELECTED_EDITION = "EditionsViewContainer.selectedEdition"
    }
}
