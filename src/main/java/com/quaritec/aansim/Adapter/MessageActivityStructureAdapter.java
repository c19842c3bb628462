/*
 * Shows groups of people, each on a card with a heading and a nested list. onBindViewHolder splits
 * each group's entries into MessagePersonModel objects. Whether the heading is empty decides the
 * card style and which nested adapter is used. When the mode is anything other than "Committee",
 * tapping a heading opens MessageActivity with that group's heading, text and unparsed entries.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.quaritec.aansim.Activity.MessageActivity;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.CommitteeMainModel;
import com.quaritec.aansim.Model.MessagePersonModel;
import com.quaritec.aansim.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

public class MessageActivityStructureAdapter extends RecyclerView.Adapter<MessageActivityStructureAdapter.MyViewHolder> {
    public ArrayList<CommitteeMainModel> vlist = new ArrayList<>();
    public CommitteeMainModel verItem;
    ProgressDialog progressDialog;
    SharedPreferences spref;
    /**
     * Compared only with "Committee". That value disables the heading tap, and any other value,
     * including null-free variants in another case, keeps it enabled.
     */
    String mode;

    AANSIM app;

    Context ctx;

    public MessageActivityStructureAdapter(ArrayList<CommitteeMainModel> vlist, Context ctx,String mode) {
        this.vlist = vlist;
        this.ctx = ctx;
        this.mode=mode;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messagestructure_adapter, parent, false);
        progressDialog = new ProgressDialog(ctx);

        app = (AANSIM) itemView.getContext().getApplicationContext();

        return new MyViewHolder(itemView, ctx, vlist);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int pos) {

        if (vlist.size() != 0) {
            final CommitteeMainModel verItem = vlist.get(pos);

            holder.headingLayout.setVisibility(View.VISIBLE);
            holder.heading.setText(verItem.getHeading());

            ArrayList<MessagePersonModel> list = new ArrayList<>();
            for(int i=0;i<verItem.getList().size();i++){
                // Without a limit, split drops trailing empty strings, so an empty field must be
                // written as "x". For example, "a,,x,,c" gives ("a","","c"). "a,,b" and "a,,b,,"
                // both yield only two parts, and the read of index 2 below throws.
                String[] mainval = verItem.getList().get(i).split(",,");
                for(int j=0;j<mainval.length;j++){
                    // The "x" placeholder is replaced by "" only after splitting, so empty fields
                    // keep their position.
                    if(mainval[j].equals("x")){
                        mainval[j]="";
                    }
                }
                list.add(new MessagePersonModel(mainval[0],mainval[1],mainval[2]));
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 1, GridLayoutManager.VERTICAL, false);
            holder.recycler.setLayoutManager(gridLayoutManager);
            // A non-empty heading shows the heading with MessageStructureSubAdapter on a raised
            // card. An empty heading hides it, flattens the card and uses CommitteeAdapter instead.
            if(!verItem.getHeading().equals("")) {
                holder.headingLayout.setVisibility(View.VISIBLE);
                holder.card.setCardElevation(ctx.getResources().getDimension(R.dimen.cardview_default_elevation));
                MessageStructureSubAdapter subAdapter = new MessageStructureSubAdapter(list, ctx);
                holder.recycler.setAdapter(subAdapter);
                subAdapter.notifyDataSetChanged();
            }
            else{
                holder.headingLayout.setVisibility(View.GONE);
                holder.card.setCardElevation(0);
                CommitteeAdapter committeeAdapter=new CommitteeAdapter(list,ctx);
                holder.recycler.setAdapter(committeeAdapter);
                committeeAdapter.notifyDataSetChanged();
            }


            // The listener is set even on rows whose heading is hidden. A view set to GONE
            // receives no taps, so those rows never open MessageActivity.
            holder.headingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mode.equals("Committee")) {

                        Intent intent = new Intent(ctx, MessageActivity.class);
                        intent.putExtra("heading", verItem.getHeading());
                        intent.putExtra("text",  verItem.getText());
                        // The original entry strings are passed, not the cleaned array, so
                        // MessageActivity still receives the "x" placeholders and the ",,"
                        // separators.
                        intent.putStringArrayListExtra("list", verItem.getList());
                        ctx.startActivity(intent);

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

        TextView heading;

        RelativeLayout rel;
        ArrayList<CommitteeMainModel> vlist;
        RecyclerView recycler;
        Context ctx;
        IconTextView image;
        RelativeLayout headingLayout;
        CardView card;
        public WebView webview;

        public MyViewHolder(View itemView, Context ctx, ArrayList<CommitteeMainModel> vlist) {
            super(itemView);

            this.ctx = ctx;
            this.vlist = vlist;
            this.heading = (TextView) itemView.findViewById(R.id.heading);
            this.recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
            this.headingLayout=(RelativeLayout)itemView.findViewById(R.id.a);
            this.card=(CardView)itemView.findViewById(R.id.card);

        }

        @Override
        public void onClick(View itemView) {

        }
    }
}
