// Stand-in for the PDF renderer (android-pdf-viewer 3.x): listener told when a single page fails to render.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {

    void onPageError(int page, Throwable t);
}
