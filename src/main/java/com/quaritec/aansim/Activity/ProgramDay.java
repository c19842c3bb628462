/*
 * Fetches a list of program days from the URL passed in the launching intent and shows them in a
 * one-column RecyclerView, next to a navigation drawer and a profile header. onCreate reads the
 * intent extras and starts GetMenuFromJson when the application reports being online. It then
 * fills the header from shared preferences and loads the profile photo from a per-user server
 * path. Tapping the photo opens the image cropper, and onActivityResult decodes the cropped file
 * into bmp. UploadFile then hands that bitmap to Uploadquery, which posts it as Base64 JSON. Both
 * background tasks write activity fields that their onPostExecute step then reads on the UI
 * thread.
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
import com.quaritec.aansim.Adapter.ProgramDayAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Database.DBHelper;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.ProgramDayModel;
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
 * Receives drawer selections through FragmentDrawerListener; onDrawerItemSelected passes the
 * position straight to displayView.
 */
public class ProgramDay extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private ExpandableListAdapter mExpandableListAdapter;
    private List<String> mExpandableListTitle;
    AANSIM dm;
    /**
     * Maps each drawer group title to its child labels; mExpandableListTitle holds the keys in the
     * map's iteration order, so drawer group positions index into that list.
     */
    private Map<String, List<String>> mExpandableListData;
    private android.support.v7.app.AlertDialog.Builder aBuilder;
    private android.support.v7.app.AlertDialog alertDialog;
    SharedPreferences spref;
    /**
     * Set from the intent extras only when the intent carries a "url" extra; otherwise all three
     * stay null, and urld is passed to the service call as it stands.
     */
    String urld, menuid, namem;
    ProgramDayAdapter mAdapter;
    DBHelper myDBhelper;
    RecyclerView recyclerView;
    private static final String TAG = "AansimSubActivity";
    private static final int CAMERA_REQUEST = 100;
    static final int REQUEST_LOCATION = 199;
    /**
     * Filled by GetMenuFromJson on a background thread and handed to a new ProgramDayAdapter in
     * onPostExecute; it is cleared at the start of every fetch.
     */
    ArrayList<ProgramDayModel> list = new ArrayList<>();
    Toolbar toolbar;
    private FragmentDrawer drawerFragment;
    private DrawerLayout mDrawerLayout;
    private ExpandableListView mExpandableListView;

    SharedPreferences.Editor editor;

    ImageView circleImageView;

    LinearLayout photoli, nameli;


    /**
     * Bitmap decoded from the cropped file in onActivityResult and read by Uploadquery; it keeps
     * its previous value when the cropped file is not found.
     */
    Bitmap bmp;
    private final int IMG_REQUEST1 = 1;
    Uri p1, p2, p3, p4;
    String p1Path, p2path, p3path, p4path;
    /**
     * User id from shared preferences, defaulting to "3"; the same value builds the profile photo
     * path and is sent as User_Id in the upload body.
     */
    String USERID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drp);
        // The cast requires the application object to be an AANSIM instance, and dm supplies the
        // online check used before both network tasks.
        dm = (AANSIM) getApplicationContext();
        myDBhelper = new DBHelper(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        Intent it = getIntent();
        if (it.hasExtra("url")) {
            urld = it.getExtras().getString("url");
            namem = it.getExtras().getString("name");
            menuid = it.getExtras().getString("menuid");
        }
        // The fetch runs only when online; offline, the RecyclerView never receives a layout
        // manager or adapter.
        if (dm.isOnline()) {
            new GetMenuFromJson().execute();
        }
        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        // Missing preferences fall back to "Guest" and "email", so the header always shows some
        // text.
        String Name = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        String email = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");
        circleImageView = findViewById(R.id.up);
        TextView nm = (TextView) findViewById(R.id.nm);
        TextView cm = (TextView) findViewById(R.id.textc);
        cm.setText(namem);
        nm.setText(Name);
        TextView em = (TextView) findViewById(R.id.email);
        em.setText(email);
        // The path is base + Content/FileUpload/User/<id>/<id>.jpg, so id 42 gives
        // .../User/42/42.jpg, the same id that Uploadquery posts.
        String photopath = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";
        // skipMemoryCache makes Picasso fetch the image again instead of reusing a bitmap cached
        // in memory; if loading fails, the person icon is shown.
        Picasso.with(getApplicationContext()).load(photopath).skipMemoryCache().error(R.drawable.ic_person_black_24dp).into(circleImageView);
        photoli = (LinearLayout) findViewById(R.id.photoli);
        nameli = (LinearLayout) findViewById(R.id.nameli);
        ImageView cameraOption = (ImageView) findViewById(R.id.uploadImageOption_camera);
        ImageView galleryOption = (ImageView) findViewById(R.id.uploadImageOptiongallery);
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a square crop bounded by cropmin and cropmax on each side; the result
                // comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(ProgramDay.this);
            }
        });

        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);
        View listHeaderView = getLayoutInflater().inflate(R.layout.nav_header, null, false);

        mExpandableListData = ExpandableListDataSource.getData(this);

        // Group titles come from the data map's key order, which addDrawerItems and both click
        // listeners rely on.
        mExpandableListTitle = new ArrayList<String>(mExpandableListData.keySet());
        addDrawerItems();


        // The drawer fragment must be declared in the drp layout; setUp ties it to the drawer
        // layout and toolbar.
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        displayView(0);
    }

    /**
     * Walks every row the DB helper returns for the current menuid, reading each column by name,
     * and closes the cursor once the loop ends.
     */
    public void getMenudata() {
        Cursor cursor = myDBhelper.getMenudata(menuid);
        while (cursor.moveToNext()) {
            String MenuName = cursor.getString(cursor.getColumnIndex("MenuName"));
            String Parent_Menu_Id = cursor.getString(cursor.getColumnIndex("Parent_Menu_Id"));
            String menu_Id = cursor.getString(cursor.getColumnIndex("menu_id"));

            String MenuIcon = cursor.getString(cursor.getColumnIndex("MenuIcon"));
            String API_Name = cursor.getString(cursor.getColumnIndex("API_Name"));
            String API_URL = cursor.getString(cursor.getColumnIndex("API_URL"));
            String is_External_Link = cursor.getString(cursor.getColumnIndex("Is_External_Link"));

        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }


    /**
     * Builds the expandable drawer from the title list and data map, then wires group and child
     * clicks to navigation.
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

                // Group 0 returns to AansimActivity and finishes this screen; groups 1 and 2 both
                // open Favourite with different "name" extras; 3 opens notifications; 4 opens
                // Contact_Us; 5 asks before signing out. Any other position does nothing.
                switch (groupPosition) {
                    case 0:
                        Intent it = new Intent(ProgramDay.this, AansimActivity.class);
                        startActivity(it);
                        finish();
                        break;
                    case 1:
                        Intent it2 = new Intent(ProgramDay.this, Favourite.class);
                        it2.putExtra("name", "Favourites");
                        startActivity(it2);
                        break;
                    case 2:
                        Intent it3 = new Intent(ProgramDay.this, Favourite.class);
                        it3.putExtra("name", "My Notes");
                        startActivity(it3);
                        break;
                    case 3:
                        Intent it4 = new Intent(ProgramDay.this, NotificationActivity.class);
                        startActivity(it4);
                        break;
                    case 4:
                        Intent it5 = new Intent(ProgramDay.this, Contact_Us.class);
                        startActivity(it5);
                        break;
                    case 5:
                        // In this dialog "Yes" is the negative button and "No" the positive one,
                        // so the button roles do not match their labels.
                        aBuilder = new android.support.v7.app.AlertDialog.Builder(ProgramDay.this);
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dm.isLogin();
                                        // clear() is applied before the puts of the same edit
                                        // regardless of call order, so the first commit leaves
                                        // only IS_LOGIN false. The second edit then adds
                                        // IS_REGISTERED true, and those two flags are all that
                                        // survive sign-out.
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();
                                        editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                        editor.apply();
                                        editor.commit();
                                        // finishAffinity closes this activity and every activity
                                        // below it in the same task.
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

                }
                // Returning false lets ExpandableListView carry out its default expand or collapse
                // after the navigation above.
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
                // Looks up the tapped child through the group's title key, so the title list and
                // map must stay in step.
                String selectedItem = mExpandableListData.get(mExpandableListTitle.get(groupPosition)).
                        get(childPosition).toString();

                switch (groupPosition) {

                    case 6:
                        switch (childPosition) {

                        }

                        break;

                    case 12:
                        switch (childPosition) {

                        }
                        break;
                    default:
                        break;
                }
                // The drawer closes after every child click, whichever group was used.
                mDrawerLayout.closeDrawer(GravityCompat.START);
                return false;
            }
        });

    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);

    }

    private void displayView(int position) {


    }


    /**
     * Sends the current bmp to the server as a JSON POST and stores the response text and error
     * fields in the activity's shared fields.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.O)
        protected String doInBackground(String... f_url) {
            URL url;
            HttpURLConnection connection = null;
            // text and Error_code are reset before each upload so that onPostExecute does not act
            // on a previous run; Error_Msg is not reset here.
            text = null;
            Error_code = "";
            try {
                // Create connection
                url = new URL(AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image");
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                // The body is written after connect(); getOutputStream still works on the open
                // connection because setDoOutput was set first.
                connection.connect();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compresses at JPEG quality 100 into memory. Base64.DEFAULT inserts line breaks,
                // which JSONObject then escapes inside the Image_Data string.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byte_arr = stream.toByteArray();
                String ecorded = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                Log.i(TAG, "doInBackground: " + ecorded);
// Create JSONObject here
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("User_Id", USERID);
                jsonParam.put("Image_Data", ecorded);
                jsonParam.put("Image_Extention", ".jpg");
                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                os.writeBytes(jsonParam.toString());
                Log.i(TAG, "doInBackground: " + jsonParam.toString());
                os.flush();
                os.close();


                // getInputStream throws for HTTP error statuses, which lands in the catch with
                // text still null.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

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
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            // Parses only when a response was read; optString yields an empty string for a missing
            // key, so Error_code never becomes null here.
            if (text != null) {
                try {
                    JSONObject jo = new JSONObject(text);
                    Error_code = jo.optString("Error_code");
                    Error_Msg = jo.optString("Error_Msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Error_code "1" shows the server's message, and a null result shows the no-response
            // toast. Any other outcome, including success, shows nothing.
            if (Error_code.equals("1")) {
                Toast.makeText(ProgramDay.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (result == null) {
                Toast.makeText(ProgramDay.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Fields shared between Uploadquery's background and UI steps; they are written in
     * doInBackground and read in onPostExecute.
     */
    BufferedReader reader;
    String text;
    String
            Error_code = "",
            Error_Msg = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the crop activity are handled; every other request code is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String b1 = String.valueOf(resultUri);
                String b = b1.substring(7, b1.length());
                Log.i(TAG, "b: " + b);
                File file = new File(b);
                if (file.exists()) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // A sample size of 1 decodes the crop at full resolution, the size that
                    // Uploadquery then compresses.
                    opts.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(),
                            opts);
                }
                Log.i(TAG, "uri: " + resultUri);
                // The preview loads from the URI directly, so it appears even when bmp was not
                // decoded from the file.
                Glide.with(ProgramDay.this).load(resultUri).into(circleImageView);
                // The upload starts as soon as the crop is accepted, with no extra confirmation.
                UploadFile();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Starts the upload only when the application reports a connection; otherwise it shows a toast
     * and bmp stays unsent.
     */
    private void UploadFile() {
        if (dm.isOnline()) {
            new Uploadquery().execute();

        } else {
            Toast.makeText(ProgramDay.this, "Check Internet" + " Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the bitmap into the shared MediaStore image collection under the title "Title" and
     * turns the returned content URI string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Resolves a content URI to the DATA column of its first row and closes the cursor before
     * returning.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();
        return path;
    }

    ArrayList<List<String>> arrayListBanners = new ArrayList<List<String>>();

    /**
     * Downloads the program-day list from urld, turns each JSON element into a ProgramDayModel,
     * and binds the list to the RecyclerView.
     */
    public class GetMenuFromJson extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            JSONArray dataArray = new JSONArray();
            JSONObject obj = new JSONObject();
            Log.i(TAG, "url: " + urld);

            String jsonStr = sh.makeServiceCall(urld);
            Log.i(TAG, "doInBackground: " + jsonStr);
            // The list is emptied before parsing, so a failed or null response leaves the screen
            // with an empty list.
            list.clear();
            if (jsonStr != null) {
                try {
                    // Expects a top-level JSON array. The label comes from Disp_DayofTalk, and the
                    // id comes from DayofTalkId through optInt, so a missing id becomes "0".
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);

                        String categoryName = jsonObject.optString("Disp_DayofTalk");
                        String categoryId = String.valueOf(jsonObject.optInt("DayofTalkId"));
                        ProgramDayModel pdm = new ProgramDayModel(categoryName, categoryId, urld);
                        list.add(pdm);
                        Log.i(TAG, "doInBackground:g " + i);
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

            // A grid with span 1 and vertical orientation lays the items out as a single column;
            // the adapter is rebuilt on every fetch.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(ProgramDay.this, 1, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new ProgramDayAdapter(list, ProgramDay.this);

            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }


}
