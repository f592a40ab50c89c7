package webkit.compat;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import support.WebViewAdapter;
import support.WebViewFeatureGate;
import support.WebViewPackages;
import support.WebViewProvider;
import support.WebViewProviderLoader;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * Static helpers for {@link WebView} features that are reached through the WebView provider.
 */
public class WebViewCompat {

	private static final Uri WILDCARD_URI = Uri.parse("*");
	private static final Uri EMPTY_URI = Uri.parse("");

	/**
	 * Adds a {@link WebMessageListener} to the given {@link WebView} with the given object name
	 * and allowed origin rules. Throws if the WebView does not support this feature.
	 */
	public static void addWebMessageListener(WebView webView, String jsObjectName,
	                                         Set<String> allowedOriginRules, WebMessageListener listener) {
		// The feature gate is checked before any provider call, so an unsupported WebView fails
		// with the gate's exception instead of inside the provider.
		if (!WebViewFeatureGate.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
			throw WebViewFeatureGate.unsupportedException();
		}
		// The set becomes an array in its iteration order. An empty set passes an empty array.
		createAdapter(webView).addWebMessageListener(jsObjectName, allowedOriginRules.toArray(new String[0]), listener);
	}

	/**
	 * Each call builds a new adapter around a provider created for this WebView. No adapter is
	 * cached between calls.
	 */
	private static WebViewAdapter createAdapter(WebView webview) {
		return new WebViewAdapter(createProvider(webview));
	}

	private static WebViewProviderBoundaryInterface createProvider(WebView webview) {
		return getFactory().createWebView(webview);
	}

	private static WebViewProvider getFactory() {
		return WebViewProviderLoader.getProvider();
	}

	/**
	 * Returns the WebView package in use, or <code>null</code> if it cannot be read.
	 */
	public static PackageInfo getCurrentWebViewPackage() {
		// From O onward the package comes from WebViewPackages. Older releases use the reflective
		// lookup below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return WebViewPackages.getCurrentPackage();
		}

		// Only these reflection failures map to null. Any other runtime exception, such as a
		// failed cast, propagates to the caller.
		try {
			return loadPackageInfoReflectively();
		} catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException
				| NoSuchMethodException e) {
			return null;
		}
	}

	@SuppressLint("PrivateApi")
	private static PackageInfo loadPackageInfoReflectively()
			throws ClassNotFoundException,
			NoSuchMethodException,
			InvocationTargetException,
			IllegalAccessException {
		// The lookup goes through a framework class by name. getLoadedPackageInfo is looked up as
		// static, hence invoke(null).
		Class<?> webViewFactory = Class.forName("android.webkit.WebViewFactory");
		Method getLoadedPackageInfo = webViewFactory.getMethod("getLoadedPackageInfo");
		return (PackageInfo) getLoadedPackageInfo.invoke(null);
	}

	/**
	 * Receives messages posted to a {@link WebView}.
	 */
	public interface WebMessageListener {
		/**
		 * Called when a message is posted to the WebView.
		 */
		void onPostMessage(WebView view, WebMessage message,
		                   Uri sourceOrigin, boolean isMainFrame,
		                   ReplyProxy replyProxy);
	}

	/**
	 * Empty marker interface.
	 */
	public interface Marker {
	}

	/**
	 * Returns whether the WebView provider reports multiprocess mode. Throws if the WebView does
	 * not support this feature.
	 */
	public static boolean isMultiProcessEnabled2() {
		// This uses the same gate-first rule as the listener methods.
		if (!WebViewFeatureGate.MULTI_PROCESS.isSupportedByWebView()) {
			throw WebViewFeatureGate.unsupportedException();
		}
		return getFactory().getStatics().isMultiProcessEnabled();
	}

	/**
	 * Removes the web message listener added under <code>jsObjectName</code> from the given
	 * {@link WebView}. Throws if the WebView does not support this feature.
	 *
	 * @param webView      the {@link WebView} instance this {@link WebMessageListener}
	 *                     will be removed from.
	 * @param jsObjectName the name passed to
	 *                     {@link #addWebMessageListener(WebView, String, Set, WebMessageListener)}.
	 */
	public static void removeWebMessageListener(WebView webView,
	                                            String jsObjectName) {
		if (!WebViewFeatureGate.WEB_MESSAGE_LISTENER.isSupportedByWebView()) {
			throw WebViewFeatureGate.unsupportedException();
		}
		// Removal is by name only; the listener object is not needed.
		createAdapter(webView).removeWebMessageListener(jsObjectName);
	}

	/**
	 * Sets a boolean flag on the given WebView. Throws if the WebView does not support this
	 * feature.
	 *
	 * @param webview the WebView whose flag is to be set.
	 * @param enabled the new value of the flag.
	 */
	public static void setWebViewFlag(WebView webview, boolean enabled) {
		if (!WebViewFeatureGate.WEB_VIEW_FLAG.isSupportedByWebView()) {
			throw WebViewFeatureGate.unsupportedException();
		}
		createAdapter(webview).setWebViewFlag(enabled);
	}
}
