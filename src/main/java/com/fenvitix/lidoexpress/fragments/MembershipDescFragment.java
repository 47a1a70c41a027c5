/*
 * A dialog describing membership, with a scan button that closes the dialog and opens
 * ScanMembershipActivity. The button is shown or hidden according to the status of the customer
 * stored by PreferenceUtil.
 */
package com.fenvitix.lidoexpress.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.ScanMembershipActivity;
import com.fenvitix.lidoexpress.entities.Customer;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

public class MembershipDescFragment extends DialogFragment {

    Customer customer;
    Button scanButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_membership_desc, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_rounded_corner);

        // The stored customer must exist; a null result would make the status check below throw.
        customer = new PreferenceUtil(getActivity()).getCustomer();

        scanButton = view.findViewById(R.id.scan_button);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent (getActivity(), ScanMembershipActivity.class);
                // The dialog is dismissed before the scan screen starts, so it is not left open
                // behind that activity.
                dismiss();
                startActivity(intent);
            }
        });
        // Only status 1 hides the scan button; any other value, such as 0 or 2, shows it.
        if(customer.getStatus()==1){
            scanButton.setVisibility(View.GONE);
        }else {
            scanButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
