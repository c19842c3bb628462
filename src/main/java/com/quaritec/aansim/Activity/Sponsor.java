/*
 * Shows sponsor groups in a one-column list inside a navigation-drawer screen, and lets the user
 * crop and upload a new profile photo. On create, if the device is online GetData fetches JSON
 * from the url passed in the launching intent and appends one CommitteeMainModel per sponsor type
 * to the shared list on the UI thread; offline, getMenudata rebuilds that list from the local
 * database instead. Each person or sponsor is packed into one string with ",," between name, image
 * and designation, and "x" stands in for a blank field. Tapping the profile image starts the
 * cropper; onActivityResult shows the crop, decodes it into bmp and Uploadquery posts it as Base64
 * inside JSON.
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
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Adapter.SponsorAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Database.DBHelper;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.CommitteeMainModel;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FragmentDrawer.FragmentDrawerListener so selections in the drawer fragment reach
 * onDrawerItemSelected.
 */
public class Sponsor extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private static final String TAG = "Committe";
    private static final int CAMERA_REQUEST = 100;
    private final int IMG_REQUEST1 = 1;
    String USERID;
    static final int REQUEST_LOCATION = 199;
    SharedPreferences.Editor editor;
    SharedPreferences spref;
    SponsorAdapter mAdapter;
    private DrawerLayout mDrawerLayout;
    private FragmentDrawer drawerFragment;
    RecyclerView recyclerView;
    private AlertDialog alertDialog;
    /**
     * Backing list shared by reference with mAdapter, so any change to it must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    ArrayList<CommitteeMainModel> list = new ArrayList<>();
    Toolbar toolbar;
    DBHelper myDBhelper;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;
    private ExpandableListView mExpandableListView;
    private ExpandableListAdapter mExpandableListAdapter;
    AANSIM dm;
    /**
     * Both stay null unless the launching intent carries a "url" extra, yet GetData and the header
     * text still use them.
     */
    String urld;
    String namem;
    /**
     * Filled from the upload reply; Error_code is cleared before each upload but Error_Msg keeps
     * its last value.
     */
    String Error_code = "";
    String Error_Msg = "";
    /**
     * Decoded crop result, written in onActivityResult on the UI thread and read by Uploadquery on
     * a background thread.
     */
    Bitmap bmp;
    BufferedReader reader;
    /**
     * Raw reply of the most recent upload, reset to null when each upload starts.
     */
    String text;
    ArrayList<List<String>> arrayListBanners = new ArrayList<>();
    ImageView circleImageView;
    LinearLayout photoli, nameli;
    Uri p1, p2, p3, p4;
    String p1Path, p2path, p3path, p4path;
    private AlertDialog.Builder aBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawercommittee);
        dm = (AANSIM) getApplicationContext();
        myDBhelper = new DBHelper(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        Intent intent = getIntent();
        // Both extras are read only when "url" is present; a "name" sent without "url" is ignored.
        if (intent.hasExtra("url")) {
            urld = intent.getExtras().getString("url");
            namem = intent.getExtras().getString("name");

        }
        // Online, the list fills asynchronously and is still empty when the adapter is attached
        // below; offline, getMenudata fills it synchronously before the adapter exists.
        if (dm.isOnline()) {
            new GetData().execute();
        } else {
            getMenudata();
        }
        // A single column makes the grid behave as a plain vertical list.
        int numberOfColumns = 1;
        GridLayoutManager layoutManager =
                new GridLayoutManager(this, numberOfColumns, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same list object, so later addAll calls in GetData become
        // visible once it is notified.
        mAdapter = new SponsorAdapter(list, this, "Committee");
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        String nameu = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        // Without saved login data the screen shows "Guest" and "email" and uses the id "3".
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        String emailu = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");
        circleImageView = (ImageView) findViewById(R.id.up);
        TextView name = (TextView) findViewById(R.id.nm);
        TextView header = (TextView) findViewById(R.id.textc);
        header.setText(namem);
        TextView email = (TextView) findViewById(R.id.email);
        name.setText(nameu);
        email.setText(emailu);
        // The user id serves as both folder and file name; for example id 42 gives Main_URLIMAGE
        // followed by "Content/FileUpload/User/42/42.jpg".
        String imgurl = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";
        // Skipping Picasso's memory cache lets a freshly uploaded photo replace an earlier
        // in-memory copy; if loading fails the person icon is shown.
        Picasso.with(getApplicationContext()).load(imgurl).skipMemoryCache().error(R.drawable.ic_person_black_24dp).into(circleImageView);
        photoli = (LinearLayout) findViewById(R.id.photoli);
        nameli = (LinearLayout) findViewById(R.id.nameli);
        ImageView cam = (ImageView) findViewById(R.id.uploadImageOption_camera);
        ImageView gal = (ImageView) findViewById(R.id.uploadImageOptiongallery);
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is forced square by the fixed aspect ratio and bounded by
                // AANSIM.cropmin and AANSIM.cropmax on both sides; its result arrives in
                // onActivityResult.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(Sponsor.this);
            }
        });
        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);
        getLayoutInflater().inflate(R.layout.nav_header, null, false);
        // Group titles are taken in the map's key order, and the position switches in
        // addDrawerItems depend on that order.
        mExpandableListData = ExpandableListDataSource.getData(this);
        mExpandableListTitle = new ArrayList(mExpandableListData.keySet());
        addDrawerItems();

        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
        displayView(0);
    }

    /**
     * Rebuilds list from the local message table, keeping only rows whose msgindex contains "Com"
     * and only the first row seen for each msgid; msg_heading becomes the group title and
     * context_text its text, with getMsgp supplying the people.
     */
    public void getMenudata() {
        // Clearing first makes a repeated call replace the groups instead of appending duplicates.
        list.clear();
        ArrayList<String> arrlist = new ArrayList<>();
        Cursor idData = myDBhelper.getMessage();
        while (idData.moveToNext()) {
            String msgid, msg_heading, context_text, pname, pimage, pdesignation, msgindex;
            msgid = idData.getString(idData.getColumnIndex("msgid"));
            msg_heading = idData.getString(idData.getColumnIndex("msg_heading"));
            context_text = idData.getString(idData.getColumnIndex("context_text"));
            pname = idData.getString(idData.getColumnIndex("pname"));
            pimage = idData.getString(idData.getColumnIndex("pimage"));
            pdesignation = idData.getString(idData.getColumnIndex("pdesignation"));
            msgindex = idData.getString(idData.getColumnIndex("msgindex"));
            ArrayList<String> plist = new ArrayList<>();
            plist = getMsgp(msgid);
            // For example, rows with msgid 5, 5, 7 and msgindex "Com1" yield two groups, 5 from
            // its first row and then 7; getMsgp is still queried for the skipped row.
            if (msgindex.contains("Com") && !arrlist.contains(msgid)) {
                arrlist.add(msgid);
                CommitteeMainModel model = new CommitteeMainModel(msg_heading, context_text, plist);
                list.add(model);
            }
        }
        if (idData != null) {
            if (!idData.isClosed()) {
                idData.close();
            }
        }
    }

    /**
     * Returns one "name,,image,,designation" string per person row of message msg1, replacing an
     * empty image or designation with "x" so neither slot is blank; for example name "A", no image
     * and designation "Chair" give "A,,x,,Chair".
     */
    public ArrayList<String> getMsgp(String msg1) {
        ArrayList<String> arrplist = new ArrayList<>();
        Cursor peopleData = myDBhelper.getMsgUsingId(msg1);
        while (peopleData.moveToNext()) {
            String pname, pimage, pdesignatione;
            pname = peopleData.getString(peopleData.getColumnIndex("pname"));
            pimage = peopleData.getString(peopleData.getColumnIndex("pimage"));
            pdesignatione = peopleData.getString(peopleData.getColumnIndex("pdesignation"));
            if (TextUtils.isEmpty(pdesignatione)) {
                pdesignatione = "x";
            }
            if (TextUtils.isEmpty(pimage)) {
                pimage = "x";
            }
            arrplist.add(pname + ",," + pimage + ",," + pdesignatione);
        }
        if (peopleData != null) {
            if (!peopleData.isClosed()) {
                peopleData.close();
            }
        }
        return arrplist;
    }


    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    private void displayView(int position) {

    }

    /**
     * Binds the drawer data to the expandable list and maps group and child clicks to screens or
     * actions.
     */
    private void addDrawerItems() {
        mExpandableListAdapter = new CustomExpandableListAdapter(this, mExpandableListTitle, mExpandableListData);
        mExpandableListView.setAdapter(mExpandableListAdapter);
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Intent intent;
                // Group positions follow mExpandableListTitle: 0 opens AansimActivity and finishes
                // this screen, 1 and 2 open the same Favourite screen told apart by the "name"
                // extra, 3 opens notifications, 4 contact, and 5 asks to sign out.
                switch (groupPosition) {
                    case 0:
                        intent = new Intent(Sponsor.this, AansimActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        intent = new Intent(Sponsor.this, Favourite.class);
                        intent.putExtra("name", "Favourites");
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(Sponsor.this, Favourite.class);
                        intent.putExtra("name", "My Notes");
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(Sponsor.this, NotificationActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(Sponsor.this, Contact_Us.class);
                        startActivity(intent);
                        break;
                    case 5:
                        aBuilder = new AlertDialog.Builder(Sponsor.this);
                        // The negative button is labelled "Yes" and performs the sign-out, while
                        // the positive "No" only dismisses the dialog.
                        aBuilder.setMessage("Do You Really want to Sign Out?").setCancelable(false).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dm.isLogin();
                                // The editor applies clear before any puts from the same edit, so
                                // IS_LOGIN false survives the clear; IS_REGISTERED is then written
                                // back as true, leaving the device registered but logged out.
                                editor.putBoolean(AANSIM.IS_LOGIN, false);
                                editor.clear();
                                editor.apply();
                                editor.commit();
                                editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                editor.apply();
                                editor.commit();
                                // finishAffinity closes this activity and the ones below it in the
                                // same task.
                                finishAffinity();
                            }
                        }).setPositiveButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog = aBuilder.create();
                        alertDialog.show();
                        break;
                }
                // Returning false leaves the click to the list's default handling, so groups that
                // have children still expand and collapse.
                return false;
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String selectedItem = mExpandableListData.get(mExpandableListTitle.get(groupPosition)).get(childPosition).toString();
                // Every child click closes the drawer whatever its group; groups 6 and 12 have no
                // actions for particular children.
                switch (groupPosition) {
                    case 6:
                        switch (childPosition) {
                        }
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        break;

                    case 12:
                        switch (childPosition) {

                        }
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    default:
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Fetches and parses sponsor groups off the UI thread into its own rows list, which is merged
     * into list only in onPostExecute.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        ArrayList<CommitteeMainModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            JSONArray json = new JSONArray();
            JSONObject jobj = new JSONObject();
            // Making a request to url and getting response
            Log.i(TAG, "url: " + urld);
            String jsonStr = sh.makeServiceCall(urld);
            Log.i(TAG, "doInBackground: " + jsonStr);
            // A null reply leaves rows empty, so onPostExecute adds nothing and the list stays as
            // it was.
            if (jsonStr != null) {
                ArrayList<String> stringsList = new ArrayList<>();
                // Any exception while parsing ends the whole loop. Groups added before it still
                // reach the list.
                try {
                    // Expected reply: an array of objects, each with "SponsorsType" and an array
                    // "lst_Sponsors" whose objects carry "Name", "Main_Url" and "Image_Url".
                    JSONArray jsonarr = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonarr.length(); i++) {
                        jobj = jsonarr.optJSONObject(i);
                        String ntitle = jobj.optString("SponsorsType");
                        JSONArray larray = jobj.optJSONArray("lst_Sponsors");
                        ArrayList<String> llist = new ArrayList<>();
                        for (int k = 0; k < larray.length(); k++) {
                            JSONObject sponsorjobj = larray.optJSONObject(k);
                            String nm = sponsorjobj.optString("Name");
                            String url = sponsorjobj.optString("Main_Url");
                            String image = sponsorjobj.optString("Image_Url");
                            // The image address is Main_Url followed by Image_Url, so "base/" and
                            // "a.png" give "base/a.png"; optString returns "" for a missing key,
                            // so only when both are missing or empty does it fall back to "x".
                            String imageurl = url + image;
                            if (TextUtils.isEmpty(imageurl)) {
                                imageurl = "x";
                            }
                            // Sponsors carry no designation, so the third field is always "x".
                            llist.add(nm + ",," + imageurl + ",," + "x");
                        }
                        // Built with the constructor that takes no text, unlike the database path,
                        // which also passes context_text.
                        CommitteeMainModel model = new CommitteeMainModel(ntitle, llist);
                        rows.add(model);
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
            // The list is filled and the adapter notified here because onPostExecute runs on the
            // UI thread, after the background parse.
            list.addAll(rows);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        // Handles only the cropper's result: on success it shows the crop at once with Glide,
        // keeps a full-size decode in bmp and starts the upload.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultcode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String editimageurl = String.valueOf(resultUri);
                // strip the "file://" scheme prefix
                editimageurl = editimageurl.substring(7, editimageurl.length());
                Log.i(TAG, "b: " + editimageurl);
                File imgFile = new File(editimageurl);
                // When the cropped file is not found, bmp keeps whatever it held before and that
                // bitmap is what the upload sends.
                if (imgFile.exists()) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A sample size of 1 decodes at full resolution without downscaling.
                    opts.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), opts);

                }
                Log.i(TAG, "uri: " + resultUri);
                Glide.with(this).load(resultUri).into(circleImageView);
                UploadFile();
            } else if (resultcode == com.theartofdev.edmodo.cropper.CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Inserts the bitmap into the MediaStore images collection with the title "Title" and parses
     * the string insertImage returns into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Looks up the MediaStore DATA column for a content Uri and returns its value from the first
     * row of the result.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(projection[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }

    /**
     * Uploads only when online; offline the new photo stays on screen but is not sent, and a toast
     * says so.
     */
    private void UploadFile() {
        if (dm.isOnline()) {
            new Uploadquery().execute();
        } else {
            Toast.makeText(Sponsor.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Posts bmp as JSON to Home/Save_Guest_User_Image, storing the raw reply in text and the
     * parsed status in Error_code and Error_Msg for onPostExecute.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... params) {
            // Resetting these first means a failed request is reported as no response rather than
            // repeating an earlier upload's result.
            text = null;
            Error_code = "";
            try {
                String baseUrl = AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image";
                URL url = new URL(baseUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.connect();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The JPEG is written at quality 100, and Base64.DEFAULT inserts line breaks that
                // JSONObject escapes when the body is serialised.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] data = bos.toByteArray();
                String fuleupload = Base64.encodeToString(data, Base64.DEFAULT);

                Log.i(TAG, "doInBackground: " + fuleupload);
                JSONObject jsonObject = new JSONObject();
                // The body looks like
                // {"User_Id":"42","Image_Data":"...","Image_Extention":".jpg"}, with the key names
                // exactly as the server expects them here.
                jsonObject.put("User_Id", USERID);
                jsonObject.put("Image_Data", fuleupload);
                jsonObject.put("Image_Extention", ".jpg");

                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.writeBytes(jsonObject.toString());
                Log.i(TAG, "doInBackground: " + jsonObject.toString());
                os.flush();
                os.close();
                StringBuilder sb = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each reply line is appended with a newline because readLine strips the line
                    // ending.
                    sb.append(line + "\n");
                }
                text = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The empty catch absorbs any failure to close the reader, whether or not the
                // request got as far as opening it.
                try {

                    reader.close();
                } catch (Exception e) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            // Error_code and Error_Msg change only when the reply parses as a JSON object; missing
            // keys give empty strings.
            if (text != null) {
                JSONObject object;
                try {
                    object = new JSONObject(text);
                    Error_code = object.optString("Error_code");
                    Error_Msg = object.optString("Error_Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Error_code "1" produces the server's message and no reply the app's own. Any other
            // code ends the upload silently.
            if (Error_code.equals("1")) {
                Toast.makeText(Sponsor.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (result == null) {
                Toast.makeText(Sponsor.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
