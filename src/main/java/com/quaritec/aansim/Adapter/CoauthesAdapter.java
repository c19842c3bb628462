/*
 * Shows a read-only list of co-authors, one row per model with its order number, name, affiliation
 * and city. Rows have no click handling, and the list is shared with the caller by reference.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.Coauthersmodel;
import com.quaritec.aansim.R;

import java.util.ArrayList;

public class CoauthesAdapter extends RecyclerView.Adapter<CoauthesAdapter.MyViewHolder> {

    public ArrayList<Coauthersmodel> vlist = new ArrayList<>();
    public Coauthersmodel verItem;
    Context ctx;
    ProgressDialog progressDialog;
    AANSIM dm;
    SharedPreferences spref;

    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it for
     * rows to update.
     */
    public CoauthesAdapter(ArrayList<Coauthersmodel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coautheradapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        // This cast throws ClassCastException unless the app's application class is AANSIM.
        dm = (AANSIM) view.getContext().getApplicationContext();
        return new MyViewHolder(view, ctx, vlist);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The list is never empty when binding happens, because getItemCount returns its size.
        if (vlist.size() != 0) {

            Coauthersmodel verItem = vlist.get(position);
            holder.orderno.setText(verItem.getOrderno());
            holder.affiliation.setText(verItem.getAffiliation());
            holder.name.setText(verItem.getName());
            holder.city.setText(verItem.getCity());


        }
    }


    @Override
    public int getItemCount() {
        return vlist.size();
    }

    /**
     * Looks up the four text views once per holder, so binding only sets text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView orderno;
        public TextView name;
        public TextView affiliation;
        public TextView city;
        Context ctx;
        ArrayList<Coauthersmodel> vlist;
        LinearLayout l;

        public MyViewHolder(View v, Context con, ArrayList<Coauthersmodel> vList) {
            super(v);
            this.ctx = con;
            this.vlist = vList;
            l = (LinearLayout) v.findViewById(R.id.l);
            orderno = (TextView) v.findViewById(R.id.orderno);
            name = (TextView) v.findViewById(R.id.name);
            affiliation = (TextView) v.findViewById(R.id.affiliation);
            city = (TextView) v.findViewById(R.id.city);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
