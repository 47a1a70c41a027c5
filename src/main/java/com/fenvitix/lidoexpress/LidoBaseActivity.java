package com.fenvitix.lidoexpress;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenvitix.lidoexpress.fragments.SettingLanguageFragment;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import java.util.Locale;

/**
 * Base of every screen: applies the language saved by SettingLanguageFragment before the content
 * is set. "bahasa" (the default) reads the values-in resources, "english" the default ones.
 */
public class LidoBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String language = new PreferenceUtil(this).getLanguage();
        Locale locale = new Locale(language.equalsIgnoreCase(SettingLanguageFragment.TAG_ENGLISH) ? "en" : "in");
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
    }
}
