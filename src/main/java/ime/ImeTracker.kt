package ime

/** The keyboard visibility observer under the name the browser screen uses. */
typealias ImeTracker = keyboardvisibility.KeyboardVisibilityObserver
