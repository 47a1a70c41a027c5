/*
 * Scans a QR code with the camera and sends its contents to the server as an outlet code, to
 * verify the signed-in customer's membership. The camera runs between onResume and onPause. Each
 * decoded result goes to verifyMember, which shows a blocking progress dialog while the request
 * runs. On success the stored customer's status is set to 1 and saved back to the session, and the
 * screen closes. Otherwise an alert is shown and the preview resumes for another scan.
 */
package com.fenvitix.lidoexpress;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenvitix.lidoexpress.entities.Customer;
import com.fenvitix.lidoexpress.entities.Membership;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.BaseResponse;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import retrofit2.Call;

public class ScanMembershipActivity extends LidoBaseActivity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView mScannerView;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scan_membership);
        getSupportActionBar().setTitle(getString(R.string.scan_qr));
        // Up navigation is switched off here, so the screen is left only through the back button
        // or by finishing after a successful check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while the verify request is in flight.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing...");

        mScannerView = new ZBarScannerView(this);    // Programmatically initialize the scanner view
        FrameLayout contentFrame = findViewById(R.id.frame);
        contentFrame.addView(mScannerView);                // Set the scanner view as the content view
    }

    @Override
    public void handleResult(Result result) {
        // The raw text of the decoded code is sent unchanged as the outlet code.
        verifyMember(result.getContents());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set and the camera started on every resume, paired with stopCamera in
        // onPause, so scanning runs only while this screen is in front.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    private void verifyMember(String outletCode){
        progressDialog.show();
        Membership membership = new Membership();
        membership.setOutletCode(outletCode);
        AppService service = AppClient.getClient(this).create(AppService.class);
        Call<BaseResponse> call = service.verifyMember(membership);
        call.enqueue(new DCSSimpleCallback<BaseResponse>(this, progressDialog) {
            @Override
            public void onSuccess(BaseResponse body) {
                progressDialog.dismiss();
                if (body.isSuccess()){
                    // The customer is read from the stored session, marked with status 1 and
                    // written back, so later screens that read the session see the updated status.
                    PreferenceUtil preferenceUtil = new PreferenceUtil(getApplicationContext());
                    Customer customer = preferenceUtil.getCustomer();
                    customer.setStatus(1);
                    preferenceUtil.updateUserSession(customer);
                    Toast.makeText(getApplicationContext(),body.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    // On an unsuccessful result the screen stays open and scans again.
                    AppClient.showAlertNotSuccess(ScanMembershipActivity.this, body);
                    mScannerView.resumeCameraPreview(ScanMembershipActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
