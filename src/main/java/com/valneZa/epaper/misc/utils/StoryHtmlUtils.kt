package com.valneZa.epaper.misc.utils

import android.net.Uri
import java.io.File
import javax.inject.Inject

/**
 * Turns a stored article file into the HTML the article web view loads.
 */
class StoryHtmlUtils @Inject constructor() {

    /**
     * Adds to the document's head a base URL (the folder of [path], so the article's relative
     * images and styles resolve although the page is loaded with the base "file:///") and the
     * bridge script: it reports "page ready" to the "Android" interface when the document is
     * loaded, reports entering and leaving fullscreen, and applies the stored font size. A
     * fragment without html/head is wrapped into a full document.
     */
    fun prepareHtmlContent(content: String, path: String): String {
        val baseDir = File(path).absoluteFile.parentFile
        val base = if (baseDir != null) "<base href=\"${Uri.fromFile(baseDir)}/\">" else ""
        val headContent = base + BRIDGE_SCRIPT

        HEAD_OPEN.find(content)?.let {
            return content.substring(0, it.range.last + 1) + headContent + content.substring(it.range.last + 1)
        }
        HTML_OPEN.find(content)?.let {
            return content.substring(0, it.range.last + 1) + "<head>$headContent</head>" + content.substring(it.range.last + 1)
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "$headContent</head><body>$content</body></html>"
    }

    private companion object {
        val HEAD_OPEN = Regex("<head(\\s[^>]*)?>", RegexOption.IGNORE_CASE)
        val HTML_OPEN = Regex("<html(\\s[^>]*)?>", RegexOption.IGNORE_CASE)

        // Font size 1 is the default (100 %); each step adds or removes 15 %.
        const val BRIDGE_SCRIPT = """<script>
(function () {
  function call(name) { if (window.Android && window.Android[name]) { window.Android[name](); } }
  function fullscreenChanged() {
    call(document.fullscreenElement || document.webkitFullscreenElement ? 'onFullscreen' : 'onFullscreenClosed');
  }
  document.addEventListener('fullscreenchange', fullscreenChanged);
  document.addEventListener('webkitfullscreenchange', fullscreenChanged);
  document.addEventListener('DOMContentLoaded', function () {
    if (window.Android && window.Android.getFontSize) {
      document.body.style.fontSize = (100 + (window.Android.getFontSize() - 1) * 15) + '%';
    }
    call('onPageReady');
  });
})();
</script>"""
    }
}
