// Stand-in for the PDF renderer (android-pdf-viewer 3.x): listener told when a loaded document is first shown.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {

    void onInitiallyRendered(int nbPages);
}
