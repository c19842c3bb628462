/*
 * Shows the label and value pairs of one talk as rows, each label and value stripped of HTML and
 * trimmed. A row whose label reads exactly "Time" shows an extra group holding a checkbox and a
 * note icon; the checkbox starts checked only for the wishlist flag "true", and the note icon
 * color depends on whether notes exist. Toggling the checkbox shows a toast. The nested Favourite
 * task posts the same JSON request to Home/Update_in_Wishlist as the schedule adapter's task and
 * stores the reply's error fields in this adapter.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritec.aansim.Application.AANSIM;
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

public class ProgramTabSubAdapter extends RecyclerView.Adapter<ProgramTabSubAdapter.MyViewHolder>{

    /**
     * Replaced by the constructor with the caller's list object, which the schedule adapter builds
     * fresh on every bind.
     */
    public ArrayList<ProgramTabSubModel> vlist=new ArrayList<>();
    public ProgramTabSubModel verItem;
    Context ctx;
    AANSIM dm;
    SharedPreferences spref;
    String USERID;
    BufferedReader reader;
    String text;
    String Error_code="",Error_Msg="";
    ProgressDialog progressDialog;

    public ProgramTabSubAdapter(ArrayList<ProgramTabSubModel> verwithlinks, Context ctx) {
        this.vlist = verwithlinks;
        this.ctx = ctx;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.programtabsubadapter,parent,false);

        progressDialog = new ProgressDialog(ctx);
        spref = ctx.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        // Defaults to "1" when no user id is stored; Favourite parses it as an int.
        USERID=spref.getString(AANSIM.SPREF_USER_ID,"1");
        dm = (AANSIM) itemView.getContext().getApplicationContext();

        return new MyViewHolder(itemView,ctx,vlist);
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        if(vlist.size() != 0) {

            // Local that shadows the verItem field; each bind reads the pair at this position.
            ProgramTabSubModel verItem = vlist.get(position);

            Spanned l= Html.fromHtml(verItem.getLable());
            Spanned v= Html.fromHtml(verItem.getValue());
          // Trimming matters for the check below: a label such as " Time " from the markup still
          // compares equal to "Time".
          holder.lable.setText(l.toString().trim());
          holder.value.setText(v.toString().trim());

          // Only the exact string "true" checks the box. Any other value, including "True", leaves
          // it unchecked. The previous row's listener is detached first.
          holder.fav.setOnCheckedChangeListener(null);
          // The listener is detached first so that restoring the state of a recycled row does not
          // show a toast.
          if(verItem.getWishlistflag().equals("true")){
              holder.fav.setSelected(true);
              holder.fav.setChecked(true);
          } else {
              holder.fav.setSelected(false);
              holder.fav.setChecked(false);
          }

          // Compares the displayed, trimmed label, so "Time" shows the group and "Venue" hides it;
          // the comparison is case-sensitive.
          if(holder.lable.getText().toString().equals("Time")){
              holder.wishnote.setVisibility(View.VISIBLE);
          } else {
              holder.wishnote.setVisibility(View.GONE);
          }
          // A non-empty note gives the dark primary color, an empty one the accent color.
          if (!verItem.getNotes().equals("")){
              holder.note.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
          } else {
              holder.note.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
          }
            holder.note.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                  }
              });


            // Attached after the checked state is restored, so only a user toggle reaches it.
            holder.fav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        Toast.makeText(ctx, "Talk added to favourites!!!", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(ctx, "Talk removed from favourites!!!", Toast.LENGTH_SHORT).show();

                    }

                }
            });


        }

    }

    @ Override
    public int getItemCount()
    {
        // Counts the pairs in the list given to the constructor.
        return vlist.size();
    }

    /**
     * Finds each row view once; wishnote is the RelativeLayout whose visibility follows the "Time"
     * label.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView lable,value;
        IconTextView  note;
        ArrayList<ProgramTabSubModel> vlist;
        Context ctx;
        LinearLayout l;
        RelativeLayout wishnote;
        CheckBox fav;

        public MyViewHolder(View itemView, Context ctx, ArrayList<ProgramTabSubModel> vlist)
        {
            super(itemView);
            this.ctx=ctx;
            this.vlist=vlist;

            lable=(TextView)itemView.findViewById(R.id.lable);
            value=(TextView)itemView.findViewById(R.id.value);
            fav=(CheckBox)itemView.findViewById(R.id.fav);
            note=(IconTextView)itemView.findViewById(R.id.note);
            wishnote=(RelativeLayout)itemView.findViewById(R.id.wishnote);

        }

        @ Override
        public void onClick(View v)
        {

        }
    }

    /**
     * Sends the talk id from params[0] and the flag from params[1] with the stored user id, then
     * keeps the reply's error code and message in the adapter fields.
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
                conn.connect();

                JSONObject json = new JSONObject();
                // A non-numeric id throws here; the catch logs it and no body is sent.
                json.put("TalkID", Integer.parseInt(params[0]));
                json.put("Flag", params[1]);
                json.put("User_Id", Integer.parseInt(USERID));

                DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
                printout.writeBytes(json.toString());
                Log.i("Constraints", "doInBackground: "+json.toString());
                printout.flush();
                printout.close();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = "";

                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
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

            // The body is parsed only when some read has finished; optString gives "" for missing
            // keys.
            if (text != null) {

                try {
                    JSONObject jo = new JSONObject(text);
                    Error_code=jo.optString("Error_code");
                    Error_Msg=jo.optString("Error_Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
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
