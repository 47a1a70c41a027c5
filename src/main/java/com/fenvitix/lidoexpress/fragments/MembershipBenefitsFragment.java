/*
 * A dialog that shows the membership benefits layout on a rounded-corner background, with no
 * behavior beyond inflating it.
 */
package com.fenvitix.lidoexpress.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Customer;

public class MembershipBenefitsFragment extends DialogFragment {

    Customer customer;
    Button scanButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_membership_benefits, container, false);
        // getDialog() is only non-null when the fragment is shown as a dialog, so it must be
        // displayed with show() rather than added to a container.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_rounded_corner);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
