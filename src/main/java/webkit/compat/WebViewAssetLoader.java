package webkit.compat;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves local content to a {@link android.webkit.WebView} under http(s) URLs on a single
 * domain, <code>appassets.androidplatform.net</code> by default. A request whose path begins
 * with a registered prefix is passed, with that prefix removed, to the matching
 * {@link PathHandler}.
 *
 * <p>Example:
 * <pre class="prettyprint">
 * WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
 *         .addPathHandler("/assets/", handler)
 *         .build();
 * WebResourceResponse response = assetLoader.shouldInterceptRequest(uri);
 * </pre>
 *
 * <p>Only <code>https</code> URLs are matched; the builder never allows <code>http</code>.
 */
public final class WebViewAssetLoader {

	/**
	 * Handles a request path whose registered prefix has been removed.
	 */
	public interface PathHandler {
		/**
		 * @param path the request path after the matched prefix
		 * @return the response, or <code>null</code> if this handler does not handle the path
		 */
		WebResourceResponse handle(String path);

	}

	/**
	 * Binds one path prefix on one authority to a handler. The prefix must start and end with '/',
	 * so "/assets/" matches "/assets/a.png" but not "/assetsx/a.png".
	 */
	static class PathMatcher {
		final String authority;
		final String path;

		final boolean httpAllowed;
		final PathHandler handler;

		PathMatcher(String authority, String path, boolean httpAllowed, PathHandler handler) {
			if (path.isEmpty() || path.charAt(0) != '/') {
				throw new IllegalArgumentException("Path should start with a slash '/'.");
			}
			if (!path.endsWith("/")) {
				throw new IllegalArgumentException("Path should end with a slash '/'");
			}
			this.authority = authority;
			this.path = path;
			this.httpAllowed = httpAllowed;
			this.handler = handler;
		}

		public String stripPrefix(String url) {
			// Only called after matchHandler has confirmed the path starts with this prefix. For
			// example, "/assets/img/a.png" becomes "img/a.png".
			return url.replaceFirst(path, "");
		}

		public PathHandler matchHandler(Uri uri) {
			// Plain http is refused unless allowed. The builder never sets allowHttp, so it is
			// always false here.
			if (uri.getScheme().equals("http") && !httpAllowed) {
				return null;
			}
			// Any scheme other than http or https, such as file or content, never matches.
			if (!uri.getScheme().equals("http") && !uri.getScheme().equals("https")) {
				return null;
			}
			if (!uri.getAuthority().equals(authority)) {
				return null;
			}
			if (!uri.getPath().startsWith(path)) {
				return null;
			}
			return handler;
		}
	}

	private final List<PathMatcher> matchers;

	WebViewAssetLoader(List<PathMatcher> matchers) {
		this.matchers = matchers;
	}

	/**
	 * Attempt to retrieve the WebResourceResponse associated with the given <code>url</code>.
	 *
	 * <p>It performs:
	 * <ul>
	 * <li>Format validation: scheme must be http or https and match domain and path prefix.
	 * </ul>
	 *
	 * @param url {@link Uri} under which a local content is hosted.
	 * @return the first response returned by a handler whose scheme, domain and path prefix
	 * match, <code>null</code> otherwise.
	 */
	public WebResourceResponse shouldInterceptRequest(Uri url) {
		// Matchers are tried in registration order. A handler that returns null lets later
		// matchers with overlapping prefixes try the same request.
		for (PathMatcher matcher : matchers) {
			PathHandler handler = matcher.matchHandler(url);
			if (handler == null) {
				continue;
			}

			WebResourceResponse response = handler.handle(matcher.stripPrefix(url.getPath()));
			if (response != null) {
				return response;
			}
		}
		return null;
	}

	/**
	 * Builder class for {@link WebViewAssetLoader}.
	 */
	public final static class Builder {
		private boolean allowHttp;
		private String domain = "appassets.androidplatform.net";
		private final List<Pair<String, PathHandler>> entries = new ArrayList<>();

		/**
		 * Set the domain that request URLs must have.
		 *
		 * @param domain the domain to match. Default is <code>appassets.androidplatform.net</code>.
		 */
		public Builder setDomain(String domain) {
			this.domain = domain;
			return this;
		}

		/**
		 * Register a new <code>handler</code> for request URLs whose path begins with
		 * <code>path</code>.
		 *
		 * @param path    the path prefix; it must start and end with a slash <code>'/'</code>
		 *                (e.g. <code>"/assets/"</code>), which is checked in {@link #build()}.
		 * @param handler A custom handler to handle URL paths begin with the prefix.
		 */
		public Builder addPathHandler(String path, PathHandler handler) {
			// The path is not validated here; a bad prefix only fails when build() creates its
			// PathMatcher.
			entries.add(Pair.create(path, handler));
			return this;
		}

		/**
		 * Instantiate {@link WebViewAssetLoader} with the registered handlers.
		 *
		 * @throws IllegalArgumentException if a registered path does not start and end with a
		 *                                  slash
		 */
		public WebViewAssetLoader build() {
			List<PathMatcher> matchers = new ArrayList<>();
			for (Pair<String, PathHandler> entry : entries) {
				String path = entry.first;
				PathHandler handler = entry.second;
				// Domain and allowHttp are read at build time, so setDomain after addPathHandler
				// still applies to every handler.
				matchers.add(new PathMatcher(domain, path, allowHttp, handler));
			}
			return new WebViewAssetLoader(matchers);
		}
	}
}
