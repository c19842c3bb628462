/*
 * Shows a list of scheduled talks, one row per ProgramSchmodel, with the time span, an
 * HTML-stripped title, a favourite checkbox, a star rating and the user's note. Each row also
 * builds a nested one-column list of label and value pairs and hands it to ProgramTabSubAdapter.
 * Taps open AddNoteFragment, Talkrating or, for the Admin role only, SendNotificationFragment
 * through the hosting Activity's fragment manager. Toggling the checkbox updates the model and
 * runs the Favourite task, which posts the change as JSON to the server. The user id and role read
 * in onCreateViewHolder are adapter fields that later binds and requests rely on.
 */
package com.quaritec.aansim.Adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Fragment.AddNoteFragment;
import com.quaritec.aansim.Fragment.SendNotificationFragment;
import com.quaritec.aansim.Fragment.Talkrating;
import com.quaritec.aansim.Model.ProgramSchmodel;
import com.quaritec.aansim.Model.ProgramTabSubModel;
import com.quaritec.aansim.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramTabSchAdapter extends RecyclerView.Adapter<ProgramTabSchAdapter.MyViewHolder>{

    /**
     * Replaced by the constructor with the caller's own list object, so rows reflect later changes
     * the caller makes to that list once the adapter is notified.
     */
    public ArrayList<ProgramSchmodel> vlist=new ArrayList<>();
    public ProgramSchmodel verItem;
    Context ctx;
    AANSIM dm;
    SharedPreferences spref;
    /**
     * Read from preferences when a holder is created, defaulting to "1", and parsed as an int by
     * Favourite, so a stored non-numeric id makes the request fail at parsing.
     */
    String USERID;
    BufferedReader reader;
    /**
     * text holds the last response body and is shared by every Favourite task this adapter starts;
     * rolename gates the send-notification button.
     */
    String text,rolename;
    /**
     * Filled from the response JSON; optString leaves them as "" when the keys are absent.
     */
    String Error_code="",Error_Msg="";
    ProgressDialog progressDialog;

    public ProgramTabSchAdapter(ArrayList<ProgramSchmodel> verwithlinks,Context ctx) {
        this.vlist = verwithlinks;
        this.ctx = ctx;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.programschadapter,parent,false);

        // Runs once per created holder, so the preferences are re-read each time and the latest
        // values overwrite the shared fields used by every bind.
        progressDialog = new ProgressDialog(ctx);
        spref = ctx.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        USERID=spref.getString(AANSIM.SPREF_USER_ID,"1");
        // Defaults to "user", so the admin button appears only when the stored role is exactly
        // "Admin".
        rolename=spref.getString(AANSIM.SPREF_RoleName,"user");
        dm = (AANSIM) itemView.getContext().getApplicationContext();

        return new MyViewHolder(itemView,ctx,vlist);
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        if(vlist.size() != 0) {

            // This final local shadows the verItem field and is the object each listener below
            // captures, so a click acts on the talk bound at that moment.
            final ProgramSchmodel verItem = vlist.get(position);

          // For start "09:00" and end "10:00" this shows "09:00 - 10:00".
          holder.time.setText(verItem.getSt()+" - "+verItem.getEt());

          // fromHtml turns tags and entities into text, toString drops the styling spans, and trim
          // removes leading and trailing whitespace such as the newlines a block tag leaves.
          Spanned g = Html.fromHtml(verItem.getTitleoftalks());
          holder.heading.setText(g.toString().trim());

          // Detach the listener of the previously bound item before restoring the checked state
          holder.fav.setOnCheckedChangeListener(null);
          // Any value other than "-1", including the "0" written by the listener below, shows the
          // talk as a favourite.
          if (!verItem.getTopicid().equals("-1")){
              holder.fav.setSelected(true);
              holder.fav.setChecked(true);
          } else {
              holder.fav.setSelected(false);
              holder.fav.setChecked(false);
          }

            // A new list is built on every bind; this local shadows the field, so getItemCount
            // still counts the talks, not these pairs.
            ArrayList<ProgramTabSubModel> vlist=new ArrayList<>();

            for (int p=0;p<verItem.getList().size();p++){

                // Each entry is "label,,value", e.g. "Venue,,Hall A" gives label "Venue" and value
                // "Hall A", and "Venue,," an empty value. An entry without ",," throws at words[1].
                String[] words=verItem.getList().get(p).split(",,", -1);
                vlist.add(new ProgramTabSubModel(words[0],words[1],"",""));

            }

            // A grid with one span laid out vertically acts as a single-column list; a new layout
            // manager and adapter replace whatever the recycled row showed before.
            GridLayoutManager grid = new GridLayoutManager(ctx, 1, LinearLayoutManager.VERTICAL, false);
            holder.recyclerView.setLayoutManager(grid);
            ProgramTabSubAdapter adapter = new ProgramTabSubAdapter(vlist, ctx);
            holder.recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

          // A non-empty note tints the note icon with the dark primary color; an empty one uses
          // the accent color.
          if (!verItem.getUsernote().equals("")){
              holder.note.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
          } else {
              holder.note.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
          }

            holder.usernotes.setText(verItem.getUsernote());

            // The cast needs ctx to be an Activity, otherwise a click throws ClassCastException;
            // the fragment is added without a container under the tag "add" and receives the talk
            // id, raw title and current note.
            holder.note.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      AddNoteFragment df = new AddNoteFragment();
                      FragmentTransaction ft = ((Activity) ctx).getFragmentManager().beginTransaction();

                      df.setdata1(verItem.getTalkid(),verItem.getTitleoftalks(),verItem.getUsernote());

                      ft.add(df, "add");

                      ft.commit();
                  }
              });
          if(rolename.equals("Admin")){
              holder.sendnoti.setVisibility(View.VISIBLE);
          } else {
              holder.sendnoti.setVisibility(View.GONE);
          }
            // Only the exact string "true" gives the dark color; any other value gives black.
            if(verItem.getIsflagsent().equals("true")){
                holder.sendnoti.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
            } else{
                holder.sendnoti.setTextColor(ctx.getResources().getColor(R.color.black));
            }
            if(verItem.getAllow_rating().equals("true")){
                holder.rate.setVisibility(View.VISIBLE);
            } else {
                holder.rate.setVisibility(View.GONE);
            }

            // The stored rating must parse as a float, for example "4" gives 4.0 stars; a
            // non-numeric string throws NumberFormatException during bind.
            holder.rate.setRating(Float.parseFloat(verItem.getStarrating()));
            holder.rate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger lift opens the dialog, so one tap opens it once; returning
                    // false lets the RatingBar still handle each event itself.
                    if (event.getAction() != MotionEvent.ACTION_UP) return false;
                    Talkrating dialog = new Talkrating();
                    // The dialog gets the trimmed title as shown on screen and the stored rating
                    // and comment, not the value just touched on the bar.
                    dialog.setpara(verItem.getTalkid(), holder.heading.getText().toString(), verItem.getStarrating().toString(), verItem.getStarratingcomment().toString());
                    dialog.show(((Activity) ctx).getFragmentManager(),"Select");
                    return false;
                }
            });


            // Opens SendNotificationFragment under the tag "gf" with the talk id and the stored
            // notification title and body; needs ctx to be an Activity like the note button.
            holder.sendnoti.setOnClickListener(new View.OnClickListener() {

                @ Override
                public void onClick(View v) {

                    SendNotificationFragment df = new SendNotificationFragment();
                    FragmentTransaction ft = ((Activity) ctx).getFragmentManager().beginTransaction();

                    df.setdata1(verItem.getTalkid(),verItem.getNtitle(),verItem.getNbody());

                    ft.add(df, "gf");

                    ft.commit();
                }
            });


            // Attached only after the checked state is restored above, so restoring a recycled row
            // does not fire it or start a request.
            holder.fav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The model keeps the new state, so a rebind of this row shows it.
                    verItem.setTopicid(isChecked ? "0" : "-1");
                    if (isChecked) {
                        Toast.makeText(ctx, "Talk added to favourites!!!", Toast.LENGTH_SHORT).show();
                        // The talk id becomes params[0] and the flag "Add" or "Remove" becomes
                        // params[1] of doInBackground.
                        new Favourite().execute(verItem.getTalkid(), "Add");
                    } else {
                        Toast.makeText(ctx, "Talk removed from favourites!!!", Toast.LENGTH_SHORT).show();
                        new Favourite().execute(verItem.getTalkid(), "Remove");
                    }

                }
            });


        }

    }

    @ Override
    public int getItemCount()
    {
        // Counts the field list of talks; the local list built in onBindViewHolder does not affect
        // this.
        return vlist.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binds only set values and
     * listeners.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView time,heading,usernotes;
        IconTextView note;
        ArrayList<ProgramSchmodel> vlist;
        Context ctx;
        RecyclerView recyclerView;
        LinearLayout l,wishnote;
        Button sendnoti;
        CheckBox fav;
        RatingBar rate;

        public MyViewHolder(View itemView, Context ctx, ArrayList<ProgramSchmodel> vlist)
        {
            super(itemView);
            this.ctx=ctx;
            this.vlist=vlist;

            rate=(RatingBar) itemView.findViewById(R.id.rate);
            time=(TextView)itemView.findViewById(R.id.time);
            heading=(TextView)itemView.findViewById(R.id.heading);
            fav=(CheckBox)itemView.findViewById(R.id.fav);
            note=(IconTextView)itemView.findViewById(R.id.note);
            wishnote=(LinearLayout)itemView.findViewById(R.id.wishnote1);
            recyclerView=(RecyclerView)itemView.findViewById(R.id.recycler);
            usernotes=(TextView)itemView.findViewById(R.id.usernotes);
            sendnoti=(Button)itemView.findViewById(R.id.sendnoti);

        }

        @ Override
        public void onClick(View v)
        {

        }
    }

    /**
     * Posts a wishlist change off the UI thread: params[0] is a numeric talk id and params[1] the
     * flag, and the reply's error code and message end up in adapter fields rather than in the
     * task result.
     */
    public class Favourite extends AsyncTask<String, String, String> {

        @ Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(AANSIM.Main_URL+"Home/Update_in_Wishlist");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                // The connection opens before the body is built; the JSON is then written through
                // the output stream below.
                conn.connect();

                JSONObject json = new JSONObject();
                // A non-numeric id throws NumberFormatException here, which the catch below logs,
                // and no body is written.
                json.put("TalkID", Integer.parseInt(params[0]));
                json.put("Flag", params[1]);
                json.put("User_Id", Integer.parseInt(USERID));

                // writeBytes keeps only the low byte of each char; the body here holds digits,
                // field names and the flag.
                DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
                printout.writeBytes(json.toString());
                Log.i("Constraints", "doInBackground: "+json.toString());
                printout.flush();
                printout.close();

                // Reads the whole reply line by line, adding "\n" after each line, before parsing
                // it as one JSON object.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                // Because text is an adapter field, a request that fails before this line leaves
                // the previous task's body in place, and that body is parsed below.
                text = sb.toString();


            } catch (Exception e) {
                Log.e("Constraints", "doInBackground: ", e);
            }finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log.e("Constraints", "doInBackground: ", ex);
                }
            }
            Log.i("Constraints", "doInBackground: "+text);

            // text is null only if no request of this adapter has completed a read; parse errors
            // are printed and leave the error fields unchanged.
            if (text != null) {

                try {
                    JSONObject jo = new JSONObject(text);
                    Error_code=jo.optString("Error_code");
                    Error_Msg=jo.optString("Error_Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // The result is always null; onPostExecute reads Error_code from the shared field
            // instead.
            return null;
        }

        @ Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            if(Error_code.equals("1")){

            }
        }

    }

}
