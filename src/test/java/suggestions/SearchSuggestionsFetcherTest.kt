/*
 * Exercises SearchSuggestionsFetcher against a local suggest server, with the fetcher wired to the
 * search UI's dispatcher, click handler and tertiary handler. fetch passes 4 and the query, and
 * casts the result to a list of rows. The tests check prefix completion and the fields of a row.
 * They check that a call tagged SEARCH_SUGGESTIONS and still queued in the shared OkHttp client is
 * cancelled when a new fetch runs. They also check that an empty query gives no rows and that an
 * unreachable server gives SuggestionsFetcherException.
 */
package suggestions

import com.talvelor.browserq.R
import com.talvelor.browserq.stubs.SuggestServer
import com.talvelor.browserq.suggestions.SuggestionsFetcherException
import app.suggest.Suggestion
import network.HttpClientHolder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ui.search.SearchUiController
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SearchSuggestionsFetcherTest {
    private val app = RuntimeEnvironment.getApplication()
    private val ui = SearchUiController.getInstance()
    private val fetcher = SearchSuggestionsFetcher(
        SearchEngine.fromSettings(app),
        SearchUiController.SearchDispatcher(ui),
        SearchUiController.SuggestionClickHandler(ui),
        SearchUiController.PerplexityHandler(PerplexitySuggestions(null)),
    )

    @Suppress("UNCHECKED_CAST")
    private fun fetch(query: String) = fetcher.fetch(4, query) as List<Suggestion>

    @Test
    fun theStandInCompletesTheQueryByPrefix() {
        SuggestServer(app).use {
            val rows = fetch("ca")
            assertEquals(listOf("call", "came", "camp", "can"), rows.map { it.suggestion })
            val row = rows.first()
            assertEquals(R.drawable.ic_search_black_24dp, row.icon)
            // Each completion row is disabled, carries the search icon and has the search
            // dispatcher as its listener.
            assertFalse(row.enabled)
            assertTrue(row.listener is SearchUiController.SearchDispatcher)
            // The word equal to the query is dropped; the words before the last one stay.
            assertEquals(listOf("catch"), fetch("cat").map { it.suggestion })
            assertEquals(listOf("red catch"), fetch("red cat").map { it.suggestion })
        }
    }

    @Test
    fun queuedSuggestionCallsAreCancelledBeforeTheNextRequest() {
        // A server that never answers holds the five calls one host may run; the sixth waits.
        ServerSocket(0, 16, InetAddress.getByName("127.0.0.1")).use { silent ->
            val client = HttpClientHolder.getClient()
            val calls = (1..6).map {
                // Each request carries the SEARCH_SUGGESTIONS tag, so the fetch's cancelling
                // applies to it.
                val request = Request.Builder().url("http://127.0.0.1:${silent.localPort}/").tag("SEARCH_SUGGESTIONS").build()
                client.newCall(request).also { call ->
                    call.enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {}
                        // A response, if one ever came, is closed so its connection is released.
                        override fun onResponse(call: Call, response: Response) = response.close()
                    })
                }
            }
            // One queued call confirms that five are running and the sixth is waiting before the
            // fetch.
            assertEquals(1, client.dispatcher.queuedCallsCount())
            SuggestServer(app).use { fetch("ca") }
            // The queued tagged call was cancelled, while the running ones with the same tag were
            // left alone.
            assertTrue(calls.last().isCanceled())
            assertFalse(calls.first().isCanceled())
            // The five calls still blocked on the silent socket are cancelled before use closes
            // it.
            client.dispatcher.cancelAll()
        }
    }

    @Test
    fun anEmptyQueryAsksNothingAndAFailedRequestIsReported() {
        // No server is listening: an empty query makes no request, any other one fails.
        assertEquals(emptyList<Suggestion>(), fetch(""))
        // With nothing listening, the connection fails, and the fetcher wraps that in
        // SuggestionsFetcherException with a fixed message.
        val error = runCatching { fetch("ca") }.exceptionOrNull()
        assertTrue(error is SuggestionsFetcherException)
        assertEquals("Error performing network request", error!!.message)
    }
}
