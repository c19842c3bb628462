/*
 * Shows the main menu rows, each with a label and a Font Awesome icon, and turns a tap into
 * navigation. The tap handler picks a target screen from the item's activity name and passes it
 * the item's label, link and sometimes menu id. For the "QRregistration" and "Abstract" entries,
 * the stored role decides whether a guest is sent to the registration screen instead. A
 * "GetReceipt" tap does not open a screen directly. It builds a URL into a field and runs the
 * GetReceipt task, which fetches JSON in the background and leaves its results in shared fields
 * for onPostExecute to read on the main thread.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritec.aansim.Activity.AansimSubActivity;
import com.quaritec.aansim.Activity.Abstract;
import com.quaritec.aansim.Activity.Contact_Us;
import com.quaritec.aansim.Activity.MessageStructureActiviytName;
import com.quaritec.aansim.Activity.QRregistration;
import com.quaritec.aansim.Activity.RegistrationDetail;
import com.quaritec.aansim.Activity.Sponsor;
import com.quaritec.aansim.Activity.SupportedBy;
import com.quaritec.aansim.Activity.ViewAbstract;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.AnsimActivitymodel;
import com.quaritec.aansim.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the caller's item list by reference, so the caller must call a notify method after
 * changing it for rows to update.
 */
public class AnsimActivityAdapter extends RecyclerView.Adapter<AnsimActivityAdapter.MyViewHolder> {

    public ArrayList<AnsimActivitymodel> vlist = new ArrayList<>();
    public AnsimActivitymodel verItem;
    Context ctx;
    ProgressDialog progressDialog;
    AANSIM dm;
    SharedPreferences spref;
    String role;
    /**
     * These three fields carry the receipt result from GetReceipt's background step to its
     * main-thread step, which reads them.
     */
    String Error_code = "";
    String Error_Msg = "";
    String Download_Url = "";
    String USERID;
    /**
     * Set on a "GetReceipt" tap just before the task starts, and read by the task's background
     * step.
     */
    String urld;

    public AnsimActivityAdapter(ArrayList<AnsimActivitymodel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, and attaching it
        // here as well would add the view twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aansimadapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        // The preferences are loaded when a holder is created, and every click handler reuses
        // them, so no tap can happen before this runs.
        spref = ctx.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        // The cast only succeeds if the manifest's application class is AANSIM; any other class
        // throws ClassCastException here.
        dm = (AANSIM) view.getContext().getApplicationContext();
        // "Guest_User" is the fallback when no role is stored, and the click branches compare
        // against that same literal to spot guests.
        role = spref.getString(AANSIM.SPREF_RoleName, "Guest_User");
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        return new MyViewHolder(view, ctx, vlist);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {

            // A final local is needed so the listener captures this row's item; it shadows the
            // unused field of the same name.
            final AnsimActivitymodel verItem = vlist.get(position);
            holder.text.setText(verItem.getText());
            // Iconify markup: an icon value of "home" becomes "{fa-home}", which the IconTextView
            // draws as the matching glyph.
            holder.image.setText("{fa-" + verItem.getIcon() + "}");
            // A new listener is set on every bind, so a recycled holder stops acting on the item
            // it showed before.
            holder.rel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The names are compared in order, and any name not matched below falls
                    // through to the final branch that opens AansimSubActivity.
                    if (verItem.getActivity_Name().equals("Sponsors")) {
                        Intent i = new Intent(ctx, Sponsor.class);
                        i.putExtra("name",verItem.getText().toString());
                        i.putExtra("url", verItem.getLink().toString());
                        ctx.startActivity(i);
                    } else if (verItem.getActivity_Name().equals("VisaInfo")) {
                        Intent i = new Intent(ctx, ViewAbstract.class);
                        i.putExtra("url",verItem.getLink().toString());
                        i.putExtra("name",verItem.getText().toString());
                        ctx.startActivity(i);

                    } else if (verItem.getActivity_Name().equals("RegistrationDetail")) {
                        Intent i = new Intent(ctx, RegistrationDetail.class);
                        i.putExtra("name",verItem.getText().toString());
                        i.putExtra("url", verItem.getLink().toString());
                        ctx.startActivity(i);

                    } else if (verItem.getActivity_Name().equals("ContactUs")) {
                        Intent i = new Intent(ctx, Contact_Us.class);
                        i.putExtra("name",verItem.getText().toString());
                        i.putExtra("url",verItem.getLink().toString());
                        ctx.startActivity(i);

                    } else if (verItem.getActivity_Name().equals("QRregistration")) {
                        // The role is read again on tap rather than taken from holder creation, so
                        // a sign-in since then changes the route.
                        role = spref.getString(AANSIM.SPREF_RoleName, "Guest_User");
                        Log.i("Constraints", "onClick: " + role);
                        // Guests go to QRregistration, and everyone else goes to AansimSubActivity
                        // with the same three extras.
                        if (role.equals("Guest_User")) {
                            Intent i = new Intent(ctx, QRregistration.class);
                            i.putExtra("url",verItem.getLink().toString());
                            i.putExtra("name",verItem.getText().toString());
                            i.putExtra("menuid",verItem.getMenu_Id().toString());
                            ctx.startActivity(i);
                        } else {
                            Intent i = new Intent(ctx, AansimSubActivity.class);
                            i.putExtra("url",verItem.getLink().toString());
                            i.putExtra("name",verItem.getText().toString());
                            i.putExtra("menuid",verItem.getMenu_Id().toString());
                            ctx.startActivity(i);
                        }
                    } else if (verItem.getActivity_Name().equals("GetReceipt")) {
                        // The user id is appended to the link as is, with no separator, so the
                        // link must end ready for it: "…?uid=" + "42" gives "…?uid=42". The URL is
                        // stored in a field because GetReceipt reads it on its background thread.
                        // The user id is read again on tap, so a login since holder creation is seen.
                        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
                        urld = verItem.getLink()+USERID;
                        // A fresh task is created on each tap because an AsyncTask instance can
                        // run only once.
                        new GetReceipt().execute();
                    } else if (verItem.getActivity_Name().equals("Abstract")) {
                        role = spref.getString(AANSIM.SPREF_RoleName, "Guest_User");
                        Log.i("Constraints", "onClick: " + role);
                        if (role.equals("Guest_User")) {
                            Intent i = new Intent(ctx, QRregistration.class);
                            i.putExtra("url",verItem.getLink().toString());
                            i.putExtra("name",verItem.getText().toString());
                            i.putExtra("menuid",verItem.getMenu_Id().toString());
                            // Only this route adds "acname", which is what lets the registration
                            // screen tell an Abstract tap from a QRregistration tap.
                            i.putExtra("acname","Abstract");
                            ctx.startActivity(i);
                        } else {
                            Intent i = new Intent(ctx, Abstract.class);
                            i.putExtra("url",verItem.getLink().toString());
                            i.putExtra("name",verItem.getText().toString());
                            i.putExtra("menuid",verItem.getMenu_Id().toString());
                            ctx.startActivity(i);
                        }

                    }else if (verItem.getActivity_Name().equals("SupportedBy")){
                        Intent i = new Intent(ctx, SupportedBy.class);
                        i.putExtra("url", verItem.getLink().toString());
                        i.putExtra("name",verItem.getText().toString());
                        i.putExtra("menuid",verItem.getMenu_Id().toString());
                        ctx.startActivity(i);
                    } else if (verItem.getActivity_Name().equals("MessageActivity")) {
                        Intent i = new Intent(ctx, MessageStructureActiviytName.class);
                        i.putExtra("name",verItem.getText().toString());
                        i.putExtra("url",verItem.getLink().toString());
                        ctx.startActivity(i);

                    } else {
                        // The fallback for every unmatched activity name, including an empty one.
                        Intent i = new Intent(ctx, AansimSubActivity.class);
                        i.putExtra("url",verItem.getLink().toString());
                        i.putExtra("name",verItem.getText().toString());
                        i.putExtra("menuid",verItem.getMenu_Id().toString());
                        ctx.startActivity(i);
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return vlist.size();
    }

    /**
     * An inner, non-static class, so it can read urld and write the result fields of the adapter
     * it was started from.
     */
    public class GetReceipt extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            JSONArray member = new JSONArray();
            JSONObject post = new JSONObject();


            // Making a request to url and getting response
            Log.i("Constraints", "url: " + urld);
            // A null result is treated below as no response from the server.
            String jsonStr = sh.makeServiceCall(urld);

            Log.i("Constraints", "doInBackground: " + jsonStr);

            // The result of an earlier run is cleared first, so a null or unparsable response
            // shows the no-response message and opens nothing.
            Error_code = "";
            Error_Msg = "No Response From Server";
            if (jsonStr != null) {
                ArrayList<String> getVersion = new ArrayList<>();
                try {
                    // optString returns "" for a missing key, so a reply without Error_code never
                    // counts as a success.
                    JSONObject c = new JSONObject(jsonStr);
                    Download_Url = c.optString("Download_Url");
                    Error_code = c.optString("Error_code");
                    Error_Msg = c.optString("Error_Msg");


                } catch (Exception e) {
                    // Only the JSONObject constructor can throw here, so the fields keep the "No
                    // Response From Server" defaults set above.
                    Log.e("Constraints", "doInBackground: ", e);
                }


            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Only the exact string "1" opens the browser; trim removes whitespace around the link
            // before it is parsed as a Uri.
            if (Error_code.equals("1")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Download_Url.trim()));
                ctx.startActivity(browserIntent);
            }
            // The message is shown on success and failure alike; after a successful open it
            // appears over the browser hand-off.
            Toast.makeText(ctx, ""+Error_Msg, Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Looks up the three row views once per holder. Taps are handled by the listener set in
     * onBindViewHolder, not by this class's onClick.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;
        Context ctx;
        ArrayList<AnsimActivitymodel> vlist;
        IconTextView image;
        RelativeLayout rel;

        public MyViewHolder(View v, Context con, ArrayList<AnsimActivitymodel> vList) {
            super(v);
            this.ctx = con;
            this.vlist = vList;
            text = (TextView) v.findViewById(R.id.text);
            image = (IconTextView) v.findViewById(R.id.it);
            rel = (RelativeLayout) v.findViewById(R.id.rel);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
