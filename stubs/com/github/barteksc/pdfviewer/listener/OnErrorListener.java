// Stand-in for the PDF renderer (android-pdf-viewer 3.x): listener told when a document cannot be read.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    void onError(Throwable t);
}
