/*
 * Builds a BrowserViewModel over the one tab session it was given, whichever ViewModel class the
 * provider asks for.
 */
package app.browser.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talvelor.browserq.engine.TabListSession

/** Makes the BrowserViewModel of a tab session. */
class BrowserViewModelFactory(private val tabSession: TabListSession) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BrowserViewModel(tabSession) as T
}
