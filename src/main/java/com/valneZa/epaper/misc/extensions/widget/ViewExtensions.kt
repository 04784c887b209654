package com.valneZa.epaper.misc.extensions.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ContextWrapper
import android.view.View

fun View.beGone() {
    visibility = View.GONE
}

fun View.beVisible() {
    visibility = View.VISIBLE
}

fun View.beVisibleIf(visible: Boolean) {
    if (visible) beVisible() else beGone()
}

/**
 * The activity the view's context wraps, or null (e.g. for a view built on the application
 * context).
 */
fun getViewActivity(view: View): Activity? {
    var context = view.context
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

/**
 * Animates the view's layout height from [from] to [to] px over [durationMs].
 */
fun updateViewHeight(view: View, from: Int, to: Int, durationMs: Long) {
    ValueAnimator.ofInt(from, to).apply {
        duration = durationMs
        addUpdateListener { animator ->
            val params = view.layoutParams ?: return@addUpdateListener
            params.height = animator.animatedValue as Int
            view.layoutParams = params
        }
        start()
    }
}
