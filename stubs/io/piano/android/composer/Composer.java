// Stand-in for the Piano composer (paywall service): an experience request answers with one
// ShowTemplate event when the system property "epaper.piano.template" names a template URL
// (http, https or file; the template id is its file name without extension), and with no event
// when the property is unset or empty. A purchase report is acknowledged once its purchase token is
// present. Answers arrive on the main thread, as the service's do.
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

    private Composer() {
    }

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
        String templateUrl = System.getProperty(TEMPLATE_PROPERTY);
        if (templateUrl == null || templateUrl.trim().isEmpty()) {
            return;
        }
        final ShowTemplate template;
        try {
            template = parseTemplate(templateUrl.trim());
        } catch (ComposerException e) {
            mainHandler.post(() -> exceptionListener.onException(e));
            return;
        }
        mainHandler.post(() -> showTemplateListener.onExecuted(new Event<>(template)));
    }

    /**
     * Reports a store purchase to the service; onDone runs once it is accepted.
     */
    public void trackPurchase(String productId, String purchaseToken, boolean autoRenewing, String packageName,
                              String orderId, String signature, Runnable onDone,
                              ExceptionListener exceptionListener) {
        if (purchaseToken == null || purchaseToken.isEmpty() || productId == null || productId.isEmpty()) {
            mainHandler.post(() -> exceptionListener.onException(
                    new ComposerException("Purchase without product id or purchase token")));
            return;
        }
        mainHandler.post(onDone);
    }

    private static ShowTemplate parseTemplate(String templateUrl) throws ComposerException {
        URI uri;
        try {
            uri = new URI(templateUrl);
        } catch (URISyntaxException e) {
            throw new ComposerException("Invalid template URL: " + templateUrl);
        }
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if (scheme == null || !(scheme.equals("http") || scheme.equals("https") || scheme.equals("file"))
                || path == null || path.isEmpty() || path.endsWith("/")) {
            throw new ComposerException("Invalid template URL: " + templateUrl);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String templateId = dot > 0 ? name.substring(0, dot) : name;
        return new ShowTemplate(templateId, null, templateUrl, UUID.randomUUID().toString());
    }
}
