/*
 * Forwards metered-network changes to the target and drops repeats. The first report always goes
 * through while the last value is null. After that, only a changed value is logged, stored and
 * passed on.
 */
package com.talvelor.browserq.network.detection;

import work.ActivityResultHelper;

import logging.Logger;

public final class MeteredStateDispatcher implements NetworkChangeDetector.MeteredListener {

    public final ActivityResultHelper target;

    public Boolean lastMetered = null;

    public MeteredStateDispatcher(final ActivityResultHelper target) {
        this.target = target;
    }

    @Override
    public void onMeteredChanged(final boolean isMetered) {
        if (lastMetered != null && isMetered == lastMetered) {
            return;
        }
        Logger.log("Network changed: isMetered=%b", isMetered);
        lastMetered = isMetered;
        target.setMetered(isMetered);
    }

}
