// Stand-in for the magic-search resolver (api.search.example/galneren), which cannot be reached
// here: a small HTTP server on this machine's loopback address. It answers GET ...?q=<query> with
// {"url": ...}, the address of the entry in its own small table whose words best match the query,
// and with {} when no word matches. It listens at the port of the magic_search_server setting.
package com.talvelor.browserq.stubs;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.galneren.GalneRenResolver;

public final class MagicSearchServer implements AutoCloseable {
    /** The table: the words an entry answers to, then its address. */
    public static final String[][] TABLE = {
            {"weather forecast rain sun temperature tomorrow", "https://weather.example/forecast"},
            {"news headlines today world", "https://news.example/"},
            {"recipe cook dinner pasta bake", "https://recipes.example/pasta"},
            {"train bus timetable travel ticket", "https://travel.example/timetable"},
            {"map directions route nearby", "https://maps.example/"},
            {"dictionary meaning word definition", "https://dictionary.example/"},
    };

    public final ServerSocket socket;
    public final Thread thread;

    /** Serves at the port of the resolver's setting. */
    public static MagicSearchServer start() throws IOException {
        return new MagicSearchServer(Uri.parse(GalneRenResolver.serverUrl("")).getPort());
    }

    public MagicSearchServer(int port) throws IOException {
        socket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(this::serve, "MagicSearchServer:" + socket.getLocalPort());
        thread.setDaemon(true);
        thread.start();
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

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                for (String line = requestLine; line != null && !line.isEmpty(); ) {
                    line = in.readLine();
                }
                String query = "";
                if (requestLine != null && requestLine.split(" ").length > 1) {
                    String q = Uri.parse(requestLine.split(" ")[1]).getQueryParameter("q");
                    query = q == null ? "" : q;
                }
                JSONObject answer = new JSONObject();
                String url = bestMatch(query);
                if (url != null) {
                    answer.put("url", url);
                }
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                        + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (IOException | JSONException e) {
                // closed, or the client went away: wait for the next one
            }
        }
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
