/*
 * Shows a list of link buttons, each row an Iconify icon plus a caption, and opens the row's link
 * in whatever app handles it when the row is tapped. RecyclerView calls onCreateViewHolder to
 * inflate a row and capture its views in MyViewHolder, then onBindViewHolder to fill that row from
 * the model at the given position. The model list is shared by reference between the adapter and
 * every holder, and getItemCount reports its size.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.RegistrationDetailButtonModel;
import com.quaritec.aansim.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

public class RegistrationDetailButtonAdapter extends RecyclerView.Adapter<RegistrationDetailButtonAdapter.MyViewHolder> {
    public RegistrationDetailButtonModel verItem;
    Context ctx;
    SharedPreferences spref;
    AANSIM dm;
    ProgressDialog progressDialog;
    public ArrayList<RegistrationDetailButtonModel> vlist = new ArrayList<>();

    /**
     * Keeps the caller's list itself rather than a copy, so the caller must call a notify method
     * after changing it for the rows to follow.
     */
    public RegistrationDetailButtonAdapter(ArrayList<RegistrationDetailButtonModel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aansimadapter, parent, false);
        // A new dialog and the application object are fetched for every row created; each call
        // replaces the previous field values.
        progressDialog = new ProgressDialog(ctx);
        dm = (AANSIM) v.getContext().getApplicationContext();
        return new MyViewHolder(v, ctx, vlist);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {
            final RegistrationDetailButtonModel verItem = vlist.get(position);
            holder.text.setText(verItem.getText());
            // IconTextView renders the "{fa-name}" token as a Font Awesome glyph, so a model image
            // of "phone" becomes "{fa-phone}".
            holder.image.setText("{fa-"+verItem.getImage()+"}");
            // The listener is replaced on every bind, so a recycled row always opens the link of
            // the item now shown in it.
            holder.rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no installed app handles the parsed URI, startActivity throws
                    // ActivityNotFoundException, which is shown as a message.
                    Intent web = new Intent(Intent.ACTION_VIEW,Uri.parse(verItem.getLink()));
                    try {
                        ctx.startActivity(web);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ctx, "No app found to open this link", Toast.LENGTH_SHORT).show();
                    }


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
        IconTextView image;
        RelativeLayout rel;

        Context ctx;
        ArrayList<RegistrationDetailButtonModel> vlist;

        public MyViewHolder(View itemView, Context ctx, ArrayList<RegistrationDetailButtonModel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;
            text = (TextView) itemView.findViewById(R.id.text);
            image = (IconTextView) itemView.findViewById(R.id.it);
            rel = (RelativeLayout) itemView.findViewById(R.id.rel);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
