/*
 * Start and stop contract for detectors, with a listener that receives metered-state changes.
 */
package com.talvelor.browserq.network.detection;

public interface NetworkChangeDetector {

    void start();

    void stop();

    interface MeteredListener {

        void onMeteredChanged(boolean isMetered);

    }

}
