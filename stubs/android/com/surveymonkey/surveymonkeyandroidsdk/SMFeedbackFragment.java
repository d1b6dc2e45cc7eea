// Stand-in for the SurveyMonkey Android SDK (com.surveymonkey:surveymonkey-android-sdk), which no
// registry serves here. A fragment that shows the survey page's HTML, loaded with the page's address
// as its base.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class SMFeedbackFragment extends Fragment {

    private static final String ARG_URL = "url";
    private static final String ARG_HTML = "html";
    private static final String ARG_HAS_LOADED_HTML = "has_loaded_html";

    public static SMFeedbackFragment newInstance(String url, String html, boolean hasLoadedHtml) {
        SMFeedbackFragment fragment = new SMFeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_HTML, html);
        args.putBoolean(ARG_HAS_LOADED_HTML, hasLoadedHtml);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        Bundle args = requireArguments();
        String url = args.getString(ARG_URL);
        if (args.getBoolean(ARG_HAS_LOADED_HTML) && args.getString(ARG_HTML) != null) {
            webView.loadDataWithBaseURL(url, args.getString(ARG_HTML), "text/html", "UTF-8", null);
        } else if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
