/*
 * Dialog where the user gives a talk a star rating and an optional remark and sends them to the
 * server. setpara must be called before the dialog shows; it gives the talk id and any earlier
 * rating and remark to fill in. Submit needs a non-zero rating and a connection, then PostRating
 * posts JSON to AANSIM.Main_URL plus "Home/Save_Talk_Rating" and reads Error_code and Error_Msg
 * from the reply. An Error_code of "1" sets AANSIM.Flagforaddnotesfromprogramadaper to "1", which
 * Tabone's timer picks up to reload its list.
 */
package com.quaritec.aansim.Fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Talkrating extends DialogFragment {
    Context context;
    RatingBar rating;
    AANSIM dm;
    /**
     * talkid must be a decimal integer, since PostRating parses it; rate and ratetext are the
     * earlier rating and comment as strings, and may be empty.
     */
    String talkid,heading,rate,ratetext;
    /**
     * Whole-star rating that is sent; 0 means none chosen.
     */
    int Rating=0;
    EditText texts;
    Button cancel,submit;
    SharedPreferences spref;
    BufferedReader reader;
    String USERID;
    public void setpara(String talkid,String heading,String rate,String ratetext) {
        this.talkid = talkid;
        this.heading = heading;
        this.rate = rate;
        this.ratetext = ratetext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.talkrating,container);
        context = view.getContext();
        dm = (AANSIM) context.getApplicationContext();
        spref=context.getSharedPreferences(AANSIM.SPREF_NAME,Context.MODE_PRIVATE);
        // The stored user id is parsed with Integer.parseInt when posting, so it must be numeric;
        // "3" is used when none is stored.
        USERID = spref.getString(AANSIM.SPREF_USER_ID,"3");
        texts=view.findViewById(R.id.text);
        rating=view.findViewById(R.id.rating);
        cancel=view.findViewById(R.id.cancel);
        submit=view.findViewById(R.id.submit);

        if(!TextUtils.isEmpty(rate)){
            // rate must be a whole number string, e.g. "4" fills four stars; the remark is filled
            // in only when a rating was given.
            rating.setRating(Integer.parseInt(rate));
            if(!TextUtils.isEmpty(ratetext)){
                texts.setText(ratetext);
            }
        }
        rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Rating=(int)rating.getRating();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is read again at submit, so the value sent is its current one, cut to
                // whole stars, e.g. 3.5 becomes 3.
                Rating=(int)rating.getRating();
                remarks=texts.getText().toString();
                if(Rating != 0) {
                    if(dm.isOnline()) {
                        new PostRating().execute(talkid);
                    }
                    else {
                        Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Select Rate", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }


    /**
     * Shared between the submit handler and PostRating: remarks is set on submit, and text,
     * Error_code and Error_Msg are written in doInBackground and read in onPostExecute.
     */
    String text;
    String remarks="";
    String Error_Msg="";
    String Error_code="";
    public class PostRating extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... talkid) {
            // These are reset so that a reply from an earlier try does not carry over when the
            // rating is sent again.
            text = null;
            Error_code = "";

            try {
                URL url = new URL(AANSIM.Main_URL+"Home/Save_Talk_Rating");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.connect();
                JSONObject object = new JSONObject();
                // The body looks like {"TalkID":12,"User_Id":3,"Star_Rating":4,"Remarks":"good"};
                // if talkid or USERID does not parse, the catch leaves text null.
                object.put("TalkID", Integer.parseInt(talkid[0]));
                object.put("User_Id", Integer.parseInt(USERID));
                object.put("Star_Rating", Rating);
                object.put("Remarks",remarks);
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(object.toString().getBytes("UTF-8"));
                Log.i("Constraints", "doInBackground: " + object.toString());
                out.flush();
                out.close();
                // HttpURLConnection throws here for error statuses, so such a reply also leaves
                // text null.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                text = sb.toString();

            } catch (Exception e) {
                Log.e("Constraints", "doInBackground: ", e);

            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log.e("Constraints", "doInBackground: ",ex );
                }

            }

            Log.i("Constraints", "doInBackground: "+text);
            if (text != null) {
                try {
                    // optString gives "" for a missing key, so a reply without Error_code counts
                    // as not saved but still closes the dialog.
                    JSONObject jsonObject1 = new JSONObject(text);
                    Error_code = jsonObject1.optString("Error_code");
                    Error_Msg = jsonObject1.optString("Error_Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
         // "1" means the server saved the rating.
         if(Error_code.equals("1")) {
             AANSIM.Flagforaddnotesfromprogramadaper="1";
         } else if (text == null) {
             // No reply: the dialog stays open with the rating, so it can be sent again.
             Toast.makeText(context, "No Response From Server", Toast.LENGTH_SHORT).show();
             return;
         }
            // The server's message is shown and the dialog closes whatever the server answered.
            Toast.makeText(context, ""+ Error_Msg, Toast.LENGTH_SHORT).show();
            dismiss();
        }

    }
}
