/*
 * Shows the about screen: sets the action bar title and up navigation, writes the app's version
 * name into a TextView, and renders the about-us HTML from Settings in a WebView. Settings are
 * read from PreferenceUtil, where they may have been saved earlier. When none are saved,
 * SettingsHelper is asked for them and preferences are read once more.
 */
package com.fenvitix.lidoexpress.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Settings;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;
import com.fenvitix.lidoexpress.utils.SettingsHelper;

import timber.log.Timber;

public class AboutFragment extends Fragment {

    WebView aboutWebView;
    TextView versionTextView;
    PreferenceUtil preferenceUtil;

    Settings settings;

    String html;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.about));
        // Registers the fragment for options-menu callbacks alongside the home-as-up button
        // enabled below.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        Timber.d("FIRSTWEBVIEW");

        aboutWebView = rootView.findViewById(R.id.about_webview);

        // Draws the WebView with a software layer rather than a hardware one.
        aboutWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        versionTextView = rootView.findViewById(R.id.about_version);
        try {
            // Flags 0 asks for no extra package details. A version name of "1.2" would show as
            // "Lido Express (1.2)". If the lookup fails, the TextView keeps its layout text.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            versionTextView.setText("Lido Express (" + versionName + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        preferenceUtil = new PreferenceUtil(getActivity());

        // When nothing is stored, the settings field stays null and the else branch below runs.
        if (preferenceUtil.getSettings() != null) {
            settings = preferenceUtil.getSettings();
        }

        if (settings != null) {
            if (settings.getAboutUs() != null) {
                // The about text is loaded as raw HTML, so a '#' or '%' in it is kept as written.
                // An empty or missing value leaves the WebView blank instead of loading an empty
                // page.
                if (!TextUtils.isEmpty(settings.getAboutUs()))
                        aboutWebView.loadDataWithBaseURL(null, settings.getAboutUs(), "text/html", "UTF-8", null);
            }
        } else {
            // The helper's return value is not used. The re-read just after it finds settings only
            // if they were saved by then; otherwise this view's WebView stays blank.
            new SettingsHelper(getActivity()).getSettings();
            settings = new PreferenceUtil(getActivity()).getSettings();
            if (settings != null && settings.getAboutUs() != null) {
                if (!TextUtils.isEmpty(settings.getAboutUs()))
                    aboutWebView.loadDataWithBaseURL(null, settings.getAboutUs(), "text/html", "UTF-8", null);
            }
        }

        return rootView;
    }
}
