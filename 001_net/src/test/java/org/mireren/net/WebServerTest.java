/*
 * Runs WebServer end to end over real HTTP. It registers an echo handler that sets a header and
 * writes the method and decoded params, then checks GET, POST and unmatched-path requests, and
 * stops the server in finally.
 */
package org.mireren.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import org.junit.Test;

public class WebServerTest {

  @Test
  public void passesParamsAndHeadersAndStreamsTheBody() throws IOException {
    int port;
    // Binding port 0 lets the OS pick a free port, which is released before WebServer binds it.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    WebServer server = new WebServer(port);
    server.register("/echo", new WebServerHandler() {
      public void handle(HashMap<String, String> params,
          WebServer.HttpInfo request, OutputStream out) throws IOException {
        out.write((request.method + " " + params).getBytes());
      }

      public void setHeaders(Headers headers) {
        headers.set("X-Echo", "yes");
      }
    });
    server.start();
    try {
      String base = "http://localhost:" + port;
      HttpURLConnection get = (HttpURLConnection) new URL(base + "/echo?a=1&b=x%20y").openConnection();
      assertEquals("yes", get.getHeaderField("X-Echo"));
      // The \A delimiter makes Scanner return the whole body as one token, and %20 decodes to a
      // space.
      assertEquals("GET {a=1, b=x y}", new Scanner(get.getInputStream()).useDelimiter("\\A").next());

      HttpURLConnection post = (HttpURLConnection) new URL(base + "/echo").openConnection();
      // Enabling output makes HttpURLConnection send a POST, so the body is parsed as params.
      post.setDoOutput(true);
      // %26 decodes to & only after splitting on &, so it stays inside the value of c.
      post.getOutputStream().write("c=%26".getBytes());
      assertEquals("POST {c=&}", new Scanner(post.getInputStream()).useDelimiter("\\A").next());

      HttpURLConnection none = (HttpURLConnection) new URL(base + "/other").openConnection();
      // No registered context matches /other, so HttpServer answers 404 without calling any
      // handler.
      assertEquals(404, none.getResponseCode());
    } finally {
      server.stop();
    }
  }
}
