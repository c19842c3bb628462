/*
 * Shows a list of people, each row with a relationship label and a full name built from title,
 * first and last name. A row hides its relationship line when the value is empty. Every row shows
 * a divider only when the list holds more than one person.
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
import com.quaritec.aansim.Model.AccPersonModel;
import com.quaritec.aansim.R;

import java.util.ArrayList;

public class AccPersonAdapter extends RecyclerView.Adapter<AccPersonAdapter.MyViewHolder> {
    public ArrayList<AccPersonModel> vlist = new ArrayList<>();
    public AccPersonModel verItem;
    Context ctx;
    SharedPreferences spref;
    AANSIM dm;
    ProgressDialog progressDialog;

    public AccPersonAdapter(ArrayList<AccPersonModel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.accpersonadpter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        dm = (AANSIM) v.getContext().getApplicationContext();
        MyViewHolder viewHolder = new MyViewHolder(v, ctx, vlist);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AccPersonAdapter.MyViewHolder holder, int position) {

        if (vlist.size() != 0) {
            final AccPersonModel verItem = vlist.get(position);
            holder.relationship.setText(verItem.getRelationship());
            // The parts are joined with single spaces and nothing is trimmed. Title "Dr", first
            // "A" and last "B" give "Dr A B", while an empty title gives " A B" with a leading
            // space.
            holder.name.setText(verItem.getTitle()+" "+ verItem.getFname()+" "+verItem.getLname());
            // Only an exactly empty relationship hides the line; a value of spaces still shows it,
            // and a null value throws here. Both branches set visibility because recycled rows
            // keep the previous row's state.
            if (verItem.getRelationship().equals("")){
                holder.relat.setVisibility(View.GONE);
            } else {
                holder.relat.setVisibility(View.VISIBLE);
            }
            // Depends on list size, not position. With two or more people every row, the last
            // included, shows the v2 divider, and a single person shows none.
            if (vlist.size() != 1 && vlist.size() != 0){
                holder.v2.setVisibility(View.VISIBLE);
            }else {
                holder.v2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount
            () {

        return vlist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Context ctx;
        ArrayList<AccPersonModel> vlist;

        public TextView relationship;
        public TextView name;
        LinearLayout relat;
        View v1,v2 ;
        public MyViewHolder(View itemView, Context ctx, ArrayList<AccPersonModel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;
            this.relationship = (TextView) itemView.findViewById(R.id.relationship);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.relat = (LinearLayout) itemView.findViewById(R.id.relat);
            v1=(View)itemView.findViewById(R.id.v1);
            v2=(View)itemView.findViewById(R.id.v2);

        }

        @Override
        public void onClick(View v) {
        }
    }
}
