/*
 * Shows one submenu as a single-column list and hosts the app's navigation drawer and profile
 * picture. onCreate reads the menu URL, title and id from the launching intent, then fills the
 * shared list either from a background JSON fetch or from rows stored on the device, and binds
 * that list to AansimSubAdapter. The drawer's expandable groups open other screens or sign the
 * user out. Tapping the picture starts a square crop; the cropped image is shown at once and then
 * posted to the server as Base64 inside JSON. The background tasks hand their results back through
 * fields (list, bmp, text, Error_code, Error_Msg), which the main thread reads only after the task
 * finishes.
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
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Adapter.AansimSubAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Database.DBHelper;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.AansimSubmodel;
import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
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

public class AansimSubActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    private static final String TAG = "AansimSubActivity";
    AANSIM dm;
    Toolbar toolbar;
    static final int REQUEST_LOCATION = 199;

    private FragmentDrawer drawerFragment;
    RecyclerView recyclerView;
    String urld;
    String menuid;
    String namem;
    /**
     * Shared by reference with mAdapter, so any change to it shows after notifyDataSetChanged
     * without building a new adapter.
     */
    ArrayList<AansimSubmodel> list = new ArrayList<AansimSubmodel>();
    private DrawerLayout mDrawerLayout;
    AansimSubAdapter mAdapter;
    SharedPreferences spref;
    /**
     * USERID comes from preferences in onCreate and is reused by the picture URL and by the upload
     * body.
     */
    String USERID, p1Path, p2path, p3path, p4path;
    Uri p1, p2, p3, p4;
    /**
     * Decoded full-size crop result; Uploadquery compresses this bitmap, so it must be set before
     * UploadFile runs.
     */
    Bitmap bmp;
    ImageView circleImageView;
    SharedPreferences.Editor editor;
    private AlertDialog.Builder aBuilder;
    private AlertDialog alertDialog;
    /**
     * Written on the upload task's worker thread and read in its onPostExecute; both are reset or
     * overwritten on each upload.
     */
    String Error_code = "", Error_Msg = "";
    private final int IMG_REQUEST1 = 1;
    BufferedReader reader;
    String text;
    LinearLayout photoli, nameli;
    private ExpandableListView mExpandableListView;
    private ExpandableListAdapter mExpandableListAdapter;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;

    private static final int CAMERA_REQUEST = 100;
    ArrayList<List<String>> arrayListBanners = new ArrayList<List<String>>();
    DBHelper myDBhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draweransimsub);


        dm = (AANSIM) getApplicationContext();
        myDBhelper = new DBHelper(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        Intent intent = getIntent();
        // The three extras are read only when "url" is present; otherwise urld, namem and menuid
        // stay null and the title TextView shows empty text.
        if (intent.hasExtra("url")) {
            this.urld = intent.getExtras().getString("url");
            this.namem = intent.getExtras().getString("name");
            this.menuid = intent.getExtras().getString("menuid");


        }

        // The menu is fetched when online; offline, the grid shows the rows that home stored.
        if (dm.isOnline()) {
            // onPostExecute is posted to the main thread, so it cannot run before onCreate
            // returns; by then mAdapter has been created below.
            new AansimSubActivity.GetMenuFromJson().execute();
        } else {
            // These rows go straight into list before the adapter exists; because the adapter is
            // given this same list, they appear on the first layout.
            getMenudata();
        }
        // A span count of 1 makes the grid a plain vertical list.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(mGridLayoutManager);
        mAdapter = new AansimSubAdapter(list, this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);


        String nameu = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        // When no user id is stored, "3" is used for both the picture URL and the upload.
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        String emailu = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");

        circleImageView = (ImageView) findViewById(R.id.up);
        TextView nm = (TextView) findViewById(R.id.nm);

        TextView textView = (TextView) findViewById(R.id.textc);
        textView.setText(namem);
        nm.setText(nameu);
        TextView mail2 = (TextView) findViewById(R.id.email);
        mail2.setText(emailu);
        // With USERID "42" this becomes Main_URLIMAGE + "Content/FileUpload/User/42/42.jpg".
        String dpUrl = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";
        // skipMemoryCache makes each load bypass Picasso's memory cache; when the load fails, the
        // person icon is shown instead.
        Picasso.with(getApplicationContext())
                .load(dpUrl)
                .skipMemoryCache()
                .error(R.drawable.ic_person_black_24dp)
                .into(circleImageView);
        photoli = (LinearLayout) findViewById(R.id.photoli);
        nameli = (LinearLayout) findViewById(R.id.nameli);
        ImageView uploadImageOption_camera = (ImageView) findViewById(R.id.uploadImageOption_camera);
        ImageView uploadImageOptiongallery = (ImageView) findViewById(R.id.uploadImageOptiongallery);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fixed aspect ratio with equal minimum and maximum sides yields a square crop
                // between cropmin and cropmax pixels; the result returns through onActivityResult
                // with CropImage's request code.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(AansimSubActivity.this);

            }
        });

        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.nav_header, null, false);


        mExpandableListData = ExpandableListDataSource.getData(this);
        // Group positions in the click listeners are matched by index, so they depend on the order
        // of this key set.
        mExpandableListTitle = new ArrayList<String>(mExpandableListData.keySet());
        addDrawerItems();
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Ties the drawer fragment to this layout's DrawerLayout and toolbar; drawer item
        // selections then reach onDrawerItemSelected through the listener set next.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        // display the first navigation drawer view on app launch
        displayView(0);

    }
    /**
     * Appends every stored row for menuid to list and does not clear it first, so it is meant to
     * run once, while list is still empty.
     */
    public void getMenudata()
    {
        Cursor res = myDBhelper.getMenudata(menuid);
        // The cursor starts before the first row, so each row is visited once; an empty result
        // adds nothing.
        while (res.moveToNext()) {
            String menuname = res.getString(res.getColumnIndex("MenuName"));
            String Parent_Menu_Id = res.getString(res.getColumnIndex("Parent_Menu_Id"));
            res.getString(res.getColumnIndex("menu_id"));
            String MenuIcon = res.getString(res.getColumnIndex("MenuIcon"));
            String API_Name = res.getString(res.getColumnIndex("API_Name"));
            String API_URL = res.getString(res.getColumnIndex("API_URL"));
            String Is_External_Link = res.getString(res.getColumnIndex("Is_External_Link"));

            // Name and URL are joined into one string, e.g. "Get" + "/items" gives "Get/items".
            AansimSubmodel aansimMenu = new AansimSubmodel(MenuIcon, menuname, API_Name+API_URL, Parent_Menu_Id, Is_External_Link,res.getString(res.getColumnIndex("Activity_Name")));
            list.add(aansimMenu);
        }
        // The cursor is closed after the loop so it is not left open once the rows are copied.
        if(!res.isClosed()){
            res.close();
        }

    }

    private void addDrawerItems() {
        // The adapter receives the titles and the title-to-children map built in onCreate.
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
                // Positions 0 to 5 are home, favourites, notes, notifications, contact and
                // sign-out; other positions fall through with no action.
                switch (groupPosition) {
                    case 0:
                        Intent i = new Intent(AansimSubActivity.this, AansimActivity.class);
                        startActivity(i);
                        // finish removes this screen, so Back from the home screen does not return
                        // here.
                        finish();
                        break;

                    case 1:
                        Intent m = new Intent(AansimSubActivity.this, Favourite.class);
                        // Favourites and My Notes both open the Favourite screen; only the "name"
                        // extra tells them apart.
                        m.putExtra("name", "Favourites");
                        startActivity(m);
                        break;

                    case 2:
                        Intent mm = new Intent(AansimSubActivity.this, Favourite.class);
                        mm.putExtra("name", "My Notes");
                        startActivity(mm);
                        break;

                    case 3:
                        Intent mn = new Intent(AansimSubActivity.this, NotificationActivity.class);
                        startActivity(mn);
                        break;

                    case 4:
                        Intent mc = new Intent(AansimSubActivity.this, Contact_Us.class);
                        startActivity(mc);
                        break;

                    case 5:
                        aBuilder = new AlertDialog.Builder(AansimSubActivity.this);
                        // The "Yes" choice sits on the negative button and "No" on the positive
                        // one; setCancelable(false) means only these buttons can close the dialog.
                        aBuilder.setMessage("Do You Really want to Sign Out?").setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {

                                        dm.isLogin();
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        // An editor applies clear() before its puts, so after this
                                        // apply only IS_LOGIN false remains and every other stored
                                        // value is removed.
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();
                                        // A second round writes IS_REGISTERED true on top of the
                                        // cleared store.
                                        editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                        editor.apply();
                                        editor.commit();
                                        // finishAffinity closes this activity and those below it
                                        // in the same task.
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
                // Returning false lets the list also do its own group handling, such as expanding
                // or collapsing.
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                mExpandableListData.get(mExpandableListTitle.get(groupPosition))
                        .get(childPosition).toString();


                // Each branch here, including the default, just closes the drawer.
                switch (groupPosition) {

                    case 6:
                        switch (childPosition) {


                        }


                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;


                    case 12:
                        switch (childPosition) {

                        }
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;


                    default:

                        mDrawerLayout.closeDrawer(Gravity.START);


                }
                return false;
            }
        });

    }

    private void displayView(int position) {

    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);

    }


    public class GetMenuFromJson extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the worker thread and copied into list only in onPostExecute, so list itself
         * is never touched off the main thread.
         */
        ArrayList<AansimSubmodel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            Log.i(TAG, "url: " + urld);
            // A null reply skips parsing, so list ends up empty after onPostExecute.
            String jsonStr = sh.makeServiceCall(urld);
            Log.i(TAG, "doInBackground: " + jsonStr);

            // The rows are parsed into the task's own list; the screen's list is emptied and
            // refilled from it on the main thread, so a null response or a parse failure leaves an
            // empty list. A failure partway through keeps the entries added before it.
            if (jsonStr != null) {
                try {
                    // The body must be a top-level JSON array; an object or malformed text throws,
                    // and the catch below logs it.
                    JSONArray jObjMain = new JSONArray(jsonStr);
                    for (int i = 0; i < jObjMain.length(); i++)
                    {
                        JSONObject jsonObject = jObjMain.getJSONObject(i);
                        // optString gives "" for a missing key, so absent fields become empty
                        // strings rather than failures.
                        String MenuName = jsonObject.optString("MenuName");
                        String Parent_Menu_Id = jsonObject.optString("Parent_Menu_Id");
                        String MenuIcon = jsonObject.optString("MenuIcon");
                        String API_Name = jsonObject.optString("API_Name");
                        String API_URL = jsonObject.optString("API_URL");
                        String Activity_Name = jsonObject.optString("Activity_Name");
                        // optBoolean gives false when the key is missing or not a boolean, so the
                        // stored value is always "true" or "false".
                        String Is_External_Links = String.valueOf(jsonObject.optBoolean("Is_External_Link"));

                        // Same constructor order as the offline path, so online and offline rows
                        // look alike to the adapter.
                        AansimSubmodel aansimMenu = new AansimSubmodel(MenuIcon, MenuName, API_Name + API_URL, Parent_Menu_Id,  Is_External_Links,Activity_Name);
                        rows.add(aansimMenu);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "doInBackground: ", e);

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            /**
             * Updating parsed JSON data into the list
             * */
            list.clear();
            list.addAll(rows);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Looks up the MediaStore DATA column for a content URI and returns the first row's value.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(projection[0]);
        String s = cursor.getString(column_index);
        cursor.close();
        return s;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only the crop screen's result is handled; other request codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();
                String a = String.valueOf(resultUri);
                String b = a.substring(7, a.length());
                Log.i(TAG, "b: " + b);
                File file = new File(b);
                if (file.exists()) {
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // A sample size of 1 decodes at full resolution, so the upload uses every
                    // pixel of the crop.
                    bmOptions.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
                }

                Log.i(TAG, "uri: " + resultUri);
                // The new picture is shown from the local URI right away, without waiting for the
                // upload.
                Glide.with(this).load(resultUri).into(circleImageView);
                // Uses bmp decoded just above.
                UploadFile();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }

        }
    }

    /**
     * Inserts the bitmap into the device's image store under the title "Title" and returns the URI
     * of the new entry.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    private void UploadFile() {

        // Offline, a toast is the only feedback; the new picture still shows locally but nothing
        // is sent.
        if (dm.isOnline()) {
            new AansimSubActivity.Uploadquery().execute();
        } else {
            Toast.makeText(AansimSubActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    public class Uploadquery extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.O)
        protected String doInBackground(String... params) {
            // Clearing text and Error_code first stops a previous upload's reply from being shown
            // again.
            text = null;
            Error_code = "";
            try {

                // POSTs a JSON body to the guest image endpoint; setDoOutput is needed before a
                // request body can be written.
                URL url = new URL(AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();


                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality 100 keeps the most detail at the cost of a larger body.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] ba = baos.toByteArray();
                // Base64.DEFAULT wraps lines; JSONObject.toString escapes those newlines, so the
                // body stays valid JSON.
                String base64 = Base64.encodeToString(ba, Base64.DEFAULT);
                Log.i(TAG, "doInBackground: " + base64);


                // The body carries the user id, the Base64 image and the extension ".jpg".
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("User_Id", USERID);
                jsonObject.put("Image_Data", base64);
                jsonObject.put("Image_Extention", ".jpg");

                DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                dataOutputStream.writeBytes(jsonObject.toString());
                Log.i(TAG, "doInBackground: " + jsonObject.toString());
                dataOutputStream.flush();
                dataOutputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // Each line gets "\n" back, so a one-line reply "X" becomes "X\n"; JSON parsing
                // below ignores the trailing newline.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }

                text = stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                }

            }

            Log.i(TAG, "doInBackground: " + text);

            // Error_code and Error_Msg are set only when a response body arrived and parsed as
            // JSON; otherwise Error_code stays empty.
            if (text != null) {
                try {
                    // The reply must be a JSON object; optString gives "" for a missing Error_code
                    // or Error_Msg.
                    JSONObject root = new JSONObject(text);
                    Error_code = root.optString("Error_code");
                    Error_Msg = root.optString("Error_Msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return text;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so the toasts below may be shown here.
            super.onPostExecute(s);

            // Code "1" shows the server's message and no reply shows the app's own; any other
            // code stays silent.
            if (Error_code.equals("1")) {
                Toast.makeText(AansimSubActivity.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (s == null) {
                Toast.makeText(AansimSubActivity.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
