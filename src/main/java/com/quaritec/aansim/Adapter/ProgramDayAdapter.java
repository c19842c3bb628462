/*
 * Lists program days as rows, each with a label parsed from HTML and a calendar icon. Tapping a
 * row opens the Program activity with the day's name, id and jsonstring as extras.
 * onCreateViewHolder also reads the user id from the app's private shared preferences. The AANSIM
 * application object is fetched there too.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.aansim.Activity.Program;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.ProgramDayModel;
import com.quaritec.aansim.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

public class ProgramDayAdapter extends RecyclerView.Adapter<ProgramDayAdapter.MyViewHolder> {
    public ArrayList<ProgramDayModel> vlist = new ArrayList<>();
    Context ctx;
    ProgressDialog progressDialog;
    SharedPreferences spref;
    AANSIM dm;
    /**
     * USERID is set in onCreateViewHolder from shared preferences, and is "1" when no id has been
     * stored.
     */
    String USERID;
    public ProgramDayModel verItem;

    public ProgramDayAdapter(ArrayList<ProgramDayModel> verList, Context ctx)    {
        super();
        this.vlist = verList;
        this.ctx = ctx;
    }

    @Override
    public ProgramDayAdapter.MyViewHolder
    onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.aansimsubadapter, viewGroup, false);
        progressDialog = new ProgressDialog(ctx);
        spref=ctx.getSharedPreferences(AANSIM.SPREF_NAME,Context.MODE_PRIVATE);
        // The lookup uses AANSIM.SPREF_NAME in MODE_PRIVATE, and an absent SPREF_USER_ID yields
        // "1".
        USERID=spref.getString(AANSIM.SPREF_USER_ID,"1");
        dm = (AANSIM) view.getContext()
                        .getApplicationContext();
        ProgramDayAdapter.MyViewHolder myViewHolder = new ProgramDayAdapter.MyViewHolder(view,ctx, vlist);
        return myViewHolder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;
        Context ctx;
        ArrayList<ProgramDayModel> vlist;
        IconTextView it;
        RelativeLayout rel;
        public MyViewHolder(View itemView, Context ctx
                , ArrayList<ProgramDayModel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;
            text = (TextView) itemView.findViewById(R.id.text);
            it=(IconTextView)itemView.findViewById(R.id.it);
            rel=(RelativeLayout) itemView.findViewById(R.id.rel);
        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public void onBindViewHolder(ProgramDayAdapter.MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {
            final ProgramDayModel verItem = vlist.get(position);
            // Html.fromHtml turns markup in the name into styled text, so tags show as formatting
            // rather than as literal text.
            Spanned html=Html.fromHtml(verItem.getName());
            holder.text.setText(html);
            // "{fa-calendar}" is Iconify markup that IconTextView draws as the Font Awesome
            // calendar glyph.
            holder.it.setText("{fa-calendar}");
            // The listener is replaced on every bind and captures that bind's verItem, so a
            // recycled row opens the day it now shows.
            holder.rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i=new Intent(ctx, Program.class);
                    i.putExtra("name",verItem.getName().toString());
                    i.putExtra("id",verItem.getId().toString());
                    // The model's jsonstring is sent under the key "url".
                    i.putExtra("url",verItem.getJsonstring().toString());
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
