/*
 * Shows the customer id it receives both as text and as a Code 128 barcode image. newInstance
 * stores the id in the arguments bundle. onCreateView reads it back, sets the action bar title and
 * Up arrow, and calls generateBarCode. generateBarCode encodes the id with ZXing into a 700 by 200
 * bit matrix and paints each cell black or white into a bitmap shown in the ImageView.
 */
package com.fenvitix.lidoexpress.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitix.lidoexpress.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import timber.log.Timber;

public class BarcodeFragment extends Fragment {
    public static final String KEY_CUSTOMER_ID="customer_id";

    ImageView barcodeImageView;
    TextView barcodeTextView;
    Bitmap mBitmap;
    String customerID;


    /**
     * Keeping the id in the arguments bundle lets it come back when the system recreates the
     * fragment.
     */
    public static BarcodeFragment newInstance(String customerID){
        Bundle arguments = new Bundle();
        arguments.putString(KEY_CUSTOMER_ID,customerID);

        BarcodeFragment fragment= new BarcodeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.barcode));
        setHasOptionsMenu(true);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        View view= inflater.inflate(R.layout.fragment_barcode,container,false);

        // Needs the bundle set by newInstance; a fragment built any other way has no arguments
        // here.
        customerID=getArguments().getString(KEY_CUSTOMER_ID);

        barcodeImageView= view.findViewById(R.id.barcode_imageview);
        barcodeTextView= view.findViewById(R.id.customer_id_textview);

        barcodeTextView.setText(customerID);

        //generate scanned code

        generateBarCode(customerID);
        return view;
    }


    /**
     * If encoding throws WriterException, mBitmap keeps its earlier value, which is null on the
     * first call, so the image is left unchanged.
     */
    public void generateBarCode(String data) {

        Writer codeWriter = new Code128Writer();
        int height = 200;
        int width = 700;
        Timber.d("prepare");

        try {
            Timber.d("trying");
            // The matrix is indexed by x then y, matching the column-then-row loops below.
            BitMatrix byteMatrix = codeWriter.encode(data, BarcodeFormat.CODE_128, width, height);
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    // One bitmap pixel per matrix cell: set cells become black bars and clear
                    // cells become white space.
                    mBitmap.setPixel(i, j, byteMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }

        } catch (WriterException e) {
            Timber.d("error");
            e.printStackTrace();
            Timber.d("error2");
        }

        if (mBitmap != null) {
            Timber.d("notnull");
            barcodeImageView.setImageBitmap(mBitmap);
        }
        Timber.d("null");

    }
}
