/*
 * Shows a list of committees with their members, and lets the signed-in user replace their profile
 * photo. On start the screen either downloads committee JSON from the URL passed in the intent
 * (GetData) or, when offline, rebuilds the same rows from the local database (getMenudata); both
 * fill the shared list field that mAdapter renders. Each member travels as one string of name,
 * image and designation joined by ",,", with "x" standing for a missing part. Tapping the profile
 * picture starts the cropper; onActivityResult decodes the result into bmp, and Uploadquery posts
 * it as Base64 inside JSON. Group clicks in the navigation drawer open other screens or sign the
 * user out.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Adapter.MessageActivityStructureAdapter;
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
 * Implements FragmentDrawerListener so the drawer fragment set up in onCreate reports item
 * selections to onDrawerItemSelected.
 */
public class Committe extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private static final String TAG = "Committe";
    private static final int CAMERA_REQUEST = 100;
    static final int REQUEST_LOCATION = 199;
    private final int IMG_REQUEST1 = 1;
    ImageView circleImageView;
    LinearLayout photoli, nameli;
    Uri p1, p3, p2, p4;
    String namem, urld;
    SharedPreferences spref;

    AANSIM app;
    SharedPreferences.Editor editor;
    String p1Path, p2path, p3path, p4path;

    private AlertDialog alertDialog;
    private AlertDialog.Builder aBuilder;
    String USERID;
    String text;
    private DrawerLayout mDrawerLayout;
    private ExpandableListView mExpandableListView;
    private Map<String, List<String>> mExpandableListData;
    private List<String> mExpandableListTitle;
    private ExpandableListAdapter mExpandableListAdapter;
    private FragmentDrawer drawerFragment;
    Toolbar toolbar;
    RecyclerView recyclerView;
    Bitmap bmp;
    BufferedReader reader;
    DBHelper myDBhelper;
    MessageActivityStructureAdapter mAdapter;
    /**
     * Backing rows handed to mAdapter. getMenudata and GetData fill this list in place rather than
     * replacing it, and GetData notifies the adapter afterward.
     */
    ArrayList<CommitteeMainModel> list = new ArrayList<>();
    /**
     * These start empty so the equals check in Uploadquery.onPostExecute has a non-null value even
     * before any response is parsed.
     */
    String Error_code = "", Error_Msg = "";
    ArrayList<List<String>> arrayListBanners = new ArrayList<>();

    public Committe() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawercommittee);

        app = (AANSIM) getApplicationContext();
        myDBhelper = new DBHelper(Committe.this);
        recyclerView = findViewById(R.id.recycler);

        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            urld = intent.getExtras().getString("url");
            namem = intent.getExtras().getString("name");
        }

        // When online, rows arrive later through GetData.onPostExecute, which runs on the main
        // thread after onCreate returns, so mAdapter exists by then. When offline, getMenudata
        // fills list synchronously before the adapter is built.
        if (app.isOnline()) {
            new GetData().execute();
        } else {
            getMenudata();
        }

        GridLayoutManager mLayoutManager = new GridLayoutManager(Committe.this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MessageActivityStructureAdapter(list, Committe.this, "Committee");
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout appBarLayout = findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);

        String name = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        String email = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");


        circleImageView = findViewById(R.id.up);
        TextView nameTxt = findViewById(R.id.nm);
        TextView committeee = findViewById(R.id.textc);
        committeee.setText(namem);
        nameTxt.setText(name);
        TextView emailTxt = findViewById(R.id.email);
        emailTxt.setText(email);
        // The avatar URL is derived from the stored user id. For example, id 42 gives
        // Content/FileUpload/User/42/42.jpg appended to Main_URLIMAGE.
        String img = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";
        // skipMemoryCache stops Picasso from serving a copy held in memory from an earlier load of
        // the same URL. The person icon shows if the load fails.
        Picasso.with(getApplicationContext()).load(img).skipMemoryCache().
                error(R.drawable.ic_person_black_24dp).
                into(circleImageView);
        photoli = findViewById(R.id.photoli);
        nameli = findViewById(R.id.nameli);
        ImageView camera = findViewById(R.id.uploadImageOption_camera);
        ImageView gal = findViewById(R.id.uploadImageOptiongallery);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the cropper with a fixed aspect ratio and result sizes bounded by
                // AANSIM.cropmin and cropmax. The outcome returns to onActivityResult under
                // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(Committe.this);
            }
        });

        mExpandableListView = findViewById(R.id.navList);
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.nav_header, null, false);
        // Group titles follow the map's key order. The click handlers in addDrawerItems pick
        // actions by group position, so positions depend on that order.
        mExpandableListData = ExpandableListDataSource.getData(this);
        mExpandableListTitle = new ArrayList<>(mExpandableListData.keySet());
        addDrawerItems();

        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        // display the first navigation drawer view on app launch
        displayView(0);
    }

    /**
     * Offline path that rebuilds committees from cached messages. Only rows whose msgindex
     * contains "Com" are used. A msgid already seen is skipped, so repeated rows for one message
     * yield a single committee built from the first of them. Members come from a separate query
     * per row through getMsgp.
     */
    public void getMenudata() {
        // Cleared first so that a repeated call does not duplicate rows.
        list.clear();
        ArrayList arr_uno = new ArrayList();
        Cursor data = myDBhelper.getMessage();


        while (data.moveToNext()) {
            String msgid = data.getString(data.getColumnIndex("msgid"));
            String msgheading = data.getString(data.getColumnIndex("msg_heading"));
            String context_text = data.getString(data.getColumnIndex("context_text"));
            String pname = data.getString(data.getColumnIndex("pname"));
            String pimage = data.getString(data.getColumnIndex("pimage"));
            String pdesignation = data.getString(data.getColumnIndex("pdesignation"));
            String msgindex = data.getString(data.getColumnIndex("msgindex"));
            ArrayList members = new ArrayList();
            // This query runs for every cursor row, including rows that the filter below then
            // drops.
            members = getMsgp(msgid);
            if (msgindex.contains("Com")) {
                if (!arr_uno.contains(msgid)) {
                    arr_uno.add(msgid);
                    CommitteeMainModel committeeModels = new CommitteeMainModel(msgheading, context_text, members);
                    list.add(committeeModels);
                }
            }
        }

        // Closes the message cursor once iteration has reached its end.
        if (data.isClosed() == false) {
            data.close();
        }

    }

    /**
     * Returns one string per person row for msgid, in the same "name,,image,,designation" shape
     * that GetData builds, so both paths fill list alike. For example, a row with an empty image
     * and an empty designation gives "name,,x,,x".
     */
    public ArrayList<String> getMsgp(String msgid) {

        ArrayList arr_p = new ArrayList();
        Cursor p = myDBhelper.getMsgUsingId(msgid);
        while (p.moveToNext()) {
            String pname = p.getString(p.getColumnIndex("pname"));
            String pimage = p.getString(p.getColumnIndex("pimage"));
            String pdesignation = p.getString(p.getColumnIndex("pdesignation"));
            if (TextUtils.isEmpty(pdesignation)) {
                pdesignation = "x";
            }
            if (TextUtils.isEmpty(pimage)) {
                pimage = "x";
            }
            arr_p.add(pname + ",," + pimage + ",," + pdesignation);
        }
        if (p.isClosed() == false) {
            p.close();
        }
        return arr_p;
    }


    /**
     * Wires up the drawer's expandable list. Group positions 0 to 5 navigate or sign out, and any
     * child click closes the drawer.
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
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {

                // Positions follow the title order from ExpandableListDataSource. Only position 0
                // finishes this screen, so going back from the other targets returns here.
                switch (groupPosition) {
                    case 0:
                        Intent i = new Intent(Committe.this,
                                AansimActivity.class);
                        startActivity(i);
                        finish();
                        break;
                    case 1:
                        Intent fav = new Intent(Committe.this,
                                Favourite.class);
                        // Groups 1 and 2 open the same Favourite screen and differ only in the
                        // "name" extra.
                        fav.putExtra("name", "Favourites");
                        startActivity(fav);
                        break;
                    case 2:
                        Intent notes = new Intent(Committe.this,
                                Favourite.class);
                        notes.putExtra("name", "My Notes");
                        startActivity(notes);
                        break;
                    case 3:
                        Intent notification = new Intent(Committe.this, NotificationActivity.class);
                        startActivity(notification);
                        break;

                    case 4:
                        Intent i2 = new Intent(Committe.this,
                                Contact_Us.class);
                        startActivity(i2);
                        break;

                    case 5:
                        // "Yes" sits on the negative button and signs out, while "No" sits on the
                        // positive button and only dismisses the dialog.
                        aBuilder = new AlertDialog.Builder(Committe.this);
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        app.isLogin();
                                        // Within one editor session, SharedPreferences applies
                                        // clear() before any put, whatever the call order. After
                                        // this commit the file therefore holds IS_LOGIN false and
                                        // none of the earlier keys.
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();
                                        // A second session adds IS_REGISTERED true alongside
                                        // IS_LOGIN false.
                                        editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                        editor.apply();
                                        editor.commit();

                                        // finishAffinity closes this activity and every activity
                                        // below it in the same task.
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
                        alertDialog.show();
                        break;
                }
                // Returning false lets the list still expand or collapse the group after the
                // action.
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

                String selectedItem = mExpandableListData.get(mExpandableListTitle.get(groupPosition))
                        .get(childPosition).toString();
                switch (groupPosition) {

                    case 6:
                        switch (childPosition) {
                        }
                        break;
                    case 12:
                        switch (childPosition) {
                        }
                        break;
                }
                // Any child click closes the drawer. Returning false leaves the list's default
                // child handling in place.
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
     * Queries the MediaStore DATA column for the given content URI and returns the first row's
     * value. The cursor is closed before the method returns.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();


        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // bmp is replaced only when the cropped file exists; Uploadquery later compresses
            // whatever bmp holds. An inSampleSize of 1 decodes the image at full resolution.
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String i = resultUri + "";

                // strip the "file://" scheme to get a filesystem path
                String b = i.substring(7, i.length());
                Log.i(TAG, "b: " + b);
                File imgFile = new File(b);
                if (imgFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                }
                Log.i(TAG, "uri: " + resultUri);
                // The preview loads straight from the URI, independently of bmp.
                Glide.with(this).load(resultUri).into(circleImageView);
                UploadFile();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Saves the bitmap to the MediaStore under the title "Title" and returns the URI string it
     * reports, parsed into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Uploads only when online. Otherwise the user sees a toast, and the new picture stays only as
     * the local preview.
     */
    private void UploadFile() {
        if (app.isOnline()) {
            Uploadquery uploadquery = new Uploadquery();
            uploadquery.execute();

        } else {
            Toast.makeText(Committe.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads committees from urld off the main thread and collects them in rows. It appends
     * them to list only in onPostExecute, so list and the adapter change only on the main thread.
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
            JSONArray lst_category = new JSONArray();
            JSONObject obt = new JSONObject();
            Log.i(TAG, "url: " + urld);

            // urld is set only when the launching intent carried a "url" extra.
            String jsonStr = sh.makeServiceCall(urld);
            Log.i(TAG, "doInBackground: " + jsonStr);

            if (jsonStr != null) {

                ArrayList<String> arrayListBanners = new ArrayList<>();
                try {

                    //main array
                    lst_category = new JSONArray(jsonStr);
                    // Any exception, such as a missing "lst_Person", ends parsing at the catch
                    // below. Committees added before that point still reach the list.
                    for (int ii = 0; ii < lst_category.length(); ii++) {

                        JSONObject committe1 = lst_category.optJSONObject(ii);
                        String committe = committe1.optString("Committee_Type");

                        //this data will come from JSON object. So you need to use here the same column name which is mention in your json response.

                        JSONArray persons = committe1.optJSONArray("lst_Person");
                        ArrayList members = new ArrayList();
                        for (int jj = 0; jj < persons.length(); jj++) {
                            JSONObject person = persons.optJSONObject(jj);
                            String name = person.optString("Name");
                            String main_url = person.optString("Main_Url");
                            String image_url = person.optString("Image_Url");
                            String designation = person.optString("Designation");

                            if (TextUtils.isEmpty(designation)) {
                                designation = "x";
                            }

                            // The image URL is the two parts joined: Main_Url "a/" and Image_Url
                            // "b.jpg" give "a/b.jpg". "x" stands in only when both parts are
                            // empty.
                            if (TextUtils.isEmpty(main_url + image_url)) {
                                image_url = "x";
                            } else {
                                image_url = main_url + image_url;
                            }
                            members.add(name + ",," + image_url + ",," + designation);
                        }
                        CommitteeMainModel committeemain = new CommitteeMainModel(committe, members);
                        rows.add(committeemain);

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
            // Appends rather than replaces. On a freshly created activity, list is still empty at
            // this point.
            list.addAll(rows);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Posts the current bmp as JPEG to the Save_Guest_User_Image endpoint. It records the server's
     * Error_code and Error_Msg for onPostExecute to act on.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... params) {
            // Reset before each upload so that a previous run's reply cannot decide this run's
            // toast. Error_Msg is not reset, but it is read only when Error_code is "1".
            text = null;
            Error_code = "";
            try {
                URL url = new URL(AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.connect();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encodes at quality 100. Base64.DEFAULT inserts line breaks, which JSONObject
                // escapes inside the string value.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArray = baos.toByteArray();
                String base64Image = Base64.encodeToString(byteArray, Base64.DEFAULT);

                Log.i(TAG, "doInBackground: " + base64Image);
                JSONObject cred = new JSONObject();
                cred.put("User_Id", USERID);
                cred.put("Image_Data", base64Image);
                cred.put("Image_Extention", ".jpg");
                // writeBytes sends the low byte of each char, which carries the JSON text
                // unchanged while it is ASCII.
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(cred.toString());
                Log.i(TAG, "doInBackground: " + cred.toString());
                wr.flush();
                wr.close();

                // Reads the whole reply line by line and adds a newline after each line.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                text = sb.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // Failures while closing are swallowed so they do not replace the text already
                    // read.
                    reader.close();
                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            // text stays null when the request threw before a response body was read, and
            // Error_code then stays empty.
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Error code "1" surfaces the server message and no reply the app's own; any other
            // code gives the user no feedback.
            if (Error_code.equals("1")) {
                Toast.makeText(Committe.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (result == null) {
                Toast.makeText(Committe.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
