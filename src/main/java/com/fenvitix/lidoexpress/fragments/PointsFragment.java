/*
 * Shows the user's point entries from a MyPoint object passed in through newInstance, or a
 * no-points message when there are none. newInstance stores the object in the arguments, onCreate
 * reads it back and takes its points list, and onCreateView draws that list in a vertical
 * RecyclerView with PointAdapter.
 */
package com.fenvitix.lidoexpress.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.adapter.PointAdapter;
import com.fenvitix.lidoexpress.entities.MyPoint;
import com.fenvitix.lidoexpress.entities.Point;

import java.util.ArrayList;

public class PointsFragment extends Fragment {

    /**
     * Arguments key for the serialized MyPoint.
     */
    private static final String KEY_MY_POINT = "my_point";

    PointAdapter pointAdapter;
    RecyclerView pointRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    TextView noPointTextView;

    ArrayList<Point> arrayListPoint;
    MyPoint myPoint;

    public PointsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PointsFragment.
     */
    public static PointsFragment newInstance(MyPoint myPoint) {
        PointsFragment fragment = new PointsFragment();

        Bundle args = new Bundle();
        // Keeping the MyPoint in the arguments lets it survive the framework recreating the
        // fragment.
        args.putSerializable(KEY_MY_POINT, myPoint);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null and setPoints would fail, so the fragment must
        // be made with newInstance.
        if (getArguments() != null) {
            myPoint = (MyPoint) getArguments().getSerializable(KEY_MY_POINT);
            // The cast needs getPoints() to hold an ArrayList at run time; any other List type
            // throws ClassCastException here.
            arrayListPoint = (ArrayList<Point>) myPoint.getPoints();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.my_point_detail));

        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_points, container, false);
        pointRecyclerView = view.findViewById(R.id.point_recyclerview);
        noPointTextView = view.findViewById(R.id.no_point_textview);

        setPoints();

        return view;
    }

    private void setPoints() {

        // An empty list shows only the message and any entries show only the list, so exactly one
        // of the two views is visible.
        if (arrayListPoint.size() <= 0) {

            pointRecyclerView.setVisibility(View.GONE);
            noPointTextView.setVisibility(View.VISIBLE);

        } else {

            noPointTextView.setVisibility(View.GONE);
            pointRecyclerView.setVisibility(View.VISIBLE);

            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            pointRecyclerView.setLayoutManager(mLayoutManager);
            pointRecyclerView.setItemAnimator(new DefaultItemAnimator());
            pointRecyclerView.setAdapter(pointAdapter = new PointAdapter(getActivity(), arrayListPoint));
        }

    }

}
