/*
 * Runs a sign-up screen that checks the mobile number and email with a backend, verifies the
 * number by SMS code through Firebase phone auth, creates the Firebase account and then saves a
 * guest profile to the backend. Tapping the send-OTP text validates the input and runs
 * CheckMobileNo. A success reply starts verifyPhoneNumber, and its callbacks and the verify button
 * set isMobileNoVerified, verifiedFlag and credentialMain. callprof2 needs those flags: it
 * registers by email and password through RegisterPresenter or signs in with the stored phone
 * credential, and both success paths reach insertProfile. Insertprofile posts the form values
 * taken by getData, stores the returned user in shared preferences and opens AansimActivity; the
 * tasks keep their replies in the activity's text, reader and error fields rather than in locals.
 */
package com.quaritec.aansim.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.AddUserContract;
import com.quaritec.aansim.FirebaseRegistration.AddUserPresenter;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.FirebaseRegistration.PermissionUtil;
import com.quaritec.aansim.FirebaseRegistration.RegisterContract;
import com.quaritec.aansim.FirebaseRegistration.RegisterPresenter;
import com.quaritec.aansim.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.hbb20.CountryCodePicker;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Registration extends AppCompatActivity
        implements RegisterContract.View ,AddUserContract.View {
    /**
     * stringEmail1 holds the email captured when send-OTP passes validation, and CheckMobileNo
     * sends it. Error_code and Error_msg receive the parsed CheckMobileNo reply; they start empty,
     * so if the first reply cannot be parsed the not-available branch runs.
     */
    String stringEmail1 = "", Error_code = "", Error_msg = "";
    private static final String TAG = "MainActivity";
    /**
     * Request codes compared in onRequestPermissionsResult; requestContactsPermissions sends
     * REQUEST_CAMERA for the whole PERMISSIONS_CONTACT set.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_CONTACTS = 1;
    /**
     * Opened in onCreate under AANSIM.SPREF_NAME; Insertprofile writes the saved user and the
     * login flags through this editor.
     */
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    /**
     * Form values copied from the views by getData; isDataFilled, callprof2 and Insertprofile read
     * these copies, not the views.
     */
    public String stringFName = "", stringMName = "", stringLName = "";
    public String stringAddress2 = "", stringcity = "Mumbai", stringstate = "Maharashtra", stringCountry = "India";
    public String stringpinNo = "", stringAddress = "";
    public String stringMobileNo = "";
    public String stringEmail = "";
    public String stringUserName = "";
    public String stringPassword = "", stringHcode = "", stringRePassword = "";
    public String stringDOB = "";

    public String stringMaritalStatus = "";
    public String stringUserType = "";
    /**
     * Permission set asked for in one request by requestContactsPermissions.
     */
    private static String[] PERMISSIONS_CONTACT = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,
            ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,
            ACCESS_LOCATION_EXTRA_COMMANDS,READ_PHONE_STATE, CAMERA, READ_CALENDAR, WRITE_CALENDAR};
    ArrayList<List<String>> stateNameCodeArray;
    ArrayList<String> stateArray;
    ProgressDialog progressDialog;
    /**
     * Shared by Insertprofile and CheckMobileNo: each task sets text to null first and then fills
     * it with the raw reply body before parsing it.
     */
    BufferedReader reader;
    String text;
    /**
     * Set only by Insertprofile. If it is still null after the task, no reply was parsed, and
     * onPostExecute reports a lost network. It is separate from Error_code, which CheckMobileNo
     * uses.
     */
    String error_code;
    TextView loginLink,tvMobileNostatus;
    /**
     * Saved by onCodeSent together with mVerification.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    CountryCodePicker ccp;
    public ProgressBar progressBar;
    Button btnConti;
    public EditText etFName,etmobileNo, etEmail, etPassword, etRePassword;
    /**
     * Phone credential kept after verification, either from onVerificationCompleted or from the
     * verify-button sign-in; callprof2 signs in with it when it takes the phone route.
     */
    public PhoneAuthCredential credentialMain;
    private AddUserPresenter mAddUserPresenter;

        private FirebaseAuth mAuth;
    /**
     * Built at the end of onCreate and passed to every verifyPhoneNumber call made by
     * startPhoneNumberVerification.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallback;
    AANSIM app;
    /**
     * mVerification is the verification id delivered by onCodeSent; the verify button pairs it
     * with the typed code to build a credential.
     */
    String email, mVerification;
    /**
     * Written by the email and retype watchers, by the retype focus check and by isDataFilled, so
     * it holds whatever the last of these decided.
     */
    boolean isError = false;
    /**
     * isProfileView comes from the PUTEXTRA_PROFILE intent extra and hides the retype field and
     * the continue button. The Exits flags hold backend check results, and isDataFilled reports a
     * failure while any of them is true.
     */
    boolean isProfileView = false, isUserNameExits = false,
            isMobileExits = false, isEmailExits = false;
    /**
     * Becomes true only in onVerificationCompleted or after a successful sign-in with the typed
     * code; callprof2 will not register without it.
     */
    boolean isMobileNoVerified = false;
    private RegisterPresenter mRegisterPresenter;
    /**
     * Characters rejected by the filter below.
     */
    private String blockCharacterSet = "@~#^|$%&*!";
    /**
     * Dialing code without a plus sign. The picker listener replaces it, and each verification
     * number is built as a plus, this code and then the typed digits.
     */
    String countryCodeAndroid = "91";
    TelephonyManager mTelephonyManager;
    String appVersion = "";
    /**
     * "1" once the number is verified and "0" after a failure; insertProfile posts the profile
     * only when it is "1".
     */
    String verifiedFlag = "0";
    Button verify;
    LinearLayout otpLayout;

    // Rejects input consisting of one of the blocked characters
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Each inserted chunk is tested as a whole substring of blockCharacterSet. Typing "#"
            // is contained, so the empty replacement drops it. Typing "a" is not contained, so
            // null keeps it. A pasted "ab#" is not a substring and passes unchanged.
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };


    Context context;
    EditText et_otp;
    Button Resend;
    TextView sendotp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        progressDialog = new ProgressDialog(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The application object is cast to AANSIM, which supplies isOnline, getSystemInfo and the
        // device fields sent in both requests.
        app = (AANSIM) getApplicationContext();
        context = getApplicationContext();
        ccp = findViewById(R.id.ccp);
        loginLink = (TextView) findViewById(R.id.ba);
        // Opens the login screen and finishes this one, so going back does not return to sign-up.
        loginLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Registration.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        sendotp = (TextView)findViewById(R.id.sendotp);


        // Keeps countryCodeAndroid in step with the picker; the code is read again for each send,
        // resend and CheckMobileNo request.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {

                countryCodeAndroid = ccp.getSelectedCountryCode();
                Log.d("Country Code", countryCodeAndroid);
            }
        });
        Intent intent = getIntent();
        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        progressBar.setVisibility(View.GONE);
        etFName = (EditText) findViewById(R.id.et_fname);
        et_otp = (EditText)findViewById(R.id.et_otp);
        verify = (Button) findViewById(R.id.verify);
        Resend =  (Button)findViewById(R.id.resend);

        otpLayout =(LinearLayout) findViewById(R.id.vi);
        mTelephonyManager = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);

        stateNameCodeArray = new ArrayList<>();
        stateArray = new ArrayList<>();
        etEmail = (EditText) findViewById(R.id.et_email);
        etmobileNo = (EditText) findViewById(R.id.et_mobile);
        etPassword = (EditText) findViewById(R.id.et_pwd);
        etRePassword = (EditText) findViewById(R.id.et_re_pwd);
        tvMobileNostatus = (TextView) findViewById(R.id.tv_mobile_status);
        tvMobileNostatus.setVisibility(View.GONE);
        mRegisterPresenter = new RegisterPresenter(this);
        mAddUserPresenter = new AddUserPresenter(this);
        btnConti = (Button) findViewById(R.id.btn_conti);
        // Continue stays hidden until the passwords match when the retype field loses focus, or
        // until a verification succeeds.
        btnConti.setVisibility(View.GONE);
        isProfileView = intent.hasExtra(AANSIM.PUTEXTRA_PROFILE);
        if (isProfileView) {
            etRePassword.setVisibility(View.GONE);
        }

        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (!app.isOnline())
                        Toast.makeText(Registration.this, "No Network Available", Toast.LENGTH_SHORT).show();
                    else {
                        String mail = etEmail.getText().toString();
                        if (!(mail.equals("")))
                        return;
                    }


                }
            }
        });

        // Send-OTP needs a network and a non-empty mobile field; an empty field does nothing at
        // all. For code 91 the number must be exactly ten characters, so nine digits gets the
        // field error. The email must also match the platform email pattern before the backend
        // check runs.
        sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (app.isOnline())
                {
                    String s = etmobileNo.getText().toString();
                    String email = etEmail.getText().toString();
                    if (s.length()!= 0){

                        if(countryCodeAndroid.equals("91") && etmobileNo.getText().length()!=10)
                        {
                            etmobileNo.setError("Enter 10 digit number");
                        }
                        else if (countryCodeAndroid.equals("+91") && etmobileNo.getText().length()!=10)
                        {
                            etmobileNo.setError("Enter 10 digit number");
                        }
                        else if(!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                            etEmail.setError("Enter Email ID");
                        }
                        else {
                            // Refreshes the device details on the application object before
                            // CheckMobileNo sends them. The email is captured into stringEmail1
                            // here so the task sends the value that passed validation.
                            app.getSystemInfo();
                            etmobileNo.setError(null);
                            stringEmail1 = etEmail.getText().toString();
                            tvMobileNostatus.setText("");
                            // The backend reply decides whether SMS verification starts; see
                            // CheckMobileNo.onPostExecute.
                            new CheckMobileNo().execute();
                        }
                    }
                } else {
                    Toast.makeText(Registration.this, "No Network Available", Toast.LENGTH_SHORT).show();
                }
            }
        });



        etmobileNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // The keyboard's Done action only clears the field error and consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etmobileNo.setError(null);
                    return true;
                }
                return false;
            }

        });
        etmobileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the "Enter OTP" error as soon as the code text changes.
                et_otp.setError(null);
            }
        });




        // Final match check when the retype field loses focus. A match shows the continue button
        // unless the screen is in profile mode.
        etRePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (!etRePassword.getText().toString().equals(etPassword.getText().toString())) {
                        etRePassword.setError("Password MissMatch");
                        isError = true;
                    } else {
                        if (!isProfileView)
                            btnConti.setVisibility(View.VISIBLE);
                        isError = false;

                    }
                }
            }
        });

        etRePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Compares only once the lengths meet, so a half-typed retype is not flagged. With
            // password "abcd1234" (8), typing "abc" clears the error, "abcd1235" (8) is a
            // mismatch, and nine characters is flagged at once. Empty text leaves both the error
            // and isError as they were.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable)) {
                    int passlenght = etPassword.getText().length();
                    int repasslenght = etRePassword.getText().length();
                    if (passlenght == repasslenght) {
                        if (!etRePassword.getText().toString().equals(etPassword.getText().toString())) {
                            etRePassword.setError("Password MissMatch");
                            isError = true;
                        } else {
                            isError = false;
                        }
                    } else if (passlenght < repasslenght) {
                        etRePassword.setError("Password MissMatch");
                        isError = true;
                    } else {
                        etRePassword.setError(null);
                        isError = false;
                    }
                }
            }
        });
        // This runs before the email watcher is attached below, so pre-filling the field sets
        // neither isError nor a field error.
        if (intent.hasExtra("email")) {
            email = intent.getExtras().getString("email");
            etEmail.setText(email);
        } else {
            etEmail.setText("");
        }

        etFName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Any non-empty first name enables the email, password and mobile fields; see
                // makeEmailPortionEnable.
                if (!TextUtils.isEmpty(editable)) {
                    makeEmailPortionEnable();
                }
            }
        });



        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit rechecks the whole text, so the error shows while typing until the
                // text forms a full address; an empty field also counts as incorrect here.
                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(editable).matches()) {
                    isError = true;
                    etEmail.setError("Email id is incorrect.");
                } else {
                    isError = false;

                }
            }
        });



        // Runs after the listeners are set, locking email and mobile for an existing profile.
        if (isProfileView) {
            profileView();
        }
        // Shared by both sign-in methods below.
        mAuth = FirebaseAuth.getInstance();
          verify.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {

                  // An empty code only shows the error and a toast; no sign-in is tried.
                  if (TextUtils.isEmpty(et_otp.getText().toString())) {
                      et_otp.setError("Enter OTP");
                      Toast.makeText(Registration.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                  }

                  else {
                      //submit otp
                      PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(mVerification, et_otp.getText().toString());
                      // The credential pairs the id from onCodeSent with the typed code. This
                      // sign-in only marks the number verified; the profile is saved later from
                      // callprof2.
                      signInWithPhoneAuthCredential1(phoneAuthCredential);
                  }
              }
          });

          // Resend starts a new verification without the saved resend token, rebuilding the number
          // from the current picker code and field.
          Resend.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  //resend otp
                  startPhoneNumberVerification("+" + countryCodeAndroid + etmobileNo.getText().toString());
              }
          });


          // onCodeSent stores the id the verify button needs. onVerificationCompleted arrives when
          // the platform verifies the number without the typed code. onCodeAutoRetrievalTimeOut
          // fires when the 10 second timeout passes without that, and it reveals the OTP entry so
          // the user can type the code.
          mCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credentialMain) {
                Log.d(TAG, "onVerificationCompleted:" + credentialMain);
                Toast.makeText(Registration.this, "Varification Done ", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                tvMobileNostatus.setVisibility(View.VISIBLE);
                tvMobileNostatus.setTextColor(Color.GREEN);
                isMobileNoVerified = true;
                btnConti.setEnabled(true);
                btnConti.setVisibility(View.VISIBLE);
                // The callback parameter has the same name as the field, so the qualified name is
                // needed to store it on the activity.
                Registration.this.credentialMain = credentialMain;
                verifiedFlag="1";
                et_otp.setVisibility(View.GONE);
                sendotp.setVisibility(View.GONE);
                tvMobileNostatus.setText("Your number is verified");
                Log.d(TAG, "onVerificationCompleted: Successfully");
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w(TAG, "onVerificationFailed", e);

                // Any failure resets the verified state and disables continue. Only an invalid
                // number format also flags the mobile field; a quota error is just logged.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    //mobile number format is invalid
                    etmobileNo.setError("Invalid phone Number");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Log.i(TAG, "onVerificationFailed: FirebaseTooManyRequestsException ");
                }
                verifiedFlag="0";
                isMobileNoVerified = false;
                btnConti.setEnabled(false);
                progressBar.setVisibility(View.GONE);
                tvMobileNostatus.setVisibility(View.VISIBLE);
                tvMobileNostatus.setTextColor(Color.RED);
                tvMobileNostatus.setText("Invalid phone Number");
            }

            @Override
            public void onCodeSent(String vertificaitonId, PhoneAuthProvider.ForceResendingToken token) {
                Log.d(TAG, "onCodeSent:" + vertificaitonId);
                // Kept for the verify button. The progress bar stays visible until completion,
                // failure or the timeout hides it.
                mVerification = vertificaitonId;
                mResendToken = token;
                progressBar.setVisibility(View.VISIBLE);
                tvMobileNostatus.setVisibility(View.GONE);
            }

              @Override
              public void onCodeAutoRetrievalTimeOut(String s) {
                  super.onCodeAutoRetrievalTimeOut(s);

                  Log.w(TAG, "onCodeAutoRetrievalTimeOut: " + s);

                  progressBar.setVisibility(View.GONE);
                  tvMobileNostatus.setVisibility(View.VISIBLE);
                  otpLayout.setVisibility(View.VISIBLE);
                  et_otp.setVisibility(View.VISIBLE);
                  sendotp.setVisibility(View.GONE);

              }
          };


    } public void showContacts() {
        // Requests the permission set when phone state, either calendar permission or camera is
        // missing; otherwise it only logs.
        Log.i(TAG, "Show contacts button pressed. Checking permissions.");
        // Verify that all required contact permissions have been granted.

        if (ActivityCompat.checkSelfPermission(this, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Contact permissions have not been granted.
            Log.i(TAG, "Contact permissions has NOT been granted. Requesting permissions.");
            requestContactsPermissions();

        } else {

            Log.i(TAG,
                    "Contact permissions have already been granted. Displaying contact details.");

        }
    }

    /**
     * Both branches request the same permission set with request code REQUEST_CAMERA.
     */
    private void requestContactsPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_PHONE_STATE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, CAMERA)) {
            Log.i(TAG, "Displaying contacts permission rationale to provide additional context.");
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CAMERA);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results are only logged, and no branch changes any state. Other request codes are passed
        // to the superclass.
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

            // We have requested multiple permissions for contacts, so all of them need to be
            // checked.
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                Log.i(TAG, "Permissions were NOT granted.");
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            Log.i(TAG, "Permissions Granted.");
        }
    }

    /**
     * Used for final registration by phone. On success it adds the user through AddUserPresenter
     * and starts insertProfile with the Firebase uid. The dialog shown by callprof2 is dismissed
     * in both cases; a failure is only logged.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth
                .signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = task.getResult().getUser();
                            mAddUserPresenter.addUser(context, user);
                            insertProfile(user.getUid());
                            progressDialog.dismiss();


                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                Log.d(TAG, "onComplete: Invalid code ");
                            }
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Used by the verify button. Success records the credential, sets verifiedFlag to "1" and
     * shows continue while hiding the OTP controls. Only an invalid-code failure resets the state
     * and asks the user to try again; other failures are only logged.
     */
    private void signInWithPhoneAuthCredential1(final PhoneAuthCredential credential) {
        mAuth
                .signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInWithCredential:success");
                            tvMobileNostatus.setVisibility(View.VISIBLE);
                            tvMobileNostatus.setTextColor(Color.GREEN);
                            isMobileNoVerified = true;
                            credentialMain = credential;
                            btnConti.setVisibility(View.VISIBLE);
                            verifiedFlag="1";
                            tvMobileNostatus.setText("Your number is verified");
                            et_otp.setVisibility(View.GONE);
                            verify.setVisibility(View.GONE);
                            Resend.setVisibility(View.GONE);

                            progressBar.setVisibility(View.GONE);

                            Toast.makeText(context,"Your number is verified",Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "onVerificationCompleted: Successfully");
                            task.getResult().getUser();
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                Log.d(TAG, "onComplete: Invalid code ");
                                isMobileNoVerified = false;
                                verifiedFlag="0";
                                tvMobileNostatus.setVisibility(View.VISIBLE);
                                tvMobileNostatus.setTextColor(Color.RED);
                                progressBar.setVisibility(View.GONE);
                                tvMobileNostatus.setText("Number is not Verified. Try Again..");
                            }

                        }
                    }
                });
    }


    /**
     * Asks Firebase to send a code to a full international number, for example "+91" followed by
     * ten digits. mCallback receives the outcome, and the status text is hidden until a callback
     * shows it again.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        progressBar.setVisibility(View.VISIBLE);
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                10,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                this,               // Activity (for callback binding)
                mCallback);         // OnVerificationStateChangedCallbacks
        tvMobileNostatus.setVisibility(View.GONE);
    }

    /**
     * In profile mode the email stays locked and the retype field stays hidden. Otherwise both are
     * enabled and shown. Password and mobile are enabled in both cases.
     */
    public void makeEmailPortionEnable() {
        if (isProfileView) {
            etEmail.setEnabled(false);
            etPassword.setEnabled(true);
            etRePassword.setEnabled(true);
            etRePassword.setVisibility(View.GONE);
            etmobileNo.setEnabled(true);

        } else {

            etEmail.setEnabled(true);
            etPassword.setEnabled(true);
            etRePassword.setEnabled(true);
            etmobileNo.setEnabled(true);
            etRePassword.setVisibility(View.VISIBLE);


        }

    }

    /**
     * Both results of AddUserPresenter.addUser close this screen.
     */
    @Override
    public void onAddUserSuccess(String msg) {
        finish();
    }

    @Override
    public void onAddUserFailure(String msg) {
        finish();
    }

    /**
     * Reached from RegisterPresenter after email and password registration; it runs the same
     * add-user and profile steps as the phone path in signInWithPhoneAuthCredential.
     */
    @Override
    public void onRegistrationSuccess(FirebaseUser mFirebaseUser) {
        mAddUserPresenter.addUser(context, mFirebaseUser);
        Log.i(TAG, "onRegistrationSuccess:userId:-  "+mFirebaseUser.getUid());
        insertProfile(mFirebaseUser.getUid());
    }

    /**
     * Every registration failure shows the same already-registered message, whatever msg holds.
     */
    @Override
    public void onRegistrationFailure(String msg) {
    progressDialog.dismiss();
        Toast.makeText(this,"Already  Registered on Firebase", Toast.LENGTH_SHORT).show();

    }

    /**
     * Locks email and mobile and hides continue for an existing profile.
     */
    private void profileView() {
        btnConti.setVisibility(View.GONE);
        etEmail.setEnabled(false);
        etmobileNo.setEnabled(false);

    }

    /**
     * Copies the fields into the string fields. callprof2 and callNxt call it first because the
     * checks and Insertprofile read these copies.
     */
    public void getData() {
        stringFName = etFName.getText().toString();

        stringEmail = etEmail.getText().toString();
        stringMobileNo = etmobileNo.getText().toString();

        stringPassword = etPassword.getText().toString();
        stringRePassword = etRePassword.getText().toString();

    }

    /**
     * isDataFilled returns true when a check fails, so a set isUserNameExits only produces the
     * toast, and registration proceeds only in the else branch.
     */
    public void callprof2(View view) {
        if (app.isOnline()){
            getData();
            if (isDataFilled()) {
                if (isUserNameExits) {
                    Toast.makeText(this,"Username already exists",Toast.LENGTH_LONG).show();
                }
            }else {
                // The password must be 8 to 15 characters long. "secret12" (8) passes, 16
                // characters gets the too-long toast, an empty field gets the field error, and 1
                // to 7 characters gets the too-short message.
                if (stringPassword.length() >= 8 && stringPassword.length() <= 15) {
                    if (stringPassword.equals(stringRePassword))
                    {
                        // This blocking dialog replaces the one made in onCreate. The sign-in or
                        // registration callbacks dismiss it, or it is dismissed here right away
                        // when the number is not verified.
                        progressDialog = ProgressDialog.show(this, "Loading.", "please Wait.", true, false);
                        // Both paths are allowed only after the number has been marked verified,
                        // since the backend profile is saved only then. A non-empty email registers
                        // through Firebase email/password; otherwise the phone credential stored by
                        // a verification callback is used.
                        if (!TextUtils.isEmpty(stringEmail) && isMobileNoVerified) {
                            registerUserToFireBase();
                        }
                        else {
                        if(isMobileNoVerified)
                        {
                            signInWithPhoneAuthCredential(credentialMain);
                        }
                        else {
                            Log.i(TAG, "callprof2: isMobileNoVerified:- "+ isMobileNoVerified);
                            Toast.makeText(this, "Your Number is not verified yet.", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                        }
                    }
                    else{
                        Toast.makeText(context,"Password Miss Match..",Toast.LENGTH_SHORT).show();
                    }

                }
                else if (stringPassword.length() > 15)
                {
                    Toast.makeText(this, "Password can't be greater than 15 digits", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(stringPassword)) {
                    etPassword.setError("Field can't be empty");
                    Toast.makeText(this, "Password Can't be empty.", Toast.LENGTH_SHORT).show();
                }
                else {
                    etPassword.setError("Password must be greater than 7 digits");
                    Toast.makeText(this, "Password must be greater than 7 digits", Toast.LENGTH_SHORT).show();
                }
            }
        }else {
            Toast.makeText(this, "No network available..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts email and password registration; RegisterPresenter reports back through
     * onRegistrationSuccess or onRegistrationFailure.
     */
    public void registerUserToFireBase(){

        mRegisterPresenter.register(Registration.this, stringEmail, stringPassword);
    }


    /**
     * Refreshes the device details, then posts the profile only when verifiedFlag is "1";
     * otherwise it just logs. The uid passed in becomes the FCM_ID field of the request.
     */
    public void insertProfile(String userId) {
       app.getSystemInfo();
        if (verifiedFlag.equals("1"))
            {
                new Insertprofile().execute(userId);
            }
            Log.i(TAG, "insertProfile: " + toString());

    }

    /**
     * Returns true at the first failed check and false when all pass. The checks run in order:
     * first name present, email well formed if given, email and mobile not taken, username flag
     * clear, and at least one of email or mobile given. With a first name, an empty email and a
     * mobile of "9876543210", every check passes and it returns false.
     */
    public boolean isDataFilled() {


        if (stringFName.equals("")) {
            isError = true;
            if (stringFName.equals(""))
            {
                Toast.makeText(this,"Enter Your First Name.",Toast.LENGTH_SHORT).show();
                etFName.setError("Field can't be empty");
            }
            return isError;
        }
        isError = false;

        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(stringEmail).matches() && stringEmail.length() > 0) {
            isError = true;
            etEmail.setError("Email id is incorrect.");
            return isError;
        }
        isError = false;

        if (isEmailExits) {
            Toast.makeText(this, "Email already exists", Toast.LENGTH_SHORT).show();
            isError = true;
            return isError;
        }
        isError = false;

        if (isMobileExits) {
            Toast.makeText(this, "MobileNo already exists", Toast.LENGTH_SHORT).show();
            isError = true;
            return isError;
        }
        isError = false;

        if (isUserNameExits) {
            isError = true;
            return isError;
        }
        isError = false;

        if (TextUtils.isEmpty(stringEmail) && TextUtils.isEmpty(stringMobileNo)) {
            Toast.makeText(this, "Give one of the details \nEmail and/ Mobile No.", Toast.LENGTH_SHORT).show();
            isError = true;
            return isError;
        }
        isError = false;
        return isError;
    }


    /**
     * Takes the same snapshot and runs the same checks as callprof2, but only reports an empty
     * password when the checks pass; it starts no request.
     */
    public void callNxt(View view) {
        getData();
        app.getSystemInfo();
        if (isDataFilled()) {
            Log.i(TAG, "callprof2: IN side if ");
        }else {

            if (TextUtils.isEmpty(stringPassword)) {
                etPassword.setError("Field can't be empty");
                Toast.makeText(this, "Password Can't be empty.", Toast.LENGTH_SHORT).show();
            }}
            }


    /**
     * Called by CheckEmailId to lock or unlock mobile and password entry according to whether the
     * email is taken.
     */
    public void enableDisFeild(boolean isEnable) {
            etmobileNo.setEnabled(isEnable);
            etPassword.setEnabled(isEnable);
            etRePassword.setEnabled(isEnable);
    }public void enableDisFeild1(boolean isEnable) {
        // Called by CheckMobileNo. It leaves the mobile field editable, so a taken number can
        // still be changed.
        etPassword.setEnabled(isEnable);
        etRePassword.setEnabled(isEnable);
    }


        /**
         * Posts the form snapshot as JSON to the guest save endpoint. On reply code "1" it stores
         * the returned user, sets the login flags and opens AansimActivity.
         */
        public class Insertprofile extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Both are cleared first, so a failed request leaves error_code null and not the code
            // of an earlier reply.
            text = null;
            error_code = null;
            try {
                String link = AANSIM.Main_URL + "Home/Save_Guest_User";
                URL url = new URL(link);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.connect();
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("Name", stringFName);
                jsonParam.put("Email_Id", stringEmail);
                jsonParam.put("Country_Code", countryCodeAndroid);
                jsonParam.put("Mobile_No", stringMobileNo);
                jsonParam.put("Password", stringPassword);
                // Carries the value passed to execute, which insertProfile supplies as the
                // Firebase uid.
                jsonParam.put("FCM_ID", strings[0]);
                String FirebaseToken = FirebaseInstanceId.getInstance().getToken();
                jsonParam.put("FCM_TOKEN", FirebaseToken != null ? FirebaseToken : "x");
                jsonParam.put("IMEI_1","");
                jsonParam.put("IMEI_2","");
                jsonParam.put("OS_Version", app.osVersion);
                jsonParam.put("APP_Version", app.appVersion);
                jsonParam.put("Build_Id", app.deviceBuildId);
                jsonParam.put("DeviceName", app.deviceName);
                jsonParam.put("SerialNo", "");
                jsonParam.put("Device_Type", "Android");
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                // The body is encoded as UTF-8 bytes, so names with non-ASCII letters are sent as
                // multi-byte sequences.
                os.write(jsonParam.toString().getBytes("UTF-8"));
                os.flush();
                os.close();
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                text = builder.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing happens in finally; the empty catch absorbs any failure to close.
                    reader.close();
                } catch (Exception e) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            try {
                JSONObject obj = new JSONObject(text);
                // error_code is read before obj_data, so a reply without obj_data still reaches
                // onPostExecute with its code, while the user fields are not saved.
                error_code = obj.optString("Error_code");
                obj.optString("Error_Msg");
                JSONObject data_obj = obj.getJSONObject("obj_data");
                final String User_Id = data_obj.optString("User_Id");
                final String Email_Id = data_obj.optString("Email_Id");
                Log.i(TAG, "Email_Id: " + Email_Id);
                final String Name = data_obj.optString("Name");
                final String Country_Code = data_obj.optString("Country_Code");
                final String Mobile_No = data_obj.optString("Mobile_No");
                final String Password = data_obj.optString("Password");
                data_obj.optString("Created_Date");

                // The preference writes are queued on the main thread before the task's result is
                // delivered, so the user fields are stored before onPostExecute adds the login
                // flags.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error_code.equals("1")) {
                            editor.putString(AANSIM.SPREF_USER_NAME, Name);
                            editor.putString(AANSIM.SPREF_USER_EMAIL, Email_Id);
                            editor.putString(AANSIM.SPREF_USER_ID, User_Id);
                            editor.putString(AANSIM.SPREF_USER_COUNTRY, Country_Code);
                            editor.putString(AANSIM.SPREF_USER_MOB, Mobile_No);
                            editor.putString(AANSIM.SPREF_USER_PASS, Password);
                            editor.commit();
                            editor.apply();
                        }
                    }
                });


            } catch (Exception e) {
                // a request with no reply leaves text null, which JSONObject rejects
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String strings) {
            super.onPostExecute(strings);
            // Null means nothing was parsed and is reported as a lost network. Any code other than
            // "1" is reported as a registration error, and the screen stays open.
            if (error_code != null) {
                Log.i(TAG, "onPostExecute: " + error_code);
                if (error_code.equals("1")) {
                    editor.putBoolean(AANSIM.IS_LOGIN, true);
                    editor.putBoolean(AANSIM.IS_REGISTERED, true);
                    editor.commit();
                    editor.apply();
                    Intent intent = new Intent(Registration.this, AansimActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(Registration.this, "Error to Register", Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(Registration.this, "We Lost You! Check Network..", Toast.LENGTH_LONG).show();

            }

        }
    }


    /**
     * Asks the backend whether the number and email may register. Reply code "1" starts phone
     * verification; any other code shows the reply message and locks the password fields.
     */
    public class CheckMobileNo extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Cleared so that a failed request is seen as null in onPostExecute.
            text = null;
            try {
                String link = AANSIM.Main_URL + "Home/CheckGuest_User_ExistorNot";
                URL url = new URL(link);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.connect();
                JSONObject jsonParam = new JSONObject();
                // Country code and mobile are read when the request is built; the email is
                // stringEmail1, captured at the click.
                jsonParam.put("Country_Code",countryCodeAndroid);
                jsonParam.put("Mobile_No",etmobileNo.getText().toString());
                jsonParam.put("Email_Id",stringEmail1);
                jsonParam.put("IMEI_1","");
                jsonParam.put("IMEI_2","");
                jsonParam.put("OS_Version", app.osVersion);
                jsonParam.put("APP_Version",app.appVersion);
                jsonParam.put("Build_Id", app.deviceBuildId);
                jsonParam.put("DeviceName", app.deviceName);
                jsonParam.put("SerialNo", "");
                jsonParam.put("Device_Type", "Android");
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                os.writeBytes(jsonParam.toString());
                Log.i(TAG, "doInBackground: " + jsonParam.toString());
                os.flush();
                os.close();
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                text = builder.toString();
                Log.i(TAG, "doInBackground: " + text);

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "doInBackground: " + text);
            // Error_code and Error_msg are replaced only when the reply parses; otherwise they
            // keep their earlier values.
            if (text != null) {
                try {
                    JSONObject obj = new JSONObject(text);
                    Error_code = obj.optString("Error_code");
                    Error_msg = obj.optString("Error_Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i(TAG, "onPostExecute: " + text);
            if (text != null) {

                text.trim();

                // For example, with code 91 and the field "9876543210", verification starts for
                // "+919876543210".
                if (Error_code.equals("1")) {

                    isMobileExits = false;
                    enableDisFeild1(true);
                    startPhoneNumberVerification("+" + countryCodeAndroid + etmobileNo.getText().toString());
                    tvMobileNostatus.setVisibility(View.GONE);
                } else {
                    // The taken number is flagged both for isDataFilled and on the field itself.
                    isMobileExits = true;
                    etmobileNo.setError(Error_msg);
                    Toast.makeText(Registration.this, Error_msg, Toast.LENGTH_SHORT).show();
                    enableDisFeild1(false);
                }

            } else {
                Toast.makeText(Registration.this, "We Lost You! Check Network..", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Checks whether an email is already registered, passing it as a JSON array to HttpHandler,
     * and sets isEmailExits from the reply message.
     */
    public class CheckEmailId extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            HttpHandler handler = new HttpHandler();
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            String jsonstr = null;

            try {
                object.put("email", strings[0]);
                array.put(0,object);
                // Spaces in the JSON text become %20 before the text goes to makeServiceCall as a
                // single string.
                String pass= array.toString().replaceAll(" ","%20");
                Log.i(TAG, "doInBackground: " + "pass:- "+pass);
                jsonstr=handler.makeServiceCall(pass);
                Log.i(TAG, "doInBackground: " + "jsonStr:- "+jsonstr);

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "doInBackground: Error in Sending Data:- ", e );
            }
            String s = null;
            if (jsonstr != null) {
                try {
                    JSONObject object1 = new JSONObject(jsonstr);
                    // Reads error_message from the first entry of User_Profile. A missing array or
                    // entry leaves s null, which onPostExecute reports as a lost network.
                    s= object1.getJSONArray("User_Profile").getJSONObject(0).optString("error_message");
                    Log.i(TAG, "doInBackground: "+"response:- "+s);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "doInBackground: JsonCastError:- ", e );
                }
            }

            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                // Only these two exact messages change any state; any other text is ignored.
                switch (s) {
                    case "Email already exists":
                        isEmailExits = true;
                        etEmail.setError("Email already exists");
                        Toast.makeText(Registration.this, "EmailId Allready Exist", Toast.LENGTH_SHORT).show();
                        enableDisFeild(false);
                        break;
                    case "Email available":
                        isEmailExits = false;
                        enableDisFeild(true);
                        break;
                }
            } else {
                Toast.makeText(Registration.this, "We Lost You! Check Network..", Toast.LENGTH_LONG).show();

            }
        }

    }

}
