/*
 * Runs when the find bar's stub inflates: it hands the inflated views to the controller, makes
 * every edit of the query run a search and the close button close the bar and clear its search,
 * and marks the controller inflated last.
 */
package app.findinpage

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import com.talvelor.browserq.R

/** Wires the find bar when its stub inflates. */
class FindInPageInflateListener(private val controller: FindInPageController) : ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub, inflated: View) {
        controller.findRoot = inflated
        controller.queryInput = inflated.findViewById(R.id.find_query)
        controller.resultsView = inflated.findViewById(R.id.find_results)
        controller.queryInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                controller.commitSearch()
            }
        })
        inflated.findViewById<View>(R.id.find_close).setOnClickListener { controller.close(true) }
        // Set only after the views above are assigned, since the controller's checks of inflated
        // assume they exist.
        controller.inflated = true
    }
}
