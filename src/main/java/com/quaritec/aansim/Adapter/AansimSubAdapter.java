/*
 * Shows a submenu as a RecyclerView list in which each row carries an item's HTML-formatted label
 * and a Font Awesome icon, and turns a tap on the row into a screen launch. The caller's list of
 * AansimSubmodel items is kept by reference and read at bind time. onCreateViewHolder loads the
 * saved user id from shared preferences before any row is bound, and the click handler later uses
 * it for the Program entry. A tap either hands the item's link to the system browser or picks a
 * target activity from the item's activity name, passing the label and link as "name" and "url"
 * extras.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.aansim.Activity.AansimSubActivity;
import com.quaritec.aansim.Activity.AboutVenue;
import com.quaritec.aansim.Activity.Abstract;
import com.quaritec.aansim.Activity.Committe;
import com.quaritec.aansim.Activity.FacultyActivity;
import com.quaritec.aansim.Activity.MessageStructureActiviytName;
import com.quaritec.aansim.Activity.MyProfile;
import com.quaritec.aansim.Activity.Preconference_Workshop;
import com.quaritec.aansim.Activity.ProgramDay;
import com.quaritec.aansim.Activity.RegistrationDetail;
import com.quaritec.aansim.Activity.Sponsor;
import com.quaritec.aansim.Activity.Supporter;
import com.quaritec.aansim.Activity.TourismActivity;
import com.quaritec.aansim.Activity.ViewAbstract;
import com.quaritec.aansim.Activity.YoungNeuroRegistrationDetail;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.AansimSubmodel;
import com.quaritec.aansim.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

public class AansimSubAdapter extends RecyclerView.Adapter<AansimSubAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list object, so the row count
     * follows whatever the caller puts in that list.
     */
    public ArrayList<AansimSubmodel> vlist = new ArrayList<>();
    public AansimSubmodel verItem;
    Context ctx;
    SharedPreferences spref;
    /**
     * Holds the saved user id, or "1" when none is stored. It is re-read each time a new row
     * holder is created, so it has the value from the latest holder creation, not from tap time.
     */
    String USERID;
    AANSIM dm;
    ProgressDialog progressDialog;

    /**
     * Keeps the list reference and the context as given. ctx is used for the preferences, the
     * dialog and every startActivity call on tap.
     */
    public AansimSubAdapter(ArrayList<AansimSubmodel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row to the parent itself while the
        // parent's layout params still shape the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.aansimsubadapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        // Reads the private preferences file named by the application class's constant;
        // MODE_PRIVATE limits it to this app.
        spref = ctx.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "1");
        // This cast requires the app's Application class to be AANSIM; any other class throws
        // ClassCastException as the first row is created.
        dm = (AANSIM) v.getContext().getApplicationContext();
        MyViewHolder viewHolder = new MyViewHolder(v, ctx, vlist);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AansimSubAdapter.MyViewHolder holder, int position) {
        if (vlist.size() != 0) {
            final AansimSubmodel verItem = vlist.get(position);
            // Html.fromHtml turns markup in the label, such as bold tags or entities, into styled
            // text, so labels can carry formatting from the data.
            Spanned result = Html.fromHtml(verItem.getText());
            holder.text.setText(result);
            // Iconify expands a token such as {fa-calendar} inside the text into that icon's
            // glyph. A menu icon value of "calendar" becomes "fa-calendar", and the view gets
            // "{fa-calendar}".
            String data = "fa-"+verItem.getMenuIcon();
            holder.it.setText("{"+data+"}");

            // A fresh listener is set on every bind and captures this position's item, so a
            // recycled row always dispatches on the item it currently shows.
            holder.rel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the exact lowercase string "true" counts as external; "True" or "1"
                    // fall through to the activity-name dispatch, and a null value throws on tap.
                    if (verItem.getIs_External_Link().equals("true")) {
                        // trim() removes padding around the link, so a link stored with leading or
                        // trailing spaces still parses with its scheme intact.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(verItem.getLink().trim()));
                        ctx.startActivity(intent);
                    } else {
                        // One else-if chain: the first test that matches acts and nothing below it
                        // runs. The order matters. The parent-menu "14" test sits in the middle,
                        // so items under that menu named Abstract through RegistrationDetail open
                        // their link in a browser instead. Names that match nothing here do
                        // nothing on tap.
                        if (verItem.getActivity_Name().equals("Sponsors")) {
                            Intent intent = new Intent(ctx, Sponsor.class);
                            // Every internal target gets the item label as "name" and its link as
                            // "url". Only the AansimSubActivity branch adds an extra, and only the
                            // Program branch changes the url.
                            intent.putExtra("name", verItem.getText().toString());
                            intent.putExtra("url", verItem.getLink().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("Faculty")){
                            Intent intent = new Intent(ctx, FacultyActivity.class);
                            intent.putExtra("name", verItem.getText().toString());
                            intent.putExtra("url", verItem.getLink().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("YoungNeuroRegistrationDetail")){
                            Intent intent = new Intent(ctx, YoungNeuroRegistrationDetail.class);
                            intent.putExtra("name", verItem.getText().toString());
                            intent.putExtra("url", verItem.getLink().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("TourismActivity")){
                            Intent intent = new Intent(ctx, TourismActivity.class);
                            intent.putExtra("name", verItem.getText().toString());
                            intent.putExtra("url", verItem.getLink().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("ViewAbstract")) {
                            Intent intent = new Intent(ctx, ViewAbstract.class);
                            intent.putExtra("url", verItem.getLink().toString());
                            intent.putExtra("name", verItem.getText().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("Supporter")) {
                            Intent intent = new Intent(ctx, Supporter.class);
                            intent.putExtra("url", verItem.getLink().toString());
                            intent.putExtra("name", verItem.getText().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("MessageActivity")) {
                            Intent intent = new Intent(ctx, MessageStructureActiviytName.class);
                            intent.putExtra("name", verItem.getText().toString());
                            intent.putExtra("url", verItem.getLink().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("Committee")) {
                            Intent intent = new Intent(ctx, Committe.class);
                            intent.putExtra("url", verItem.getLink().toString());
                            intent.putExtra("name", verItem.getText().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("VisaInfo")) {
                            // VisaInfo reuses the ViewAbstract screen, so both names open the same
                            // activity with the same extras.
                            Intent intent = new Intent(ctx, ViewAbstract.class);
                            intent.putExtra("url", verItem.getLink().toString());
                            intent.putExtra("name", verItem.getText().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("AboutVenue")) {
                            Intent intent = new Intent(ctx, AboutVenue.class);
                            intent.putExtra("url", verItem.getLink().toString());
                            intent.putExtra("name", verItem.getText().toString());
                            ctx.startActivity(intent);

                        } else if (verItem.getParentmenuid().equals("14")) {
                            // Items under parent menu 14 open their link in a browser
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(verItem.getLink().trim()));
                            ctx.startActivity(intent);
                        }
                        else if (verItem.getActivity_Name().equals("Abstract")) {
                            // This and the names below are reached only when the parent menu id is
                            // not "14". Every item that gets past AboutVenue has getParentmenuid()
                            // called, so a null id throws before these names are tested.
                            Intent intent = new Intent(ctx, Abstract.class);
                            intent.putExtra("url", verItem.getLink().toString());
                            intent.putExtra("name", verItem.getText().toString());
                            ctx.startActivity(intent);
                        }
                        else if (verItem.getActivity_Name().equals("Preconference_Workshop")) {
                            Intent intent = new Intent(ctx, Preconference_Workshop.class);

                            intent.putExtra("name", verItem.getText().toString());
                            intent.putExtra("url", verItem.getLink().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("Program")) {
                            Intent intent = new Intent(ctx, ProgramDay.class);

                            intent.putExtra("name", verItem.getText().toString());
                            // The saved user id is appended straight to the link with no
                            // separator, so the link must already end where the id belongs. A link
                            // ending "?userid=" with the default id gives "?userid=1".
                            intent.putExtra("url", verItem.getLink() + USERID.toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("AansimSubActivity")) {
                            Intent intent = new Intent(ctx, AansimSubActivity.class);
                            intent.putExtra("url", verItem.getLink().toString());
                            intent.putExtra("name", verItem.getText().toString());
                            // The opened screen receives the tapped item's parent menu id under
                            // "menuid", in addition to the usual name and url.
                            intent.putExtra("menuid", verItem.getParentmenuid().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("MyProfile")) {
                            Intent intent = new Intent(ctx, MyProfile.class);

                            intent.putExtra("name", verItem.getText().toString());
                            intent.putExtra("url", verItem.getLink().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("MenuSubActivity")) {
                            // Opens the same class as the AansimSubActivity branch, but without a
                            // "menuid" extra.
                            Intent intent = new Intent(ctx, AansimSubActivity.class);

                            intent.putExtra("name", verItem.getText().toString());
                            intent.putExtra("url", verItem.getLink().toString());
                            ctx.startActivity(intent);
                        } else if (verItem.getActivity_Name().equals("RegistrationDetail")) {
                            Intent intent = new Intent(ctx, RegistrationDetail.class);
                            intent.putExtra("name", verItem.getText().toString());
                            intent.putExtra("url", verItem.getLink().toString());
                            ctx.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount
            () {
        // Row count is the held list's size; an empty list shows no rows, so onBindViewHolder is
        // never called.
        return vlist.size();
    }

    /**
     * Caches the label, icon and clickable container views, found once per inflated row, so
     * binding does not search the view tree again. Taps are handled by the listener that
     * onBindViewHolder sets on rel.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;
        Context ctx;
        ArrayList<AansimSubmodel> vlist;
        RelativeLayout rel;

        IconTextView it;

        public MyViewHolder(View itemView, Context ctx, ArrayList<AansimSubmodel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;
            text = (TextView) itemView.findViewById(R.id.text);
            it = (IconTextView) itemView.findViewById(R.id.it);
            rel = (RelativeLayout) itemView.findViewById(R.id.rel);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
