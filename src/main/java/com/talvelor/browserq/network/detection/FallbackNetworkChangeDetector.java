/*
 * Network change detector that uses the callback-based detector on API 24 and up and the
 * broadcast-based one below, with both reporting to one shared dispatcher. If the API 24 detector
 * throws a runtime exception on start, the error is logged and the class switches to a legacy
 * detector, built only when first needed, and keeps it from then on. stop() only stops a detector
 * that was started, and it clears the dispatcher's last value so the next start reports the state
 * again.
 */
package com.talvelor.browserq.network.detection;

import work.ActivityResultHelper;

import android.os.Build;

import logging.Logger;

public final class FallbackNetworkChangeDetector implements NetworkChangeDetector {

    public final MeteredStateDispatcher receiver;

    public NetworkChangeDetector detector;

    public NetworkChangeDetectorForLegacy fallback;

    public boolean started = false;

    public FallbackNetworkChangeDetector(final ActivityResultHelper target) {
        this.receiver = new MeteredStateDispatcher(target);
        this.detector = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? new NetworkChangeDetectorFor24(receiver)
                : new NetworkChangeDetectorForLegacy(receiver);
    }

    @Override
    public void start() {
        try {
            detector.start();
        } catch (RuntimeException e) {
            // A failure from the legacy detector is rethrown, since there is nothing left to fall
            // back to.
            if (!(detector instanceof NetworkChangeDetectorFor24)) {
                throw e;
            }
            Logger.tag("NetworkChangeDetector").error(
                    e, "Couldn't start non-legacy network detector. Using fallback..."
            );
            if (fallback == null) {
                fallback = new NetworkChangeDetectorForLegacy(receiver);
            }
            detector = fallback;
            detector.start();
        }
        started = true;
    }

    @Override
    public void stop() {
        if (started) {
            detector.stop();
        }
        started = false;
        receiver.lastMetered = null;
    }

}
