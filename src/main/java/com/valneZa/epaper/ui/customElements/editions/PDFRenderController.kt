/*
 * Schedules PDF page rendering one page at a time, starting with the current page and then its
 * neighbours. Views come in through bindView and leave through unbindView, and onCurrentPageChange
 * rebuilds the render queue. render pops positions from the queue, skips those already rendered,
 * and starts a RenderTask for the first position that has a bound view. Each task reports LOADED,
 * RENDERED or ERROR through a listener, which records a success, drops the task and calls render
 * again, so the queue drains as a chain of callbacks. isRendering and renderTasks together stop
 * tryRender from starting a second task while one is in flight.
 */
package com.valneZa.epaper.ui.customElements.editions

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.PDFView.Configurator
import com.github.barteksc.pdfviewer.listener.OnRenderListener
import com.valneZa.epaper.misc.extensions.widget.getOnRenderListener
import com.valneZa.epaper.misc.helpers.L
import java.util.LinkedList

class PDFRenderController {
	private
	/**
	 * Holds the bound view and its load configurator for each page position; a position missing
	 * here cannot be rendered yet.
	 */
	val pdfViewsMap = mutableMapOf<Int, Pair<PDFView, Configurator>>()
	private
	/**
	 * Holds the positions still to render, head first; every page change rebuilds it.
	 */
	val renderQueue = LinkedList<Int>()
	private
	var isRendering = false
	private
	var currentPage = -1
	/**
	 * Holds positions whose render finished without cancellation; unbind clears a position so that
	 * a rebound view renders again.
	 */
	private var renderedPositions = mutableSetOf<Int>()
	private
	var expectingPosition = -1
	private
	/**
	 * Holds the tasks in flight, keyed by position; tryRender starts nothing while this map is
	 * non-empty.
	 */
	var renderTasks = mutableMapOf<Int, RenderTask>()

	private
	/**
	 * Puts the page first and its neighbours after it: index 0 gives [0, 1, 2] and index 5 gives
	 * [5, 4, 6]. Any earlier queue is discarded.
	 */
	fun buildRenderTask(index: Int) {
		renderQueue.clear()
		renderQueue.add(index)
		if (index == 0) {
			renderQueue.add(index+1)
			renderQueue.add(index+2)
		} else {
			renderQueue.add(index-1)
			renderQueue.add(index+1)
		}
		L.d("pdfviewer render array $renderQueue")
	}

	/**
	 * Looks at the head of the queue: an already rendered position is popped and skipped by
	 * recursion. An unbound head stays in the queue with isRendering false, so a later bindView
	 * for that position can resume it.
	 */
	private fun render() {
		if (renderQueue.isEmpty()) {
			isRendering = false
			return
		}

		val position = renderQueue.peek() ?: return
		if (renderedPositions.contains(position)) {
			renderQueue.pop()
			render()
		} else if (pdfViewsMap.containsKey(position) && pdfViewsMap[position] != null) {
			isRendering = true
			renderQueue.pop()
			L.d("pdfviewer render $position $renderQueue")
			val renderTask = RenderTask(position, pdfViewsMap[position]!!, object : RenderTask.RenderTaskListener {
				override fun onRenderTaskStateChange(state: Int, isTerminate: Boolean) {
					fun handle() {
						// Frees the slot and moves on to the next queued position.
						renderTasks.remove(position)
						L.d("pdfv remove position $position")
						render()
					}

					if (state == RenderTask.RENDERED) {
						L.d("pdfv rendered $position $isTerminate")
						if (!isTerminate) {
							// A cancelled task has its view recycled, so its render does not count
							// as done.
							renderedPositions.add(position)
						}
						handle()
					}
					// A task cancelled while loading ends at LOADED: its view is recycled and never renders.
					if (state == RenderTask.ERROR || (state == RenderTask.LOADED && isTerminate)) {
						handle()
					}
				}
			})

			renderTasks[position] = renderTask
			renderTask.execute()

			for (i in renderTasks.keys) {
				L.d("pdfv render currently $i ${renderTasks.keys.size}")
			}
		} else {
			isRendering = false
		}
	}

	private fun tryRender() {
		// Allows only one render at a time.
		if (isRendering || !renderTasks.isEmpty()) return
		render()
	}

	fun bindView(position: Int, pdfView: PDFView, config: PDFView.Configurator) {
		pdfViewsMap.remove(position)
		pdfViewsMap[position] = Pair(pdfView, config)

		if (renderedPositions.contains(position)) {
			// The page rendered before, so the configurator's render listener is told at once
			// instead of waiting for a new load.
			getOnRenderListener(config)?.onInitiallyRendered(0)
		}

		// Resumes rendering when the bound page is the current one, when the current page still
		// lacks a render, or when this page is next in the queue.
		if (position == currentPage || !renderedPositions.contains(currentPage) || renderQueue.peek() == position) {
			tryRender()
		}
	}

	fun onCurrentPageChange(index: Int) {
		if (currentPage != index) {
			currentPage = index

			buildRenderTask(index)

			// While a task is in flight, its completion calls render, which picks up the new
			// queue, so nothing starts here.
			if (renderTasks.isEmpty()) {
				isRendering = false
				tryRender()
			}
		}
	}

	fun onExpectedPositionChanged(index:Int) {
		if (expectingPosition == index) return

		L.d("pdfviewer expecting position ${index} $isRendering $renderQueue")
	}

	fun unbindView(position: Int) {
		val data = pdfViewsMap.remove(position)
		val renderTask = renderTasks[position]
		// A task in flight on this same view is cancelled, and it recycles the view itself once
		// loaded; otherwise the view is recycled here. If both sides are null they compare equal,
		// and the cancel call does nothing.
		if (renderTask?.activePdfView() == data?.first) {
			renderTask?.cancel()
		} else {
			data?.first?.recycle()
		}
		renderedPositions.remove(position)
		renderTasks.remove(position)
		L.d("pdfviewer unbind position $position")
	}

	/**
	 * Loads one page view and reports its state as it moves from IDLE to LOADED and then RENDERED,
	 * or jumps to ERROR.
	 */
	class RenderTask(
		val position: Int,
		val data: Pair<PDFView, Configurator>,
		var outListener: RenderTaskListener
	) {
		var state: Int = IDLE

		var isCancelled: Boolean = false
		/**
		 * Recycles a cancelled view before forwarding, so once cancelled, every state reaches the
		 * controller with isTerminate set.
		 */
		var listener = object : RenderTaskListener {
			override fun onRenderTaskStateChange(state: Int, isTerminate: Boolean) {
				tryCancel(state)
				outListener.onRenderTaskStateChange(state, isTerminate)
			}
		}

		private
		fun prepare() {
			// Keeps the configurator's existing render listener and chains it from
			// onRenderListener, so callers still receive onInitiallyRendered.
			val originalListener: OnRenderListener? = getOnRenderListener(data.second)

			data.second.onRender(onRenderListener.apply {
				this.originalListener = originalListener
			})
			data.second.onLoad {
				state = LOADED
				listener.onRenderTaskStateChange(state, isCancelled)
			}
			data.second.onError {
				state = ERROR
				listener.onRenderTaskStateChange(state, isCancelled)
			}
			data.second.onPageError { _, _ ->
				state = ERROR
				listener.onRenderTaskStateChange(state, isCancelled)
			}
		}

		val onRenderListener: CustomOnRenderListener = object : CustomOnRenderListener {
			override
			var originalListener: OnRenderListener? = null
			override
			fun onInitiallyRendered(page: Int) {
				state = RENDERED
				listener.onRenderTaskStateChange(state, isCancelled)
				originalListener?.onInitiallyRendered(page)
			}
		}

		fun activePdfView() = data.first

		fun execute() {
			prepare()
			data.second.load()
		}

		private fun tryCancel(state: Int) {
			// Compares by constant order: LOADED, RENDERED and ERROR are all above IDLE. A cancel
			// while IDLE waits to recycle until onLoad fires.
			if (isCancelled && state >= LOADED) {
				data.first.recycle()
			}
		}

		fun cancel() {
			isCancelled = true
			tryCancel(state)
		}

		fun interface RenderTaskListener {
			fun onRenderTaskStateChange(state: Int, isTerminate: Boolean)
		}

		interface CustomOnRenderListener : OnRenderListener {
			var originalListener: OnRenderListener?
		}

		/**
		 * These values are ordered, and tryCancel relies on LOADED being lower than RENDERED and
		 * ERROR.
		 */
		companion object {
			const val IDLE = 0
			const val LOADED = 1
			const val RENDERED = 2
			const val ERROR = 3
		}

	}
}
