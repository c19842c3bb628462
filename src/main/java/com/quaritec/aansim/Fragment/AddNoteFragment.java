package com.quaritec.aansim.Fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

/**
 * Dialog for the user's own note on a talk: shows the talk title and the current note, and Save
 * posts the note to Home/Save_User_Notes. After a save it raises
 * AANSIM.Flagforaddnotesfromprogramadaper so the open lists reload.
 */
public class AddNoteFragment extends DialogFragment {
    private static final String TAG = "AddNoteFragment";
    Context context;
    AANSIM dm;
    String talkid, title, note;
    TextView notetitle;
    EditText notetext;
    Button cancel, save;
    SharedPreferences spref;
    BufferedReader reader;
    String USERID;

    public AddNoteFragment() {
    }

    /**
     * Must be called before the dialog is added. talkid has to be an integer string, because it is
     * parsed with Integer.parseInt when the request is built; title may hold HTML.
     */
    public void setdata1(String talkid, String title, String note) {
        this.talkid = talkid;
        this.title = title;
        this.note = note;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout carries its own heading, so the dialog's title bar is left out.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addnote, container, false);
        context = view.getContext();
        dm = (AANSIM) context.getApplicationContext();
        spref = context.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        // Same default as the other screens when no user id is stored; parsed as an int later.
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");

        notetitle = view.findViewById(R.id.notetitle);
        notetext = view.findViewById(R.id.notetext);
        cancel = view.findViewById(R.id.cancel);
        save = view.findViewById(R.id.save);

        if (!TextUtils.isEmpty(title)) {
            notetitle.setText(Html.fromHtml(title));
        }
        if (!TextUtils.isEmpty(note)) {
            notetext.setText(note);
            notetext.setSelection(notetext.getText().length());
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty note is sent as well; it clears the saved one.
                String n = notetext.getText().toString().trim();
                if (dm.isOnline()) {
                    save.setEnabled(false);
                    new SaveNote().execute(talkid, n);
                } else {
                    Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    String text;
    String Error_Msg = "";
    String Error_code = "";

    /**
     * Posts {"User_Id","TalkID","User_Notes"}; args are the talk id and the note. Keeps the
     * server's Error_code and Error_Msg for onPostExecute.
     */
    public class SaveNote extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            text = null;
            reader = null;
            Error_code = "";
            Error_Msg = "";
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                URL url = new URL(AANSIM.Main_URL + "Home/Save_User_Notes");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.connect();
                JSONObject object = new JSONObject();
                object.put("User_Id", Integer.parseInt(USERID));
                object.put("TalkID", Integer.parseInt(args[0]));
                object.put("User_Notes", args[1]);
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(object.toString().getBytes("UTF-8"));
                Log.i(TAG, "doInBackground: " + object.toString());
                out.flush();
                out.close();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                text = sb.toString();
            } catch (Exception e) {
                Log.e(TAG, "doInBackground: ", e);
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log.e(TAG, "doInBackground: ", ex);
                }
            }

            Log.i(TAG, "doInBackground: " + text);
            if (text != null) {
                try {
                    JSONObject jsonObject1 = new JSONObject(text);
                    Error_code = jsonObject1.optString("Error_code");
                    Error_Msg = jsonObject1.optString("Error_Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            save.setEnabled(true);
            if (result == null) {
                Toast.makeText(context, "No Response From Server", Toast.LENGTH_SHORT).show();
            } else if (Error_code.equals("1")) {
                // Tabone, MyProfile, Favourite and FacultyProfile poll this flag and reload.
                AANSIM.Flagforaddnotesfromprogramadaper = "1";
                Toast.makeText(context, "" + Error_Msg, Toast.LENGTH_SHORT).show();
                // The user may have closed the dialog while the request ran.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            } else {
                Toast.makeText(context, TextUtils.isEmpty(Error_Msg) ? "Note not saved" : Error_Msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
