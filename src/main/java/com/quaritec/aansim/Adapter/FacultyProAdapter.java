/*
 * Shows a faculty member's talk sessions in a RecyclerView and lets the user favourite, annotate
 * and rate them. onBindViewHolder fills each card from a FacultyProModel and, from the model's
 * "true" flags and the heading given to the constructor, shows or hides the wishlist box, note
 * icon, rating bar and view-ratings button. Toggling the wishlist box updates the model's topic id
 * and starts a Favourite task. That task posts the change to the Update_in_Wishlist endpoint and
 * shows a toast when the reply's error code is not "1". The user id the task sends is read from
 * shared preferences in onCreateViewHolder, so it is set before any bind can start a task.
 */
package com.quaritec.aansim.Adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritec.aansim.Activity.DisplayRating;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Fragment.AddNoteFragment;
import com.quaritec.aansim.Fragment.Talkrating;
import com.quaritec.aansim.Model.FacultyProModel;
import com.quaritec.aansim.R;
import com.joanzapata.iconify.widget.IconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacultyProAdapter  extends RecyclerView.Adapter<FacultyProAdapter.MyViewHolder>  {
    public ArrayList<FacultyProModel> vlist = new ArrayList<>();
  public FacultyProModel verItem;
    Context ctx;
    SharedPreferences spref;
    ProgressDialog progressDialog;
    AANSIM dm;
    String rolename;
    /**
     * Written by each Favourite task in doInBackground and read in its onPostExecute; every task
     * of this adapter shares these fields.
     */
    String Error_code = "";
    String Error_Msg = "";
    String heading;
        /**
         * A heading equal to "My Profile" switches the rating controls: the view-ratings button
         * may show and the rating bar is hidden; any other heading does the reverse.
         */
        public FacultyProAdapter(ArrayList<FacultyProModel> list, Context ctx,String heading)
    {
        this.vlist=list;
        this.ctx=ctx;
        this.heading=heading;
    }
    @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.facultyproadapter, parent, false);
        progressDialog=new ProgressDialog(ctx);
        spref= ctx.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        // Falls back to "1" when no user id is stored; Favourite parses this value with
        // Integer.parseInt.
        USERID=spref.getString(AANSIM.SPREF_USER_ID,"1");

        dm = (AANSIM) v.getContext().getApplicationContext();
        MyViewHolder holder = new MyViewHolder(v,ctx,vlist);
        return holder;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if(vlist.size()!=0)
            {
                final FacultyProModel verItem = vlist.get(position);
                // Html.fromHtml turns tags and entities from the server into plain text or spans;
                // date and title are then trimmed, while the hall name keeps its spans.
                Spanned dat= Html.fromHtml(verItem.getDate());
                holder.date.setText(dat.toString().trim());
                holder.time.setText(verItem.getSessiontime());
                Spanned hall= Html.fromHtml(verItem.getHallName());
                holder.hallname.setText(hall);
                Spanned titl= Html.fromHtml(verItem.getTitleoftalks());

                holder.titleoftalk.setText(titl.toString().trim());

                holder.role.setText(verItem.getRole());

                // Only the exact string "true" shows the control; INVISIBLE keeps its space in the
                // layout, unlike GONE.
                if(verItem.getAllowwishlist().equals("true")) {
                    holder.fav.setVisibility(View.VISIBLE);
                }else
                {
                    holder.fav.setVisibility(View.INVISIBLE);
                }
                if(verItem.getAllownotes().equals("true"))
                {
                    holder.note.setVisibility(View.VISIBLE);
                }
                else {
                         holder.note.setVisibility(View.INVISIBLE);
                        }

                // a recycled holder still carries the previous item's listener
                holder.fav.setOnCheckedChangeListener(null);
                // a topic id of "-1" means the talk is not in the wishlist
                if(!verItem.getTopicid().equals("-1")) {
                    holder.fav.setSelected(true);
                    // The listener was cleared above, so this programmatic check does not start a
                    // Favourite request on every bind.
                    holder.fav.setChecked(true);
                }
                else {
                    holder.fav.setSelected(false);
                    holder.fav.setChecked(false);

                     }
                if(!verItem.getUsernote().equals(""))
                {
                    // The note icon's colour tells whether the talk already has a user note.
                    holder.note.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
                }
                else
                {
                    holder.note.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
                }
                holder.usernote.setText(verItem.getUsernote());

                holder.note.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                AddNoteFragment noteFragment = new AddNoteFragment();
                               // ctx must be an Activity or this cast throws; the fragment is
                               // added by the tag "add" without a container and gets the raw talk
                               // title and current note.
                               FragmentTransaction fragmentTransaction = ((Activity)ctx).getFragmentManager().beginTransaction();
                                noteFragment.setdata1(verItem.getTalkID(),verItem.getTitleoftalks(),verItem.getUsernote());
                                fragmentTransaction.add(noteFragment, "add");
                                fragmentTransaction.commit();
                            }
                    });
                holder.fav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // the model follows the box, so a rebind keeps the new state
                                verItem.setTopicid(isChecked ? verItem.getTalkID() : "-1");
                                // The toast appears at once, before the server replies; a failure
                                // is reported later by the task's own toast.
                                if(isChecked)
                                {
                                    Toast.makeText(ctx,"Talk added to favourites!!!",Toast.LENGTH_SHORT).show();
                                    // The task reads the talk id as params[0] and the flag "Add"
                                    // or "Remove" as params[1].
                                    new Favourite().execute(verItem.getTalkID() , "Add");
                                }
                                else {
                                    Toast.makeText(ctx,"Talk removed from favourites!!!",Toast.LENGTH_SHORT).show();
                                    new Favourite().execute(verItem.getTalkID() , "Remove");

                                }
                            }
                    });
                // With heading "My Profile" and Allow_Rating "true", viewrating shows and rate is
                // hidden; with another heading and "true", rate shows and viewrating is hidden;
                // Allow_Rating other than "true" hides both.
                if(heading.equals("My Profile"))
                {
                    if(verItem.getAllow_Rating().equals("true")) {
                        holder.viewrating.setVisibility(View.VISIBLE);
                    }else
                    {
                        holder.viewrating.setVisibility(View.GONE);
                    }
                }
                else
                {
                    holder.viewrating.setVisibility(View.GONE);
                }
                if(heading.equals("My Profile"))
                {
                    holder.rate.setVisibility(View.GONE);
                }
                else if(verItem.getAllow_Rating().equals("true")) {
                    holder.rate.setVisibility(View.VISIBLE);
                }else
                {
                    holder.rate.setVisibility(View.GONE);
                }
                holder.viewrating.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                Intent in=new Intent(ctx, DisplayRating.class);
                                in.putExtra("talkid",verItem.getTalkID());
                                in.putExtra("talkheading",verItem.getTitleoftalks());
                                ctx.startActivity(in);
                            }
                    });
                Log.i("Constraints", "onBindViewHolder: "+verItem.getStarrating()+"posi"+position);
                // Float.parseFloat throws NumberFormatException when the star rating is not a
                // number, for example an empty string.
                holder.rate.setRating(Float.parseFloat(verItem.getStarrating()));
                holder.rate.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                // Only the finger lifting opens the dialog, so one tap opens one
                                // dialog rather than one per move event. Returning false leaves
                                // the touch to the RatingBar itself.
                                if (event.getAction() != MotionEvent.ACTION_UP) return false;
                                Talkrating frag=new Talkrating();
                                // The dialog gets the title as displayed (HTML removed and
                                // trimmed), plus the stored rating and comment.
                                frag.setpara(verItem.getTalkID(), holder.titleoftalk.getText().toString(), verItem.getStarrating().toString(), verItem.getStarratingcomment().toString());
                                frag.show(((Activity)ctx).getFragmentManager(), "Select");

                                return false;
                            }
                    });


            }
    }

    @Override
    public int getItemCount()
    {
        return vlist.size();
    }

    /**
     * Looks up the card's child views once; the adapter rebinds them for whichever talk the holder
     * shows.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView date;
        public TextView time;
        public TextView titleoftalk;
        public TextView role;
        public TextView usernote;
        public TextView hallname;
        CheckBox fav;
        IconTextView note;

        RatingBar rate;
        Button viewrating;
        CircleImageView image;
        CardView card;
        Context ctx;
        ArrayList<FacultyProModel> vlist;
        public MyViewHolder(View holderView,Context ctx,ArrayList<FacultyProModel> list)
        {
            super(holderView);

            this.ctx=ctx;
            vlist=list;

           date= (TextView) holderView.findViewById(R.id.date);
            time= (TextView) holderView.findViewById(R.id.time);
            titleoftalk= (TextView) holderView.findViewById(R.id.titleoftalk);
            role= (TextView) holderView.findViewById(R.id.role);
            usernote= (TextView) holderView.findViewById(R.id.usernotes);
            hallname= (TextView) holderView.findViewById(R.id.hallname);
            fav= (CheckBox) holderView.findViewById(R.id.fav);
            note= (IconTextView) holderView.findViewById(R.id.note);
            rate= (RatingBar) holderView.findViewById(R.id.rate);
            viewrating= (Button) holderView.findViewById(R.id.viewrating);


        }

        @Override
        public void onClick(View v)
        {


        }
    }

    /**
     * Shared by all Favourite tasks: reader is closed in the finally block and text holds the last
     * raw reply, or null.
     */
    BufferedReader reader;
    String text;
    String USERID;
    /**
     * Posts one wishlist change to the server. Its result travels through the adapter's text,
     * Error_code and Error_Msg fields rather than the returned value, which is always null.
     */
    public class Favourite extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {
            // Clearing these first means a failed request leaves text null, so onPostExecute
            // reports "No Response From Server" rather than an earlier reply.
            text = null;
            Error_code = "";
            Error_Msg = "";

            try {
                URL url = new URL(AANSIM.Main_URL+"Home/Update_in_Wishlist");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                // The JSON body is written after the connection opens; the request is sent with
                // the Content-Type application/json header.
                conn.connect();
                JSONObject jsonParam = new JSONObject();
                // For talk 12 and user 1 the body is {"TalkID":12,"Flag":"Add","User_Id":1}. A
                // non-numeric id throws here; the catch below logs it and onPostExecute reports
                // the failure.
                jsonParam.put("TalkID", Integer.parseInt( params[0]));
                jsonParam.put("Flag", params[1]);
                jsonParam.put("User_Id",Integer.parseInt(USERID));


                DataOutputStream os = new DataOutputStream(conn.getOutputStream());

                os.writeBytes(jsonParam.toString());
                Log.i("Constraints", "doInBackground: "+jsonParam.toString());
                os.flush();
                os.close();


                // getInputStream throws IOException for HTTP error statuses, so those replies
                // leave text null.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {

                    // Append server response in string
                    sb.append(line + "\n");
                }


                text = sb.toString();
            } catch (Exception ex) {Log.e("Constraints", "doInBackground: ",ex); }
            finally {
                try {

                    // If opening the connection failed before any reader was made, this close
                    // fails too and is only logged.
                    reader.close();
                } catch (Exception ex) {
                    Log.e("Constraints", "doInBackground: ",ex);
                }
            }
            Log.i("Constraints", "doInBackground: "+text);

            if (text != null) {
                try {


                 // optString returns "" for a missing key, so a reply without Error_code is
                 // treated as a failure and toasts an empty message.
                 JSONObject   jsonObject = new JSONObject(text);
                    Error_code = jsonObject.optString("Error_code");
                    Error_Msg = jsonObject.optString("Error_Msg");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);



         // "1" is the only silent result. A null text toasts "No Response From Server", and a
         // reply of {"Error_code":"0","Error_Msg":"Invalid"} toasts "Invalid".
         if (!Error_code.equals("1")) {
             Toast.makeText(ctx, text == null ? "No Response From Server" : Error_Msg, Toast.LENGTH_SHORT).show();
         }

        }
    }


}
