/*
 * Shows a one-column list of tourism entries loaded from a URL passed in the launching intent, and
 * a navigation drawer with the user's name, email and profile photo. onCreate reads the user id
 * from shared preferences and, when online, starts GetMenuFromJson. That task requests urld +
 * USERID on a background thread, turns each array entry into a TourismModel and swaps the rows
 * into the list the adapter displays. Tapping the profile photo opens a cropper; onActivityResult
 * decodes the crop into bmp, and Uploadquery posts it as base64 JSON. The drawer's group rows open
 * other screens or ask to sign out.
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
import com.quaritec.aansim.Adapter.TourismActivityAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Database.DBHelper;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.MessagePersonModel;
import com.quaritec.aansim.Model.TourismModel;
import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
 * Implements the drawer fragment's listener, so drawer selections come back through
 * onDrawerItemSelected.
 */
public class TourismActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private static final String TAG = "AansimActivity";
    private static final int CAMERA_REQUEST = 100;
    AANSIM dm;
    /**
     * Error_code and Error_Msg are written in Uploadquery's background step and read in its
     * onPostExecute; doInBackground resets Error_code to empty first, so a "1" left from an
     * earlier upload does not raise the error toast again.
     */
    String Error_code = "";
    String Error_Msg = "";
    LinearLayout photoli, nameli;
    /**
     * text holds the raw server reply of the last upload, or null when the request failed; reader
     * is the stream it was read from and is closed in the finally block.
     */
    String text;
    BufferedReader reader;
    TourismActivityAdapter mAdapter;
    private final int IMG_REQUEST1 = 1;
    String urld, namem;
    Uri p1, p2, p3, p4;
    String p1Path, p2path, p3path, p4path;
    /**
     * Holds the decoded cropped image between onActivityResult and Uploadquery, which compresses
     * it on the background thread.
     */
    Bitmap bmp;
    /**
     * The same instance is handed to the adapter, so it is refilled in place rather than replaced;
     * a new list object would not reach the adapter.
     */
    ArrayList<TourismModel> list = new ArrayList<>();
    ArrayList<List<String>> arrayListBanners = new ArrayList<>();
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    DBHelper myDBhelper;
    private AlertDialog alertDialog;
    private AlertDialog.Builder aBuilder;
    static final int REQUEST_LOCATION = 199;
    private Map<String, List<String>> mExpandableListData;
    private List<String> mExpandableListTitle;
    private ExpandableListView mExpandableListView;
    private ExpandableListAdapter mExpandableListAdapter;
    /**
     * USERID comes from preferences in onCreate and is used in the menu URL, the profile photo URL
     * and the upload body.
     */
    String USERID, menuid;
    ImageView circleImageView;
    RecyclerView recyclerView;
    Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private FragmentDrawer drawerFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawertourism);

        dm = (AANSIM) getApplicationContext();

        myDBhelper = new DBHelper(this);

        recyclerView = findViewById(R.id.recycler);

        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            // Both values are set only when the intent carries a "url" extra; otherwise urld and
            // namem stay null.
            urld = intent.getExtras().getString("url");
            namem = intent.getExtras().getString("name");
        }

        // A single column makes the grid lay out as a plain vertical list.
        int numberOfColumns = 1;
        GridLayoutManager manager = new GridLayoutManager(this, numberOfColumns, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter starts over an empty list; rows appear only when GetMenuFromJson's
        // onPostExecute fills it.
        mAdapter = new TourismActivityAdapter(list, this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();

        mDrawerLayout = findViewById(R.id.drawer_layout);
        AppBarLayout appBarLayout = findViewById(R.id.appx);
        toolbar = findViewById(R.id.toolbar1);


        String userName = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        // Falls back to the fixed id "3" when no user id is stored.
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        // Loading starts only when online; offline the list stays empty and no message is shown.
        if (dm.isOnline()) {
            new GetMenuFromJson().execute();
        }
        String userEmail = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");

        circleImageView = findViewById(R.id.up);

        TextView em = findViewById(R.id.nm);
        TextView ema = findViewById(R.id.textc);
        ema.setText(namem);
        em.setText(userName);
        TextView em2 = findViewById(R.id.email);
        em2.setText(userEmail);


        // The user id is used as both folder and file name, so id 42 gives
        // ".../Content/FileUpload/User/42/42.jpg" under Main_URLIMAGE.
        String urlz = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";

        // skipMemoryCache stops Picasso from serving an older photo cached in memory under the
        // same URL; users without a photo get the person icon.
        Picasso.with(getApplicationContext())
                .load(urlz)
                .skipMemoryCache()
                .error(R.drawable.ic_person_black_24dp)
                .into(circleImageView);

        photoli = findViewById(R.id.photoli);
        nameli = findViewById(R.id.nameli);
        ImageView imageOption_camera = findViewById(R.id.uploadImageOption_camera);
        ImageView imageOprion_gallery = findViewById(R.id.uploadImageOptiongallery);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropper reports back through onActivityResult with
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE. The aspect ratio is locked and the output size
                // is kept between AANSIM.cropmin and AANSIM.cropmax on each side.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)

                        .start(TourismActivity.this);
            }
        });


        getLayoutInflater().inflate(R.layout.nav_header, null, false);

        mExpandableListView = findViewById(R.id.navList);
        mExpandableListData = ExpandableListDataSource.getData(this);
        // Group titles follow the map's key order, and the click listeners switch on positions in
        // this list, so that order decides which title triggers which case.
        mExpandableListTitle = new ArrayList<>(mExpandableListData.keySet());
        addDrawerItems();

        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        displayView(0);


    }

    private void displayView(int position) {
    }


    /**
     * Downloads the image at the given URL on the calling thread, re-encodes it as JPEG at quality
     * 100 and returns it as base64 text; an IOException gives null.
     */
    public String getBitmap(String string1) {
        Bitmap bitmap = null;
        String image1 = null;
        try {
            URL url1 = new URL(string1);

            InputStream inputStream1 = url1.openConnection().getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream1);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            image1 = Base64.encodeToString(bytes, Base64.DEFAULT);


        } catch (IOException e) {
            e.printStackTrace();
            image1 = null;
        }
        return image1;
    }


    /**
     * Binds the drawer's expandable list to its adapter and routes group and child taps.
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
            public boolean onGroupClick(ExpandableListView parent, final View v, int groupPosition, long id) {
                // Group positions are fixed: 0 goes home, 1 and 2 open Favourite with different
                // names, 3 opens notifications, 4 opens contact, and 5 asks whether to sign out.
                switch (groupPosition) {
                    case 0:

                        Intent intent = new Intent(TourismActivity.this, AansimActivity.class);
                        startActivity(intent);
                        // Finishing here keeps this screen off the back stack once the user
                        // returns to the home activity.
                        finish();

                        break;

                    case 1:

                        Intent intent1 = new Intent(TourismActivity.this, Favourite.class);
                        // Favourite is shared by two drawer rows and tells them apart only by this
                        // "name" extra.
                        intent1.putExtra("name", "Favourites");
                        startActivity(intent1);
                        break;

                    case 2:
                        Intent intent2 = new Intent(TourismActivity.this, Favourite.class);
                        intent2.putExtra("name", "My Notes");
                        startActivity(intent2);
                        break;

                    case 3:
                        Intent intent3 = new Intent(TourismActivity.this, NotificationActivity.class);
                        startActivity(intent3);
                        break;

                    case 4:
                        Intent intent4 = new Intent(TourismActivity.this, Contact_Us.class);
                        startActivity(intent4);
                        break;

                    case 5:

                        // The "Yes" label sits on the negative button and "No" on the positive
                        // one, so the sign-out work is in the negative handler.
                        aBuilder = new AlertDialog.Builder(TourismActivity.this);
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dm.isLogin();
                                        // Within a single edit, SharedPreferences applies clear()
                                        // before any puts, whatever the call order. This apply
                                        // therefore removes every key and keeps IS_LOGIN false.
                                        // The next edit then writes IS_REGISTERED true.
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        editor.clear().apply();
                                        editor.commit();
                                        editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                        editor.apply();
                                        editor.commit();
                                        // Closes this activity and every activity below it in the
                                        // same task.
                                        finishAffinity();

                                    }
                                })
                                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialog.dismiss();
                                    }
                                });


                        alertDialog = aBuilder.create();
                        alertDialog.show();
                        break;
                    default:
                        break;
                }
                // Returning false lets the list go on with its own expand or collapse handling for
                // the tapped group.
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final String selected = mExpandableListData.get(mExpandableListTitle.get(groupPosition))
                        .get(childPosition).toString();

                // Every path through this switch closes the drawer and returns false, so child
                // taps only close the drawer.
                switch (groupPosition) {
                    case 6:
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        return false;


                    case 12:
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        return false;
                }

                mDrawerLayout.closeDrawer(GravityCompat.START);
                return false;
            }
        });
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /* ********************** Image Upload part ********************** */

    public String getPath(Uri uri) {
        // Looks up the file path stored in the MediaStore DATA column for a content URI; it reads
        // the first row without checking that one exists.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the cropper are handled; other request codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();


                String imagePath = resultUri.toString();
                // strip the "file://" scheme to get the local path
                String b = imagePath.substring(7, imagePath.length());
                Log.i(TAG, "b: " + b);


                File imgFile = new File(b);
                // If the file is missing, bmp keeps whatever image it held before.
                if (imgFile.exists()) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 1 decodes at full resolution, with no downscaling.
                    options.inSampleSize = 1;

                    bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                }
                Log.i(TAG, "uri: " + resultUri);
                // Glide shows the cropped image right away, before the upload finishes.
                Glide.with(this).load(resultUri).into(circleImageView);

                // The upload must start after bmp has been assigned above, because Uploadquery
                // reads it.
                UploadFile();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }


    }


    /**
     * Saves the bitmap to the MediaStore image collection under the title "Title" and parses the
     * returned location string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    private void UploadFile() {

        if (dm.isOnline()) {
            // When offline, nothing is sent and a short toast is shown instead.
            new Uploadquery().execute();
        } else {
            Toast.makeText(TourismActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /* ********************** Upload query ********************** */

    public class Uploadquery extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        /**
         * The TargetApi annotation only silences lint API checks; it does not limit where this
         * code runs.
         */
        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... strings) {
            {
                // Resets the shared results so that a failed request leaves text null and
                // Error_code empty.
                text = null;
                Error_code = "";
                try {

                    String http = AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image";
                    URL obj = new URL(http);
                    HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                    con.setDoOutput(true);
                    con.setRequestMethod("POST");
                    // The body is one JSON object carrying User_Id, Image_Data and
                    // Image_Extention.
                    con.setRequestProperty("Content-Type", "application/json");

                    con.connect();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] bytes_image = byteArrayOutputStream.toByteArray();
                    // Base64.DEFAULT wraps lines every 76 characters; JSONObject then writes those
                    // breaks as escaped \n inside the Image_Data string.
                    String b64 = Base64.encodeToString(bytes_image, Base64.DEFAULT);

                    Log.i(TAG, "doInBackground: " + b64);

                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("User_Id", USERID);
                    jsonParam.put("Image_Data", b64);
                    jsonParam.put("Image_Extention", ".jpg");
                    DataOutputStream os = new DataOutputStream(con.getOutputStream());

                    os.writeBytes(jsonParam.toString());
                    Log.i(TAG, "doInBackground: " + jsonParam.toString());
                    os.flush();
                    os.close();

                    // Reading the response waits for the server; an error status makes
                    // getInputStream throw, which the catch below absorbs, leaving text null.
                    reader = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));

                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    text = sb.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {

                        // reader can still be null if the request failed before it was created;
                        // the empty catch absorbs that case too.
                        reader.close();
                    } catch (Exception e) {
                    }
                }

                Log.i(TAG, "doInBackground: " + text);
                // optString returns an empty string for a missing key, so a reply without
                // Error_code leaves it empty rather than null.
                if (text != null) {
                    try {
                        JSONObject obj = new JSONObject(text);
                        Error_code = obj.optString("Error_code");
                        Error_Msg = obj.optString("Error_Msg");


                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
                return text;

            }


        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Error_code "1" shows the server's own message, and a null reply shows a generic one;
            // any other reply ends silently.
            if (Error_code.equals("1")) {
                Toast.makeText(TourismActivity.this, Error_Msg, Toast.LENGTH_SHORT).show();

            } else if (s == null) {
                Toast.makeText(TourismActivity.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public class GetMenuFromJson extends AsyncTask<Void, Void, Void> {
        /**
         * Rows are gathered here on the background thread and handed to the shared list only in
         * onPostExecute on the main thread, so the adapter's list is changed only on the UI
         * thread.
         */
        ArrayList<TourismModel> rows = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            JSONArray array = new JSONArray();
            JSONObject jsn = new JSONObject();

            // Making a request to url and getting response
            String url = urld + USERID;
            Log.i(TAG, "url: " + url);
            String jsonStr = sh.makeServiceCall(url);

            Log.i(TAG, "doInBackground: " + jsonStr);
            if (jsonStr != null) {
                ArrayList<MessagePersonModel> action = new ArrayList<>();
                try {

                    // The reply must be a top-level JSON array; each element supplies
                    // Heading_Text, Main_Url, Data_Content and Image_Url, and missing keys become
                    // empty strings.
                    JSONArray jsonArray = new JSONArray(jsonStr);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject entry = jsonArray.getJSONObject(i);

                        String heading = entry.optString("Heading_Text");
                        String main_url = entry.optString("Main_Url");
                        String fulltext = entry.optString("Data_Content");
                        String image = entry.optString("Image_Url");


                        // The image address is the two strings joined as they are: a Main_Url of
                        // "a/" and an Image_Url of "b.jpg" give "a/b.jpg".
                        final TourismModel tourismModel = new TourismModel(
                                heading, (main_url + image), fulltext

                        );

                        rows.add(tourismModel);


                    }

                } catch (Exception e) {
                    // A parse failure stops the loop; the rows added before the bad entry are kept
                    // and still shown.
                    Log.e(TAG, "doInBackground: ", e);


                }

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Replaces the whole contents; when the request or parsing produced nothing, the list
            // is emptied.
            list.clear();
            list.addAll(rows);
            mAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Fetches urld itself and expects an object with Content_Text and a lst_Person array, building
     * a MessagePersonModel for each person.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            JSONArray array = new JSONArray();
            JSONObject jsn = new JSONObject();
            // Making a request to url and getting response
            Log.i(TAG, "url: " + urld);
            String jsonStr = sh.makeServiceCall(urld);

            Log.i(TAG, "doInBackground: " + jsonStr);

            if (jsonStr != null) {
                ArrayList<MessagePersonModel> action = new ArrayList<>();
                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String text = jsonObj.optString("Content_Text");
                    // optJSONArray returns null when lst_Person is absent; the loop then throws
                    // and the catch below logs it.
                    JSONArray jsonArray = jsonObj.optJSONArray("lst_Person");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject person = jsonArray.optJSONObject(i);

                        String name = person.optString("Name");
                        String main_url = person.optString("Main_Url");
                        String image = person.optString("Image_Url");
                        String designation = person.optString("Designation");


                        // The person's image address joins Main_Url and Image_Url the same way as
                        // in GetMenuFromJson.
                        final MessagePersonModel personModel = new MessagePersonModel(
                                name, (main_url + image), designation

                        );

                        // Each image is downloaded through getBitmap inside a Runnable posted to
                        // the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String base64 = getBitmap(main_url + image);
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

}
