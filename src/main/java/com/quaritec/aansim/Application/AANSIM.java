/*
 * Sets up app-wide state once at process start: it opens the preferences file named by SPREF_NAME,
 * registers the FontAwesome icon module with Iconify, copies device and telephony details into
 * instance fields, and starts a Firebase Remote Config fetch over local defaults. Static fields
 * hold base address strings, preference key names and mutable screen state shared by the whole
 * process. isLogin and isRegistered read boolean flags from the preferences opened in onCreate, so
 * they work only after onCreate has run, while isOnline asks the connectivity service each time it
 * is called.
 */
package com.quaritec.aansim.Application;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

import java.util.HashMap;
import java.util.Map;

public class AANSIM extends Application {
    /**
     * Main_IMAGE and Main_URL hold the same value; Main_URLIMAGE is the same host without the
     * trailing path segment.
     */
    public static String Main_IMAGE = "https://api.conference.example/api/";
    public static String Main_URL = "https://api.conference.example/api/";

    public static String Main_URLIMAGE = "https://api.conference.example/";

    public static String SPREF_NAME = "Mypref";

    public static String SPREF_FCM_TOKEN = "usr_fcm_token";
    public static String SPREF_USER_ID = "user_id";
    public static String SPREF_USER_NAME = "user_name";
    public static String SPREF_USER_EMAIL = "user_email";
    public static String SPREF_USER_PASS = "0000111000";
    public static String SPREF_USER_FNAME_LNAME = "userf_l_name";
    public static String SPREF_USER_MOB = "0000000";
    public static String SPREF_USER_COUNTRY = "91";

    public static int cropmin = 100;
    public static int cropmax = 3500;
    /**
     * Key read by isLogin; like IS_REGISTERED, a missing entry reads as false.
     */
    public static String IS_LOGIN = "IsLoggedIn";

    public static String IS_REGISTERED = "IsREGISTERED";
    public static String sprefchangepassword = "0";

    public static String SPREF_RoleName = "role";

    /**
     * Static, so one value is shared by every component in the process and resets to false when
     * the process restarts.
     */
    public static boolean sIsChatActivityOpen = false;

    /**
     * Assigned in onCreate and null before it, so isLogin and isRegistered depend on onCreate
     * having run first.
     */
    SharedPreferences spref;

    public static String NOTIFLAG = "";

    public static String NOTICOUNT = "0";

    public static String PUTEXTRA_PROFILE = "profileView";

    public static String NOTI = "notifi";
    /**
     * These statics carry selections between screens as plain strings, with "0", "" and "false" as
     * starting values; nothing here persists them.
     */
    public static String TalkheadingName = "";
    public static String TalkheadingId = "";
    public static String Programmenuid = "";
    public static String Facultyname = "";
    public static String Flagclickchatperson = "0";
    public static String Currentimage = "";
    public static String Friendemailid = "";
    public static String Flagforaddnotesfromprogramadaper = "0";
    public static String Talklistclick = "false";

    /**
     * Filled by getSystemInfo during onCreate; fields read after the permission check below stay
     * "" or null when READ_PHONE_STATE is not granted.
     */
    public String deviceid="";
    public String deviceid2="";
    public String serialNo="";
    public String osVersion="";
    public String deviceSDK="";
    public String deviceName="";
    public String deviceBuildId="";
    private TelephonyManager mTelephonyManager;
    public String appVersion="";
    public String softwareVersion;
    public String getLine1Number;
    public String getNetworkOperator;
    public String getSimCountryIso;

    @Override
    public void onCreate() {
        super.onCreate();
        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);

        // Registered once at startup so icon views created later can resolve FontAwesome glyphs.
        Iconify.with(new FontAwesomeModule());

        // Runs on the main thread during startup, before the Remote Config fetch is started.
        getSystemInfo();

        // Get Remote Config instance.
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Default values used until remote values are fetched.
        Map<String, Object> firebaseDefaultMap = new HashMap<>();
        // Getters return these defaults until a fetched set is activated, so a first launch
        // without network sees them.
        firebaseDefaultMap.put(
                "force_update_required", true);
        firebaseDefaultMap.put(
                "force_update_current_version", "1.1.0");
        firebaseDefaultMap.put(
                "force_update_store_url",
                "https://play.google.com/store/apps/details?id=com.quaritec.aansim");
        firebaseRemoteConfig.setDefaults(firebaseDefaultMap);

        // Fetch values from the Remote Config service, or from cache if valid
        firebaseRemoteConfig.fetch(60)  // cache expires after 60 seconds
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On failure nothing is activated and the defaults or previously activated
                        // values stay in effect; on success activateFetched makes the new values
                        // visible to getters.
                        if (task.isSuccessful()) {
                            Log.d("Constraints", "remote config is fetched.");
                            firebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    /**
     * Returns false when the flag was never written.
     */
    public boolean isRegistered() {
        return spref.getBoolean(IS_REGISTERED, false);
    }

    /**
     * Gathers build, package and telephony details into the instance fields and writes them to the
     * log; the telephony part is skipped entirely when READ_PHONE_STATE is missing.
     */
    public void getSystemInfo(){



        osVersion= Build.VERSION.RELEASE;
        deviceSDK= Build.VERSION.SDK;
        // Example result: manufacturer, model, release, then the name of the public field found at
        // array index SDK_INT in Build.VERSION_CODES.
        deviceName=Build.MANUFACTURER
                + " " + Build.MODEL + " " + Build.VERSION.RELEASE
                + " " + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName();
        deviceBuildId=Build.ID;

        serialNo=Build.SERIAL;


        Log.d("msg", "getDeviceName: "+getDeviceName());


        // If the package lookup fails the stack trace is printed and appVersion keeps its initial
        // "".
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Early return leaves deviceid and deviceid2 as "" and softwareVersion, getLine1Number,
        // getNetworkOperator and getSimCountryIso as null.
        if (ActivityCompat.checkSelfPermission(AANSIM.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }


        // From API 23 the slot-index overload is used to read slots 0 and 1; older devices only
        // have the single-ID call, so deviceid2 stays "".
        if(Build.VERSION.SDK_INT >= 23) {
            // Device IDs for the first and second SIM slots
            deviceid = mTelephonyManager.getDeviceId(0);
            deviceid2 = mTelephonyManager.getDeviceId(1);

            Log.i("Constraints", "getSystemInfo: "+deviceid2);

        } else {
            deviceid = mTelephonyManager.getDeviceId();

        }

        softwareVersion = mTelephonyManager.getDeviceSoftwareVersion();
        getLine1Number = mTelephonyManager.getLine1Number();
        getNetworkOperator = mTelephonyManager.getNetworkOperator();
        getSimCountryIso = mTelephonyManager.getSimCountryIso();


        Log.i("Constraints", "init: deviceid"+deviceid);
        Log.i("Constraints", "init: softwareVersion"+softwareVersion);
        Log.i("Constraints", "init: getLine1Number"+getLine1Number);
        Log.i("Constraints", "init: getNetworkOperator"+getNetworkOperator);
        Log.i("Constraints", "init: getSimCountryIso"+getSimCountryIso);
        Log.i("Constraints", "init: version:- "+appVersion);
        Log.i("Constraints", "init: Build.VERSION.RELEASE)"+Build.VERSION.RELEASE);
        Log.i("Constraints", "init: mac:-"+                ((WifiManager)
                getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());


        // Collects several Build fields into one multi-line string so they land in a single log
        // entry; the entry labelled ID holds Build.SERIAL.
        String s= "";
        s += "VERSION.RELEASE {" + Build.VERSION.RELEASE + "}";
        s += "\nVERSION.INCREMENTAL {" + Build.VERSION.INCREMENTAL + "}";
        s += "\nVERSION.SDK {" + Build.VERSION.SDK + "}";
        s += "\nBOARD {" + Build.BOARD + "}";
        s += "\nBRAND {" + Build.BRAND + "}";
        s += "\nDEVICE {" + Build.DEVICE + "}";
        s += "\nFINGERPRINT {" + Build.FINGERPRINT + "}";
        s += "\nHOST {" + Build.HOST + "}";
        s += "\nID {" + Build.SERIAL + "}";

        Log.i("Constraints", "init: String:-"+s);
    }


    /**
     * Avoids repeating the maker: manufacturer "Acme" with model "Acme X1" gives "Acme X1", while
     * model "X1" gives "Acme X1"; startsWith is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }


    /**
     * Returns false when the login flag was never written.
     */
    public boolean isLogin() {
        return spref.getBoolean(IS_LOGIN, false);
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }
}
