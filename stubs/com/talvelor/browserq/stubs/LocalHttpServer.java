// Stand-in helper: a tiny HTTP server on this machine's loopback address that answers every
// request with one fixed body, or with what a subclass's answer() makes of the request. The
// stand-ins for outside servers are built on it.
package com.talvelor.browserq.stubs;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LocalHttpServer implements AutoCloseable {
    public final String path;
    public final String body;
    public final ServerSocket socket;
    public final Thread thread;

    /** Listens on the given port of the loopback address (0: any free port). */
    public LocalHttpServer(int port, String path, String body) throws IOException {
        this.path = path;
        this.body = body;
        this.socket = new ServerSocket(port, 16, InetAddress.getLoopbackAddress());
        thread = new Thread(this::serve, "LocalHttpServer:" + socket.getLocalPort());
        thread.setDaemon(true);
        thread.start();
    }

    /** The address to put in the app's setting for this server. */
    public String url() {
        return "http://localhost:" + socket.getLocalPort() + path;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                // "GET /path?q=... HTTP/1.1", then headers up to an empty line
                String requestLine = in.readLine();
                for (String line = requestLine; line != null && !line.isEmpty(); ) {
                    line = in.readLine();
                }
                String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
                byte[] bytes = answer(parts.length > 1 ? parts[1] : "").getBytes(StandardCharsets.UTF_8);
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

    /** The body for a request to this target (path and query); the fixed body by default. */
    protected String answer(String target) throws IOException {
        return body;
    }

    /** The decoded q parameter of a request target, or "" ("+" is a space). */
    public static String queryOf(String target) {
        String q = Uri.parse(target).getQueryParameter("q");
        return q == null ? "" : q;
    }

    @Override
    public void close() throws IOException {
        socket.close();
        // the port is only free once the serving thread has left accept()
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
