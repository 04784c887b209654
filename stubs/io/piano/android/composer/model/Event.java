// Stand-in for the Piano composer (paywall service): one event of an executed experience.
package io.piano.android.composer.model;

import java.io.Serializable;

public class Event<T> implements Serializable {

    public final T eventData;

    public Event(T eventData) {
        this.eventData = eventData;
    }
}
