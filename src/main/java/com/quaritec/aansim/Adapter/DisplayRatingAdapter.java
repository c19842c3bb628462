/*
 * Shows a list of ratings, each with the reviewer's name, a "Remarks: " line, a star rating and a
 * circular photo loaded through Picasso. Rows have no click handling, and the list is shared with
 * the caller by reference.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaritec.aansim.Model.DisplayRatingModel;
import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DisplayRatingAdapter extends RecyclerView.Adapter<DisplayRatingAdapter.MyViewHolder> {

    public ArrayList<DisplayRatingModel> vlist = new ArrayList<>();
    public DisplayRatingModel verItem;
    int mExpandPosition = -1;
    Context ctx;
    ProgressDialog progressDialog;
    SharedPreferences spref;
    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it for
     * rows to update.
     */
    public DisplayRatingAdapter(ArrayList<DisplayRatingModel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayratingadapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        return new MyViewHolder(view, ctx, vlist);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {

            DisplayRatingModel verItem = vlist.get(position);
            holder.name.setText(verItem.getName());
            // A remarks value of "Good" is shown as "Remarks: Good"; a null value is shown as
            // "Remarks: null".
            holder.remarks.setText("Remarks: " + verItem.getRemarks());
            // The rating string must be a whole number. "4" sets 4 stars through the int-to-float
            // widening, while "4.5" or "" throws NumberFormatException.
            holder.ratingBar.setRating(Integer.valueOf(verItem.getRating()));
            // There is no "x" check here, so an empty path makes Picasso throw instead of showing
            // the placeholder; error() covers only failed downloads.
            Picasso.with(ctx).load(verItem.getImage())
                    .error(R.drawable.ic_person_black_24dp)
                    .into(holder.image);
        }
    }


    @Override
    public int getItemCount() {
        return vlist.size();
    }

    /**
     * Looks up the name, photo, remarks and rating views once per holder, so binding only fills
     * them in.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView remarks;
        Context ctx;
        ArrayList<DisplayRatingModel> vlist;
        CircleImageView image;
        RatingBar ratingBar;
        public MyViewHolder(View v, Context con, ArrayList<DisplayRatingModel> vList) {
            super(v);
            this.ctx = con;
            this.vlist = vList;
            name = (TextView) v.findViewById(R.id.name);
            image = (CircleImageView) v.findViewById(R.id.image);
            remarks = (TextView) v.findViewById(R.id.remarks);
            ratingBar = (RatingBar) v.findViewById(R.id.rating);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
