/*
 * Redirect policy that never follows a redirect: isRedirectRequested always returns false, so the
 * client returns the 3xx response itself, and getLocationURI just returns null.
 */
package cn.galvizo.request.http;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {
  final HttpRequestTask owner;

	NoRedirectHandler(HttpRequestTask owner) {
    this.owner = owner;
  }

	public final URI getLocationURI(HttpResponse response, HttpContext context) {
    return null;
  }

	public final boolean isRedirectRequested(HttpResponse response, HttpContext context) {
    return false;
  }
}
