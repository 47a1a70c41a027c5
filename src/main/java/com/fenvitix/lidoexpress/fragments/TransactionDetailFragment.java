/*
 * Shows one transaction, with its total, date, status badge, reject notes and list of ordered
 * items, and lets the user answer an item rejection. newInstance stores the Transaction as a
 * parcelable argument. onCreateView reads it back, fills the header from it at once and then asks
 * the server for the detail, whose answer replaces the transaction field and fills the
 * RecyclerView. For status -2 the accept and decline buttons are shown; each opens a confirmation
 * dialog whose yes button sends 1 or -1 to rejectItem and, on success, pops the fragment. The
 * options menu opens the cart or login screen, pops on home, or swaps in one of four info
 * fragments.
 */
package com.fenvitix.lidoexpress.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitix.lidoexpress.CartActivity;
import com.fenvitix.lidoexpress.LoginActivity;
import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.adapter.TransactionsDetailAdapter;
import com.fenvitix.lidoexpress.entities.OrderItem;
import com.fenvitix.lidoexpress.entities.Transaction;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.BaseResponse;
import com.fenvitix.lidoexpress.retrofit.response.TransansactionsDetailResponse;
import com.fenvitix.lidoexpress.utils.DateFormater;
import com.fenvitix.lidoexpress.utils.NumberFormater;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TransactionDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TransactionDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key shared by newInstance and onCreateView; both must use the same key for the
     * argument to come back.
     */
    private static String KEY_TRANSACTION = "transaction";

    /**
     * Starts as the argument copy and is replaced by the server's copy in getTransactionDetail;
     * sendRejectConfirmation takes its id from whichever copy is current.
     */
    Transaction transaction;
    PreferenceUtil preferenceUtil;

    TextView rejectNotesTextView, statusTextView, totalTextView, dateTextView, emptyTextView;
    LinearLayout rejectItemLinearLayout;
    Button agreeButton, declineButton;

    ProgressDialog progressDialog;

    RecyclerView transactionsDetailRecyclerView;
    TransactionsDetailAdapter transactionsDetailAdapter;
    RecyclerView.LayoutManager RecyclerViewLayoutManager;

    /**
     * Set only from the detail response, then handed to showList.
     */
    List<OrderItem> orderItemList;

    public TransactionDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment TransactionDetailFragment.
     */
    public static TransactionDetailFragment newInstance(Transaction transaction) {
        // Passing the transaction through arguments rather than a constructor keeps it when the
        // system recreates the fragment.
        TransactionDetailFragment fragment = new TransactionDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_TRANSACTION, transaction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.text_menu_transaction_detail));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);

        preferenceUtil = new PreferenceUtil(getActivity());

        //Inflate the layout
        View layoutView=inflater.inflate(R.layout.fragment_transactions_detail, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getResources().getString(R.string.please_wait));


        rejectNotesTextView = layoutView.findViewById(R.id.transactons_reject_note);
        statusTextView = layoutView.findViewById(R.id.transactons_status);
        totalTextView = layoutView.findViewById(R.id.transactons_total_price);
        dateTextView = layoutView.findViewById(R.id.transactons_date);
        emptyTextView = layoutView.findViewById(R.id.empty_transaction_text_view);
        rejectItemLinearLayout = layoutView.findViewById(R.id.reject_item_linearlayout);
        agreeButton = layoutView.findViewById(R.id.reject_item_accept_button);
        declineButton = layoutView.findViewById(R.id.reject_item_decline_button);

        //Setup RecyclerView
        transactionsDetailRecyclerView = layoutView.findViewById(R.id.products_recyclerview);

        //Setting linear layout
        RecyclerViewLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        transactionsDetailRecyclerView.setLayoutManager(RecyclerViewLayoutManager);

        // Relies on creation through newInstance; the bare constructor sets no arguments, so
        // getArguments() would be null here.
        transaction = getArguments().getParcelable(KEY_TRANSACTION);


        // The total is turned into its decimal string before formatting, e.g. 150000 becomes
        // "150000", and "Rp " is put in front of the formatted result.
        totalTextView.setText("Rp "+ NumberFormater.numberFormat(String.valueOf(transaction.getTotalPrice())));
        dateTextView.setText(DateFormater.getReadableDate(transaction.getCreatedAt()));
        statusTextView.setText(setTransactionStatus(transaction.getStatus()));
        // Text and badge both come from the status code; an unlisted code such as 3 gets a null
        // label and the rejected background.
        statusTextView.setBackgroundDrawable(setBackgroundDrawable(transaction.getStatus()));

        // Only status -1 shows the notes, wrapped in double quotes, e.g. Out of stock is shown as
        // "Out of stock".
        if (transaction.getStatus() == -1){
            rejectNotesTextView.setText("\"" + transaction.getRejectNotes() + "\"");
        } else {
            rejectNotesTextView.setVisibility(View.GONE);
        }

        // Status -2 is the only status that offers the accept and decline buttons.
        if (transaction.getStatus() == -2 ){
            rejectItemLinearLayout.setVisibility(View.VISIBLE);
        } else {
            rejectItemLinearLayout.setVisibility(View.GONE);
        }

        agreeButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);

        // The header above comes from the argument copy; the item list appears only after this
        // request returns.
        getTransactionDetail(transaction.getId());

        return layoutView;
    }

    private void getTransactionDetail(int transactionId){
        progressDialog.show();
        // DCSSimpleCallback is given the activity and the dialog shown just above; only onSuccess
        // is overridden here.
        AppClient.getClient(getActivity()).create(AppService.class).getDetailTransaction(transactionId).enqueue(new DCSSimpleCallback<TransansactionsDetailResponse>(getActivity(), progressDialog) {
            @Override
            public void onSuccess(TransansactionsDetailResponse response) {
                if (response.isSuccess()){
                    // Replacing the field means later reject confirmations use the id from the
                    // server's transaction.
                    transaction = response.getTransaction();
                    orderItemList = transaction.getOrderItemList();

                    showList(orderItemList);

                } else {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showList(List<OrderItem> orderItemList){
        // An empty list sets no adapter and reveals the empty-text view instead.
        if (orderItemList.size() > 0){
            transactionsDetailAdapter = new TransactionsDetailAdapter(orderItemList, getActivity());
            transactionsDetailRecyclerView.setAdapter(transactionsDetailAdapter);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        Fragment fragment = null;

        // The transaction is begun before the item is known, and it is committed only when one of
        // the four info items picked a fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (id == R.id.action_cart){
            // The cart needs a login; logged-out users are sent to LoginActivity instead.
            if (!preferenceUtil.isLoggedIn()){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), CartActivity.class);
                startActivity(intent);
            }
            return true;
        } else if (id == android.R.id.home) {
            // Home pops this fragment and returns to the screen that added it.
            getFragmentManager().popBackStack();
            return true;
        } else if (id == R.id.action_change_language) {
            fragment = new SettingLanguageFragment();
        } else if (id == R.id.action_term_of_use) {
            fragment = new TermOfUseFragment();
        } else if (id == R.id.action_help) {
            fragment = new HelpFragment();
        } else if (id == R.id.action_about) {
            fragment = new AboutFragment();
        }

        if (fragment != null) {
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            // Replaces the content of home_container, and the back stack entry lets Back return to
            // this detail screen.
            fragmentTransaction.replace(R.id.home_container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        // Info-fragment items and unmatched ids both fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the five known codes 0, 1, 2, -1 and -2 to their labels; any other code returns null.
     */
    private String setTransactionStatus(int status){
        String transactionStatus = null;
        switch (status){
            case 0:
                transactionStatus = getActivity().getString(R.string.transaction_pending);
                break;
            case 1:
                transactionStatus = getActivity().getString(R.string.transaction_verified);
                break;
            case 2:
                transactionStatus = getActivity().getString(R.string.transaction_done);
                break;
            case -1:
                transactionStatus = getActivity().getString(R.string.transaction_rejected);
                break;
            case -2:
                transactionStatus = getActivity().getString(R.string.transaction_rejected_item);
                break;
        }

        return transactionStatus;
    }

    /**
     * The same five codes pick a badge drawable; any other code, e.g. 5, gets the rejected
     * background through default.
     */
    private Drawable setBackgroundDrawable(int status){
        Drawable bg = null;
        switch (status) {
            case 0:
                bg = getActivity().getResources().getDrawable(R.drawable.bg_status_pending);
                break;
            case 1:
                bg = getActivity().getResources().getDrawable(R.drawable.bg_status_verified);
                break;
            case 2:
                bg = getActivity().getResources().getDrawable(R.drawable.bg_status_done);
                break;
            case -1:
                bg = getActivity().getResources().getDrawable(R.drawable.bg_status_rejected);
                break;
            case -2:
                bg = getActivity().getResources().getDrawable(R.drawable.bg_status_reject_item);
                break;
            default:
                bg = getActivity().getResources().getDrawable(R.drawable.bg_status_rejected);
                break;
        }

        return bg;
    }

    @Override
    public void onClick(View v) {

        // Both buttons share this listener, and the view id tells accept from decline.
        switch (v.getId()) {
            case R.id.reject_item_accept_button:
                showDialogConfirmation(true);
                break;
            case R.id.reject_item_decline_button:
                showDialogConfirmation(false);
                break;
        }

    }

    /**
     * Only the message differs between accept and decline, while the title and buttons are the
     * same; isAccept is final so the anonymous listener can capture it.
     */
    private void showDialogConfirmation(final boolean isAccept){

        String message;

        if (isAccept){
            message = getActivity().getResources().getString(R.string.message_accept_reject_item);
        } else {
            message = getActivity().getResources().getString(R.string.message_decline_reject_item);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Chain together various setter methods to set the dialog characteristics
        builder.setMessage(message)
                .setTitle(getActivity().getResources().getString(R.string.title_reject_item));

        builder.setPositiveButton(getActivity().getResources().getString(R.string.reject_item_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Do something when click positive button
                if (isAccept){
                    sendRejectConfirmation(true);
                } else {
                    sendRejectConfirmation(false);
                }

            }
        });

        // A null listener makes "no" just close the dialog, so no request is sent.
        builder.setNegativeButton(getActivity().getResources().getString(R.string.reject_item_no), null);


        // Get the AlertDialog from create()
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    private void sendRejectConfirmation(boolean isAccept){

        // Accept sends 1 and decline sends -1; for example, tapping decline and then yes calls
        // rejectItem(id, -1).
        int status = isAccept ? 1 : -1;

        // The dialog is handed to DCSSimpleCallback but, unlike in getTransactionDetail, it is not
        // shown before this call.
        AppClient.getClient(getActivity()).create(AppService.class).rejectItem(transaction.getId(), status).enqueue(new DCSSimpleCallback<BaseResponse>(getActivity(), progressDialog) {
            @Override
            public void onSuccess(BaseResponse response) {
                // The answer can come after the screen was left, when getActivity() is null.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccess()){
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();

                    // Leaves the screen only after the server confirms; a failure message keeps
                    // the user here with the buttons still available.
                    getActivity().getSupportFragmentManager().popBackStack();

                } else {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
