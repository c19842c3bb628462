/*
 * Shows the main menu as cards, each with an Iconify icon and a name. Tapping a card picks one of
 * three activities by the item's exact name. Each activity receives the item's URL with the user
 * id appended, the name and the menu id. The user id comes from shared preferences and is read
 * when view holders are created.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaritec.aansim.Activity.AansimActivity;
import com.quaritec.aansim.Activity.Contact_Us;
import com.quaritec.aansim.Activity.NotificationActivity;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.Mainmenumodel;
import com.quaritec.aansim.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

public class MainmenuAdapter extends RecyclerView.Adapter<MainmenuAdapter.MyViewHolder> {
    public ArrayList<Mainmenumodel> vlist = new ArrayList<>();
    public Mainmenumodel verItem;
    ProgressDialog progressDialog;
    SharedPreferences spref;
    /**
     * Read in onCreateViewHolder from shared preferences, with "3" as the default when no id is
     * stored. It is appended as plain text to every menu URL.
     */
    String USERID;

    AANSIM app;

    Context ctx;

    public MainmenuAdapter(ArrayList<Mainmenumodel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mainmenuadapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        spref = ctx.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        app = (AANSIM) itemView.getContext().getApplicationContext();

        return new MyViewHolder(itemView, ctx, vlist);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int pos) {

        if (vlist.size() != 0) {
            final Mainmenumodel verItem = vlist.get(pos);

            // Builds Iconify markup from the image name, e.g. "home" becomes "{fa-home}", which
            // IconTextView renders as that Font Awesome glyph.
            holder.image.setText("{fa-" + verItem.getImage() + "}");


            holder.name.setText(verItem.getName());
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The comparisons are exact and case-sensitive. "Contact" opens Contact_Us,
                    // "What's New" opens NotificationActivity, and any other name, including
                    // "contact", opens AansimActivity.
                    if(verItem.getName().equals("Contact")){
                        Intent gounifier = new Intent(ctx, Contact_Us.class);
                        // The user id is concatenated with no separator, so a URL of "x/" and a
                        // user id of "12" give "x/12".
                        gounifier.putExtra("url",verItem.getUrl()+USERID);

                        gounifier.putExtra("name", verItem.getName());
                        gounifier.putExtra("menuid", verItem.getMenuid());

                        ctx.startActivity(gounifier);
                    }
                    else if(verItem.getName().equals("What's New")) {
                        Intent gounifier = new Intent(ctx, NotificationActivity.class);
                        gounifier.putExtra("url",verItem.getUrl()+USERID);
                        gounifier.putExtra("name", verItem.getName());
                        gounifier.putExtra("menuid", verItem.getMenuid());

                        ctx.startActivity(gounifier);
                    }
                    else {

                        Intent gounifier = new Intent(ctx, AansimActivity.class);
                        gounifier.putExtra("url",verItem.getUrl()+USERID);
                        gounifier.putExtra("name", verItem.getName());
                        gounifier.putExtra("menuid", verItem.getMenuid());

                        ctx.startActivity(gounifier);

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

        public TextView name;
        ArrayList<Mainmenumodel> vlist;
        Context ctx;
        IconTextView image;
        CardView card;


        public TextView desig;
        public TextView quali;

        public MyViewHolder(View itemView, Context ctx, ArrayList<Mainmenumodel> vlist) {
            super(itemView);

            this.ctx = ctx;
            this.vlist = vlist;
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.image = (IconTextView) itemView.findViewById(R.id.image);
            this.card=(CardView) itemView.findViewById(R.id.card);

        }

        @Override
        public void onClick(View itemView) {

        }
    }
}
