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
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import j5.SearchEngine;

public final class SuggestServer implements AutoCloseable {
    /** The most completions one answer holds. */
    public static final int MAX_RESULTS = 8;

    public final List<String> words;
    public final ServerSocket socket;
    public final Thread thread;

    /** Serves the shipped word list at the port of the chosen engine's suggest template. */
    public SuggestServer(Context context) throws IOException {
        this(readWords(context), Uri.parse(SearchEngine.fromSettings(context).urlTemplate).getPort());
    }

    public SuggestServer(List<String> words, int port) throws IOException {
        this.words = words;
        socket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(this::serve, "SuggestServer:" + socket.getLocalPort());
        thread.setDaemon(true);
        thread.start();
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

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                // "GET /suggest?q=ca HTTP/1.1", then headers up to an empty line
                String requestLine = in.readLine();
                for (String line = requestLine; line != null && !line.isEmpty(); ) {
                    line = in.readLine();
                }
                String query = requestLine == null ? "" : queryOf(requestLine.split(" ")[1]);
                JSONArray answer = new JSONArray().put(query).put(new JSONArray(complete(query)));
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                        + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (IOException | RuntimeException e) {
                // closed, a bad request or the client went away: wait for the next one
            }
        }
    }

    /** The q parameter of a request path, decoded ("+" is a space). */
    private static String queryOf(String path) throws IOException {
        String params = path.substring(path.indexOf('?') + 1);
        for (String param : params.split("&")) {
            if (param.startsWith("q=")) {
                return URLDecoder.decode(param.substring(2), "UTF-8");
            }
        }
        return "";
    }

    @Override
    public void close() throws IOException {
        socket.close();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
