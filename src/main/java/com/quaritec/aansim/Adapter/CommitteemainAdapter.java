/*
 * Shows committee sections, each with a heading and a nested list of members. Each member arrives
 * as one string split on ",,", and the parts become a MessagePersonModel. The members are shown
 * through a new CommitteeAdapter in the row's own RecyclerView. The nested list and adapter are
 * rebuilt on every bind, so a recycled row never shows the previous section's members.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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

public class CommitteemainAdapter extends RecyclerView.Adapter<CommitteemainAdapter.MyViewHolder> {

    public ArrayList<CommitteeMainModel> vlist = new ArrayList<>();
    public CommitteeMainModel verItem;
    Context ctx;
    ProgressDialog progressDialog;
    AANSIM dm;
    SharedPreferences spref;

    public CommitteemainAdapter(ArrayList<CommitteeMainModel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.committemainadapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        dm = (AANSIM) view.getContext().getApplicationContext();
        return new MyViewHolder(view, ctx, vlist);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {

            CommitteeMainModel verItem = vlist.get(position);
            holder.heading.setText(verItem.getHeading());

            // Built fresh for each bind and handed to the nested adapter, which keeps it by
            // reference.
            ArrayList<MessagePersonModel> vl = new ArrayList<>();

            for (int i = 0; i < verItem.getList().size(); i++) {
                // Each string needs three non-empty-ended parts. "A,,B,,x" gives ["A","B","x"],
                // but "A,,B,," gives ["A","B"] because split drops trailing empty parts, and
                // str[2] then throws ArrayIndexOutOfBoundsException.
                String[] str = verItem.getList().get(i).split(",,");
                for (int ii = 0; ii < str.length; ii++) {
                    // Any part equal to "x" becomes "". For the photo part, CommitteeAdapter then
                    // sees "" instead of "x" and falls back to its placeholder through its
                    // exception path.
                    if (str[ii].equals("x")) {
                        str[ii] = "";
                    }
                }
                // The first three parts go to the constructor in order, and any parts after the
                // third are ignored.
                vl.add(new MessagePersonModel(str[0], str[1], str[2]));
            }

            // A grid with span count 1 and vertical orientation lays members out as a plain
            // vertical list.
            GridLayoutManager layoutManager = new GridLayoutManager(ctx, 1, LinearLayoutManager.VERTICAL, false);
            holder.recycler.setLayoutManager(layoutManager);
            // Replacing the adapter on each bind drops the previous section's members from a
            // recycled row.
            CommitteeAdapter adapter = new CommitteeAdapter(vl, ctx);
            holder.recycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return vlist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context ctx;
        ArrayList<CommitteeMainModel> vlist;
        IconTextView image;
        RelativeLayout rel;
        public WebView webview;
        RecyclerView recycler;
        TextView heading;

        public MyViewHolder(View v, Context con, ArrayList<CommitteeMainModel> vList) {
            super(v);
            this.ctx = con;
            this.vlist = vList;
            heading = (TextView) v.findViewById(R.id.heading);
            // The nested list that bind fills with this section's members.
            recycler = (RecyclerView) v.findViewById(R.id.recycler);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
