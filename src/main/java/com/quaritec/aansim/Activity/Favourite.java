/*
 * Shows the signed-in user's favourite talks or personal notes in a one-column list, picking which
 * by the "name" extra, and hosts the navigation drawer and profile picture. On start, or when a
 * one-second timer sees the shared application flag set to "1", GetMenuFromJson fetches the
 * matching list from the server on a background thread and swaps its rows into the list the
 * adapter holds. Tapping the profile picture opens a square cropper, and the cropped bitmap is
 * Base64-encoded and posted by Uploadquery. Both tasks write their results into activity fields
 * that their onPostExecute reads back on the main thread.
 */
package com.quaritec.aansim.Activity;

import android.annotation.TargetApi;
import android.arch.lifecycle.Lifecycle;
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
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.quaritec.aansim.Adapter.FavouriteAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Database.DBHelper;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.ProgramSchmodel;
import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer fragment calls back through onDrawerItemSelected, and the expandable list in the
 * drawer has its own group and child listeners set in addDrawerItems.
 */
public class Favourite extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    /**
     * Fixed-rate timer, polling views and request state belong to this one activity instance; the
     * timer is cancelled in onDestroy.
     */
    RecyclerView recyclerView;
    static final int REQUEST_LOCATION = 199;
    ArrayList<ProgramSchmodel> list = new ArrayList<>();
    BufferedReader reader;
    String text;
    /**
     * Error_code and Error_Msg are written by Uploadquery's background thread and read in its
     * onPostExecute, so they are only valid after a run has finished.
     */
    String Error_code = "";
    String Error_Msg = "";
    /**
     * namem holds the "name" extra, either "Favourites" or "My Notes", and drives the service URL,
     * the header title, the empty-list message and the drawer branching.
     */
    String USERID, menuid, namem;
    Toolbar toolbar;
    private FragmentDrawer drawerFragment;
    private DrawerLayout mDrawerLayout;
    AANSIM dm;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    ImageView circleImageView;

    private static final int CAMERA_REQUEST = 100;
    private final int IMG_REQUEST1 = 1;

    private static final String TAG = "AansimSubActivity";

    String urld;

    private ExpandableListAdapter mExpandableListAdapter;
    private ExpandableListView mExpandableListView;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;

    FavouriteAdapter mAdapter;
    Bitmap bmp;
    DBHelper myDBhelper;

    String p1Path;
    String p2path;
    String p3path;
    String p4path;
    Uri p1,p2,p3,p4;
    LinearLayout photoli, nameli;
    private AlertDialog alertDialog;
    private AlertDialog.Builder aBuilder;

    ArrayList<List<String>> arrayListBanners = new ArrayList<>();
    Timer timer;

    /**
     * Order matters here: the list fetch starts before the adapter is attached, which works
     * because the task only touches the list in onPostExecute, and by then mAdapter is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawerfav);

        dm = (AANSIM) getApplicationContext();
        myDBhelper = new DBHelper(this);

        // Every preference read and the sign-out writes go through this one private preferences
        // file named by the application object.
        spref = getSharedPreferences(dm.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();
        USERID = spref.getString(dm.SPREF_USER_ID, "1");

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        Intent in = getIntent();
        // Without the extra namem stays null, so callers are expected to always pass "name".
        if (in.hasExtra("name")) {
            namem = getIntent().getExtras().getString("name");
        }

        // Online starts the network fetch; offline falls back to the local database read.
        if (dm.isOnline()) {
            GetMenuFromJson getMenuFromJson = new GetMenuFromJson();
            getMenuFromJson.execute();
        } else {
            getMenudata();
        }

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter keeps this same list instance. GetMenuFromJson fills it in place with
        // clear() and addAll(), and notifyDataSetChanged redraws it. Assigning a new list to the
        // field would leave the adapter showing stale rows.
        mAdapter = new FavouriteAdapter(list, Favourite.this, namem);
        recyclerView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

        // When the adapter fires its item action callback, this activity closes.
        mAdapter.call(new FavouriteAdapter.ProductItemActionListener() {
            @Override
            public void callbacksd(Context context) {
                finish();
            }
        });

        // Polls the shared flag so the list reloads after notes were added elsewhere
        timer = new Timer();
        MyTimer myTimer = new MyTimer();
        // The first tick runs after 500 ms, then one every 1000 ms on the timer's own thread;
        // MyTimer posts its work to the main thread.
        timer.scheduleAtFixedRate(myTimer, 500, 1000);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        AppBarLayout anbr = (AppBarLayout) findViewById(R.id.appx);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);

        String username = spref.getString(dm.SPREF_USER_NAME, "Guest");
        USERID = spref.getString(dm.SPREF_USER_ID, "3");
        String eml = spref.getString(dm.SPREF_USER_EMAIL, "email");

        circleImageView = (ImageView) findViewById(R.id.up);

        TextView nmtxt = (TextView) findViewById(R.id.nm);
        TextView tc = (TextView)findViewById(R.id.textc);
        tc.setText(namem);
        nmtxt.setText(username);
        TextView emltxt = (TextView) findViewById(R.id.email);
        emltxt.setText(eml);

        // The avatar URL is built from the user id twice, so for USERID "42" it ends in
        // "Content/FileUpload/User/42/42.jpg".
        String thecfileimage = dm.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";

        // skipMemoryCache makes Picasso load the file from the server again instead of reusing a
        // cached bitmap, so a newly uploaded picture shows up; a failed load shows the person
        // icon.
        Picasso.with(getApplicationContext())
                .load(thecfileimage).skipMemoryCache()
                .error(R.drawable.ic_person_black_24dp)
                .into(circleImageView);

        photoli = (LinearLayout) findViewById(R.id.photoli);
        nameli = (LinearLayout) findViewById(R.id.nameli);

        ImageView uploadImageOption_camera = (ImageView) findViewById(R.id.uploadImageOption_camera);

        ImageView uploadImageOptiongallery = (ImageView) findViewById(R.id.uploadImageOptiongallery);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cropper is locked to a square, with both sides kept between dm.cropmin and
                // dm.cropmax, and its result comes back in onActivityResult under
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(dm.cropmin, dm.cropmin).setAutoZoomEnabled(true)
                        .setFixAspectRatio(true).setMaxCropResultSize(dm.cropmax, dm.cropmax)
                        .start(Favourite.this);
            }
        });

        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);
        View navheader = getLayoutInflater().inflate(R.layout.nav_header, null, false);

        // The group titles are taken from the map's key set, so group positions in the listeners
        // below follow that key order.
        mExpandableListData = ExpandableListDataSource.getData(this);
        mExpandableListTitle = new ArrayList<>(mExpandableListData.keySet());

        addDrawerItems();

        // setUp ties the drawer fragment to the drawer layout and toolbar; setDrawerListener
        // routes its selections to onDrawerItemSelected.
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        displayView(0);
    }

    /**
     * Cancelling the timer stops further ticks from posting work to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // Must run before super.onDestroy so no tick fires during teardown.
        timer.cancel();
        super.onDestroy();
    }

    public void getMenudata() {

        Cursor cur = myDBhelper.getMenudata(menuid);
        while (cur.moveToNext()) {

            String Name = cur.getString(cur.getColumnIndex("MenuName"));
            String Parent_Menu_Id = cur.getString(cur.getColumnIndex("Parent_Menu_Id"));
            String menu_id = cur.getString(cur.getColumnIndex("menu_id"));
            String MenuIcon = cur.getString(cur.getColumnIndex("MenuIcon"));
            String API_Name = cur.getString(cur.getColumnIndex("API_Name"));
            String API_URL = cur.getString(cur.getColumnIndex("API_URL"));
            String Is_External_Link = cur.getString(cur.getColumnIndex("Is_External_Link"));
        }
        if (!cur.isClosed()) {
            cur.close();
        }
    }

    private void addDrawerItems() {
        mExpandableListAdapter = new CustomExpandableListAdapter(this, mExpandableListTitle, mExpandableListData);
        mExpandableListView.setAdapter(mExpandableListAdapter);
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        // Group clicks act by position: 0 home, 1 favourites, 2 notes, 3 notifications, 4 contact,
        // 5 sign out. Returning false leaves the list's default expand handling in place.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                switch (groupPosition) {
                    case 0:
                        // Going home finishes this activity so it is not left on the back stack.
                        Intent homeIntent = new Intent(Favourite.this, AansimActivity.class);
                        startActivity(homeIntent);
                        Favourite.this.finish();
                        break;

                    case 1:
                        // Group 1 restarts this activity in favourites mode unless it is already
                        // showing favourites, in which case it only closes the drawer.
                        if (!namem.equals("Favourites")){
                            Intent fav = new Intent(Favourite.this, Favourite.class);
                            fav.putExtra("name","Favourites");
                            startActivity(fav);
                            Favourite.this.finish();
                        }else {
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                        }
                        break;

                    case 2:
                        // Group 2 is the mirror case: from favourites it restarts in "My Notes"
                        // mode, otherwise it just closes the drawer.
                        if (namem.equals("Favourites")){
                            Intent fav = new Intent(Favourite.this, Favourite.class);
                            fav.putExtra("name","My Notes");
                            startActivity(fav);
                            Favourite.this.finish();
                        }else {
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                        }
                        break;

                    // Notifications and Contact Us open on top of this activity without finishing
                    // it, so Back returns here.
                    case 3:
                        Intent notfy = new Intent(Favourite.this, NotificationActivity.class);
                        startActivity(notfy);
                        break;

                    case 4:
                        Intent in4 = new Intent(Favourite.this, Contact_Us.class);
                        startActivity(in4);
                        break;

                    case 5:
                        aBuilder = new AlertDialog.Builder(Favourite.this);
                        // setCancelable(false) means the dialog can only be closed with one of its
                        // two buttons.
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dm.isLogin();
                                        // At commit, SharedPreferences runs clear() before the
                                        // puts no matter the call order, so this batch leaves
                                        // IS_LOGIN false and wipes every other key, including the
                                        // user id, name and email.
                                        editor.putBoolean(dm.IS_LOGIN, false);
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();

                                        // A second batch then adds IS_REGISTERED true to the
                                        // emptied file.
                                        editor.putBoolean(dm.IS_REGISTERED, true);
                                        editor.apply();
                                        editor.commit();
                                        // finishAffinity closes this activity and every one below
                                        // it in the same task.
                                        Favourite.this.finishAffinity();
                                    }
                                }).setPositiveButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog = aBuilder.create();
                        alertDialog.show();

                        break;
                }
                return false;
            }
        });
        // Every branch of the switch closes the drawer, and returning false leaves selection
        // handling to the list.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child label comes from the title at groupPosition and then the item at
                // childPosition in that group's list.
                String selectedItem = mExpandableListData.get(mExpandableListTitle.get(groupPosition))
                        .get(childPosition).toString();
                switch (groupPosition) {
                    case 6:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;

                    case 12:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;

                    default:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Drawer fragment selections are forwarded to displayView with their position.
     */
    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Looks up the MediaStore DATA column for a content Uri and returns the first row's value as a
     * file-system path.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // The cursor is moved to its first row and closed before returning, so only one path is
        // read.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();
        return path;
    }

    /**
     * Only the cropper's request code is handled; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                // Strip the "file://" prefix to get the local path
                String s = String.valueOf(resultUri);
                String b = s.substring(7, s.length());

                Log.i(TAG, "b: " + b);

                File file = new File(b);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;

                    // inSampleSize 1 decodes the bitmap at full size, and that bitmap is what
                    // Uploadquery later compresses and sends.
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }

                Log.i(TAG, "uri: " + resultUri);

                // Glide shows the cropped image right away from its Uri, before the upload
                // finishes.
                Glide.with(Favourite.this).load(resultUri).into(circleImageView);

                // The upload reads bmp, so it has to start after the decode above.
                UploadFile();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Saves the bitmap to the device media store with insertImage under the title "Title" and
     * parses the returned location string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Starts the upload only when dm reports a connection; otherwise a toast is shown and nothing
     * is sent.
     */
    private void UploadFile() {
        if (dm.isOnline()) {
            Uploadquery uploadquery = new Uploadquery();
            uploadquery.execute();
        } else {
            Toast.makeText(Favourite.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void displayView(int position) {
    }

    /**
     * Posts the profile picture as JSON and parses the server's Error_code and Error_Msg for
     * onPostExecute.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.O)
        protected String doInBackground(String... strings) {
            HttpURLConnection httpURLConnection = null;
            // text is reset to null and Error_code to "" so a failed run is not mistaken for the
            // previous reply.
            text = null;
            Error_code = "";
            try {

                URL url1 = new URL(dm.Main_IMAGE + "Home/Save_Guest_User_Image");
                httpURLConnection = (HttpURLConnection) url1.openConnection();
                // setDoOutput and POST are set before connect(), since request settings cannot
                // change once the connection is open.
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is encoded at JPEG quality 100, and the resulting bytes are
                // Base64-encoded: each 3 bytes become 4 characters, so a 30,000-byte JPEG becomes
                // about 40,000 characters plus line breaks.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                // Base64.DEFAULT inserts a line break about every 76 characters; JSONObject
                // escapes them as \n inside the string value.
                String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

                Log.i(TAG, "doInBackground: " + encodedImage);

                // The body carries the user id, the encoded image and the extension ".jpg".
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("User_Id", USERID);
                jsonObject.put("Image_Data", encodedImage);
                jsonObject.put("Image_Extention", ".jpg");

                // writeBytes sends the low byte of each char, so the body arrives as single-byte
                // text.
                DataOutputStream localDataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                localDataOutputStream.writeBytes(jsonObject.toString());

                Log.i(TAG, "doInBackground: " + jsonObject.toString());

                // Flushing and closing the output stream completes the request body before the
                // response is read.
                localDataOutputStream.flush();
                localDataOutputStream.close();

                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;

                // The reply is read line by line and each line gets "\n" back, so text keeps the
                // server's line structure.
                while ((line = reader.readLine()) != null) {

                    sb.append(line + "\n");
                }

                text = sb.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {

                    reader.close();
                } catch (Exception ex) {
                }
            }


            Log.i(TAG, "doInBackground: " + text);

            // A reply that is not JSON is only logged, leaving Error_code at "".
            if (text != null) {
                try {
                    // optString returns "" for a missing key, so a reply without Error_code never
                    // matches "1".
                    JSONObject json = new JSONObject(text);
                    Error_code = json.optString("Error_code");
                    Error_Msg = json.optString("Error_Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return text;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Error_code is reset to "" on each run, so this comparison works even when no
            // response was parsed. A toast appears when the server reports code "1" or gave no
            // reply.
            if (Error_code.equals("1")) {

                Toast.makeText(Favourite.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (s == null) {
                Toast.makeText(Favourite.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches either the wishlist or the notes for USERID and rebuilds the shared list on the main
     * thread.
     */
    public class GetMenuFromJson extends AsyncTask<Void, Void, Void> {
        /**
         * Each task instance collects into its own rows, so two overlapping runs never add to one
         * collection.
         */
        ArrayList<ProgramSchmodel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // HttpHandler.makeServiceCall fetches the URL body as a string; the result is
            // null-checked below.
            HttpHandler httpHandler = new HttpHandler();

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObjectResponse = new JSONObject();

            String ServiceURL = "";

            // "Favourites" selects the wishlist endpoint, and any other name selects the notes
            // endpoint, each with USERID appended.
            if (namem.equals("Favourites")){
                ServiceURL = dm.Main_URL + "Home/GetUserWishist/" + USERID;
            }else {
                ServiceURL = dm.Main_URL + "Home/GetUser_Notes/" + USERID;
            }

            Log.i(TAG, "url: " + ServiceURL);

            String json = httpHandler.makeServiceCall(ServiceURL);

            Log.i(TAG, "doInBackground: " + json);

            // The rows are this run's own, and onPostExecute puts them in place of the list. A null
            // response or a parse failure therefore leaves it empty, which shows the "empty" dialog.
            if (json != null) {
                try {
                    ArrayList<List<String>> arrayListForSubDetails = new ArrayList<List<String>>();

                    JSONArray jsonArray1 = new JSONArray(json);

                    // The response must be a top-level JSON array with one object per talk.
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObjectForSchedulaProg = jsonArray1.getJSONObject(i);

                        String TitleOfTalks = jsonObjectForSchedulaProg.optString("TitleOfTalks");
                        String User_Notes = jsonObjectForSchedulaProg.optString("User_Notes");
                        // optInt returns 0 for a missing or non-numeric key, so a talk without an
                        // id is stored with TalkID "0".
                        String TalkID = String.valueOf(jsonObjectForSchedulaProg.optInt("TalkID"));
                        String TopicId = String.valueOf(jsonObjectForSchedulaProg.optInt("TopicId"));
                        String starRatingCommt = jsonObjectForSchedulaProg.optString("Star_Rating_Comment");
                        String starRating = String.valueOf(jsonObjectForSchedulaProg.optInt("Star_Rating"));
                        String allowRating = String.valueOf(jsonObjectForSchedulaProg.optBoolean("Allow_Rating"));
                        JSONArray jsonArray2 = jsonObjectForSchedulaProg.optJSONArray("lst_Talk_Faculty");
                        ArrayList<String> programSubArrayList = new ArrayList<>();

                        // A missing lst_Talk_Faculty array gives null here, and the failure is
                        // caught by the outer catch.
                        for (int k = 0; k < jsonArray2.length(); k++) {
                            JSONObject jsonObjectForSchedulaProgSub = jsonArray2.optJSONObject(k);

                            String labeltext = jsonObjectForSchedulaProgSub.optString("LabelText");
                            String lablevalue = jsonObjectForSchedulaProgSub.optString("LabelValue");

                            // Each faculty entry is packed as label and value joined by ",,", for
                            // example "Chair,,Hall A", and the adapter is expected to split on
                            // that marker.
                            programSubArrayList.add(labeltext+",,"+lablevalue);
                        }

                        // Each row is built from the parsed talk fields plus fixed strings such as
                        // "true" and "false" in the remaining slots.
                        ProgramSchmodel schmodel = new ProgramSchmodel(TalkID, TopicId, "true", "true", "", User_Notes, TitleOfTalks, "", "",programSubArrayList, "", "", "false", "true",starRating,starRatingCommt);

                        rows.add(schmodel);
                    }
                }catch (Exception ex){
                    Log.e(TAG, "doInBackground: ", ex );
                }
            }
            return null;
        }

        /**
         * Runs on the main thread, so clearing and refilling the list the adapter holds cannot
         * race with drawing.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            list.clear();
            list.addAll(rows);
            mAdapter.notifyDataSetChanged();

            // When nothing came back, a message matched to the mode is shown.
            if (list.size() == 0){
                String msg = "";
                if (namem.equals("Favourites")){
                    msg = "Your Favourites list is Empty!!!";
                }else {
                    msg = "Your Notes are Empty!!!";
                }
                // "Okay" closes the activity, while "Cancel" only dismisses the dialog and leaves
                // the empty list on screen.
                aBuilder = new AlertDialog.Builder(Favourite.this);
                aBuilder.setMessage(msg)
                        .setCancelable(false)
                        .setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialog.dismiss();
                    }
                });
                // alertDialog is kept in the field so the Cancel handler can dismiss it.
                alertDialog = aBuilder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Checks the shared flag once per tick and reloads the list when another screen has set it.
     */
    public class MyTimer extends TimerTask {
        @Override
        public void run() {

            // The flag and the list task are handled on the main thread, so AsyncTask is started
            // from the UI thread as it requires.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The RESUMED check defers a reload while the activity is paused; the flag
                    // stays "1", so the reload happens within about a second after the activity
                    // resumes.
                    if (dm.Flagforaddnotesfromprogramadaper.equals("1") && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        // The flag is set back to "0" before fetching, so each setting causes
                        // exactly one reload.
                        dm.Flagforaddnotesfromprogramadaper = "0";

                        if (dm.isOnline()) {
                            GetMenuFromJson getMenuFromJson = new GetMenuFromJson();
                            getMenuFromJson.execute();
                        } else {
                            // The toast uses the application object as its context.
                            Toast.makeText(Favourite.this.dm, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
        }
    }
}
