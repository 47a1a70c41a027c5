/*
 * Shows the terms-of-use HTML held in the stored Settings inside a WebView, and sets the action
 * bar title and up button. Settings come from PreferenceUtil. When none are stored, SettingsHelper
 * is asked to fetch them and preferences are read once more. Text that is null or empty leaves the
 * page blank.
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
 * A simple {@link Fragment} subclass.
 */
public class TermOfUseFragment extends Fragment {


    /**
     * Filled only from preferences; it stays null when nothing is stored, and that selects the
     * fetch branch below.
     */
    Settings settings;
    PreferenceUtil preferenceUtil;
    String html;

    WebView termOfUseWebView;

    public TermOfUseFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.term_of_use));
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        View view = inflater.inflate(R.layout.fragment_term_of_use, container, false);
        WebView termOfUseWebView = view.findViewById(R.id.term_of_use_webview);
        // Renders the WebView through a software layer instead of hardware acceleration.
        termOfUseWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        preferenceUtil = new PreferenceUtil(getActivity());

        if (preferenceUtil.getSettings() != null){
            settings = preferenceUtil.getSettings();
        }

        if(settings != null ){
            // TextUtils.isEmpty already treats null as empty, so the text must have at least one
            // character to be loaded.
            if (settings.getTermOfUse() != null && !TextUtils.isEmpty(settings.getTermOfUse())) {
                // A null base URL loads the string as UTF-8 text/html, so relative links in it
                // have no page address to resolve against.
                termOfUseWebView.loadDataWithBaseURL(null, settings.getTermOfUse(), "text/html", "UTF-8", null);
            }
        } else {
            // With nothing stored, SettingsHelper is asked for settings, and preferences are read
            // again right after the call. The fetch may not have stored them yet; the page then
            // stays blank.
            new SettingsHelper(getActivity()).getSettings();
            settings = new PreferenceUtil(getActivity()).getSettings();

            if (settings != null && settings.getTermOfUse() != null && !TextUtils.isEmpty(settings.getTermOfUse())) {
                termOfUseWebView.loadDataWithBaseURL(null, settings.getTermOfUse(), "text/html", "UTF-8", null);
            }
        }

        return view;
    }
}
