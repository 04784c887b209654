/*
 * Shows an edition and its supplements as pages of a pager, with controllers that are rebuilt on
 * every bind. bind first releases the previous state, then builds new controllers and passes the
 * supplements to SupplementLoadingProxy. When the edition bound has the same editionId as the last
 * one, bind carries over that edition's supplements and change listener. Supplements that arrive
 * later through previewSupplementsChangeListener are merged into edition.supplements by editionId,
 * and the pager is refreshed without clearing its containers. oldEdition is the state that links
 * one bind to the next.
 */
package com.valneZa.epaper.ui.customElements.editions

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.valneZa.epaper.config.model.RefinedEditionStatus
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.data.models.local.SupplementPair
import com.valneZa.epaper.domain.editions.loading.SupplementLoadingProxy
import com.valneZa.epaper.ui.adapters.EditionPreviewPagerAdapter
import com.valneZa.epaper.ui.adapters.items.edition.EditionItemListener
import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.TabletEditionPreviewNewBinding

class EditionPreviewContainer(
        _binding: TabletEditionPreviewNewBinding,
        val listener: EditionItemListener,
        val supplementLoadingProxy: SupplementLoadingProxy
) {
    private var pagerAdapter = EditionPreviewPagerAdapter(listener)
    private val binding = _binding.toContainer()
    private var editionItemStateController: EditionItemStateController? = null
    private var imageStateController: EditionImageStateController? = null
    /**
     * Last bound edition; a later bind with the same editionId takes its supplements and change
     * listener from here.
     */
    private var oldEdition: RefinedLightEdition? = null

    /**
     * The adapter, the indicator link and the page transformer are set once and kept for the life
     * of this container.
     */
    init {
        _binding.ieEditionImageContainer.apply {
            adapter = pagerAdapter
        }
        _binding.epSliderIndicator.run {
            setupWithViewPager(_binding.ieEditionImageContainer, true)
        }

        _binding.ieEditionImageContainer.setPageTransformer(true, EditionPreviewPagerAdapter.EditionPageTransformer())
    }

    private fun initSupplementsChangeListener(edition: RefinedLightEdition) {
        // Each supplement update is merged into the current list, passed to the proxy, and shown
        // with changeItemCount false, so the existing page containers stay.
        edition.previewSupplementsChangeListener = { suppList ->
            edition.supplements = mergeSupplementsForEdition(edition.supplements, suppList)
            updateSupplementProxy(edition.supplements)
            setupViewPager(edition, false)
        }
    }

    /**
     * Mutates oldArray and returns it. For example, old [A, B] and new [B', C] give [A, B carrying
     * the fields of B', C]. If newArray holds a duplicate id, the second copy updates the entry
     * the first one added.
     */
    private fun mergeSupplementsForEdition(
            oldArray: MutableList<SupplementPair>,
            newArray: List<SupplementPair>
    ): MutableList<SupplementPair> {
        newArray.forEach {
            var suppl = oldArray.find { oldSuppl ->
                it.supplement.editionId == oldSuppl.supplement.editionId
            }
            if (suppl == null) {
                oldArray.add(it)
            } else {
                suppl.supplement = it.supplement
                suppl.refinedEdition = it.refinedEdition
            }
        }
        return oldArray
    }

    /**
     * Because the merge result is the old edition's list object, supplements loaded during earlier
     * binds stay with the newly bound edition.
     */
    private fun recoverSupplementsForEdition(newEdition: RefinedLightEdition) {
        oldEdition?.let {
            newEdition.supplements = mergeSupplementsForEdition(it.supplements, newEdition.supplements)
        }
    }

    private fun setOpenClickListener(edition: RefinedLightEdition) {
        val clickListener = View.OnClickListener {
            if (edition.editionStatus == RefinedEditionStatus.OFFLINE) {
                imageStateController?.setImageLoadingControlsVisibility(binding, true)
            } else {
                listener.onActionButtonClick(edition)
            }
        }
        binding.ieActionButton?.root?.setOnClickListener(clickListener)
        binding.ieEditionImageView?.setOnClickListener(clickListener)
        binding.ieOpenButtonContainer?.setOnClickListener {
            listener.onOpenButtonClick(edition)
        }
        binding.epContent?.setOnClickListener {
            listener.onOpenButtonClick(edition)
        }

        // A touch-down opens the edition; other events go on to the slider itself
        binding.ieEditionImageSlider?.setOnTouchListener { v, event ->
            var handled = false
            // ACTION_DOWN returns false, so after the open callback the slider's own onTouchEvent
            // still receives it; other actions are passed on by hand and reported as handled.
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    listener.onOpenButtonClick(edition)
                }
                else -> {
                    handled = true
                    v.onTouchEvent(event)
                }
            }
            handled
        }
        binding.ieSupplementsButton?.bwrButtonTextView?.setText(R.string.Show_Supplements)
    }

    /**
     * The items are the edition with its supplements, plus each hidden supplement whose editionId
     * is not already present. With two supplements and one new hidden one there are 4 items, so
     * offscreenPageLimit is 5 and every page stays loaded.
     */
    private fun setupViewPager(edition: RefinedLightEdition, changeItemCount: Boolean, hideSupplementArray: List<RefinedLightEdition>? = null) {
        val items = edition.editionWithSupplements.toMutableList()
        hideSupplementArray?.forEach {
            if (items.find { item -> item.editionId == it.editionId} == null) {
                items.add(it)
            }
        }
        if (changeItemCount) {
            pagerAdapter.clearContainers()
        }

        binding.ieEditionImageSlider?.offscreenPageLimit = items.size + 1

        pagerAdapter.changeItems(items)

        updateTransformViewPager(items.size, changeItemCount)
    }

    private fun updateSupplementProxy(supplements: List<SupplementPair>) {
        // Supplements that have no refinedEdition are left out of the proxy.
        supplementLoadingProxy.addSupplements(supplements.mapNotNull { it.refinedEdition })
    }

    fun bind(edition: RefinedLightEdition, lastEditionId: String, hideSupplements: List<RefinedLightEdition>? = null) {
        unbind()
        // A rebind of the same edition keeps the listener that is already set, and creates one
        // only if none exists yet.
        if (edition.editionId == oldEdition?.editionId) {
            recoverSupplementsForEdition(edition)
            oldEdition?.let {
                edition.previewSupplementsChangeListener = it.previewSupplementsChangeListener
            }

            if (edition.previewSupplementsChangeListener == null) {
                initSupplementsChangeListener(edition)
            }
        } else {
            initSupplementsChangeListener(edition)
        }
        oldEdition = edition
        binding.root.setVisibility(View.VISIBLE)

        updateSupplementProxy(edition.supplements)

        // New controllers are built on every bind, after unbind has released the previous ones;
        // the assignment on the line above makes the non-null assertion hold.
        imageStateController = EditionImageStateController(edition)
        editionItemStateController = EditionItemStateController(edition, listener, imageStateController!!, true)

        editionItemStateController?.viewHolderBound(null, binding)
        imageStateController?.setupCurrentViewHolder(null, binding)

        binding.ieCancelDownloadButtonContainer?.setOnClickListener {
            if (edition.editionStatus == RefinedEditionStatus.OFFLINE) {
                imageStateController?.setImageLoadingControlsVisibility(binding, false)
            } else {
                imageStateController?.unbindViewHolder(null, binding)
                listener.onCancelButtonClick(edition)
            }
        }

        // The indicator is shown if there is at least one supplement or hidden supplement.
        // Otherwise the supplements button is removed and the indicator is made invisible, which
        // keeps its layout space.
        if (edition.supplements.size + (hideSupplements?.size ?: 0) != 0) {
            binding.epSliderIndicator?.setVisibility(View.VISIBLE)
        } else {
            binding.ieSupplementsButton?.root?.visibility = View.GONE
            binding.epSliderIndicator?.visibility = View.INVISIBLE
        }


        // Sets the horizontal offsets of both containers back to zero before the pages are
        // rebuilt.
        binding.ieEditionImageContainer?.translationX = 0F
        binding.ieDemoImageContainer?.translationX = 0F

        setOpenClickListener(edition)

        // Containers are cleared and the pager is reset to page 0 only when this edition differs
        // from lastEditionId.
        setupViewPager(edition, lastEditionId != edition.editionId, hideSupplements)
    }

    fun destroyViewPager() {
        pagerAdapter.clearContainers()
    }

    /**
     * The index is -1 when the adapter has no items or no item matches, and in that case the pager
     * doesn't move.
     */
    fun slideToTargetEdition(targetId: String) {
        val index = pagerAdapter.items?.indexOfFirst { edition ->
            edition.editionId == targetId
        } ?: -1
        if(index != -1){
            binding.ieEditionImageSlider?.setCurrentItem(index, true)
        }
    }

    fun unbind() {
        imageStateController?.unbindViewHolder(null, binding)
        editionItemStateController?.unbindViewHolder(null, binding)
        pagerAdapter.clearContainers()
    }

    fun updatePage(editionId: String) {
        pagerAdapter.updateItem(editionId)
    }

    /**
     * itemsCount defaults to the slider's current child count. The jump is posted to the view's
     * handler, or to the main looper when the view has none.
     */
    fun updateTransformViewPager(itemsCount: Int = binding.ieEditionImageSlider?.childCount ?: 0, isNewEdition: Boolean = false) {
        binding.ieEditionImageSlider?.let { viewPager ->
            val handler = viewPager.handler ?: Handler(Looper.getMainLooper())
            // Jumps to the last page and back so the page transformer is applied to all pages
            handler.post {
                // A new edition starts at page 0; otherwise the current page is restored. With 3
                // items and page 1, the jumps go to 3 (clamped to 2), then 0, then 1.
                val currentItem = if (isNewEdition) 0 else viewPager.currentItem
                viewPager.setCurrentItem(itemsCount, false)
                viewPager.setCurrentItem(0, false)
                viewPager.setCurrentItem(currentItem, false)
            }
        }
    }
}
