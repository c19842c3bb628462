/*
 * Lists abstracts as alternately shaded rows showing each abstract's number and title, and on tap
 * opens one of two detail screens chosen by the abstract's type. The list given to the constructor
 * is held by reference. Only the abstract's detail URL goes to the opened screen, as the "url"
 * extra.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritec.aansim.Activity.AnsimAbstractActivity;
import com.quaritec.aansim.Activity.SinconAbstractActivity;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.AbstractModel;
import com.quaritec.aansim.R;

import java.util.ArrayList;

public class AbstractAdapter extends RecyclerView.Adapter<AbstractAdapter.MyViewHolder> {
    public ArrayList<AbstractModel> vlist = new ArrayList<>();
    public AbstractModel verItem;
    Context ctx;
    SharedPreferences spref;
    AANSIM dm;
    ProgressDialog progressDialog;

    public AbstractAdapter(ArrayList<AbstractModel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.abstractadapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        // The cast requires the app's Application class to be AANSIM, or row creation throws
        // ClassCastException.
        dm = (AANSIM) v.getContext().getApplicationContext();
        MyViewHolder viewHolder = new MyViewHolder(v, ctx, vlist);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AbstractAdapter.MyViewHolder holder, int position) {

        if (vlist.size() != 0) {
            final AbstractModel verItem = vlist.get(position);
            // Rows alternate by adapter position: 0, 2 and 4 get colorAccentlight, while 1, 3 and
            // 5 get primlight. Both branches set a colour because a recycled row keeps the
            // background from its previous position.
            if (position % 2 != 0) {
                holder.l.setBackgroundResource(R.color.primlight);
            } else {
                holder.l.setBackgroundResource(R.color.colorAccentlight);
            }
            holder.abstractno.setText(verItem.getAbstractNo());
            holder.abstracttitle.setText(verItem.getAbstractTitle());

            holder.l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type test is an exact, case-sensitive match on "SINNCON". Any other
                    // value, including an empty string, opens AnsimAbstractActivity, and a null
                    // type throws on tap.
                    if (!verItem.getAbs_Type().equals("SINNCON")) {
                        Intent intent = new Intent(ctx, AnsimAbstractActivity.class);
                        intent.putExtra("url", verItem.getAbstract_Detail_Url());
                        ctx.startActivity(intent);
                    } else {
                        Intent intent = new Intent(ctx, SinconAbstractActivity.class);
                        intent.putExtra("url", verItem.getAbstract_Detail_Url());
                        ctx.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount
            () {
        return vlist.size();
    }

    /**
     * Holds the row container and its two text views, looked up once per inflated row; the
     * container l takes both the shading and the click listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Context ctx;
        ArrayList<AbstractModel> vlist;
        public TextView abstractno;
        public TextView abstracttitle;
        LinearLayout l;
        public MyViewHolder(View itemView, Context ctx, ArrayList<AbstractModel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;
            this.l=(LinearLayout)itemView.findViewById(R.id.l);
            abstractno=(TextView)itemView.findViewById(R.id.abstractno);
            abstracttitle=(TextView)itemView.findViewById(R.id.abstracttitle);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
