package org.mireren.net;

import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * The interface for handlers to implement in order to take action on an
 * http event.
 */
public interface WebServerHandler {

  /**
   * Handle an HTTP request. This is run for each event whose URL matches
   * the handler itself.
   *
   * @param params The parameters of the event, either POST or GETs
   * @param request The actual HTTP request
   * @param out The output stream for the event -- this is piped over the wire
   */
  public void handle
  (
    HashMap<String, String> params,
    WebServer.HttpInfo request,
    OutputStream out
  ) throws IOException;

  /**
   * A method for the handler to set any HTTP headers to the web. This can be
   * used to signal, for example, that data is GZIPed.
   */
  public void setHeaders (Headers headers);
}
