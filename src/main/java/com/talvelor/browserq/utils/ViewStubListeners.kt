package com.talvelor.browserq.utils

/** The stub listener fan-out under the name the browser screen uses. */
typealias ViewStubListeners = ViewStubListenerMux
