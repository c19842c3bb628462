/*
 * Lists pre-conference workshops, showing each one's name, heading, image and an HTML body.
 * Picasso loads the image into the row, with the person icon as a fallback. The body is rendered
 * in an embedded WebView. Tapping the row's container opens Preconferenceworkshopdetail and passes
 * it the same four model values as intent extras.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.aansim.Activity.Preconferenceworkshopdetail;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.PreconferenceWorkshopModel;
import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The adapter keeps the caller's list rather than a copy, so later changes to it show up in
 * getItemCount.
 */
public class PreconferenceWorkshopAdapter extends RecyclerView.Adapter<PreconferenceWorkshopAdapter.MyViewHolder> {
    public ArrayList<PreconferenceWorkshopModel> vlist = new ArrayList<>();
    Context ctx;
    ProgressDialog progressDialog;
    SharedPreferences spref;
    AANSIM dm;
    public PreconferenceWorkshopModel verItem;

    public PreconferenceWorkshopAdapter(ArrayList<PreconferenceWorkshopModel> verList, Context ctx)    {
        super();
        this.vlist = verList;
        this.ctx = ctx;
    }

    @Override
    public PreconferenceWorkshopAdapter.MyViewHolder
    onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.preconferenceworkshopadapter, viewGroup, false);
        progressDialog = new ProgressDialog(ctx);
        // This needs the app's Application class to be AANSIM, otherwise the cast throws.
        dm = (AANSIM) view.getContext()
                        .getApplicationContext();
        PreconferenceWorkshopAdapter.MyViewHolder myViewHolder = new PreconferenceWorkshopAdapter.MyViewHolder(view,ctx, vlist);
        return myViewHolder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name,heading;
        Context ctx;
        ArrayList<PreconferenceWorkshopModel> vlist;
        ImageView image;
        WebView webView;
        RelativeLayout c;
        public MyViewHolder(View itemView, Context ctx
                , ArrayList<PreconferenceWorkshopModel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;
            name = (TextView) itemView.findViewById(R.id.name);
            heading= (TextView) itemView.findViewById(R.id.heading);
            image =(ImageView)itemView.findViewById(R.id.image);
            // Each row holds its own WebView, which onBindViewHolder reloads with that row's HTML.
            webView=(WebView)itemView.findViewById(R.id.webview);
            c=(RelativeLayout)itemView.findViewById(R.id.c);
        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public void onBindViewHolder(PreconferenceWorkshopAdapter.MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {
            final PreconferenceWorkshopModel verItem = vlist.get(position);

            holder.name.setText(verItem.getName());
            holder.heading.setText(verItem.getHeading());
            // If the image cannot be loaded, Picasso shows ic_person_black_24dp in its place.
            Picasso.with(ctx).load(verItem.getImage()).error(R.drawable.ic_person_black_24dp).into(holder.image);
            // The text is loaded as HTML in UTF-8, with an empty base URL and an empty history
            // URL.
            holder.webView.loadDataWithBaseURL("",verItem.getWebviewtext(), "text/html", "UTF-8", "");

            // A new listener is set on every bind, and it captures the final verItem of that bind.
            // A recycled holder therefore opens the item it currently shows, not the one it showed
            // before.
            holder.c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Preconferenceworkshopdetail receives the keys "name", "heading", "web" and
                    // "image". The HTML body goes under "web".
                    Intent i=new Intent(ctx, Preconferenceworkshopdetail.class);
                    i.putExtra("name",verItem.getName());
                    i.putExtra("heading",verItem.getHeading());
                    i.putExtra("web",verItem.getWebviewtext());
                    i.putExtra("image",verItem.getImage());
                    ctx.startActivity(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return vlist.size();
    }
}
