/*
 * Shows people, each with a name, a designation and a photo. The model's image string is read two
 * ways depending on connectivity. When app.isOnline() is true, Picasso loads it as an image
 * location and falls back to a person icon on error. Otherwise StringToBitMap decodes the same
 * string as Base64 image data.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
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
import java.util.ArrayList;

public class MessagePersonAdapter extends RecyclerView.Adapter<MessagePersonAdapter.MyViewHolder> {
    public ArrayList<MessagePersonModel> vlist = new ArrayList<>();
    public MessagePersonModel verItem;
    ProgressDialog progressDialog;
    SharedPreferences spref;
    AANSIM app;

    Context ctx;

    public MessagePersonAdapter(ArrayList<MessagePersonModel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messagepersonadapter, parent, false);
        progressDialog = new ProgressDialog(ctx);

        // The application object is needed in onBindViewHolder for the connectivity check.
        // RecyclerView creates a holder before binding it, so app is always set by then.
        app = (AANSIM) itemView.getContext().getApplicationContext();

        return new MyViewHolder(itemView, ctx, vlist);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {

        if (vlist.size() != 0) {
            final MessagePersonModel verItem = vlist.get(position);
            holder.name.setText(verItem.getName());
            holder.desig.setText(verItem.getDesignation());

            // The same field is treated as a loadable location when online and as Base64 bytes
            // when offline. Data stored for one case will not display in the other.
            if(app.isOnline()) {
                Picasso.with(ctx).load(verItem.getImage())
                        .error(R.drawable.ic_person_black_24dp)
                        .into(holder.image);
            }
            else{
                // When decoding fails, the bitmap is null and setImageBitmap(null) leaves the
                // ImageView blank, without the placeholder icon used online.
                Bitmap bm=StringToBitMap(verItem.getImage());
                holder.image.setImageBitmap(bm);
            }

        }

    }


    @Override
    public int getItemCount() {

        return vlist.size();
    }

    /**
     * Decodes the string with Base64.DEFAULT, then lets BitmapFactory build an image from the
     * bytes. Input that is not valid Base64 throws and is caught, returning null. Valid Base64
     * that is not an image also yields null, because decodeStream returns null for it.
     */
    public Bitmap StringToBitMap(String encodedString)
    {
        try{
            byte[] encodeByte = Base64.decode(encodedString,Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(encodeByte));
            return bitmap;
        } catch(Exception e) {
            e.getMessage();
            return null;
        }
    }
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name;
        ArrayList<MessagePersonModel> vlist;
        public TextView desig;
        ImageView image;
        Context ctx;

        public MyViewHolder(View itemView, Context ctx, ArrayList<MessagePersonModel> vlist) {
            super(itemView);

            this.ctx = ctx;
            this.vlist = vlist;
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.desig = (TextView) itemView.findViewById(R.id.desig);
            this.image = (ImageView) itemView.findViewById(R.id.image);


        }

        @Override
        public void onClick(View itemView) {

        }
    }
}
