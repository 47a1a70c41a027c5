/*
 * Shows the reward being redeemed, passed in as a Parcelable extra, and scans a QR code to
 * complete the redemption. onCreate reads the redeem record and fills in its name, points,
 * description and image. The camera runs between onResume and onPause. A decoded code is sent
 * together with the redeem id to the second redeem step. Once the server answers, the camera is
 * stopped and a non-cancelable success or failure alert closes the screen when OK is tapped. A
 * failed request instead restarts the camera for another try.
 */
package com.fenvitix.lidoexpress;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvitix.lidoexpress.entities.Redeem;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.RedeemResponse;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import retrofit2.Call;

public class ScanQRActivity extends LidoBaseActivity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView mScannerView;

    ProgressDialog progressDialog;
    /**
     * Starts as the record from the intent; replaced by the server's copy after a successful
     * redeem.
     */
    Redeem redeem;

    public TextView nameTextView;
    public TextView pointTextView;
    public TextView descTextView;
    private static final String KEY_REDEEM = "redeem";

    public ImageView rewardIV;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scan_qr);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_scan_qr);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing...");

        mScannerView = new ZBarScannerView(this);    // Programmatically initialize the scanner view
        // The intent must carry extras holding a record under this key; there is no fallback, and
        // showList below reads it straight away.
        redeem = getIntent().getExtras().getParcelable(KEY_REDEEM);
        FrameLayout contentFrame = findViewById(R.id.frame);
        contentFrame.addView(mScannerView);                // Set the scanner view as the content view

        //init view
        nameTextView = findViewById(R.id.name_reward);
        pointTextView = findViewById(R.id.point_reward);
        descTextView = findViewById(R.id.desc_reward);
        rewardIV = findViewById(R.id.image_reward);
        // Fills the header from the passed record before any scan happens.
        showList(redeem);
    }

    @Override
    public void handleResult(Result result) {
        // The id comes from the record in the intent and the content from the scan. The camera is
        // stopped so that no second result arrives while the request runs.
        redeemStep2(redeem.getId(), result.getContents());
        mScannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void redeemStep2(int redeemId, String content){
        progressDialog.show();
        AppService service = AppClient.getClient(this).create(AppService.class);
        Call<RedeemResponse> call = service.redeemStep2(redeemId, content);
        call.enqueue(new DCSSimpleCallback<RedeemResponse>(this, progressDialog) {
            @Override
            public void onSuccess(RedeemResponse body) {
                progressDialog.dismiss();
                if (body.isSuccess()){
                    // The server's copy replaces the field, but the screen is not redrawn from it;
                    // the alert that follows closes the activity.
                    redeem = body.getRedeem();
                    showSuccessRedeem(body.getMessage());
                    mScannerView.stopCamera();
                }else {
                    showErrorRedeem(body.getMessage());
                    mScannerView.stopCamera();
                }
            }

            @Override
            public void onFailure(Call<RedeemResponse> call, Throwable t) {
                progressDialog.dismiss();
                AppClient.showToastFailure(ScanQRActivity.this, call, t, progressDialog);
                // The camera starts again as in onResume, so the code can be scanned again.
                mScannerView.setResultHandler(ScanQRActivity.this);
                mScannerView.startCamera();
            }
        });
    }

    private void showList(Redeem redeem){
        nameTextView.setText(redeem.getRewardName());
        pointTextView.setText(redeem.getRewardPoint()+" poin");
        descTextView.setText(redeem.getRewardDescription());

        // The record's image path is appended to a fixed host to form the full image address, so
        // the path is expected to begin with a slash.
        String imgUrl = "http://rewards-host.example"+redeem.getRewardImage();

        // Glide loads the image in the background into rewardIV, tied to this activity's
        // lifecycle.
        Glide.with(this).load(imgUrl).into(rewardIV);
    }

    private void showErrorRedeem(String message){
        //Alert gagal
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Redeem Gagal !");
        alert.setMessage(message);
        // Not cancelable, so only OK dismisses it, and OK finishes the activity; a failed redeem
        // ends the screen.
        alert.setCancelable(false);

        //input ok button
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        //show alert dialog
        alert.show();
    }

    private void showSuccessRedeem(String message){

        //Alert sukses
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Redeem Berhasil!");
        alert.setMessage(message);
        // As with the failure alert, OK is the only way out and it finishes the activity.
        alert.setCancelable(false);

        //input ok button
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        //show alert dialog
        alert.show();
    }
}
