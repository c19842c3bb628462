/*
 * Runs a login screen that posts a country code, the typed identifier, the password and device
 * details as JSON to the Login_Auth endpoint, and a forgot-password mode that posts an email to
 * Forgot_Password. The login button or the keyboard Done action leads to onLoginBtn(), which
 * starts Loginquery. Loginquery's background step parses the reply and queues a UI-thread step
 * that stores the profile in shared preferences and hands the returned email and password to
 * LoginPresenter. Its onPostExecute then compares the typed values with the returned ones before
 * opening AansimActivity. The background tasks and UI callbacks share the activity's fields (text,
 * reader, flag, the entered strings, isForgotClicked, isLoginAccepted), so onCreate must wire the
 * views, preferences editor and TinyDB before any handler runs.
 */
package com.quaritec.aansim.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.FirebaseRegistration.LoginContract;
import com.quaritec.aansim.FirebaseRegistration.LoginPresenter;
import com.quaritec.aansim.FirebaseRegistration.PermissionUtil;
import com.quaritec.aansim.FirebaseRegistration.SharedPrefUtil;
import com.quaritec.aansim.FirebaseRegistration.TinyDB;
import com.quaritec.aansim.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.hbb20.CountryCodePicker;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements LoginContract.View {
    private static final String TAG = "LoginActivity";
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_CONTACTS = 1;
    /**
     * These nine permissions are requested together in one call under request code REQUEST_CAMERA
     * (0), and onRequestPermissionsResult dispatches on that code.
     */
    private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};
    SharedPreferences spref;
    BufferedReader reader;
    CountryCodePicker ccp;
    /**
     * Holds the identifiers remembered across launches, loaded from TinyDB under "emails". It
     * backs the autocomplete list, and each successful login appends to it and saves it back.
     */
    ArrayList<String> enterEmail;
    TinyDB tinyDB;
    Context context;
    public LoginPresenter mLoginPresenter;
    AutoCompleteTextView userEmailEditText;
    EditText passwordEditText, forgetEditText;
    Button button, buttonForLogin;
    Button forget;
    TextInputLayout tpas, ft;
    /**
     * A single editor is shared by onCreate, both background-task callbacks and onResponse; commit
     * writes synchronously, while apply queues the write.
     */
    SharedPreferences.Editor editor;
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    AANSIM dm;
    DatabaseReference databaseReference;
    /**
     * Reset to "" at the start of each Loginquery; onPostExecute shows it when it is non-empty and
     * falls back to a generic "No Response from Server" message otherwise.
     */
    String Error_Msg = "";
    /**
     * Set by onLoginBtn() to 1 for an email, 2 for a phone number and 3 for anything else;
     * onResponse uses it to pick which stored field the typed text must match.
     */
    int typeOfLogin;
    /**
     * Stays "0" unless the launching intent carries a "flg" extra; only "0" lets a successful
     * login open AansimActivity and finish this screen.
     */
    String flag;
    String useremail_from_edittext = "", mobileNo = "", password_from_edittext = "", password_from_profile_table1, forgeterrormsg, emailid1, forgeterrorcode, fname1, urll, username_from_profile_table1, fireBase_password;
    /**
     * The country code stays "91" until the picker reports a change, and it is sent as
     * Country_Code. DBMobile_No and DBPassword receive the mobile number and password returned by
     * the server.
     */
    String countryCodeAndroid = "91", DBMobile_No, DBPassword;

    /**
     * isForgotClicked selects between login mode and forgot-password mode. isLoginAccepted is
     * cleared when each Loginquery starts and set only when the server answers with Error_code
     * "1".
     */
    boolean isAllEntered = false, isForgotClicked = false, isLoginAccepted = false;
    /**
     * Raw response body, shared by Forgetquery and Loginquery; each task sets it to null before
     * its request, so a failed request leaves it null.
     */
    String text;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Hides the status bar so the login layout fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = getApplicationContext();
        dm = (AANSIM) getApplicationContext();
        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();
        // This dialog is built from the application context. Each login attempt replaces it with
        // ProgressDialog.show on the activity, so the later dismiss calls act on the dialog that
        // is actually visible.
        progressDialog = new ProgressDialog(context);
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        tpas = (TextInputLayout) findViewById(R.id.tpas);
        ft = (TextInputLayout) findViewById(R.id.ft);
        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        // Keeps countryCodeAndroid in step with the picker, so the next Loginquery sends the
        // country the user selected.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryCodeAndroid = ccp.getSelectedCountryCode();
                Log.d("Country Code", countryCodeAndroid);
            }
        });
        // Reassigns the same preferences file and a fresh editor; the apply and commit that follow
        // have no pending changes to write.
        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();
        editor.apply();
        editor.commit();
        tinyDB = new TinyDB(context);
        // The presenter is given this activity as its view, so its results arrive through
        // onLoginSuccess and onLoginFailure.
        mLoginPresenter = new LoginPresenter(this);
        userEmailEditText = (AutoCompleteTextView) findViewById(R.id.usernameEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        forgetEditText = (EditText) findViewById(R.id.forgetEditText);
        button = (Button) findViewById(R.id.button2);
        buttonForLogin = (Button) findViewById(R.id.buttonForLogin);
        forget = (Button) findViewById(R.id.forget);
        // Must run after tinyDB and userEmailEditText are assigned above, because it reads the
        // saved list and attaches the adapter to that field.
        addAdapterToViews();
        Intent intent = getIntent();
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masks the action bits so that the keyboard's Done key starts a login. This calls
                // the no-argument onLoginBtn, which skips the forgot-password branch whatever mode
                // is showing.
                if (((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE)) {
                    progressDialog = ProgressDialog.show(LoginActivity.this, "Loading...", "Wait while we are authenticating..", true, false);
                    onLoginBtn();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        forgetEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Validates on every edit, so the error marker appears or clears while the user
                // types.
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                    forgetEditText.setError("Email id is incorrect.");
                } else {
                    forgetEditText.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode on each press, then getForgotLayout redraws the screen for the
                // new mode.
                if (!isForgotClicked) {
                    isForgotClicked = true;
                } else {
                    isForgotClicked = false;
                }
                getForgotLayout();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reg = new Intent(LoginActivity.this, Registration.class);
                startActivity(reg);
            }
        });
    }

    /**
     * Checks the same nine permissions as PERMISSIONS_CONTACT; if any one is missing, all of them
     * are requested again.
     */
    public void showContacts() {
        Log.i(TAG, "Show contacts button pressed. Checking permissions.");
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            Log.i(TAG, "Contact permissions has NOT been granted. Requesting permissions.");
            requestContactsPermissions();
        } else {
            Log.i(TAG, "Contact permissions have already been granted. Displaying contact details.");
        }
    }

    private void requestContactsPermissions() {
        // Both branches make the same request; the rationale check only changes what is logged.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Log.i(TAG, "Displaying contacts permission rationale to provide additional context.");
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CAMERA);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CAMERA);
        }
    }

    /**
     * Routes the result by request code. Requests made from this class use REQUEST_CAMERA, so they
     * land in the first branch, and unknown codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            Log.i(TAG, "Received response for Camera permission request.");
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "CAMERA permission has now been granted. Showing preview.");
            } else {
                Log.i(TAG, "CAMERA permission was NOT granted.");
            }
        } else if (requestCode == REQUEST_CONTACTS) {
            Log.i(TAG, "Received response for contact permissions request.");
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                Log.i(TAG, "Permissions were NOT granted.");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            Log.i(TAG, "Permissions Granted.");
        }
    }

    /**
     * Shows the progress dialog first, so every path below must dismiss it. In forgot mode the
     * email is checked and connectivity tested through dm.isOnline before OnForgot runs. In login
     * mode the dialog stays up until Loginquery's onPostExecute dismisses it.
     */
    public void onLoginBtn(View view) {
        progressDialog = ProgressDialog.show(LoginActivity.this, "Loading...", "Wait while we are authenticating..", true, false);
        if (isForgotClicked) {
            String checkEmail = forgetEditText.getText().toString();
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(checkEmail).matches()) {
                forgetEditText.setError(null);
                if (dm.isOnline()) {
                    progressDialog.dismiss();
                    OnForgot();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Check Network", Toast.LENGTH_SHORT).show();
                }
            } else {
                forgetEditText.setError("Email Id is incorrect.");
                progressDialog.dismiss();
            }
        } else {
            onLoginBtn();
        }
    }

    /**
     * Reads the "flg" extra, captures the typed values and classifies the identifier. Text
     * matching Patterns.EMAIL_ADDRESS gives 1, digits such as 9876543210 match Patterns.PHONE and
     * give 2, and a word such as "abc" gives 3.
     */
    public void onLoginBtn() {
        flag = "0";
        Intent i = getIntent();
        if (i.hasExtra("flg")) {
            flag = i.getExtras().getString("flg");
        }
        useremail_from_edittext = userEmailEditText.getText().toString();
        password_from_edittext = passwordEditText.getText().toString();
        if (android.util.Patterns.EMAIL_ADDRESS.matcher(useremail_from_edittext).matches()) {
            typeOfLogin = 1;
        } else if (android.util.Patterns.PHONE.matcher(useremail_from_edittext).matches()) {
            typeOfLogin = 2;
        } else {
            typeOfLogin = 3;
        }
        // isAllEntered starts false and is only ever assigned false here, so the request branch
        // below runs on every call, including when a field is empty.
        if (TextUtils.isEmpty(useremail_from_edittext) || TextUtils.isEmpty(password_from_edittext)) {
            isAllEntered = false;
        }
        if (!isAllEntered) {
            // Runs before the task starts, because Loginquery reads dm's osVersion, appVersion,
            // deviceBuildId and deviceName.
            dm.getSystemInfo();

            firebaseAuth = FirebaseAuth.getInstance();
            firebaseUser = firebaseAuth.getCurrentUser();
            databaseReference = FirebaseDatabase.getInstance().getReference();

            // The signed-in Firebase user's uid is sent as FCM_ID; with no user, the placeholder
            // "x" is sent instead.
            if (firebaseUser != null) {
                Loginquery task = new Loginquery();
                task.execute(firebaseUser.getUid());
            } else {
                Loginquery task = new Loginquery();
                task.execute("x");
            }
            // This check runs after the task has already been started, so it only shows a hint and
            // does not stop a short password from being sent.
            if (password_from_edittext.length() < 8) {
                tpas.setError("Password length should not less than 8");
            }
        } else {
            Log.i(TAG, "onLoginBtn: inside Else");
        }
    }

    /**
     * Sends the forgot field's text as Email_Id; an empty field starts no request.
     */
    private void OnForgot() {
        String mob_No = forgetEditText.getText().toString();
        if (!TextUtils.isEmpty(mob_No)) {
            Forgetquery task = new Forgetquery();
            task.execute(mob_No);
        }
    }

    /**
     * Left empty, so the presenter's outcome has no effect on the screen; navigation is decided in
     * Loginquery.onPostExecute.
     */
    @Override
    public void onLoginSuccess(String userId) {

    }

    @Override
    public void onLoginFailure(String result) {

    }

    /**
     * Chooses the comparison field by typeOfLogin: emailid1 for 1, mobileNo for 2 and
     * username_from_profile_table1 for 3. Any other value gives null, and equals(null) is false,
     * which leads to the wrong-credentials toast. A match remembers emailid1 and, when flag is
     * "0", marks the user logged in and opens AansimActivity.
     */
    public void onResponse() {
        String email;
        switch (typeOfLogin) {
            case 1:
                email = emailid1;
                break;
            case 2:
                email = mobileNo;
                break;
            case 3:
                email = username_from_profile_table1;
                break;
            default:
                email = null;
                break;
        }
        if (useremail_from_edittext.equals(email) && password_from_edittext.equals(password_from_profile_table1)) {
            if (!enterEmail.contains(emailid1)) {
                enterEmail.add(emailid1);
            }
            tinyDB.putListString("emails", enterEmail);
            if (flag.equals("0")) {
                Intent intent = new Intent(this, AansimActivity.class);
                editor.putBoolean(AANSIM.IS_LOGIN, true);
                editor.commit();
                intent.putExtra("name", fname1);
                intent.putExtra("emailid", emailid1);
                startActivity(intent);
                progressDialog.dismiss();
                LoginActivity.this.finish();
            }
        } else {
            userEmailEditText.equals("");
            passwordEditText.equals("");
            Toast.makeText(this, "Wrong Username/Password\n Try Again!!", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the saved identifiers into the autocomplete adapter; a threshold of 2 means
     * suggestions appear only after two characters are typed.
     */
    private void addAdapterToViews() {
        enterEmail = tinyDB.getListString("emails");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(LoginActivity.this, R.layout.email_listing, enterEmail);
        userEmailEditText.setAdapter(arrayAdapter);
        userEmailEditText.setThreshold(2);
    }

    /**
     * When isForgotClicked is true, clears and hides the login fields and the country picker,
     * shows the email field and renames the buttons. Otherwise it restores the login layout,
     * resets isForgotClicked and clears the password error.
     */
    private void getForgotLayout() {
        if (isForgotClicked) {
            passwordEditText.setText("");
            userEmailEditText.setText("");
            userEmailEditText.setVisibility(View.GONE);
            passwordEditText.setVisibility(View.GONE);
            tpas.setVisibility(View.GONE);
            ccp.setVisibility(View.GONE);
            forgetEditText.setVisibility(View.VISIBLE);
            ft.setVisibility(View.VISIBLE);
            buttonForLogin.setText("Continue");
            forget.setText("Back To Login");
        } else {
            userEmailEditText.setText("");
            userEmailEditText.setHint("");
            tpas.setVisibility(View.VISIBLE);
            passwordEditText.setVisibility(View.VISIBLE);
            userEmailEditText.setVisibility(View.VISIBLE);
            ccp.setVisibility(View.VISIBLE);
            forgetEditText.setVisibility(View.GONE);
            ft.setVisibility(View.GONE);
            buttonForLogin.setText("Login");
            forget.setText("FORGOT PASSWORD");
            isForgotClicked = false;
            tpas.setError(null);
        }
    }

    /**
     * Posts {"Email_Id": value} to Forgot_Password and reads the whole body into text. It parses
     * Error_code and Error_Msg into fields, which onPostExecute turns into a toast and, on code
     * "1", a switch back to the login layout.
     */
    public class Forgetquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection connection;

            String ApiURL = AANSIM.Main_URL + "Home/Forgot_Password";
            // Clearing both fields keeps a previous run's reply from being reused; if this request
            // fails, forgeterrorcode stays null and onPostExecute shows the generic error.
            text = null;
            forgeterrorcode = null;
            try {
                URL url = new URL(ApiURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.connect();
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("Email_Id", params[0]);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                // DataOutputStream.writeBytes writes only the low byte of each char, so this body
                // is effectively single-byte, whereas Loginquery encodes its body as UTF-8.
                wr.writeBytes(jsonObject.toString());
                Log.i(TAG, "doInBackground: " + jsonObject.toString());
                wr.flush();
                wr.close();
                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuilder buffer = new StringBuilder();

                String line = "";

                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with "\n", which the JSON parser below ignores as
                    // whitespace.
                    buffer.append(line + "\n");
                }

                text = buffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // reader is the shared field. If the connection fails before it is assigned here,
                // this closes whatever it held before or throws on null, and the empty catch
                // absorbs either case.
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            if (text != null) {
                try {
                    JSONObject Patoutobj = new JSONObject(text);
                    // optString returns "" for a missing key, so a reply without Error_code gives
                    // "" rather than null and falls into the branch that toasts forgeterrormsg.
                    forgeterrorcode = Patoutobj.optString("Error_code");
                    forgeterrormsg = Patoutobj.optString("Error_Msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (forgeterrorcode != null) {
                // The reply is acted on only while the screen is still in forgot mode; if the user
                // has toggled back, a non-null code is dropped with no message.
                if (isForgotClicked) {
                    if (forgeterrorcode.equals("1")) {
                        Toast.makeText(LoginActivity.this, forgeterrormsg, Toast.LENGTH_SHORT).show();
                        userEmailEditText.setText("");
                        userEmailEditText.setHint("Mobile No");
                        tpas.setVisibility(View.VISIBLE);
                        passwordEditText.setVisibility(View.VISIBLE);
                        userEmailEditText.setVisibility(View.VISIBLE);
                        ccp.setVisibility(View.VISIBLE);
                        forget.setText("FORGOT PASSWORD");
                        forgetEditText.setVisibility(View.GONE);
                        ft.setVisibility(View.GONE);
                        ft.setHint("");
                        buttonForLogin.setText("Login");
                        // Persists the value "1" under sprefchangepassword, which
                        // UpdateFCMToken.onPostExecute reads to keep the user on this screen
                        // instead of opening AansimActivity.
                        editor.putString(AANSIM.sprefchangepassword, "1");
                        editor.apply();
                        editor.commit();
                        isForgotClicked = false;
                    } else {
                        Toast.makeText(LoginActivity.this, forgeterrormsg, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(LoginActivity.this, "Error While creating new password.", Toast.LENGTH_SHORT).show();
                isForgotClicked = false;
            }

        }
    }

    /**
     * Posts the credentials and device details to Login_Auth. On Error_code "1" a UI-thread step
     * saves the returned profile and sets isLoginAccepted. onPostExecute then requires the typed
     * identifier and password to equal the returned Mobile_No and Password before remembering the
     * identifier and opening AansimActivity.
     */
    public class Loginquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection connection;

            String ApiURL = AANSIM.Main_URL + "Home/Login_Auth";
            // Resetting these shared fields before the request ensures that onPostExecute reflects
            // only this attempt.
            text = null;
            Error_Msg = "";
            isLoginAccepted = false;
            try {
                URL url = new URL(ApiURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.connect();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Country_Code", countryCodeAndroid);
                // The typed text is sent as Mobile_No whatever typeOfLogin was chosen.
                jsonObject.put("Mobile_No", useremail_from_edittext);
                jsonObject.put("Password", password_from_edittext);
                jsonObject.put("FCM_ID", params[0]);

                // When no token is available, the placeholder "x" is sent, the same one used for
                // FCM_ID without a Firebase user.
                String FirebaseToken = FirebaseInstanceId.getInstance().getToken();
                if (FirebaseToken != null) {
                    jsonObject.put("FCM_TOKEN", FirebaseToken);
                } else {
                    jsonObject.put("FCM_TOKEN", "x");
                }
                jsonObject.put("IMEI_1", "");
                jsonObject.put("IMEI_2", "");
                jsonObject.put("OS_Version", dm.osVersion);
                jsonObject.put("APP_Version", dm.appVersion);
                jsonObject.put("Build_Id", dm.deviceBuildId);
                jsonObject.put("DeviceName", dm.deviceName);
                jsonObject.put("SerialNo", "");
                jsonObject.put("Device_Type", "Android");
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(jsonObject.toString().getBytes("UTF-8"));
                // the request body holds the password, so it is not logged
                Log.i(TAG, "doInBackground: Login_Auth request sent");
                wr.flush();
                wr.close();
                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuilder buffer = new StringBuilder();

                String line = "";

                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                text = buffer.toString();
            } catch (Exception ex) {
                Log.e(TAG, "doInBackground: ", ex);
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log.e(TAG, "doInBackground: ", ex);
                }
            }
            // the response carries the password, so only its presence is logged
            Log.i(TAG, "doInBackground: login" + (text != null ? " response received" : " no response"));
            // A null text, from an exception or an empty exchange, skips parsing and posts the "No
            // Response from Server" toast below.
            if (text != null) {
                try {
                    JSONObject Patoutobj = new JSONObject(text);
                    final String Error_code = Patoutobj.optString("Error_code");
                    Error_Msg = Patoutobj.optString("Error_Msg");
                    // getJSONObject throws if obj_data is absent. In that case no UI step is
                    // posted and isLoginAccepted stays false, but Error_Msg, already parsed on the
                    // line above, is still shown by onPostExecute.
                    JSONObject obj_data = Patoutobj.getJSONObject("obj_data");
                    final String User_Id = obj_data.optString("User_Id");
                    final String Email_Id = obj_data.optString("Email_Id");
                    Log.i(TAG, "Email_Id: " + Email_Id);
                    final String Name = obj_data.optString("Name");
                    final String Country_Code = obj_data.optString("Country_Code");
                    final String Mobile_No = obj_data.optString("Mobile_No");
                    final String Password = obj_data.optString("Password");
                    String Created_Date = obj_data.optString("Created_Date");
                    final String RoleName = obj_data.optString("RoleName");
                    // This Runnable is queued on the main thread before doInBackground returns, so
                    // it runs ahead of onPostExecute, which reads the isLoginAccepted, DBMobile_No
                    // and DBPassword values it sets.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Error_code.equals("1")) {
                                isLoginAccepted = true;
                                DBMobile_No = Mobile_No;
                                DBPassword = Password;
                                editor.putString(AANSIM.SPREF_RoleName, RoleName);
                                editor.putString(AANSIM.SPREF_USER_COUNTRY, Country_Code);
                                editor.putString(AANSIM.SPREF_USER_MOB, Mobile_No);
                                editor.putString(AANSIM.SPREF_USER_PASS, Password);
                                editor.putString(AANSIM.SPREF_USER_NAME, Name);
                                editor.putString(AANSIM.SPREF_USER_EMAIL, Email_Id);
                                editor.putString(AANSIM.SPREF_USER_ID, User_Id);
                                // commit writes the profile synchronously; the apply that follows
                                // finds nothing new to write.
                                editor.commit();
                                editor.apply();
                                try {
                                    // The presenter receives the server's Email_Id and Password;
                                    // any exception is only logged, and its callbacks in this
                                    // class are empty.
                                    mLoginPresenter.login(LoginActivity.this, Email_Id, Password);
                                } catch (Exception ex) {
                                    Log.e(TAG, "run: ", ex);
                                }
                            } else {
                                isLoginAccepted = false;
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "No Response from Server", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // onPostExecute ignores this value and works from the shared fields instead.
            return text;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (isLoginAccepted) {
                // The typed text must match the returned mobile number and password exactly. For
                // example, 9876543210 with the same password in both proceeds, while typing an
                // email when the server returns a mobile number shows the wrong-credentials toast.
                if (useremail_from_edittext.equals(DBMobile_No) && password_from_edittext.equals(DBPassword)) {
                    // Adds the identifier once and saves the list, so the autocomplete offers it
                    // on the next launch.
                    if (!enterEmail.contains(useremail_from_edittext)) {
                        enterEmail.add(useremail_from_edittext);
                    }
                    tinyDB.putListString("emails", enterEmail);
                    // Only flag "0" marks the user logged in and registered, opens AansimActivity
                    // and finishes this screen; any other flag just dismisses the dialog.
                    if (flag.equals("0")) {
                        Intent intent = new Intent(LoginActivity.this, AansimActivity.class);
                        editor.putBoolean(AANSIM.IS_LOGIN, true);
                        editor.putBoolean(AANSIM.IS_REGISTERED, true);
                        editor.commit();
                        intent.putExtra("name", fname1);
                        intent.putExtra("emailid", emailid1);
                        startActivity(intent);
                        progressDialog.dismiss();
                        LoginActivity.this.finish();
                    } else {
                        progressDialog.dismiss();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "Wrong Username/Password\n Try Again!!", Toast.LENGTH_LONG).show();
                }
            } else {
                progressDialog.dismiss();
                // A non-empty Error_Msg means the server answered, so its message is shown; an
                // empty one means no usable reply came back.
                if (!Error_Msg.equals("")) {
                    Toast.makeText(LoginActivity.this, Error_Msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "No Response from Server", Toast.LENGTH_SHORT).show();
                }
                Log.i(TAG, "onPostExecute: InsideElse Login");
            }

        }
    }

    /**
     * Saves the current Firebase token under SPREF_FCM_TOKEN and sends a one-element array holding
     * the "firebaseToken" value from SharedPrefUtil through HttpHandler. It keeps error_number
     * from the first h_Token entry of the reply. onPostExecute then either stays on this screen or
     * opens AansimActivity, depending on flag and sprefchangepassword.
     */
    public class UpdateFCMToken extends AsyncTask<String, Void, String> {
        String resp = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpHandler handler = new HttpHandler();
            dm.getSystemInfo();
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so the third month appears as 2 in the middle field.
            String FromDate = c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
            Log.i(TAG, "UpdateFCMToken: " + Arrays.toString(strings));
            JSONArray array;
            try {
                array = new JSONArray();
                JSONObject obj = new JSONObject();
                editor.putString(AANSIM.SPREF_FCM_TOKEN, FirebaseInstanceId.getInstance().getToken());
                editor.apply();
                editor.commit();
                Log.d(TAG, "token " + FirebaseInstanceId.getInstance().getToken());
                SharedPrefUtil prefUtil = new SharedPrefUtil(getApplicationContext());
                String firebaseToken = prefUtil.getString("firebaseToken", null);
                obj.put("FCM_token", firebaseToken);
                array.put(0, obj);
                String JSONString = "" + array.toString();
                String jsonStr = handler.makeServiceCall(JSONString);
                Log.i(TAG, "UpdateFCMToken: " + "PASS:- " + JSONString + "JSONString:-" + jsonStr);
                if (jsonStr != null) {
                    // only the first entry of the response is read
                    JSONArray tokenArray = new JSONObject(jsonStr).getJSONArray("h_Token");
                    Log.i(TAG, "doInBackground: array:= " + tokenArray.length());
                    // The loop body runs exactly once. An empty h_Token array makes
                    // getJSONObject(0) throw, which the catch logs, leaving resp null.
                    for (int i = 0; i < 1; i++) {
                        JSONObject jsonObject = tokenArray.getJSONObject(i);
                        resp = jsonObject.getString("error_number");
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "doInBackground: ", ex);
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (flag.equals("0")) {
                // A "1" left by a successful forgot-password request saves the login state but
                // keeps the user here; otherwise the same values are saved, AansimActivity opens
                // and this screen finishes.
                if (spref.getString(AANSIM.sprefchangepassword, "0").equals("1")) {
                    String username = userEmailEditText.getText().toString();
                    editor.putBoolean(AANSIM.IS_LOGIN, true);
                    editor.putString(AANSIM.SPREF_USER_NAME, useremail_from_edittext);
                    editor.putString(AANSIM.SPREF_USER_FNAME_LNAME, fname1);
                    editor.putString(AANSIM.SPREF_USER_EMAIL, emailid1);
                    editor.commit();
                    progressDialog.dismiss();
                } else {
                    Intent intent = new Intent(LoginActivity.this, AansimActivity.class);
                    editor.putBoolean(AANSIM.IS_LOGIN, true);
                    editor.putString(AANSIM.SPREF_USER_NAME, useremail_from_edittext);
                    editor.putString(AANSIM.SPREF_USER_FNAME_LNAME, fname1);
                    editor.putString(AANSIM.SPREF_USER_EMAIL, emailid1);
                    editor.commit();
                    intent.putExtra("name", fname1);
                    intent.putExtra("emailid", emailid1);
                    startActivity(intent);
                    progressDialog.dismiss();
                    LoginActivity.this.finish();
                }
            } else {
                progressDialog.dismiss();
                Log.i(TAG, "onPostExecute: insideElse of flag");
            }
        }
    }
}
