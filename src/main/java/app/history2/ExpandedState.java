/*
 * Calls setExpandedState on an accessibility node through reflection; where the method does not
 * exist the lookup fails and the failure is rethrown as an IllegalStateException.
 */
package app.history2;

import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.reflect.Method;

/**
 * AccessibilityNodeInfo.setExpandedState (API 36), called by name: the build compiles against API 35.
 */
final class ExpandedState {

    private ExpandedState() {
    }

    static void set(AccessibilityNodeInfo info, int state) {
        try {
            Method method = AccessibilityNodeInfo.class.getMethod("setExpandedState", int.class);
            method.invoke(info, state);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
