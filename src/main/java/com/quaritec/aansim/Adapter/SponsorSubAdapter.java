/*
 * Shows one column of sponsor images with a divider between rows, loading each image with Picasso
 * and falling back to a person icon. onBindViewHolder reads the model at a position, hides the
 * divider on the last row and chooses between the icon and a remote load using the "x" marker and
 * the application's online check. The application object dm is set in onCreateViewHolder, which
 * runs before any holder is bound, so binding can rely on it. StringToBitMap decodes a Base64
 * image into a Bitmap apart from the binding path.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.MessagePersonModel;
import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class SponsorSubAdapter extends RecyclerView.Adapter<SponsorSubAdapter.MyViewHolder> {
    public MessagePersonModel verItem;
    Context ctx;
    SharedPreferences spref;
    AANSIM dm;
    ProgressDialog progressDialog;
    public ArrayList<MessagePersonModel> vlist = new ArrayList<>();

    /**
     * Holds the caller's list by reference; SponsorAdapter builds a fresh list for this adapter on
     * each bind.
     */
    public SponsorSubAdapter(ArrayList<MessagePersonModel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sponsorsubadapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        dm = (AANSIM) v.getContext().getApplicationContext();
        return new MyViewHolder(v, ctx, vlist);
 }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {

            final MessagePersonModel verItem = vlist.get(position);
            // Hide the divider after the last item
            if (position == vlist.size() - 1) {
                holder.lin.setVisibility(View.GONE);
            } else {
                holder.lin.setVisibility(View.VISIBLE);
            }
            // An image of "x" means no picture, so the icon is loaded without any network request.
            if (verItem.getImage().equals("x")) {
                Picasso.with(ctx).load(R.drawable.ic_person_black_24dp).error(R.drawable.ic_person_black_24dp).into(holder.image);

            } else {
                // When offline, the person icon is shown, so a recycled row never keeps the image
                // it showed before.
                if (dm.isOnline()) {
                    // An exception thrown while starting the remote load, such as for an empty
                    // path, is logged and replaced by the person icon; failures later in the
                    // download are covered by error().
                    try {
                        Log.i("Constraints", "onBindViewHolder: " + verItem.getImage());
                        Picasso.with(ctx).load(verItem.getImage()).error(R.drawable.ic_person_black_24dp).into(holder.image);
                    } catch (Exception e) {
                        Picasso.with(ctx).load(R.drawable.ic_person_black_24dp).error(R.drawable.ic_person_black_24dp).into(holder.image);
                        Log.e("Constraints", "onBindViewHolder: ", e);
                    }
                } else {
                    Picasso.with(ctx).load(R.drawable.ic_person_black_24dp).error(R.drawable.ic_person_black_24dp).into(holder.image);
                }
            }

        }

    }

    /**
     * Base64-decodes the string and lets BitmapFactory build a bitmap from the bytes. Returns null
     * when decoding throws, for example on invalid Base64, and BitmapFactory itself yields null
     * for bytes that are not an image, so callers must check for null.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            InputStream inputStream = new ByteArrayInputStream(encodeByte);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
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
        ArrayList<MessagePersonModel> vlist;
        ImageView image;
        ImageView lin;



        /**
         * Only the image and divider views are looked up, and binding works through these two
         * alone.
         */
        public MyViewHolder(View itemView, Context ctx, ArrayList<MessagePersonModel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;

            image      = (ImageView) itemView.findViewById(R.id.image);
            lin       = (ImageView) itemView.findViewById(R.id.lin);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
