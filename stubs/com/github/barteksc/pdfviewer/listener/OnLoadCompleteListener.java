// Stand-in for the PDF renderer (android-pdf-viewer 3.x): listener told when a document has been read.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
