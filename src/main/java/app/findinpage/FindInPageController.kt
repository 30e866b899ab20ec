/*
 * Drives the find bar built from a view stub: show inflates and opens it, each edit of the query
 * runs commitSearch on the current tab's page, and the page's counts go into the view model, from
 * which updateResults writes the bar's text. The views are lateinit and usable only after the
 * inflate listener sets inflated, which most methods check first.
 */
package app.findinpage

import android.view.View
import android.view.ViewStub
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.browser.viewmodel.BrowserViewModel
import app.browser.viewmodel.FindResults
import com.talvelor.browserq.tabs.view.BrowserActivity
import com.talvelor.browserq.utils.InputUtils
import com.talvelor.browserq.utils.KeyboardUtils

/**
 * The find bar: typing searches the current page; the engine's results reach the state, and the
 * bar shows them from there ("2/5": the second of five matches).
 */
class FindInPageController(@JvmField val activity: BrowserActivity, @JvmField val isPrivate: Boolean) {
    lateinit var viewStub: ViewStub
    lateinit var viewModel: BrowserViewModel
    /**
     * queryInput, findRoot and resultsView are set by FindInPageInflateListener; reading one
     * before inflation throws.
     */
    lateinit var queryInput: EditText
    lateinit var findRoot: View
    lateinit var resultsView: TextView

    @JvmField
    var needsFocus = false
    @JvmField
    var inflated = false

    /** The query and tab last searched, so Enter steps through the matches instead of searching again. */
    private var searched: Pair<Long, String>? = null

    /** Registered on the page searched; the engine calls it as it counts the matches. */
    @JvmField
    val findListener = WebView.FindListener { activeMatch, count, _ ->
        if (inflated && findRoot.visibility == View.VISIBLE) {
            // Counts arriving while the bar is uninflated or hidden are dropped, so a closed bar
            // leaves the state alone.
            viewModel.setFindResults(FindResults(activeMatch, count))
        }
    }

    private fun currentController() =
        viewModel.currentTab?.let { viewModel.tabSession.getTab(it.id).controller() }

    fun showKeyboard() {
        KeyboardUtils.showKeyboard(queryInput, activity.window)
    }

    fun updateResults(results: FindResults?) {
        if (!inflated) return
        // activeMatch counts from zero, so one is added; minOf caps it at count, so no matches
        // show "0/0" rather than "1/0".
        resultsView.text = if (results == null) "" else "${minOf(results.activeMatch + 1, results.count)}/${results.count}"
    }

    /** Opens the bar; false when it is already open. */
    fun show(): Boolean {
        if (inflated && findRoot.visibility == View.VISIBLE) {
            return false
        }
        // Making the stub visible inflates it the first time, which runs FindInPageInflateListener
        // and sets findRoot; that is why this comes before the next line.
        viewStub.visibility = View.VISIBLE
        findRoot.visibility = View.VISIBLE
        queryInput.requestFocus()
        if (activity.hasWindowFocus()) showKeyboard() else needsFocus = true
        return true
    }

    /** Searches the current page for the typed text, unless it is already the search there. */
    fun commitSearch() {
        val controller = currentController() ?: return
        val query = queryInput.text.toString()
        val search = viewModel.currentTab!!.id to query
        // The pair holds the tab id too, so the same text on another tab searches again.
        if (search == searched) return
        searched = search
        if (query.isEmpty()) {
            controller.stopFind()
            viewModel.setFindResults(null)
        } else {
            controller.webView?.setFindListener(findListener)
            controller.findAll(query)
        }
    }

    fun hide(clear: Boolean) {
        if (!inflated) return
        findRoot.visibility = View.GONE
        InputUtils.hideKeyboard(queryInput, activity.window)
        if (clear) {
            // Forgetting the last search makes the next commitSearch run even with unchanged text.
            searched = null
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
