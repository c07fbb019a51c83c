package org.mireren.net;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.stream.Collectors;

/**
 * An HTTP server that passes each request to the WebServerHandler registered
 * for its URL path.
 */
public class WebServer {

  /**
   * The HTTP request that a handler is given.
   */
  public static class HttpInfo {
    public final String method;
    public final URI uri;
    public final Headers headers;

    HttpInfo(HttpExchange exchange) {
      method = exchange.getRequestMethod();
      uri = exchange.getRequestURI();
      headers = exchange.getRequestHeaders();
    }
  }

  private final HttpServer server;

  public WebServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(port), 0);
  }

  /**
   * Register a handler for the requests whose URL path starts with path.
   */
  public void register(String path, WebServerHandler handler) {
    server.createContext(path, exchange -> {
      HashMap<String, String> params = new HashMap<>();
      parse(exchange.getRequestURI().getRawQuery(), params);
      if ("POST".equals(exchange.getRequestMethod())) {
        parse(new BufferedReader(new InputStreamReader(
            exchange.getRequestBody(), StandardCharsets.UTF_8))
            .lines().collect(Collectors.joining("\n")), params);
      }
      handler.setHeaders(exchange.getResponseHeaders());
      // 0: the body is streamed, its length unknown.
      exchange.sendResponseHeaders(200, 0);
      try (OutputStream out = exchange.getResponseBody()) {
        handler.handle(params, new HttpInfo(exchange), out);
      }
    });
  }

  public void start() {
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  /**
   * Decode the form-encoded pairs in query into params.
   */
  private static void parse(String query, HashMap<String, String> params)
      throws IOException {
    if (query == null || query.isEmpty()) {
      return;
    }
    for (String pair : query.split("&")) {
      String[] kv = pair.split("=", 2);
      params.put(URLDecoder.decode(kv[0], "UTF-8"),
          kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
    }
  }
}
