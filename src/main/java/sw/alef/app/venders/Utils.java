package sw.alef.app.venders;

import android.net.Uri;

/**
 * Small URL helpers for the WebView screens.
 */
public class Utils {

    private Utils() {
    }

    /**
     * True when url has the same host as baseUrl (case-insensitive), so the WebView may load it;
     * any other url, or one without a host, opens elsewhere.
     */
    public static boolean isSameDomain(String baseUrl, String url) {
        if (baseUrl == null || url == null) {
            return false;
        }
        String baseHost = Uri.parse(baseUrl).getHost();
        String host = Uri.parse(url).getHost();
        return baseHost != null && host != null && baseHost.equalsIgnoreCase(host);
    }
}
