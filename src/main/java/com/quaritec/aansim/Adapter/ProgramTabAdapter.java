/*
 * Binds program sessions to rows. Each row has a heading stripped from HTML to trimmed plain text,
 * a session time whose block shows only when is_display is "true", and two nested lists. The first
 * nested list is faculty, parsed from ",,"-joined strings into ProgramTabSubModel items for
 * ProgramTabSubAdapter. The second is schedule entries copied into a new list for
 * ProgramTabSchAdapter. Each bind builds fresh lists, layout managers and adapters for both nested
 * views, and hides a nested view whose list is empty.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.ProgramSchmodel;
import com.quaritec.aansim.Model.ProgramTabSubModel;
import com.quaritec.aansim.Model.Programtabmodel;
import com.quaritec.aansim.R;

import java.util.ArrayList;

public class ProgramTabAdapter extends RecyclerView.Adapter<ProgramTabAdapter.MyViewHolder> {
    public ArrayList<Programtabmodel> vlist = new ArrayList<>();
    Context ctx;
    ProgressDialog progressDialog;
    SharedPreferences spref;
    AANSIM dm;
    public Programtabmodel verItem;

    public ProgramTabAdapter(ArrayList<Programtabmodel> verList, Context ctx)    {
        super();
        this.vlist = verList;
        this.ctx = ctx;
    }

    @Override
    public ProgramTabAdapter.MyViewHolder
    onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.programtabadapter, viewGroup, false);
        progressDialog = new ProgressDialog(ctx);
        dm = (AANSIM) view.getContext()
                        .getApplicationContext();
        ProgramTabAdapter.MyViewHolder myViewHolder = new ProgramTabAdapter.MyViewHolder(view,ctx, vlist);
        return myViewHolder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tim,heading;
        Context ctx;
        ArrayList<Programtabmodel> vlist;
        public TextView chvalue;
        LinearLayout tims;
        RecyclerView recyclerView,recyclerView1;
        public MyViewHolder(View itemView, Context ctx
                , ArrayList<Programtabmodel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;

            tim = (TextView) itemView.findViewById(R.id.tim);
            heading= (TextView) itemView.findViewById(R.id.heading);
            tims= (LinearLayout) itemView.findViewById(R.id.tims);
           // These are the nested lists: recycler holds faculty and recycler1 holds schedule
           // entries.
           recyclerView=(RecyclerView)itemView.findViewById(R.id.recycler);
           recyclerView1=(RecyclerView)itemView.findViewById(R.id.recycler1);
        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public void onBindViewHolder(ProgramTabAdapter.MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {
            final Programtabmodel verItem = vlist.get(position);

            Spanned html=Html.fromHtml(verItem.getSession_name());
              // toString drops styling and trim removes surrounding whitespace, such as the
              // trailing line breaks that Html.fromHtml adds after a closing paragraph tag.
              holder.heading.setText(html.toString().trim());
            holder.tim.setText(verItem.getSession_time());
            // The comparison is exact and case-sensitive, so "True" or "TRUE" hides the time
            // block.
            if(verItem.getIs_display().equals("true")){
                holder.tims.setVisibility(View.VISIBLE);
            }else {
                holder.tims.setVisibility(View.GONE);
            }
            // A new list per bind keeps each row's faculty apart from the faculty of the row this
            // holder showed before.
            ArrayList<ProgramTabSubModel> c = new ArrayList<>();
            for(int i=0;i<verItem.getFacultylist().size();i++) {

                // Each faculty entry is "first,,second". "A,,B" gives ("A", "B", "", ""), and in
                // "A,,B,,C" the "C" is ignored. The limit -1 keeps a trailing empty part, so "A,,"
                // (a label with no name) gives ("A", "").
                String arr[]=verItem.getFacultylist().get(i).split(",,", -1);

                // Only the first two parts are used; the model's last two constructor arguments
                // are empty strings.
                ProgramTabSubModel c1 = new ProgramTabSubModel(arr[0],arr[1],"","");
                c.add(c1);
            }
            // A GridLayoutManager with span count 1 and vertical orientation lays items out as a
            // single column. A new one is made on each bind because a layout manager cannot serve
            // two RecyclerViews.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 1, LinearLayoutManager.VERTICAL, false);
            holder.recyclerView.setLayoutManager(gridLayoutManager);
            ProgramTabSubAdapter membersAdapter = new ProgramTabSubAdapter(c, ctx);
            holder.recyclerView.setAdapter(membersAdapter);
            membersAdapter.notifyDataSetChanged();
            // Both branches are set because holders are recycled, and a row that had faculty must
            // show the view again after an empty row hid it.
            if(c.size()==0){
                holder.recyclerView.setVisibility(View.GONE);
            }else {
                holder.recyclerView.setVisibility(View.VISIBLE);
            }
            // The new list holds the same ProgramSchmodel objects as the model, in the same order,
            // without copying the objects themselves.
            ArrayList<ProgramSchmodel> d = new ArrayList<>();
            for(int i=0;i<verItem.getProgramSchmodel().size();i++) {
                ProgramSchmodel d1 = verItem.getProgramSchmodel().get(i);

                d.add(d1);
            }
            final GridLayoutManager gridLayoutManager1 = new GridLayoutManager(ctx, 1, LinearLayoutManager.VERTICAL, false);
            holder.recyclerView1.setLayoutManager(gridLayoutManager1);
            ProgramTabSchAdapter membersAdapter1 = new ProgramTabSchAdapter(d, ctx);
            holder.recyclerView1.setAdapter(membersAdapter1);
            membersAdapter1.notifyDataSetChanged();
            // As with the faculty list, an empty schedule hides recycler1 and a non-empty one
            // restores it for recycled holders.
            if(d.size()==0){
                holder.recyclerView1.setVisibility(View.GONE);
            }else {
                holder.recyclerView1.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Only the top-level sessions are counted; nested faculty and schedule entries are counted
        // by their own adapters.
        return vlist.size();
    }
}
