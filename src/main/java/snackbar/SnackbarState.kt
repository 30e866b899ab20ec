/*
 * SnackbarState is a data class compared by value, but MessageRequest is a plain class compared by
 * identity. So two requests with equal text still make distinct states, and the shown flag belongs
 * to one request object.
 */
package snackbar

import android.view.View

/**
 * The one-shot message to show; isShown is set once the snackbar for it is up.
 */
data class SnackbarState(
    @JvmField val isShown: Boolean,
    @JvmField val message: MessageRequest?,
)

/**
 * A snackbar message: its text resource (formatted with args) and an optional action. shown is
 * set when it is displayed, so a state bound again does not show it twice.
 */
class MessageRequest @JvmOverloads constructor(
    @JvmField val text: Int,
    @JvmField val action: MessageAction? = null,
    @JvmField val args: Array<Any?>? = null,
    @JvmField val style: Int = 0,
) {
    /**
     * The only mutable part of a request; whoever displays the message sets it.
     */
    @JvmField
    var shown = false

    class MessageAction(@JvmField val label: Int, @JvmField val listener: View.OnClickListener)
}
