// Stand-in for the PDF renderer (android-pdf-viewer 3.x PDFView): a plain View that draws nothing. load() reads
// the file on the main looper, checks the PDF header, counts the page objects and reports loadComplete and then
// onInitiallyRendered to the listeners (onError when the file is missing or not a PDF). Pages are never rasterised,
// so onPageError is stored but never called. Only the members the app calls are here.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final String PDF_HEADER = "%PDF-";
    private static final int HEADER_SEARCH_LIMIT = 1024;
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Bumped by recycle(): a load posted before it no longer reports anything. */
    private int loadGeneration;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Drops the loaded document; a load still pending reports nothing any more. */
    public void recycle() {
        loadGeneration++;
    }

    private static int countPages(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        int header = text.indexOf(PDF_HEADER);
        if (header < 0 || header > HEADER_SEARCH_LIMIT) {
            throw new IOException("Not a PDF document: " + file);
        }
        int pages = 0;
        Matcher matcher = PAGE_OBJECT.matcher(text);
        while (matcher.find()) {
            pages++;
        }
        // Page objects inside compressed object streams cannot be counted without inflating them.
        return Math.max(pages, 1);
    }

    public class Configurator {

        private final File file;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;
        private OnPageErrorListener onPageErrorListener;
        private OnRenderListener onRenderListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener onPageErrorListener) {
            this.onPageErrorListener = onPageErrorListener;
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        public void load() {
            recycle();
            final int generation = loadGeneration;
            mainHandler.post(() -> {
                if (generation != loadGeneration) {
                    return;
                }
                final int pages;
                try {
                    pages = countPages(file);
                } catch (IOException | RuntimeException error) {
                    onErrorListener.onError(error);
                    return;
                }
                if (onLoadCompleteListener != null) {
                    onLoadCompleteListener.loadComplete(pages);
                }
                // A listener may have recycled the view on load; a recycled view shows nothing.
                if (generation == loadGeneration && onRenderListener != null) {
                    onRenderListener.onInitiallyRendered(pages);
                }
            });
        }
    }
}
