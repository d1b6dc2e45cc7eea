// Stand-in for the SurveyMonkey Android SDK (com.surveymonkey:surveymonkey-android-sdk), which no
// registry serves here. The survey page's address: built from the survey hash and the custom variables
// as query parameters. The base address is the system property "surveymonkey.base_url" when set.
package com.surveymonkey.surveymonkeyandroidsdk.utils;

import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;

public class SMNetworkUtils {

    private static final String DEFAULT_BASE_URL = "https://www.surveymonkey.com/r/";

    public static String buildURL(String hash, JSONObject customVariables) {
        String base = System.getProperty("surveymonkey.base_url", DEFAULT_BASE_URL);
        Uri.Builder builder = Uri.parse(base).buildUpon().appendPath(hash);
        if (customVariables != null) {
            Iterator<String> keys = customVariables.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.appendQueryParameter(key, customVariables.optString(key));
            }
        }
        return builder.build().toString();
    }
}
