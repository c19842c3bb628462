/*
 * Shows tourism entries as cards with a heading and a picture, and opens the Supporter activity
 * with the entry's details when a card is tapped. onCreateViewHolder inflates the row, reads the
 * role and user id from the app's private SharedPreferences with fallbacks when they are missing,
 * and builds the holder; onBindViewHolder fills the text and image and sets the click. The list is
 * held by reference and getItemCount reports its size.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.aansim.Activity.Supporter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.TourismModel;
import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TourismActivityAdapter extends RecyclerView.Adapter<TourismActivityAdapter.MyViewHolder> {
    public TourismModel verItem;
    Context ctx;
    SharedPreferences spref;
    AANSIM dm;
    ProgressDialog progressDialog;
    public ArrayList<TourismModel> vlist = new ArrayList<>();
    String Error_code = "";
    String Error_Msg = "";
    String Download_Url = "";
    String urld;
    String USERID;
    String role;

    public TourismActivityAdapter(ArrayList<TourismModel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tourismadapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        // Preferences are read again for every row created, so a change in the stored role or user
        // id shows up in these fields the next time a row is inflated.
        spref = ctx.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        dm = (AANSIM) v.getContext().getApplicationContext();
        role = spref.getString(AANSIM.SPREF_RoleName, "Guest_User");
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        return new MyViewHolder(v, ctx, vlist);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {

            final TourismModel verItem = vlist.get(position);
            holder.text.setText(verItem.getHeading_Text());
            Picasso.with(ctx).load(verItem.getUrl()).into(holder.image);
            // The click uses the verItem captured at bind time, so each card opens the entry it
            // currently shows.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Supporter receives the picture URL, heading and content under "urlfromt",
                    // "Heading_Text" and "Content_Text", keys distinct from the "url" extra that
                    // SupportedByAdapter sends.
                    Intent i = new Intent(ctx, Supporter.class);
                    i.putExtra("urlfromt", verItem.getUrl());
                    i.putExtra("Heading_Text", verItem.getHeading_Text());
                    i.putExtra("Content_Text", verItem.getData());
                    ctx.startActivity(i);
                }
            });

            }

        }

    @Override
    public int getItemCount() {
        return vlist.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;
        Context ctx;
        ArrayList<TourismModel> vlist;
        ImageView image;
        RelativeLayout rel;
        CardView card;


        /**
         * Finds the heading text under id nm, the picture and the clickable card.
         */
        public MyViewHolder(View itemView, Context ctx, ArrayList<TourismModel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;
            text = (TextView) itemView.findViewById(R.id.nm);
            image = (ImageView) itemView.findViewById(R.id.image);
            card = (CardView) itemView.findViewById(R.id.card);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
