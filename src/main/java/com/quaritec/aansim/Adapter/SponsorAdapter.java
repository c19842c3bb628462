/*
 * Shows sponsor groups, each row a heading over a nested vertical list of people built from that
 * group's encoded strings. onBindViewHolder decodes every string of the group into a
 * MessagePersonModel, hands the resulting list to a fresh SponsorSubAdapter and attaches it with a
 * one-column GridLayoutManager to the row's inner RecyclerView. The heading area is hidden when
 * the group's heading is empty.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.CommitteeMainModel;
import com.quaritec.aansim.Model.MessagePersonModel;
import com.quaritec.aansim.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

public class SponsorAdapter extends RecyclerView.Adapter<SponsorAdapter.MyViewHolder> {
    public CommitteeMainModel verItem;
    Context ctx;
    SharedPreferences spref;
    AANSIM dm;
    ProgressDialog progressDialog;
    public ArrayList<CommitteeMainModel> vlist = new ArrayList<>();
    String HeadingName;

    /**
     * The list and context are kept by reference; the context is passed on to every nested adapter
     * and layout manager built while binding.
     */
    public SponsorAdapter(ArrayList<CommitteeMainModel> vlist, Context ctx, String HeadingName) {
        this.vlist = vlist;
        this.ctx = ctx;
        this.HeadingName = HeadingName;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messagestructure_adapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        dm = (AANSIM) v.getContext().getApplicationContext();
        return new MyViewHolder(v, ctx, vlist);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (vlist.size() != 0) {

            CommitteeMainModel verItem = vlist.get(position);
            holder.headingLayout.setVisibility(View.VISIBLE);
            holder.heading.setText((verItem.getHeading()));
            ArrayList<MessagePersonModel> personList = new ArrayList<>();
            // Each entry holds ",,"-separated fields; "x" marks an empty field
            for (int i = 0; i < verItem.getList().size(); i++) {
                // The "x" placeholder keeps trailing fields alive, because String.split drops
                // trailing empty strings: "Ann,,x,,x" splits into three parts that become "Ann",
                // "" and "", whereas "Ann,,,," would give just one. Indices 0 to 2 are read, so
                // each entry needs at least three parts.
                final String fields[] = verItem.getList().get(i).split(",,");
                for (int j = 0; j < fields.length; j++) {
                    if (fields[j].equals("x")) {
                        fields[j] = "";
                    }
                }
                personList.add(new MessagePersonModel(fields[0], fields[1], fields[2]));
            }
            // A one-column vertical grid lays the people out as a single list; a new layout
            // manager and adapter are made on each bind, so the nested list always reflects the
            // group now shown in this row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 1, GridLayoutManager.VERTICAL, false);
            holder.recycler.setLayoutManager(gridLayoutManager);
            // Both branches set visibility because the row may be recycled from a group whose
            // heading state differed.
            if (!verItem.getHeading().equals("")) {
                holder.headingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.headingLayout.setVisibility(View.GONE);
            }
            SponsorSubAdapter ma = new SponsorSubAdapter(personList, ctx);
            holder.recycler.setAdapter(ma);
            ma.notifyDataSetChanged();
        }

    }
    @Override
    public int getItemCount() {
        return vlist.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public WebView webview;
        TextView heading;
        RecyclerView recycler;
        RelativeLayout headingLayout;
        Context ctx;
        ArrayList<CommitteeMainModel> vlist;
        IconTextView image;
        RelativeLayout rel;
        CardView card;

        /**
         * Looks up the heading text, the nested RecyclerView, the heading container under id a,
         * and the card once per inflated row.
         */
        public MyViewHolder(View itemView, Context ctx, ArrayList<CommitteeMainModel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;
            heading = (TextView) itemView.findViewById(R.id.heading);
            recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
            headingLayout = (RelativeLayout) itemView.findViewById(R.id.a);
            card = (CardView) itemView.findViewById(R.id.card);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
