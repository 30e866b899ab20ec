package app.findinpage

import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView
import app.browser.viewmodel.BrowserViewModel
import app.browser.viewmodel.FindResults
import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.utils.InputUtils
import com.talvelor.browserq.utils.KeyboardUtils

/**
 * The find bar: typing searches the current page; the results show from the state.
 */
class FindInPageController(@JvmField val activity: BrowserActivity, @JvmField val isPrivate: Boolean) {
    lateinit var viewStub: ViewStub
    lateinit var viewModel: BrowserViewModel
    lateinit var queryInput: EditText
    lateinit var findRoot: View
    lateinit var resultsView: TextView

    @JvmField
    var needsFocus = false
    @JvmField
    var inflated = false

    private fun currentController() =
        viewModel.currentTab?.let { viewModel.tabSession.getTab(it.id).controller() }

    fun showKeyboard() {
        KeyboardUtils.showKeyboard(queryInput, activity.window)
    }

    fun updateResults(results: FindResults?) {
        if (!inflated) return
        resultsView.text = if (results == null || results.count == 0) "" else "${results.activeMatch + 1}/${results.count}"
    }

    /** Opens the bar; false when it is already open. */
    fun show(): Boolean {
        if (inflated && findRoot.visibility == View.VISIBLE) {
            return false
        }
        viewStub.visibility = View.VISIBLE
        findRoot.visibility = View.VISIBLE
        queryInput.requestFocus()
        if (activity.hasWindowFocus()) showKeyboard() else needsFocus = true
        return true
    }

    /** Searches the page for the typed text. */
    fun commitSearch() {
        currentController()?.findAll(queryInput.text.toString())
    }

    fun hide(clear: Boolean) {
        if (!inflated) return
        findRoot.visibility = View.GONE
        InputUtils.hideKeyboard(queryInput, activity.window)
        if (clear) {
            currentController()?.stopFind()
            viewModel.setFindResults(null)
        }
    }

    /** Closes the bar; false when it was not open. */
    fun close(clear: Boolean): Boolean {
        if (!inflated || findRoot.visibility != View.VISIBLE) {
            return false
        }
        hide(clear)
        return true
    }
}
