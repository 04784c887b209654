// Stand-in for the Piano composer (paywall service): an experience request answers with one
// ShowTemplate event when the system property "epaper.piano.template" names a template URL
// (the template id is its file name without extension), and with no event when the property is
// unset or empty. A purchase report is acknowledged. Answers arrive on the main thread, as the
// service's do.
package io.piano.android.composer;

import android.os.Handler;
import android.os.Looper;

import io.piano.android.composer.model.Event;
import io.piano.android.composer.model.events.ShowTemplate;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Composer {

    public static final String TEMPLATE_PROPERTY = "epaper.piano.template";

    public interface EventListener<T> {
        void onExecuted(Event<T> event);
    }

    public interface ExceptionListener {
        void onException(ComposerException exception);
    }

    private static final Composer INSTANCE = new Composer();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Composer getInstance() {
        return INSTANCE;
    }

    /**
     * Runs an experience for the given tags and custom variables. The template answer comes from
     * the "epaper.piano.template" property, read on every request.
     */
    public void getExperience(List<String> tags, Map<String, String> customVariables, String userToken,
                              EventListener<ShowTemplate> showTemplateListener,
                              ExceptionListener exceptionListener) {
        String templateUrl = System.getProperty(TEMPLATE_PROPERTY, "").trim();
        if (templateUrl.isEmpty()) {
            return;
        }
        String path;
        try {
            path = new URI(templateUrl).getPath();
        } catch (URISyntaxException e) {
            mainHandler.post(() -> exceptionListener.onException(new ComposerException("Invalid template URL: " + templateUrl)));
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        ShowTemplate template = new ShowTemplate(dot > 0 ? name.substring(0, dot) : name, null, templateUrl,
                UUID.randomUUID().toString());
        mainHandler.post(() -> showTemplateListener.onExecuted(new Event<>(template)));
    }

    /**
     * Reports a store purchase to the service; onDone runs once it is accepted.
     */
    public void trackPurchase(String productId, String purchaseToken, boolean autoRenewing, String packageName,
                              String orderId, String signature, Runnable onDone) {
        mainHandler.post(onDone);
    }
}
