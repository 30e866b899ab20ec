// Stand-in for the magic-search resolver (api.search.example/galneren), which cannot be reached
// here: a small HTTP server on this machine's loopback address. It answers GET ...?q=<query> with
// {"url": ...}, the address of the entry in its own small table whose words best match the query,
// and with {} when no word matches. It listens at the port of the magic_search_server setting.
package com.talvelor.browserq.stubs;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.galneren.GalneRenResolver;

public final class MagicSearchServer extends LocalHttpServer {
    /** The table: the words an entry answers to, then its address. */
    public static final String[][] TABLE = {
            {"weather forecast rain sun temperature tomorrow", "https://weather.example/forecast"},
            {"news headlines today world", "https://news.example/"},
            {"recipe cook dinner pasta bake", "https://recipes.example/pasta"},
            {"train bus timetable travel ticket", "https://travel.example/timetable"},
            {"map directions route nearby", "https://maps.example/"},
            {"dictionary meaning word definition", "https://dictionary.example/"},
    };

    /** Serves at the port of the resolver's setting. */
    public static MagicSearchServer start() throws IOException {
        return new MagicSearchServer(Uri.parse(GalneRenResolver.serverUrl("")).getPort());
    }

    public MagicSearchServer(int port) throws IOException {
        super(port, "/galneren", null);
    }

    /** The address of the entry sharing the most words with the query; null when none shares one. */
    public static String bestMatch(String query) {
        List<String> words = Arrays.asList(query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
        String best = null;
        int bestScore = 0;
        for (String[] entry : TABLE) {
            int score = 0;
            for (String keyword : entry[0].split(" ")) {
                if (words.contains(keyword)) {
                    score++;
                }
            }
            if (score > bestScore) {
                bestScore = score;
                best = entry[1];
            }
        }
        return best;
    }

    /** {"url": ...} of the best match for the request's q parameter; {} when nothing matches. */
    @Override
    protected String answer(String target) throws IOException {
        JSONObject answer = new JSONObject();
        String url = bestMatch(queryOf(target));
        try {
            if (url != null) {
                answer.put("url", url);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return answer.toString();
    }
}
