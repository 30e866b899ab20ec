/*
 * Holds the view, the model and the dismiss callback used to show the state's messages.
 * coordinator and model are lateinit and must be set before a snackbar that uses callback is
 * dismissed.
 */
package snackbars

import android.view.View
import app.browser.viewmodel.BrowserViewModel
import app.toolbar.BottomBarAgent
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

/**
 * Shows the state's one-shot messages in the coordinator, above the bottom bar when it shows.
 */
class SnackbarAgent(@JvmField val presenter: BottomBarAgent) {
    lateinit var coordinator: View
    lateinit var model: BrowserViewModel

    /** Tells the model when the message goes away. */
    @JvmField
    var callback: BaseTransientBottomBar.BaseCallback<Snackbar>? = object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
        override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
            // Reports false for every dismissal event, whether a swipe, a timeout or an action.
            model.onSnackbarShown(false)
        }
    }
}
