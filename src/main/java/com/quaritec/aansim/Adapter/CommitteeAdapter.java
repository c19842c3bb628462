/*
 * Shows a list of people, each with a name, a designation and a photo loaded through Picasso. A
 * divider image separates rows and is hidden on the last row. CommitteemainAdapter creates this
 * adapter once per committee heading, so the photo value can arrive as "x" or as "".
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;

public class CommitteeAdapter extends RecyclerView.Adapter<CommitteeAdapter.MyViewHolder> {

    public ArrayList<MessagePersonModel> vlist = new ArrayList<>();
    public MessagePersonModel verItem;
    Context ctx;
    ProgressDialog progressDialog;
    AANSIM dm;
    SharedPreferences spref;

    public CommitteeAdapter(ArrayList<MessagePersonModel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commi, parent, false);
        progressDialog = new ProgressDialog(ctx);
        dm = (AANSIM) view.getContext().getApplicationContext();
        return new MyViewHolder(view, ctx, vlist);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {

            MessagePersonModel verItem = vlist.get(position);
            // With 3 items, position 2 hides the divider. The else branch is needed because a
            // recycled holder keeps whatever visibility its last row set.
            if (position==vlist.size()-1)
            {
                holder.lin.setVisibility(View.GONE);
            }else {
                holder.lin.setVisibility(View.VISIBLE);
            }
            holder.name.setText(verItem.getName());
            holder.desig.setText(verItem.getDesignation());
            // "x" marks a missing photo and shows the local person icon. getImage must not be
            // null, or equals throws.
            if (verItem.getImage().equals("x"))
            {
                Picasso.with(ctx).load(R.drawable.ic_person_black_24dp)
                        .error(R.drawable.ic_person_black_24dp)
                        .into(holder.image);
            }else{
                // An empty path makes Picasso's load throw IllegalArgumentException, which this
                // catch turns into the placeholder icon. CommitteemainAdapter passes "" where its
                // data had "x", so those rows take this path.
                try
                {
                    Log.i("Constraints", "onBindViewHolder: "+verItem.getImage());
                    // error() shows the placeholder when a download or decode fails later, which
                    // the catch cannot see.
                    Picasso.with(ctx).load(verItem.getImage())
                            .error(R.drawable.ic_person_black_24dp)
                            .into(holder.image);
                }catch (Exception ax)
                {
                    Picasso.with(ctx).load(R.drawable.ic_person_black_24dp)
                            .error(R.drawable.ic_person_black_24dp)
                            .into(holder.image);
                    Log.e("Constraints", "onBindViewHolder: ", ax);
                }
            }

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
        /**
         * The divider image between rows, toggled per position in onBindViewHolder.
         */
        ImageView lin;
        public MyViewHolder(View v, Context con, ArrayList<MessagePersonModel> vList) {
            super(v);
            this.ctx = con;
            this.vlist = vList;
            name = (TextView) v.findViewById(R.id.name);
            desig = (TextView) v.findViewById(R.id.desig);
            image = (ImageView) v.findViewById(R.id.image);
            lin = (ImageView) v.findViewById(R.id.lin);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
