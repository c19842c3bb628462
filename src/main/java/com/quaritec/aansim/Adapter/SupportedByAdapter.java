/*
 * Shows a list of supporter images, each with an optional read-more card that opens the Supporter
 * activity for that supporter's URL. onCreateViewHolder inflates the row and MyViewHolder finds
 * the image and the card; onBindViewHolder loads the image with Picasso and shows the card only
 * when a URL is present. The list is held by reference and getItemCount reports its size.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.aansim.Activity.Supporter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.SupportedByModel;
import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SupportedByAdapter extends RecyclerView.Adapter<SupportedByAdapter.MyViewHolder> {
    public SupportedByModel verItem;
    Context ctx;
    SharedPreferences spref;
    AANSIM dm;
    ProgressDialog progressDialog;
    public ArrayList<SupportedByModel> vlist = new ArrayList<>();

    public SupportedByAdapter(ArrayList<SupportedByModel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supportedbyadapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        dm = (AANSIM) v.getContext().getApplicationContext();
        return new MyViewHolder(v, ctx, vlist);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {

            final SupportedByModel verItem = vlist.get(position);
            // A failed download shows the person icon through error().
            Picasso.with(ctx).load(verItem.getImage()).error(R.drawable.ic_person_black_24dp).into(holder.image);
            // An empty URL hides the card, which also keeps its listener from being reached; both
            // branches set visibility because rows are recycled.
            if (verItem.getUrl().equals("")) {

                holder.readmore.setVisibility(View.GONE);
            } else {
                holder.readmore.setVisibility(View.VISIBLE);
            }
            holder.readmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the URL to Supporter under the extra key "url";
                    // TourismActivityAdapter opens the same activity with different keys.
                    Intent rd = new Intent(ctx, Supporter.class);
                    rd.putExtra("url", verItem.getUrl().toString());
                    ctx.startActivity(rd);
                }
            });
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
        ArrayList<SupportedByModel> vlist;
        ImageView image;
        CardView readmore;



        /**
         * Looks up the image and the read-more card once per inflated row.
         */
        public MyViewHolder(View itemView, Context ctx, ArrayList<SupportedByModel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;
            image      = (ImageView) itemView.findViewById(R.id.image);
            readmore      = (CardView) itemView.findViewById(R.id.readmorecard);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
