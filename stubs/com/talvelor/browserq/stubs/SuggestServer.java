// Stand-in for the search engines' suggestion servers: a small HTTP server on this machine's
// loopback address. It completes the query by prefix from the word list it ships
// (res/raw/suggest_words.txt) and answers [query,[suggestions...]]. It listens at the port of the
// chosen engine's suggest URL template (the search_engine_suggest_urls setting in arrays.xml).
package com.talvelor.browserq.stubs;

import android.content.Context;
import android.net.Uri;

import com.talvelor.browserq.R;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import suggestions.SearchEngine;

public final class SuggestServer extends LocalHttpServer {
    /** The most completions one answer holds. */
    public static final int MAX_RESULTS = 8;

    public final List<String> words;

    /** Serves the shipped word list at the port of the chosen engine's suggest template. */
    public SuggestServer(Context context) throws IOException {
        this(readWords(context), Uri.parse(SearchEngine.fromSettings(context).urlTemplate).getPort());
    }

    public SuggestServer(List<String> words, int port) throws IOException {
        super(port, "/suggest", null);
        this.words = words;
    }

    public static List<String> readWords(Context context) throws IOException {
        List<String> words = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.suggest_words), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    words.add(line.trim());
                }
            }
        }
        return words;
    }

    /** The last word of the query completed from the list; the words before it stay. */
    public List<String> complete(String query) {
        String text = query.toLowerCase(Locale.ROOT).replaceAll("^\\s+", "");
        int space = text.lastIndexOf(' ');
        String head = text.substring(0, space + 1);
        String prefix = text.substring(space + 1);
        List<String> result = new ArrayList<>();
        if (prefix.isEmpty()) {
            return result;
        }
        for (String word : words) {
            if (word.startsWith(prefix) && result.size() < MAX_RESULTS) {
                result.add(head + word);
            }
        }
        return result;
    }

    /** [query,[completions...]] for the request's q parameter. */
    @Override
    protected String answer(String target) {
        String query = queryOf(target);
        return new JSONArray().put(query).put(new JSONArray(complete(query))).toString();
    }
}
