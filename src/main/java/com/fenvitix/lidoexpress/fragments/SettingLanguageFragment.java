/*
 * Lets the user switch the app between English and Bahasa. The saved choice is read through
 * PreferenceUtil and shown by which of two images is visible; tapping the other language's row
 * asks for confirmation, and confirming saves the new tag and restarts the activity so its screens
 * are rebuilt.
 */
package com.fenvitix.lidoexpress.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import timber.log.Timber;

public class SettingLanguageFragment extends Fragment implements View.OnClickListener {

    ImageView englishImageView, bahasaImageView;
    LinearLayout englishLinearLayout, bahasaLinearLayout;

    PreferenceUtil pref;
    String savedLanguage;

    /**
     * Values written as the saved language; onClick and setSelectedImageView compare against the
     * same words, ignoring case.
     */
    public static final String TAG_ENGLISH = "english";
    public static final String TAG_BAHASA = "bahasa";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.change_language));

        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting_language, container, false);

        englishImageView = view.findViewById(R.id.english_image_view);
        bahasaImageView = view.findViewById(R.id.bahasa_image_view);

        englishLinearLayout = view.findViewById(R.id.english_linear_layout);
        bahasaLinearLayout = view.findViewById(R.id.bahasa_linear_layout);

        englishLinearLayout.setOnClickListener(this);
        bahasaLinearLayout.setOnClickListener(this);

        pref = new PreferenceUtil(getActivity());

        // Read once per view and not updated after saving; the activity restart that follows
        // rebuilds this screen with the new value.
        savedLanguage = pref.getLanguage();

        Timber.d("Saved Language : %s", savedLanguage);

        setSelectedImageView(savedLanguage);

        return view;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // A tap on the row of the language already saved does nothing, and only a switch to the
        // other language prompts; a saved value that is neither word prompts from neither row.
        if (id == R.id.english_linear_layout) {
            if (savedLanguage.equalsIgnoreCase("bahasa")) {
                showConfirmation(TAG_ENGLISH);
            }
        } else if (id == R.id.bahasa_linear_layout) {
            if (savedLanguage.equalsIgnoreCase("english")) {
                showConfirmation(TAG_BAHASA);
            }
        }
    }

    private void setSelectedImageView(String language) {

        // Any value other than bahasa, in any letter case, marks English as selected.
        if (language.equalsIgnoreCase("bahasa")) {
            englishImageView.setVisibility(View.GONE);
            bahasaImageView.setVisibility(View.VISIBLE);
        } else {
            englishImageView.setVisibility(View.VISIBLE);
            bahasaImageView.setVisibility(View.GONE);
        }
    }

    private void showConfirmation(final String value) {

        // The chosen language's display name fills the format argument of the confirmation text.
        String valueText = value.equalsIgnoreCase(TAG_ENGLISH) ? getActivity().getString(R.string.english) : getActivity().getString(R.string.bahasa);

        String title = getActivity().getResources().getString(R.string.change_language_confirmation_text, valueText);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(title);
        alertDialog.setTitle(getActivity().getString(R.string.change_language_confirmation_title));
        alertDialog.setPositiveButton(getActivity().getString(R.string.alert_error_positive_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button saves; cancel has a null listener and just closes the
                        // dialog.
                        saveSelectedLanguage(value);
                    }
                });

        alertDialog.setNegativeButton(getActivity().getString(R.string.alert_error_negative_cancel), null);
        alertDialog.create().show();
    }

    private void saveSelectedLanguage(final String value) {

        // The tag is saved before the restart so the new activity reads the new value.
        pref.setLanguage(value);

        Intent i = getActivity().getIntent();
        // The activity's own starting intent is relaunched with NEW_TASK and CLEAR_TASK, which
        // clears the task's existing activities so the app starts fresh from this one.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().finish();
        getActivity().startActivity(i);
    }
}
