/*
 * Lists point transactions, one row each, showing the type, the points, the resulting balance and
 * the notes. The type text is coloured primary for earn and accent for redeem, matched
 * case-insensitively. Both amounts use the same point_value string format.
 */
package com.fenvitix.lidoexpress.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvitix.lidoexpress.R;
import com.fenvitix.lidoexpress.entities.Point;

import java.util.ArrayList;

public class PointAdapter extends RecyclerView.Adapter<PointAdapter.MyViewHolder> {

    /**
     * Read by index on each bind, so any change to it needs a notify call before it shows up.
     */
    private ArrayList<Point> pointList;
    Context context;

    public PointAdapter(Context context, ArrayList<Point> pointList) {
        this.context = context;
        this.pointList = pointList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_point, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Point pointItem = pointList.get(position);

        // Any other type sets no colour, so the row keeps whatever colour its recycled view last
        // had.
        if (pointItem.getType().equalsIgnoreCase("earn")) {
            holder.typeTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null));
        } else if (pointItem.getType().equalsIgnoreCase("redeem")) {
            holder.typeTextView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.colorAccent, null));
        }
        holder.typeTextView.setText(pointItem.getType());
        holder.pointTextView.setText(context.getString(R.string.point_value, pointItem.getPoint()));
        holder.balancePointTextView.setText(context.getString(R.string.point_value, pointItem.getBalance()));
        holder.noteTextView.setText(pointItem.getNotes());

    }

    @Override
    public int getItemCount() {
        return pointList.size();
    }

    /**
     * Caches the four text views once per inflated row, so binds only set their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView typeTextView, pointTextView, balancePointTextView, noteTextView;

        public MyViewHolder(View view) {
            super(view);
            typeTextView = view.findViewById(R.id.type_point_textview);
            pointTextView = view.findViewById(R.id.point_textview);
            balancePointTextView = view.findViewById(R.id.balance_textview);
            noteTextView = view.findViewById(R.id.notes_textview);
        }
    }
}
