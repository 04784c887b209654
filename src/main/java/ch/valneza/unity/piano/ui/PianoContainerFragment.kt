package ch.valneza.unity.piano.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ch.valneza.unity.piano.api.Piano
import ch.valneza.unity.piano.api.PianoOverlayEventsListener
import ch.valneza.unity.piano.api.PianoUIEventsListener
import ch.valneza.unity.piano.ui.custom.PianoWebViewHelper
import com.valneZa.h24.epaper.databinding.FragmentPianoContainerBinding
import io.piano.android.composer.model.Event
import io.piano.android.composer.model.events.ShowTemplate
import java.io.Serializable

/**
 * Shows a composer template page over the content, in a web view prepared by PianoWebViewHelper.
 * Page actions and the overlay's life cycle (shown, closed by the page, back pressed) go to
 * Piano.serviceLocator.pianoOverlayEventsListener.
 */
class PianoContainerFragment : Fragment() {

    private var binding: FragmentPianoContainerBinding? = null
    private val webViewHelper = PianoWebViewHelper()
    private lateinit var showTemplate: ShowTemplate
    private var content: Serializable? = null

    private val overlayEventsListener: PianoOverlayEventsListener?
        get() = Piano.serviceLocator.pianoOverlayEventsListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val event = arguments.getSerializable(ARG_SHOW_TEMPLATE_EVENT) as Event<ShowTemplate>
        showTemplate = event.eventData
        @Suppress("DEPRECATION")
        content = arguments.getSerializable(ARG_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentPianoContainerBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = binding ?: return
        // The page's actions go straight to the overlay listener; a close by the page reports the
        // close first. Closing with the content leaves through the back press, which reports it.
        webViewHelper.init(content, overlayEventsListener?.let { listener ->
            object : PianoUIEventsListener by listener {
                override fun closeOverlay() {
                    listener.onClose(showTemplate, content)
                    listener.closeOverlay()
                }
            }
        })
        webViewHelper.prepare(viewBinding.pianoWebView, this, null, showTemplate.trackingId) {
            binding?.pianoProgressBar?.visibility = View.GONE
        }
        webViewHelper.loadUrl(showTemplate.url)
        if (savedInstanceState == null) {
            overlayEventsListener?.onOpen(showTemplate, content)
        }
    }

    override fun onDestroyView() {
        binding?.pianoWebView?.destroy()
        binding = null
        super.onDestroyView()
    }

    /**
     * The user pressed back while the overlay is shown; the host removes the overlay afterwards.
     */
    fun onBackPressed() {
        overlayEventsListener?.onBackPressed(false, showTemplate, content)
    }

    companion object {
        private const val ARG_SHOW_TEMPLATE_EVENT = "ARG_SHOW_TEMPLATE_EVENT"
        private const val ARG_CONTENT = "ARG_CONTENT"

        fun newInstance(showTemplateEvent: Event<ShowTemplate>, content: Serializable?): PianoContainerFragment {
            return PianoContainerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_SHOW_TEMPLATE_EVENT, showTemplateEvent)
                    putSerializable(ARG_CONTENT, content)
                }
            }
        }
    }
}
