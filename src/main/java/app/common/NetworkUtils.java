package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.URLUtil;

import co.valmera.app.ValmeraApplication;

import java.util.Locale;

/**
 * Whether the device is online, and whether a URL is one of the app's own pages.
 */
public class NetworkUtils {

    /** The host of the app's links (the manifest's link filters). */
    private static final String LINK_HOST = "stdy.valmera.co";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Https on the links' host or a subdomain of it, or on the selected server's host and port (https or the server's scheme). */
    public static boolean isOwnPageUrl(Context context, String url) {
        Uri page = Uri.parse(url == null ? "" : url);
        Uri server = Uri.parse(((ValmeraApplication) context.getApplicationContext()).environmentConfig.getBaseUrl());
        String host = page.getHost() == null ? "" : page.getHost().toLowerCase(Locale.ROOT);
        return ("https".equalsIgnoreCase(page.getScheme()) && (host.equals(LINK_HOST) || host.endsWith("." + LINK_HOST)))
                || (host.equalsIgnoreCase(server.getHost()) && page.getPort() == server.getPort()
                && ("https".equalsIgnoreCase(page.getScheme()) || server.getScheme().equalsIgnoreCase(page.getScheme())));
    }

    /** A network URL on the start page's host or a subdomain of it, over https or the start page's scheme. */
    public static boolean isOnHostOf(String startUrl, String url) {
        Uri start = Uri.parse(startUrl == null ? "" : startUrl);
        Uri target = Uri.parse(url == null ? "" : url);
        return URLUtil.isNetworkUrl(url) && target.getHost() != null && start.getHost() != null
                && (target.getHost().equalsIgnoreCase(start.getHost()) || target.getHost().toLowerCase(Locale.ROOT).endsWith("." + start.getHost().toLowerCase(Locale.ROOT)))
                && ("https".equals(target.getScheme()) || target.getScheme().equals(start.getScheme()));
    }
}
