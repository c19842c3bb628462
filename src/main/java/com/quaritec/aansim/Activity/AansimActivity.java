/*
 * Runs the app's home screen: a three-column grid of menu tiles, a navigation drawer, and a
 * profile photo the user can crop and upload. When the device is online, background tasks download
 * the menu into the local database and rebuild the grid from the server; offline, the grid is read
 * from the database. Logged-in users are authenticated again in the background, and a successful
 * reply refreshes the stored profile in shared preferences. Messages and committees are cached by
 * a fixed chain of tasks, GetMessages → Pic5 → GetCommittee → Pic6, which pass data through the
 * shared listmsg field. Several fields (list, listmsg, text, reader, bmp, Error_code, Error_Msg)
 * are shared between the UI thread and these tasks.
 */
package com.quaritec.aansim.Activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Adapter.AnsimActivityAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Database.DBHelper;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.AnsimActivitymodel;
import com.quaritec.aansim.Model.MessagePersonModel;
import com.quaritec.aansim.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FragmentDrawer.FragmentDrawerListener so the drawer fragment set up in onCreate can
 * report item selections back through onDrawerItemSelected.
 */
public class AansimActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    /**
     * Holds the sign-out confirmation dialog so that the "No" listener can dismiss it; it is
     * assigned only when drawer group 5 is clicked.
     */
    private AlertDialog alertDialog;
    /**
     * Assigned only when dm.isLogin() is true in onCreate; otherwise it stays null.
     */
    DatabaseReference databaseReference;
    /**
     * Page URL passed in the launching intent's "url" extra; GetData requests it as-is.
     */
    String urld;
    AANSIM dm;
    private AlertDialog.Builder aBuilder;
    private static final String TAG = "AansimActivity";
    private static final int CAMERA_REQUEST = 100;
    static final int REQUEST_LOCATION = 199;
    private FragmentDrawer drawerFragment;
    /**
     * Filled from the server's JSON reply. Uploadquery writes both fields and its onPostExecute
     * reads Error_code. Loginquery writes only Error_Msg, because it reads the code into a local
     * variable of the same name.
     */
    String Error_code = "", Error_Msg = "";
    String menuid;
    private ExpandableListAdapter mExpandableListAdapter;
    private Map<String, List<String>> mExpandableListData;
    private List<String> mExpandableListTitle;
    private ExpandableListView mExpandableListView;
    RecyclerView recyclerView;
    ImageView circleImageView;
    DBHelper myDBhelper;
    private final int IMG_REQUEST1 = 1;
    SharedPreferences spref;
    String p1Path;
    FirebaseAuth firebaseAuth;
    String p4path;
    String namem;
    Uri p1;
    String p2path;
    Uri p2;
    String p3path;
    Uri p3;
    Uri p4;
    FirebaseUser firebaseUser;
    LinearLayout photoli, nameli;
    SharedPreferences.Editor editor;
    /**
     * Copied from preferences in onCreate and defaults to "3" when nothing is stored. It builds
     * the avatar URL and is sent as User_Id in the upload body.
     */
    String USERID;
    /**
     * Decoded cropped photo: onActivityResult sets it, and Uploadquery compresses it into the
     * request body.
     */
    Bitmap bmp;
    /**
     * Response reader shared by Loginquery and Uploadquery; each opens it on its own response and
     * closes it in its finally block.
     */
    BufferedReader reader;
    /**
     * Raw body of the last login or upload response. Uploadquery resets it to null before its
     * request; Loginquery does not.
     */
    String text;

    /**
     * Tiles shown in the grid. getMenudata fills it from the database when offline;
     * GetMenuFromJson clears and refills it from the server when online.
     */
    ArrayList<AnsimActivitymodel> list = new ArrayList<>();
    /**
     * Flat list of person entries. GetMessages and then GetCommittee each clear and refill it, and
     * Pic5 and Pic6 read it to write those entries to the database.
     */
    ArrayList<MsgModel> listmsg = new ArrayList<>();
    ArrayList<List<String>> arrayListBanners = new ArrayList<>();

    AnsimActivityAdapter mAdapter;
    private DrawerLayout mDrawerLayout;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draweransim);

        // The cast needs the manifest's application class to be AANSIM; otherwise it throws
        // ClassCastException at startup.
        dm=(AANSIM)getApplicationContext();
        myDBhelper = new DBHelper(this);
        recyclerView=(RecyclerView)findViewById(R.id.recycler);

        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();

        // Called before Loginquery starts. That task reads dm.osVersion, appVersion, deviceBuildId
        // and deviceName into its request body.
        dm.getSystemInfo();

        // Re-authentication runs only for a logged-in user. The Firebase uid is sent as FCM_ID, or
        // "x" when Firebase has no current user.
        if (dm.isLogin()){
            firebaseAuth = FirebaseAuth.getInstance();
            firebaseUser = firebaseAuth.getCurrentUser();

            databaseReference = FirebaseDatabase.getInstance().getReference();

            if(firebaseUser!=null) {
                new Loginquery().execute(firebaseUser.getUid());
            }
            else {
                new Loginquery().execute("x");
            }

        }

        // If the intent has no "url" extra, urld, namem and menuid stay null, and the title
        // TextView below receives null.
        Intent intent=getIntent();
        if(intent.hasExtra("url")){
            urld=intent.getExtras().getString("url");
            namem=intent.getExtras().getString("name");
            menuid=intent.getExtras().getString("menuid");
        }

        // With AsyncTask's default serial executor, the background parts of these three tasks run
        // one after another in this order, after the Loginquery started above. GetAllMenuFromJson
        // caches the full menu, GetMenuFromJson builds the grid, and GetMessages starts the
        // message and committee chain. Offline, the grid comes from rows cached by an earlier
        // online run.
        if(dm.isOnline()){
            new GetAllMenuFromJson().execute();
            new GetMenuFromJson().execute();
            new GetMessages().execute();

        }
        else {
            getMenudata();
            // Three columns, vertical scrolling, not reversed; GetMenuFromJson.onPostExecute sets
            // the same layout when online.
            recyclerView.setLayoutManager(new GridLayoutManager(this,3, GridLayoutManager.VERTICAL,false));
            mAdapter=new AnsimActivityAdapter(list,this);
            recyclerView.setAdapter(mAdapter);
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);



        AppBarLayout appBarLayout=(AppBarLayout)findViewById(R.id.appx);

        toolbar =(Toolbar) findViewById(R.id.toolbar1);

        // Falls back to "Guest", "3" and "email" when the login task has not yet stored a profile.
        // Its writes happen later and asynchronously, so a first launch shows these defaults.
        String nam=spref.getString(AANSIM.SPREF_USER_NAME,"Guest");
        String id=spref.getString(AANSIM.SPREF_USER_ID,"3");
        String d=spref.getString(AANSIM.SPREF_USER_EMAIL,"email");
        USERID=id;


        circleImageView=(ImageView)findViewById(R.id.up);

        TextView up=(TextView) findViewById(R.id.nm);
        TextView name=(TextView) findViewById(R.id.textc);
        TextView email=(TextView) findViewById(R.id.email);

        name.setText(namem);

        up.setText(nam);
        email.setText(d);


        // For a USERID of "42", this gives Main_URLIMAGE + "Content/FileUpload/User/42/42.jpg".
        String purl=AANSIM.Main_URLIMAGE+"Content/FileUpload/User/"+USERID+"/"+USERID+".jpg";

        // skipMemoryCache makes Picasso skip its in-memory cache, so a newly uploaded photo at the
        // same URL is fetched again. The person icon is shown when loading fails.
        Picasso.with(getApplicationContext())
                .load(purl)
                .skipMemoryCache()
                .error(R.drawable.ic_person_black_24dp)
                .into(circleImageView);

        photoli=(LinearLayout)findViewById(R.id.photoli);
        nameli=(LinearLayout)findViewById(R.id.nameli);

        ImageView uploadImageOption_camera=(ImageView)findViewById(R.id.uploadImageOption_camera);
        ImageView uploadImageOption_gallery=(ImageView)findViewById(R.id.uploadImageOptiongallery);


        // Tapping the avatar opens the cropper with a fixed square aspect ratio and size limits
        // from AANSIM.cropmin and cropmax. The result comes back through onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax,AANSIM.cropmax)
                        .start(AansimActivity.this);

            }
        });

        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);

        View listHeaderView = getLayoutInflater().inflate(R.layout.nav_header, null, false);

        // The key order of this map sets the group positions. The position switches in
        // addDrawerItems depend on that order, so reordering the data source changes which action
        // each group runs.
        mExpandableListData = ExpandableListDataSource.getData(this);
        mExpandableListTitle = new ArrayList(mExpandableListData.keySet());
        addDrawerItems();

        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Attaches the drawer fragment to the drawer layout and toolbar. The listener registered
        // next sends its selections to onDrawerItemSelected.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        displayView(0);

    }

    /**
     * Turns each cached menu row for argument "0" into a tile model and appends it to list without
     * clearing it first. The link is API_Name joined to API_URL: for example, "Home/" and "Page"
     * give "Home/Page". The caller attaches the adapter afterwards.
     */
    public void getMenudata() {

        Cursor c = myDBhelper.getMenudata("0");

        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex("MenuName"));
            String Parent_Menu_Id = c.getString(c.getColumnIndex("Parent_Menu_Id"));
            String Menu_Id = c.getString(c.getColumnIndex("menu_id"));
            String icon = c.getString(c.getColumnIndex("MenuIcon"));
            String API_Name = c.getString(c.getColumnIndex("API_Name"));
            String API_URL = c.getString(c.getColumnIndex("API_URL"));
            String Is_External_Link = c.getString(c.getColumnIndex("Is_External_Link"));
            String Activity_Name=c.getString(c.getColumnIndex("Activity_Name"));

            AnsimActivitymodel ansimActivitymodel=new AnsimActivitymodel(icon,name,API_Name+API_URL,Is_External_Link,Menu_Id,Activity_Name);
            list.add(ansimActivitymodel);
        }

        // The cursor is closed once all rows are read, so no database handle is left open.
        if (!c.isClosed()) {
            c.close();
        }

    }
    /**
     * Downloads the complete menu and writes each entry to the local database through insertMenu;
     * this is the data getMenudata later reads offline. It updates no UI. If one entry throws, the
     * loop stops, and rows inserted before it stay in the database.
     */
    public class GetAllMenuFromJson extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            JSONArray contacts = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            String url = AANSIM.Main_URL + "Home/GetAll_Menu";
            Log.i(TAG, "url: " + url);
            String jsonStr = sh.makeServiceCall(url);
            Log.i(TAG, "doInBackground: " + jsonStr);

            if (jsonStr != null) {
                List<String> list = new ArrayList<String>();
                try {
                    JSONArray arr = new JSONArray(jsonStr);

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);

                        String MenuName = obj.optString("MenuName");
                        // optInt returns 0 for a missing or non-numeric field, so such an entry is
                        // stored with id "0".
                        String Parent_Menu_Id = String.valueOf(obj.optInt("Parent_Menu_Id"));
                        String Menu_Id = String.valueOf(obj.optInt("Menu_Id"));
                        String MenuIcon = obj.optString("MenuIcon");
                        String API_Name = obj.optString("API_Name");
                        String API_URL = obj.optString("API_URL");
                        String Activity_Name = obj.optString("Activity_Name");
                        // Boolean flags are stored as the strings "true" or "false". optBoolean
                        // gives "false" when the key is missing.
                        String IsActive = String.valueOf(obj.optBoolean("IsActive"));
                        String Is_External_Link = String.valueOf(obj.optBoolean("Is_External_Link"));
                        String SqNo = String.valueOf(obj.optInt("SqNo"));

                        // MenuIconCode is read straight from the JSON here and is used only for
                        // this database row.
                        myDBhelper.insertMenu(Menu_Id,Parent_Menu_Id,MenuName,MenuIcon,obj.optString("MenuIconCode"),API_Name,API_URL,SqNo,IsActive,Is_External_Link,Activity_Name);
                    }

                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: ", e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Fetches only the main menu entries and rebuilds list in the background. onPostExecute, on
     * the UI thread, then attaches a new adapter holding the rebuilt list.
     */
    public class GetMenuFromJson extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            JSONArray contacts = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            String url = AANSIM.Main_URL + "Home/GetAllMain_Menu";
            Log.i(TAG, "url: " + url);
            String jsonStr = sh.makeServiceCall(url);
            Log.i(TAG, "doInBackground: " + jsonStr);
            AnsimActivitymodel ansimActivitymodel;

            // The list is cleared even if the request returns null, so a failed fetch leaves the
            // grid empty.
            list.clear();
            if (jsonStr != null) {
                // This local list hides the field, which is why tiles are added through
                // AansimActivity.this.list.
                List<String> list = new ArrayList<String>();
                try {
                    JSONArray arr = new JSONArray(jsonStr);

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);

                        String MenuName = obj.optString("MenuName");
                        // Unlike GetAllMenuFromJson, the ids are read with optString, keeping the
                        // text exactly as it appears in the JSON.
                        String Menu_Id = obj.optString("Menu_Id");
                        String Parent_Menu_Id = obj.optString("Parent_Menu_Id");
                        String MenuIcon = obj.optString("MenuIcon");
                        String API_Name = obj.optString("API_Name");
                        String API_URL = obj.optString("API_URL");
                        String Activity_Name = obj.optString("Activity_Name");
                        String Is_External_Link = String.valueOf(obj.optBoolean("Is_External_Link"));

                        ansimActivitymodel=new AnsimActivitymodel(MenuIcon,MenuName,API_Name+API_URL,Is_External_Link,Menu_Id,Activity_Name);
                        AansimActivity.this.list.add(ansimActivitymodel);

                    }

                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: ", e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A new layout manager and adapter are created on each run, so nothing from an earlier
            // adapter is kept.
            GridLayoutManager layoutManager=new GridLayoutManager(AansimActivity.this,3, GridLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);

            mAdapter=new AnsimActivityAdapter(list,AansimActivity.this);
            recyclerView.setAdapter(mAdapter);

            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Posts the stored credentials, FCM id and token, and device details as JSON to Login_Auth.
     * When the reply's Error_code is "1", it stores the returned profile in preferences. The
     * execute argument becomes FCM_ID.
     */
    public class Loginquery extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            String MAIN_URL = AANSIM.Main_URL + "Home/Login_Auth";

            try {
                URL url = new URL(MAIN_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) is needed before getOutputStream can send the POST body.
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");

                conn.connect();

                JSONObject obj = new JSONObject();

                // Each field falls back to a fixed default when the preference is missing.
                obj.put("Country_Code", spref.getString(AANSIM.SPREF_USER_COUNTRY, "91"));
                obj.put("Mobile_No", spref.getString(AANSIM.SPREF_USER_MOB, "9123456789"));
                obj.put("Password", spref.getString(AANSIM.SPREF_USER_PASS, "12345678"));
                obj.put("FCM_ID", strings[0]);

                // The token can be null before FCM registration completes, so "x" is sent in its
                // place.
                String t=FirebaseInstanceId.getInstance().getToken();

                if(t!=null)
                    obj.put("FCM_TOKEN", t);
                else
                    obj.put("FCM_TOKEN", "x");
                obj.put("IMEI_1", "");
                obj.put("IMEI_2", "");
                obj.put("OS_Version", dm.osVersion);
                obj.put("APP_Version", dm.appVersion);
                obj.put("Build_Id", dm.deviceBuildId);
                obj.put("DeviceName", dm.deviceName);
                obj.put("SerialNo", "");
                obj.put("Device_Type", "Android");

                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());

                // The body is encoded as UTF-8 bytes, so non-ASCII stored values are sent intact.
                wr.write(obj.toString().getBytes("UTF-8"));

                wr.flush();
                wr.close();

                // getInputStream throws IOException when the server answers with an error status.
                // That path goes to the catch below and no body is read.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                }


                // Every line was appended with "\n", so the body ends with a newline; JSONObject
                // ignores the trailing whitespace.
                text = sb.toString();
            } catch (Exception ex) {
                Log.e(TAG, "doInBackground: ", ex);
            } finally {
                try {

                    reader.close();
                } catch (Exception ex) {
                    Log.e(TAG, "doInBackground: ", ex);
                }
            }
            // obj_data is read with getJSONObject. If it is missing, a JSONException is thrown and
            // the preferences are left unchanged.
            if (text != null) {
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    final String Error_code = jsonObject.optString("Error_code");
                    Error_Msg = jsonObject.optString("Error_Msg");
                    JSONObject obj = jsonObject.getJSONObject("obj_data");

                    final String User_Id = obj.optString("User_Id");
                    final String Email_Id = obj.optString("Email_Id");
                    Log.i(TAG, "Email_Id: "+Email_Id);
                    final String Name = obj.optString("Name");
                    String Country_Code = obj.optString("Country_Code");
                    final String Mobile_No = obj.optString("Mobile_No");
                    final String Password = obj.optString("Password");
                    String Created_Date = obj.optString("Created_Date");
                    final String RoleName = obj.optString("RoleName");


                    // Preference writes are posted to the UI thread and happen only when
                    // Error_code is "1". commit writes synchronously, and the following apply has
                    // no pending changes left to write.
                    runOnUiThread(new Runnable() {
                        public void run() {

                            if (Error_code.equals("1")) {
                                editor.putString(AANSIM.SPREF_RoleName, RoleName);
                                editor.putString(AANSIM.SPREF_USER_MOB, Mobile_No);
                                editor.putString(AANSIM.SPREF_USER_PASS, Password);
                                editor.putString(AANSIM.SPREF_USER_NAME, Name);
                                editor.putString(AANSIM.SPREF_USER_EMAIL, Email_Id);
                                editor.putString(AANSIM.SPREF_USER_ID, User_Id);
                                editor.commit();
                                editor.apply();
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
                    }
                });
            }


            // The body is returned to onPostExecute, which does nothing with it.
            return text;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
        }
    }

    /**
     * Sends the cropped photo in bmp as Base64 JPEG data, along with USERID, to
     * Save_Guest_User_Image. text and Error_code are reset first so that onPostExecute reacts only
     * to this response. UploadFile starts it right after bmp is set.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... strings) {

            // Uses the AANSIM.Main_IMAGE base, not the Main_URL base used by the other requests.
            String MAIN_URL = AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image";
            text = null;
            Error_code = "";

            try {
                URL url = new URL(MAIN_URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");

                conn.connect();




                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 is the largest JPEG setting. Base64.DEFAULT wraps lines, and
                // JSONObject escapes those newlines inside the string value.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                String imageData = Base64.encodeToString(byteArray,Base64.DEFAULT);
                Log.i(TAG, "doInBackground: "+imageData);


                JSONObject obj = new JSONObject();

                obj.put("User_Id", USERID);
                obj.put("Image_Data", imageData);
                obj.put("Image_Extention", ".jpg");


                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());

                // writeBytes writes only the low byte of each char. The Base64 data and the field
                // names are ASCII, so they are sent unchanged.
                wr.writeBytes(obj.toString());
                Log.i(TAG, "doInBackground: " + obj.toString());

                wr.flush();
                wr.close();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                }


                text = sb.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {

                    reader.close();
                } catch (Exception ex) {
                    // ignored
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            if (text != null) {
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    Error_code = jsonObject.optString("Error_code");
                    Error_Msg = jsonObject.optString("Error_Msg");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            return text;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);


            // Code "1" shows the server's message. A null body shows "No Response From Server".
            // Any other code shows no toast.
            if (Error_code.equals("1")) {
                Toast.makeText(AansimActivity.this, Error_Msg, Toast.LENGTH_SHORT).show();

            } else if (data == null) {
                Toast.makeText(AansimActivity.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Connects the drawer's expandable list to its data and sets the click handlers. Group clicks
     * are chosen by position: 0 closes the drawer, 1 and 2 open Favourite with different "name"
     * extras, 3 opens notifications, 4 opens contact, and 5 asks to sign out. Returning false
     * keeps the list's own expand and collapse behaviour.
     */
    private void addDrawerItems() {
        mExpandableListAdapter =
                new CustomExpandableListAdapter(this, mExpandableListTitle, mExpandableListData);
        mExpandableListView.setAdapter(mExpandableListAdapter);
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                switch (groupPosition) {
                    case 0:
                        mDrawerLayout.closeDrawer(Gravity.LEFT);

                        break;
                    case 1:
                        Intent favourite = new Intent(AansimActivity.this, Favourite.class);
                        favourite.putExtra("name", "Favourites");
                        startActivity(favourite);
                        break;
                    case 2:
                        Intent mynotes = new Intent(AansimActivity.this, Favourite.class);
                        mynotes.putExtra("name", "My Notes");
                        startActivity(mynotes);
                        break;
                    case 3:

                        Intent notificationact = new Intent(AansimActivity.this, NotificationActivity.class);
                        startActivity(notificationact);
                        break;
                    case 4:
                        Intent contact = new Intent(AansimActivity.this, Contact_Us.class);
                        startActivity(contact);
                        break;
                    case 5:
                        // "Yes" is wired to the negative button and "No" to the positive one, so
                        // each action follows its label, not the usual button role.
                        // setCancelable(false) forces the user to choose one.
                        aBuilder = new AlertDialog.Builder(AansimActivity.this);
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dm.isLogin();

                                        // With SharedPreferences.Editor, clear() is applied before
                                        // the puts in the same edit, whatever the call order. The
                                        // IS_LOGIN false therefore survives while every other key
                                        // is removed. After the second edit, the file holds only
                                        // IS_LOGIN=false and IS_REGISTERED=true.
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();

                                        editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                        editor.apply();
                                        editor.commit();

                                        // finishAffinity closes this activity and every activity
                                        // below it in the task, so the back button cannot return
                                        // to a logged-in screen.
                                        finishAffinity();

                                    }
                                })
                                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                    }
                                });
                        alertDialog = aBuilder.create();
                        // Showing the alert dialog
                        alertDialog.show();
                        break;
                }

                return false;
            }
        });

        // Every branch of this handler only closes the start drawer and returns false, so child
        // clicks never open a screen.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Finds the label by taking the group title at groupPosition and then the child at
                // childPosition in that title's list.
                String selected =
                        mExpandableListData.get(
                                mExpandableListTitle.get(groupPosition)).get(
                                childPosition).toString();

                switch (groupPosition) {
                    case 6:
                        switch (childPosition) {
                            case 0:
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                break;
                            case 1:
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                break;
                            case 2:
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                break;
                            case 3:
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                break;
                            case 4:
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                break;
                            case 5:
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                break;
                            case 6:
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                break;
                            case 7:
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                break;

                            default:
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                        }
                        return false;
                    case 12:
                        switch (childPosition) {
                            case 0:
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                break;
                            case 1:
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                break;

                            default:
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                        }
                        return false;
                    default:
                        mDrawerLayout.closeDrawer(GravityCompat.START);


                }

                return false;
            }
        });

    }

    /**
     * Holds one person from a message or committee. GetMessages and GetCommittee fill it; Pic5 and
     * Pic6 then store it with its image. image holds a URL until that point, and indexing is built
     * from loop positions.
     */
    public class MsgModel{
        String msgid, heading, content, name, image, designation, indexing;

        public MsgModel(String msgid, String heading, String content, String name, String image, String designation, String indexing) {
            this.msgid = msgid;
            this.heading = heading;
            this.content = content;
            this.name = name;
            this.image = image;
            this.designation = designation;
            this.indexing = indexing;
        }

        public String getMsgid() {
            return msgid;
        }

        public void setMsgid(String msgid) {
            this.msgid = msgid;
        }

        public String getHeading() {
            return heading;
        }

        public void setHeading(String heading) {
            this.heading = heading;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDesignation() {
            return designation;
        }

        public void setDesignation(String designation) {
            this.designation = designation;
        }

        public String getIndexing() {
            return indexing;
        }

        public void setIndexing(String indexing) {
            this.indexing = indexing;
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // Passes the drawer fragment's selection to displayView, which onCreate also calls with
        // position 0.
        displayView(position);
    }

    private void displayView(int position) {
    }

    /**
     * Asks MediaStore for the DATA column of the given content URI and returns the value in the
     * first row. The cursor is closed before returning.
     */
    public String getPath(Uri uri){

        String[] projection={MediaStore.Images.Media.DATA};
        Cursor cursor=getContentResolver().query(uri,projection,null,null,null);
        cursor.moveToFirst();
        String path=cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();

        return path;
    }



    /**
     * Handles only the cropper's result. On success it decodes the cropped file at full size
     * (inSampleSize 1) into bmp, shows the crop in the avatar through Glide, and starts the
     * upload. If the file does not exist, bmp keeps its previous value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //If the crop activity was called and it was successfull
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            //If the cropping was successful
            if (resultCode == RESULT_OK) {

                Uri resultUri1 = result.getUri();

                // strip the "file://" scheme to get the file path
                String b = String.valueOf(resultUri1);
                String a = b.substring(7, b.length());
                Log.i(TAG, "b: " + a);

                File f = null;
                f = new File(a);
                if(f.exists()) {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(f.getAbsolutePath(), o);
                }
                    Log.i(TAG, "uri: " + resultUri1);

                Glide.with(this)
                        .load(resultUri1)
                        .into(circleImageView);

                UploadFile();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                // The crop error is fetched, and the user is shown nothing.
                Exception error = result.getError();

            }
        }

    }
    /**
     * Saves the bitmap to the MediaStore image collection with the title "Title" and returns the
     * stored entry's URI, parsed from the string insertImage returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Checks the connection before starting Uploadquery, so no request is attempted offline; the
     * user sees a toast instead.
     */
    private void UploadFile(){
        if (dm.isOnline()) {
            new Uploadquery().execute();
        }
        else{
            Toast.makeText(AansimActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Requests urld and reads Content_Text and the lst_Person array. For each person it joins
     * Main_Url and Image_Url and posts getBitmap for that URL to the UI thread. If lst_Person is
     * missing, optJSONArray returns null and the catch ends the parse.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            JSONArray contacts = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            Log.i(TAG, "url: " + urld);
            String jsonStr = sh.makeServiceCall(urld);
            Log.i(TAG, "doInBackground: " + jsonStr);
            String Content_Text;

            if (jsonStr != null) {
                List<String> fileList = new ArrayList<>();
                try {

                    JSONObject obj=new JSONObject(jsonStr);
                    Content_Text = obj.optString("Content_Text");
                    JSONArray arrf=obj.optJSONArray("lst_Person");

                    // The URL parts are declared final because the Runnable posted below captures
                    // them.
                    for (int j = 0; j < arrf.length(); j++) {
                        JSONObject objf = arrf.optJSONObject(j);
                        String name = objf.optString("Name");
                        final String Main_Url = objf.optString("Main_Url");
                        final String Image_Url = objf.optString("Image_Url");
                        String Designation = objf.optString("Designation");
                        MessagePersonModel messagePersonModel=new MessagePersonModel(name,Main_Url+Image_Url,Designation);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getBitmap(Main_Url+Image_Url);
                            }
                        });

                    }


                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: ", e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Downloads the picture, decodes it, re-encodes it as quality-100 JPEG and returns the Base64
     * text. It returns null when an IOException occurs.
     */
    public String getBitmap(String picUrl){
        Bitmap bmp = null;
        String s;
        try{
            URL url = new URL(picUrl);
            bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            bmp.compress(compressFormat, 100, outstr);
            byte[] b = outstr.toByteArray();
            s = Base64.encodeToString(b, Base64.DEFAULT);

        } catch(IOException e){
            e.printStackTrace();
            s = null;
        }
        return s;
    }
    /**
     * Downloads the committees and flattens every member into listmsg. Each member gets msgid
     * "Com" plus the header id and indexing "Com" plus the committee and member indexes; for
     * example, committee 1 and member 2 give "Com12". Blank designations and image URLs become
     * "x".
     */
    public class GetCommittee extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            JSONArray contacts = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            String url = AANSIM.Main_URL + "Home/GetAll_Committee";
            Log.i(TAG, "url: " + url);
            String jsonStr = sh.makeServiceCall(url);
            Log.i(TAG, "doInBackground: " + jsonStr);
            // Clearing is safe here because this task starts only from Pic5.onPostExecute, after
            // Pic5 has finished iterating listmsg.
            listmsg.clear();
            if (jsonStr != null) {
                ArrayList<String> fileList=new ArrayList<>();
                try {

                    JSONArray con=new JSONArray(jsonStr);

                    for (int i = 0; i < con.length(); i++) {

                        JSONObject obj = con.optJSONObject(i);

                        String heading = obj.optString("Committee_Type");
                        String cH_Id = String.valueOf(obj.optInt("Committee_Header_id"));
                        // If lst_Person is missing, this is null. The length() call then throws,
                        // and the catch stops parsing the remaining committees.
                        JSONArray arrf = obj.optJSONArray("lst_Person");

                        ArrayList<String> fileList2 = new ArrayList<>();

                        for (int j = 0; j < arrf.length(); j++) {
                            JSONObject objf = arrf.optJSONObject(j);
                            String name = objf.optString("Name");
                            String content="x";
                            String Main_Url = objf.optString("Main_Url");
                            String Image_Url = objf.optString("Image_Url");
                            String Designation = objf.optString("Designation");
                            if (TextUtils.isEmpty(Designation))
                                Designation = "x";
                            String url1 = Main_Url + Image_Url;
                            if (TextUtils.isEmpty(url1))
                                url1 = "x";
                            String retfile = name + ",," + url1 + ",," + Designation;

                            fileList2.add(retfile);


                            // Every committee member gets its own entry, and the committee heading
                            // is copied into each one.
                            MsgModel msgModel = new MsgModel("Com"+cH_Id, heading, content, name, url1, Designation, "Com"+ i+""+j);
                            listmsg.add(msgModel);

                        }
                    }
                }
                catch (Exception e){
                    Log.e(TAG, "doInBackground: ",e);
                }



            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Starts the image-caching pass for the committee entries just collected.
            new Pic6().execute();
        }
    }

    /**
     * Downloads each listmsg entry's image in the background, then on the UI thread stores it as
     * Base64 JPEG ("x" if it cannot be decoded) with insertMessage. An entry whose URL is "x"
     * throws MalformedURLException, an IOException, so it is skipped and the loop continues.
     */
    public class Pic6 extends AsyncTask<Void, Void, Void>{
        String s;
        String header, footer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            for (int i = 0; i < listmsg.size(); i++) {

                final MsgModel e = listmsg.get(i);

                String image = e.getImage();

                // A one-element array lets the anonymous Runnable read a bitmap that is assigned
                // after the array is created; a captured local must be effectively final.
                final Bitmap[] image1 = new Bitmap[1];
                try{
                    URL url = new URL(image);
                    image1[0] = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    // Encoding and the database insert are posted to the UI thread, while the
                    // download stays in the background loop.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        if (image1[0] != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();

                            image1[0].compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            s = Base64.encodeToString(byteArray, Base64.DEFAULT);
                            Log.i(TAG, "run: saved");
                        } else {
                            s = "x";
                        }

                            //insert to table
                            myDBhelper.insertMessage(e.getMsgid(),e.getHeading(),e.getContent(),e.getName(),s,e.getDesignation(),e.getIndexing());
                        }
                    });

                } catch(IOException ex){
                    System.out.println(ex);
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


        }
    }

    /**
     * Downloads the messages and flattens every listed person into listmsg. msgid is Message_Id,
     * heading is MenuName, and content is Content_Text, copied to each person. indexing joins the
     * two indexes with no prefix, so message 0 and person 1 give "01".
     */
    public class GetMessages extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            JSONArray contacts = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            String url = AANSIM.Main_URL + "Home/GetAll_Messages";
            Log.i(TAG, "url: " + url);
            String jsonStr = sh.makeServiceCall(url);
            Log.i(TAG, "doInBackground: " + jsonStr);
            // Any entries from an earlier run are cleared before refilling, and also when the
            // request returns null.
            listmsg.clear();
            if (jsonStr != null) {
                ArrayList<String> fileList=new ArrayList<>();
                try {

                    JSONArray con=new JSONArray(jsonStr);

                    for (int i = 0; i < con.length(); i++) {

                        JSONObject obj = con.optJSONObject(i);

                        String heading = obj.optString("MenuName");
                        String cH_Id = String.valueOf(obj.optInt("Message_Id"));
                        String content = obj.optString("Content_Text");
                        // If lst_Person is missing, the null array throws at length(), and the
                        // catch ends the parse for the remaining messages.
                        JSONArray arrf = obj.optJSONArray("lst_Person");

                        ArrayList<String> fileList2 = new ArrayList<>();

                        for (int j = 0; j < arrf.length(); j++) {
                            JSONObject objf = arrf.optJSONObject(j);
                            String name = objf.optString("Name");
                            String Main_Url = objf.optString("Main_Url");
                            String Image_Url = objf.optString("Image_Url");
                            String Designation = objf.optString("Designation");
                            if (TextUtils.isEmpty(Designation))
                                Designation = "x";
                            String url1 = Main_Url + Image_Url;
                            if (TextUtils.isEmpty(url1))
                                url1 = "x";
                            String retfile = name + ",," + url1 + ",," + Designation;

                            fileList2.add(retfile);
                            MsgModel msgModel = new MsgModel(cH_Id, heading, content, name, url1, Designation,""+i+""+j);
                            listmsg.add(msgModel);

                        }
                    }
                }
                catch (Exception e){
                    Log.e(TAG, "doInBackground: ",e);
                }



            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Pic5 starts only after listmsg is fully built, so it never reads a list that is
            // still growing.
            new Pic5().execute();

        }
    }


    /**
     * Performs the same download-and-store pass as Pic6, for the message entries. The Runnables
     * capture each entry directly rather than an index, so they still store the right entry if
     * listmsg is cleared later.
     */
    public class Pic5 extends AsyncTask<Void, Void, Void>{
        String s;
        String header, footer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            for (int i = 0; i < listmsg.size(); i++) {

                final MsgModel e = listmsg.get(i);

                String image = e.getImage();

                final Bitmap[] image1 = new Bitmap[1];
                try{
                    URL url = new URL(image);
                    image1[0] = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (image1[0] != null) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                                image1[0].compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte[] byteArray = stream.toByteArray();
                                s = Base64.encodeToString(byteArray, Base64.DEFAULT);
                                Log.i(TAG, "run: saved");
                            } else {
                                s = "x";
                            }

                            myDBhelper.insertMessage(e.getMsgid(),e.getHeading(),e.getContent(),e.getName(),s,e.getDesignation(),e.getIndexing());
                        }
                    });

                } catch(IOException ex){
                    System.out.println(ex);
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Chaining here makes GetCommittee clear listmsg only after this loop has posted every
            // message entry.
            new GetCommittee().execute();
        }
    }
}
