// Stand-in for the Piano composer (paywall service): the "show template" event data, naming the
// template page to show over the content.
package io.piano.android.composer.model.events;

import java.io.Serializable;

public class ShowTemplate implements Serializable {

    private final String templateId;
    private final String templateVariantId;
    private final String url;
    private final String trackingId;

    public ShowTemplate(String templateId, String templateVariantId, String url, String trackingId) {
        this.templateId = templateId;
        this.templateVariantId = templateVariantId;
        this.url = url;
        this.trackingId = trackingId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateVariantId() {
        return templateVariantId;
    }

    public String getUrl() {
        return url;
    }

    public String getTrackingId() {
        return trackingId;
    }
}
