package webkit.compat;

import support.WebViewFeatureGate;

/**
 * Checks which features the installed WebView supports.
 */
public class WebViewFeature {

	/**
	 * Returns whether the WebView supports the given feature.
	 */
	public static boolean isFeatureSupported(String feature)
	{
		// The feature string is passed to the gate unchanged.
		return WebViewFeatureGate.isFeatureSupported(feature);
	}
}
