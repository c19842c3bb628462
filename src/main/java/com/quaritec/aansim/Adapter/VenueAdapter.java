/*
 * Shows a list of venue images, one per row, loaded with Picasso. onCreateViewHolder inflates the
 * row and MyViewHolder finds its single ImageView; onBindViewHolder loads the image of the model
 * at that position. The list is held by reference and getItemCount reports its size.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.VenueModel;
import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VenueAdapter extends RecyclerView.Adapter<VenueAdapter.MyViewHolder> {
    public VenueModel verItem;
    Context ctx;
    SharedPreferences spref;
    AANSIM dm;
    ProgressDialog progressDialog;
    public ArrayList<VenueModel> vlist = new ArrayList<>();

    public VenueAdapter(ArrayList<VenueModel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.venueadapter, parent, false);
        // A dialog and the application object are refreshed for each row created.
        progressDialog = new ProgressDialog(ctx);
        dm = (AANSIM) v.getContext().getApplicationContext();
        return new MyViewHolder(v, ctx, vlist);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {

            final VenueModel verItem = vlist.get(position);
            // error() shows the person icon when the download fails; binding sets only the image,
            // so nothing else in the row changes between items.
            Picasso.with(ctx).load(verItem.getImage()).error(R.drawable.ic_person_black_24dp).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return vlist.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView desig;

        Context ctx;
        ArrayList<VenueModel> vlist;
        ImageView image;



        /**
         * Looks up the one image view that binding uses.
         */
        public MyViewHolder(View itemView, Context ctx, ArrayList<VenueModel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;
            image      = (ImageView) itemView.findViewById(R.id.image);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
