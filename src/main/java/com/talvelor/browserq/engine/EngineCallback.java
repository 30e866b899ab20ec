package com.talvelor.browserq.engine;

import requests.PendingRequest;

/**
 * A decision the engine waits for on a tab's error page.
 */
public interface EngineCallback extends PendingRequest {
}
