/*
 * Shows the help HTML from the stored settings in a WebView, reusing the terms-of-use layout and
 * its WebView id. With no settings stored it starts a SettingsHelper fetch and leaves the page
 * blank. An empty help text also leaves the page blank.
 */
package com.fenvitix.lidoexpress.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Settings;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.fenvitix.lidoexpress.utils.SettingsHelper;

/**
 * Shows the help text of the settings, as TermOfUseFragment shows the terms.
 */
public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.help));
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        View view = inflater.inflate(R.layout.fragment_term_of_use, container, false);
        WebView helpWebView = view.findViewById(R.id.term_of_use_webview);
        helpWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        Settings settings = new PreferenceUtil(getActivity()).getSettings();
        if (settings == null) {
            // Fetched for the next visit; nothing is shown this time.
            new SettingsHelper(getActivity()).getSettings();
        } else if (!TextUtils.isEmpty(settings.getHelp())) {
            // A null base URL and UTF-8 make the stored help text render as HTML exactly as given.
            // The last null means no history URL is recorded.
            helpWebView.loadDataWithBaseURL(null, settings.getHelp(), "text/html", "UTF-8", null);
        }
        return view;
    }
}
