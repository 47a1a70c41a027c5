/*
 * Reads the reward from the intent, fills the detail views and the image, and sends the reward id
 * as the first redeem step when the button is pressed. A successful reply passes the returned
 * redeem to ScanQRActivity and closes this screen. Any other reply goes to the shared alert and
 * leaves the screen open.
 */
package com.fenvitix.lidoexpress;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvitix.lidoexpress.entities.Reward;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.RedeemResponse;

/**
 * Shows the chosen reward; redeeming it starts the redeem on the server, and the outlet's code
 * is then scanned in ScanQRActivity to finish it.
 */
public class RedeemActivity extends LidoBaseActivity {

    /**
     * The starter must put a Parcelable Reward under this key; every view is filled from it.
     */
    private static final String KEY_REWARD = "reward";
    /**
     * ScanQRActivity is handed the redeem under this key.
     */
    private static final String KEY_REDEEM = "redeem";

    Reward reward;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        getSupportActionBar().setTitle(R.string.title_activity_redeem);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        reward = getIntent().getParcelableExtra(KEY_REWARD);
        ((TextView) findViewById(R.id.name_reward)).setText(reward.getName());
        ((TextView) findViewById(R.id.point_reward)).setText(reward.getPoint() + " poin");
        ((TextView) findViewById(R.id.desc_reward)).setText(reward.getDescription());
        // The image path from the reward is added to a fixed host to form the full address that
        // Glide loads.
        Glide.with(this).load("http://shop.example" + reward.getImage()).into((ImageView) findViewById(R.id.image_reward));

        findViewById(R.id.redeem_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemStep1();
            }
        });
    }

    private void redeemStep1() {
        // Only the reward id is sent; the server creates the redeem and returns it.
        AppClient.getClient(this).create(AppService.class).redeemStep1(reward.getId())
                .enqueue(new DCSSimpleCallback<RedeemResponse>(this, progressDialog) {
                    @Override
                    public void onSuccess(RedeemResponse response) {
                        if (response.isSuccess()) {
                            Intent intent = new Intent(RedeemActivity.this, ScanQRActivity.class);
                            // The cast selects the Parcelable overload of putExtra, so the
                            // returned redeem object must implement Parcelable.
                            intent.putExtra(KEY_REDEEM, (Parcelable) response.getRedeem());
                            startActivity(intent);
                            // Finishing here means going back from the scan does not return to a
                            // reward whose redeem has already begun.
                            finish();
                        } else {
                            AppClient.showAlertNotSuccess(RedeemActivity.this, response);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is still showing, so it does not outlive the activity's window.
        progressDialog.dismiss();
    }
}
