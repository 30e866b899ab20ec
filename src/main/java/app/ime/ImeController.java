/*
 * Shows and hides the soft keyboard for one view, picking the implementation by SDK level when
 * constructed and exposing it as impl. On API 30 and later the view's WindowInsetsController is
 * used when available, falling back to the InputMethodManager path of the base class. Showing
 * always ends in the base path, which finds a view to focus and posts work to it only while that
 * view has window focus.
 */
package app.ime;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImeController {
    public final BaseImeController impl;

    public static class ImeControllerBase {
    }

    /**
     * Reads view2, not the inherited view, so it behaves like the base class until view2 is set.
     */
    public static final class Api30ImeController extends BaseImeController {
        public View view2;

        public Api30ImeController(View view) {
            super(view);
        }

        @Override // app.ime.ImeController.BaseImeController
        public final void hideIme() {
            WindowInsetsController windowInsetsController;
            View view = this.view2;
            if (view != null) {
                windowInsetsController = view.getWindowInsetsController();
            } else {
                windowInsetsController = null;
            }
            // Without an insets controller the request goes through InputMethodManager in the base
            // class.
            if (windowInsetsController != null) {
                // The flag starts false and is handed to the listener. If it is still false right
                // after registering, the keyboard is also hidden through InputMethodManager.
                AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                RequestHeadersManager requestHeadersManager = new RequestHeadersManager(atomicBoolean);
                windowInsetsController.addOnControllableInsetsChangedListener(requestHeadersManager);
                if (!atomicBoolean.get() && view != null) {
                    ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The listener is registered only for the span of this call.
                windowInsetsController.removeOnControllableInsetsChangedListener(requestHeadersManager);
                windowInsetsController.hide(WindowInsets.Type.ime());
                return;
            }
            super.hideIme();
        }

        @Override // app.ime.ImeController.BaseImeController
        public final void showIme() {
            View view = this.view2;
            if (view != null && Build.VERSION.SDK_INT < 33) {
                ((InputMethodManager) view.getContext().getSystemService("input_method")).isActive();
            }
            WindowInsetsController windowInsetsController = null;
            if (view != null) {
                windowInsetsController = view.getWindowInsetsController();
            }
            // The insets request comes first; the base showIme then still handles focus.
            if (windowInsetsController != null) {
                windowInsetsController.show(WindowInsets.Type.ime());
            }
            super.showIme();
        }
    }

    public static class BaseImeController extends ImeControllerBase {
        public final View view;

        public BaseImeController(View view) {
            this.view = view;
        }

        public void hideIme() {
            View view = this.view;
            if (view != null) {
                ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        /**
         * Does nothing when view is null or when no view with window focus can be found.
         */
        public void showIme() {
            View findFocus;
            View view = this.view;
            if (view != null) {
                // An editor view takes focus itself; any other view defers to whatever currently
                // holds focus in its window.
                if (view.isInEditMode() || view.onCheckIsTextEditor()) {
                    view.requestFocus();
                    findFocus = view;
                } else {
                    findFocus = view.getRootView().findFocus();
                }
                if (findFocus == null) {
                    // Last resort when nothing is focused: a view looked up from the root by a
                    // fixed id.
                    findFocus = view.getRootView().findViewById(16908290);
                }
                if (findFocus != null && findFocus.hasWindowFocus()) {
                    findFocus.post(new androidx.activity.j_2(2, findFocus));
                }
            }
        }
    }

    /**
     * Chooses the implementation by SDK level at construction; it is not rechecked later.
     */
    public ImeController(View view) {
        BaseImeController baseImeController;
        if (Build.VERSION.SDK_INT >= 30) {
            Api30ImeController api30ImeController = new Api30ImeController(view);
            // Set after construction because Api30ImeController reads view2; left null, both
            // methods would take only the base path.
            api30ImeController.view2 = view;
            baseImeController = api30ImeController;
        } else {
            baseImeController = new BaseImeController(view);
        }
        this.impl = baseImeController;
    }
}
