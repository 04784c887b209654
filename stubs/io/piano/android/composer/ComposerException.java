// Stand-in for the Piano composer (paywall service): the error a composer request reports.
package io.piano.android.composer;

public class ComposerException extends Exception {

    public ComposerException(String message) {
        super(message);
    }
}
