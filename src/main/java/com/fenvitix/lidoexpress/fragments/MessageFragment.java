/*
 * Lists the messages fetched from the server and offers an action-bar item that opens
 * AddMessageFragment. onCreateView builds a non-cancelable progress dialog, looks up the views and
 * calls getMessages; the retry button calls it too. getMessages shows the dialog and enqueues the
 * request through AppClient and AppService. A response with isSuccess fills arrayListMessage, and
 * setMessages then shows either the list or the empty-state text. An unsuccessful response or a
 * network failure shows the error layout instead. The same progress dialog is reused by every
 * request and is dismissed in onDestroy.
 */
package com.fenvitix.lidoexpress.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.adapter.MessageAdapter;
import com.fenvitix.lidoexpress.entities.Message;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.MessagesResponse;

import java.util.ArrayList;

import retrofit2.Call;

public class MessageFragment extends Fragment {

    RecyclerView messageRecyclerView;
    MessageAdapter messageAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    ArrayList<Message> arrayListMessage;

    TextView noMessageTextView;
    ProgressDialog progressDialog;
    View view;
    Button buttonRetry;

    private static final String KEY_MY_POINT = "my_point";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.message));
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        view = inflater.inflate(R.layout.fragment_message, container, false);
        setHasOptionsMenu(true);

        // Because it is not cancelable, the back key cannot close it; only the dismiss calls in
        // the code remove it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        messageRecyclerView = view.findViewById(R.id.message_recyclerview);
        noMessageTextView = view.findViewById(R.id.no_message_textview);
        buttonRetry = view.findViewById(R.id.button_retry);

        // The first load runs here, and the retry button below repeats the same request.
        getMessages();

        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMessages();
            }
        });
        return view;
    }

    /**
     * Each call builds a fresh service and Call, so pressing retry several times enqueues
     * independent requests that share one dialog.
     */
    private void getMessages() {
        progressDialog.show();

        AppService apiService = AppClient.getClient(getActivity()).create(AppService.class);
        Call<MessagesResponse> call = apiService.getMessages();
        call.enqueue(new DCSSimpleCallback<MessagesResponse>(getActivity(), progressDialog) {
            @Override
            public void onSuccess(MessagesResponse response) {
                if (response.isSuccess()) {
                    // The cast needs getMessageList to return an ArrayList, and setMessages reads
                    // its size, so the list must also be non-null.
                    arrayListMessage = (ArrayList<Message>) response.getMessageList();
                    setMessages();
                } else {
                    setErrorLayout();
                }
            }

            @Override
            public void onFailure(Call<MessagesResponse> call, Throwable t) {
                // Dismissed explicitly here before the error layout is shown.
                progressDialog.dismiss();
                setErrorLayout();
            }
        });
    }

    /**
     * Hides the error layout first, so a successful retry replaces an earlier error screen. An
     * empty list shows the no-message text. Otherwise a new layout manager and adapter are
     * attached on every call.
     */
    private void setMessages() {
        view.findViewById(R.id.layout_error).setVisibility(View.GONE);

        if (arrayListMessage.size() <= 0) {
            messageRecyclerView.setVisibility(View.GONE);
            noMessageTextView.setVisibility(View.VISIBLE);
        } else {
            noMessageTextView.setVisibility(View.GONE);
            messageRecyclerView.setVisibility(View.VISIBLE);

            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            messageRecyclerView.setLayoutManager(mLayoutManager);
            messageRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // Item clicks are accepted but do nothing.
            messageAdapter = new MessageAdapter(getActivity(), arrayListMessage, new MessageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Message item) {}
            });

            messageRecyclerView.setAdapter(messageAdapter);
            // Scrolls to the last item, for example position 4 when five messages arrived.
            messageRecyclerView.getLayoutManager().scrollToPosition(arrayListMessage.size()-1);
        }
    }

    /**
     * Hides both the list and the empty-state text, so only the error layout with its retry button
     * stays visible.
     */
    private void setErrorLayout(){
        view.findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        view.findViewById(R.id.no_message_textview).setVisibility(View.GONE);
        view.findViewById(R.id.message_recyclerview).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request still in flight holds the shared dialog, so it is closed here rather than left
        // showing after the fragment is gone.
        progressDialog.dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_message, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Replaces the home_container content with AddMessageFragment and adds the change to the
        // back stack. Pressing back returns here, which recreates this view and fetches the
        // messages again.
        if (id == R.id.action_add_message) {
            FragmentTransaction fragmentTransaction =
                    getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            fragmentTransaction.replace(R.id.home_container, new AddMessageFragment());
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            return true;
        }

        // Any other item, such as the home/up button, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
