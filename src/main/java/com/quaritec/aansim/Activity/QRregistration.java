/*
 * Runs a screen where a user validates as a delegate by one of three routes: username and
 * password, registration number and first name, or the contents of a scanned QR code. Each route
 * starts CallDta with check type "1", "2" or "3" plus the stored user id. CallDta POSTs them as
 * JSON to the server's Validate_Delegate endpoint and copies the reply's fields into this
 * activity's fields. On success it records the Delegate role in shared preferences and forwards
 * the url, name and menuid extras received at creation to the next screen. The cal task fetches
 * pkrcurl and opens the returned message as a link when the reply's code is "1"; both tasks write
 * Error_code and Error_Msg in the background step and read them back in onPostExecute.
 */
package com.quaritec.aansim.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRregistration extends AppCompatActivity {

    /**
     * Tag used by every Log call in both tasks.
     */
    private static final String TAG = "QRregistration";
    Button scan, register;
    public IntentIntegrator qrScan;
    TextView questionText;
    EditText et_pwd, et_username, et_regiid, et_firstname;
    ImageView closeDialogImg;
    TextInputLayout tuse, registrationIdLayout, passwordLayout;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    Context context;
    /**
     * Filled from the server reply in either task's doInBackground and read in onPostExecute,
     * where "1" in Error_code means success.
     */
    String Error_code = "", Error_Msg = "";
    String registrationNo, url, flagqr = "";
    String username, firstname;
    String Firebase_Username = "", Firebase_Display_Name = "";
    /**
     * pkrcurl is the address cal requests; it is set, and flagpdf becomes "1", only when the
     * launching intent carries a "pkrc" extra.
     */
    String flagpdf = "0", pkrcurl = "";
    /**
     * Chooses the destination activity after a successful validation; it stays empty unless the
     * intent has an "acname" extra.
     */
    String acname = "";


    AANSIM application;
    /**
     * Sent as User_Id after Integer.valueOf, so it must hold numeric text.
     */
    String USERID;
    /**
     * Held as a field so the finally block in CallDta.doInBackground can close it after the read
     * loop.
     */
    BufferedReader reader;
    String password, text;

    String heading, talkid;
    /**
     * Passed on as extras to the next activity; they stay empty when the intent has neither
     * "acname" nor "url".
     */
    String menuid ="",urld="",Names="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrregistration);

        qrScan = new IntentIntegrator(this);
        context = getApplicationContext();
        spref = getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        editor = spref.edit();
        // "3" is the fallback when no user id has been stored; it is later parsed as an integer.
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");

        application = (AANSIM) getApplicationContext();
        Intent intent = this.getIntent();
        // The "url" extra goes into the field url only under the "flagqr" extra; the forwarded
        // value is kept separately in urld.
        if (intent.hasExtra("flagqr")) {
            url = intent.getExtras().getString("url");
            flagqr = intent.getExtras().getString("flagqr");
        }
        if (intent.hasExtra("pkrc")) {
            pkrcurl = intent.getExtras().getString("pkrc");
            flagpdf = "1";
        }

        // Bundle.getString returns null for a missing key, so an intent with "acname" but no "url"
        // leaves urld null.
        if(intent.hasExtra("acname")){
            acname=intent.getExtras().getString("acname");
            menuid = intent.getExtras().getString("menuid");

            Names = intent.getExtras().getString("name");
            urld = intent.getExtras().getString("url");

        }
        // When both "acname" and "url" are present, this block reads the same three extras again
        // and gets the same values.
        if(intent.hasExtra("url")){
            menuid = intent.getExtras().getString("menuid");

            Names = intent.getExtras().getString("name");
            urld = intent.getExtras().getString("url");
        }
        // Same intent as above; heading and talkid are set only when "talkid" is present.
        Intent intent1 = this.getIntent();
        if (intent1.hasExtra("talkid")) {

            heading = intent1.getExtras().getString("heading");
            talkid = intent1.getExtras().getString("talkid");
        }

        scan = (Button) findViewById(R.id.scan);
        questionText = (TextView) findViewById(R.id.q1);
        closeDialogImg = (ImageView) findViewById(R.id.closeDialogImg);
        closeDialogImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without setting a result.
                finish();
            }
        });
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the ZXing scanner; its result comes back through onActivityResult.
                qrScan.initiateScan();
            }
        });

        register = (Button) findViewById(R.id.register);
        tuse = (TextInputLayout) findViewById(R.id.tuse);
        registrationIdLayout = (TextInputLayout) findViewById(R.id.tri);
        et_username = (EditText) findViewById(R.id.et_username);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_regiid = (EditText) findViewById(R.id.et_regiid);
        et_firstname = (EditText) findViewById(R.id.et_firstname);
        passwordLayout = (TextInputLayout) findViewById(R.id.p);

        // Username/password and registration number/first name are alternative logins:
        // focusing one pair clears the other
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                et_regiid.setText("");
                et_firstname.setText("");
            }
        });
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                et_regiid.setText("");
                et_firstname.setText("");
            }
        });
        et_regiid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                et_username.setText("");
                et_pwd.setText("");
            }
        });
        et_firstname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                et_username.setText("");
                et_pwd.setText("");
            }
        });

        // Each watcher clears its field's error as soon as the text is edited, so a stale message
        // does not stay after the user corrects the input.
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                et_username.setError(null);
            }
        });

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The missing-password message is set on passwordLayout rather than on the
                // EditText, so this is the error cleared here.
                passwordLayout.setError(null);
            }
        });

        et_regiid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                et_regiid.setError(null);
            }
        });

        et_firstname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                et_firstname.setError(null);
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                username = et_username.getText().toString();
                password = et_pwd.getText().toString();
                registrationNo = et_regiid.getText().toString();
                firstname = et_firstname.getText().toString();

                // The order of checks decides which route wins. For example, username "a", empty
                // password, registration "R1" and first name "F" fail the first two tests and stop
                // at "Enter Password", so the registration pair is never tried. Every combination
                // of empty and filled fields reaches exactly one branch.
                if (!TextUtils.isEmpty(registrationNo) && !TextUtils.isEmpty(firstname) && !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "Wrong credential", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    //Login Service
                    if (application.isOnline()) {
                        // Arguments map in order to Parameter_1, Parameter_2, Check_Type and
                        // User_Id in CallDta.
                        new CallDta().execute(username, password, "1", USERID);
                    } else {
                        Toast.makeText(QRregistration.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } else if (!TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
                    passwordLayout.setError("Enter Password");
                } else if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    et_username.setError("Enter Username");
                } else if (!TextUtils.isEmpty(registrationNo) && !TextUtils.isEmpty(firstname)) {

                    if (application.isOnline()) {
                        // Check type "2" sends the registration number as Parameter_1 and the
                        // first name as Parameter_2.
                        new CallDta().execute(registrationNo, firstname, "2", USERID);
                    } else {
                        Toast.makeText(QRregistration.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                } else if (TextUtils.isEmpty(registrationNo) && !TextUtils.isEmpty(firstname)) {
                    et_regiid.setError("Enter Registration number");
                } else if (!TextUtils.isEmpty(registrationNo) && TextUtils.isEmpty(firstname)) {
                    et_firstname.setError("Enter First name");
                } else if (TextUtils.isEmpty(registrationNo) && TextUtils.isEmpty(firstname) && TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "Enter credential", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult gives null for requests the scanner did not start; those fall
        // through to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            //if qrcode has nothing in it
            if (result.getContents() == null) {
                // Contents are null when the scan is cancelled, so no request is sent.
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
            } else {

                // Check type "3" sends the scanned text as Parameter_1 with an empty Parameter_2.
                if (application.isOnline()) {
                    //QR_CODE
                    new CallDta().execute(result.getContents().toString(), "", "3", USERID);
                } else {
                    Toast.makeText(QRregistration.this, "Check internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Posts one validation request off the UI thread and then, on the UI thread, either moves on
     * to the next screen or shows a message.
     */
    public class CallDta extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Resetting first means a failed request ends with s null and Error_code empty, which
            // leads to the "No Response From Server" branch instead of reusing an earlier success.
            text = null;
            Error_code = "";
            try {
                // Endpoint path appended to the base address held by the application class.
                URL url1 = new URL(AANSIM.Main_URL + "Home/Validate_Delegate");

                HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.connect();
                JSONObject object = new JSONObject();
                object.put("Parameter_1", params[0]);
                object.put("Parameter_2", params[1]);
                // Integer.valueOf throws NumberFormatException on non-numeric text. That lands in
                // the catch below, so no request is sent and text stays null.
                object.put("Check_Type", Integer.valueOf(params[2]));
                object.put("User_Id", Integer.valueOf(params[3]));

                // The body is UTF-8 JSON, e.g.
                // {"Parameter_1":"abc","Parameter_2":"pw","Check_Type":1,"User_Id":3}.
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                dos.write(object.toString().getBytes("UTF-8"));
                dos.flush();
                dos.close();

                // getInputStream throws for HTTP 4xx and 5xx statuses, so such replies land in the
                // catch with text still null.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, which JSON parsing ignores.
                    sb.append(line + "\n");
                }
                text = sb.toString();
            } catch (Exception e) {
                Log.e(TAG, "doInBackground: ", e);
            } finally {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: ", e);
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            if (text != null) {
                try {
                    // optString returns "" for absent keys, so a reply without Error_code fails
                    // the success test in onPostExecute.
                    JSONObject j = new JSONObject(text);

                    Error_code = j.optString("Error_code");
                    Error_Msg = j.optString("Error_Msg");
                    Firebase_Username = j.optString("Firebase_Username");
                    Firebase_Display_Name = j.optString("Firebase_Display_Name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return text;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Success is tested before the null check; this order is safe because a null response
            // always leaves Error_code at the "" set at the start.
            if (Error_code.equals("1")) {
                //Saving data on SharedPreference
                editor.putString(AANSIM.SPREF_RoleName, "Delegate");
                editor.commit();
                editor.apply();
                // A guest who came from the Abstract tile goes on to Abstract.
                Intent intent = new Intent(QRregistration.this, acname.equals("Abstract") ? Abstract.class : AansimSubActivity.class);

                intent.putExtra("url", urld);
                intent.putExtra("name", Names);
                intent.putExtra("menuid", menuid);
                startActivity(intent);
                // Removes this screen so that pressing back from the next screen does not return
                // here.
                finish();

                flagqr.equals("flagqr");
            } else if (s == null) {
                Toast.makeText(QRregistration.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            } else {
                //wrong credential
                Toast.makeText(QRregistration.this, "" + Error_Msg, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Requests pkrcurl through HttpHandler.makeServiceCall and, when the reply's Error_code is
     * "1", treats Error_Msg as a URI and opens it with ACTION_VIEW.
     */
    public class cal extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpHandler sh = new HttpHandler();
            JSONArray jarr = new JSONArray();
            JSONObject resjson1 = new JSONObject();
            // This local url hides the activity's url field; only pkrcurl is requested.
            String url = pkrcurl;
            Log.i(TAG, "url: " + url);
            String s = sh.makeServiceCall(url);
            Log.i(TAG, "doInBackground: " + s);
            if (s != null) {
                ArrayList<HashMap<String, String>> servfiriemid = new ArrayList<>();
                try {
                    JSONObject jOb = new JSONObject(s);
                    // Writes the same Error_code and Error_Msg fields that CallDta uses.
                    Error_code = jOb.optString("Error_code");
                    Error_Msg = jOb.optString("Error_Msg");

                } catch (final Exception e) {
                    Log.e(TAG, "doInBackground: ", e);
                }
            }
            // The result is always null; onPostExecute works only from the shared fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (Error_code.equals("1")) {
                // On success Error_Msg carries the link, which is handed to whatever app handles
                // ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Error_Msg));
                startActivity(i);
            } else {
                Toast.makeText(QRregistration.this, "" + Error_Msg, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
