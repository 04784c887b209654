package com.valneZa.epaper.misc.extensions.widget

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnRenderListener

/**
 * The render listener currently set on the configurator. The configurator keeps it in a private
 * field without a getter, so it is read reflectively; null if none is set or it cannot be read.
 */
fun getOnRenderListener(configurator: PDFView.Configurator): OnRenderListener? = try {
    PDFView.Configurator::class.java.getDeclaredField("onRenderListener")
        .apply { isAccessible = true }
        .get(configurator) as? OnRenderListener
} catch (e: ReflectiveOperationException) {
    null
}
