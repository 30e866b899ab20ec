/*
 * Immutable data class whose equality and copy cover all six fields, including the nullable
 * darkTheme and error.
 */
package app.webcontent

import app.tab.Tab
import com.talvelor.browserq.engine.TabError

data class WebContentViewModel(
    val isHomeVisible: Boolean,
    val isUrlPublic: Boolean,
    val tabId: Long,
    val tabs: List<Tab>,
    val darkTheme: Boolean?,
    val error: TabError?
)
