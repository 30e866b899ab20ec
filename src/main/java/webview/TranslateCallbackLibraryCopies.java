/*
 * When cancellation fires, onCancel casts target to CancellableTask and argument to l_2, cancels
 * the task, then calls run on the l_2.
 */
package webview;

import androidx.fragment.app.l_2;

import os.Cancellation;

import work.CancellableTask;

// Out of the build (pom.xml, README "Out of the build"): the half of TranslateCallback that is
// androidx.transition's cancel lambda (a CancellableTask and an l_2). Nothing in the program
// calls it; it stands here as it was written.
final class TranslateCallbackLibraryCopies implements Cancellation.CancelListener {
    public final Object target;
    public final Object argument;

    @Override
    public void onCancel() {
        // Both fields are typed Object, so a field of the wrong type fails with ClassCastException
        // only here, when cancel fires.
        CancellableTask cancellable = (CancellableTask) target;
        l_2 runnable = (l_2) argument;
        // The task's cancel call returns before run is called; the order is fixed.
        cancellable.cancel();
        runnable.run();
    }

    TranslateCallbackLibraryCopies(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }
}
