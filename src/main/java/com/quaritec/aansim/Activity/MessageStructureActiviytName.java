/*
 * Shows a list of message entries, each with a heading, body text and a list of people, and lets
 * the user set a profile picture. When the device is online the entries come from the JSON feed at
 * the "url" extra through GetData; otherwise getMenudata and getMsgp build them from the local
 * database. Both paths fill the shared list that the RecyclerView adapter reads, and both pack
 * each person into one string "name,,image,,designation". onCreate must read the intent extras
 * before choosing a path, because GetData reads urld. A cropped picture is shown in the header and
 * posted to the server as Base64 JSON by Uploadquery.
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

public class MessageStructureActiviytName extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    ImageView circleImageView;
    Bitmap bmp;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    RecyclerView recyclerView;
    MessageActivityStructureAdapter mAdapter;
    /**
     * Backing list for mAdapter. It is only cleared or appended to and never reassigned, so the
     * adapter always sees the same object that getMenudata and GetData fill.
     */
    ArrayList<CommitteeMainModel> list = new ArrayList<>();
    private FragmentDrawer drawerFragment;
    private DrawerLayout mDrawerLayout;
    /**
     * Read in onCreate from preferences, defaulting to "3". It builds the profile image URL and is
     * the User_Id sent with an upload.
     */
    String USERID;
    LinearLayout photoli;
    String text;
    Uri photoUri1;
    String photoPath1;
    BufferedReader reader;
    Uri photoUri2;
    String photoPath2;
    Uri photoUri3;
    String photoPath3;
    Uri photoUri4;
    String photoPath4;
    LinearLayout nameli;
    DBHelper myDBhelper;
    AANSIM app;
    /**
     * Written by Uploadquery.doInBackground on the worker thread and read back in its
     * onPostExecute on the main thread.
     */
    String Error_code = "";
    String Error_Msg = "";
    private AlertDialog.Builder aBuilder;
    private AlertDialog alertDialog;
    private static final String TAG = "AansimSubActivity";
    private ExpandableListView mExpandableListView;
    private ExpandableListAdapter mExpandableListAdapter;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;

    static final int REQUEST_LOCATION = 199;
    private final int IMG_REQUEST1 = 1;
    private static final int CAMERA_REQUEST = 100;
    /**
     * urld and namem are set only when the intent has a "url" extra, so both stay null otherwise.
     * menuid comes from a separate "menuid" extra.
     */
    String urld, namem, menuid;
    Toolbar toolbar;
    ArrayList<List<String>> arrayListBanners = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_message_structure);
        app = (AANSIM) getApplicationContext();
        myDBhelper = new DBHelper(this);
        recyclerView = findViewById(R.id.recycler);
        Intent intent = getIntent();
        /*getting data from intent*/
        if (intent.hasExtra("url")) {
            urld = intent.getExtras().getString("url");
            namem = intent.getExtras().getString("name");
        }
        if (intent.hasExtra("menuid")) {
            menuid = intent.getExtras().getString("menuid");

        }

        // GetData is started before mAdapter exists below. This works because AsyncTask posts
        // onPostExecute to the main thread, which can only run it after onCreate returns. The
        // offline branch fills list synchronously instead.
        if (app.isOnline()) {

            new GetData().execute();
        } else {
           getMenudata();

        }

        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is handed the list object itself, so rows added later by either loader
        // appear after notifyDataSetChanged.
        mAdapter = new MessageActivityStructureAdapter(list, this, "Message");
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        spref = getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        editor = spref.edit();
        mDrawerLayout = findViewById(R.id.drawer_layout);
        AppBarLayout appc = findViewById(R.id.appx);
        toolbar = findViewById(R.id.toolbar1);
        String name = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");


        String email = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");

        circleImageView = findViewById(R.id.up);
        TextView nm = findViewById(R.id.nm);
        TextView text = findViewById(R.id.textc);
        /*Toolbar text*/
        text.setText(namem);
        nm.setText(name);
        TextView em = findViewById(R.id.email);
        em.setText(email);
        // The picture path repeats the user id as folder and file name, so for USERID "3" it ends
        // in "User/3/3.jpg". skipMemoryCache keeps Picasso from serving an older in-memory copy of
        // that same URL.
        String uriimage = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";
        Picasso.with(getApplicationContext()).load(uriimage).skipMemoryCache().error(R.drawable.ic_person_black_24dp).into(circleImageView);
        photoli = findViewById(R.id.photoli);
        nameli = findViewById(R.id.nameli);
        ImageView camera_option = findViewById(R.id.uploadImageOption_camera);
        ImageView uploadImageOptiongallery = findViewById(R.id.uploadImageOptiongallery);
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Starts a square crop within the cropmin and cropmax bounds. The result comes
                // back to onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(MessageStructureActiviytName.this);

            }
        });
        mExpandableListView = findViewById(R.id.navList);
        View listHeaderView = getLayoutInflater().inflate(R.layout.nav_header, null, false);
        mExpandableListData = ExpandableListDataSource.getData(this);
        // The click handlers in addDrawerItems switch on group position, so the order of this
        // title list decides which menu entry each case handles.
        mExpandableListTitle = new ArrayList(mExpandableListData.keySet());
        addDrawerItems();
        drawerFragment = (FragmentDrawer)

                getSupportFragmentManager().

                        findFragmentById(R.id.fragment_navigation_drawer);

        // Connects the drawer fragment to the layout's DrawerLayout and the toolbar, and this
        // activity receives item selections through onDrawerItemSelected.
        drawerFragment.setUp(R.id.

                        fragment_navigation_drawer, (DrawerLayout)

                        findViewById(R.id.drawer_layout), toolbar);

        drawerFragment.setDrawerListener(this);

        displayView(0);

    }

    /**
     * Rebuilds list from the database and adds at most one entry per msgid; cnameid records which
     * ids are already in. Rows whose msgindex contains "Com" are skipped. For example, two rows
     * with msgid "5" and msgindex "M1" give one entry, and a row with msgindex "Com2" gives none.
     */
    public void getMenudata() {
        list.clear();
        ArrayList<String> cnameid = new ArrayList<>();
        Cursor cur1 = myDBhelper.getMessage();
        while (cur1.moveToNext()) {

            String msgid = cur1.getString(cur1.getColumnIndex("msgid"));
            String msg_heading = cur1.getString(cur1.getColumnIndex("msg_heading"));
            String context_text = cur1.getString(cur1.getColumnIndex("context_text"));
            String pname = cur1.getString(cur1.getColumnIndex("pname"));
            String pimage = cur1.getString(cur1.getColumnIndex("pimage"));
            String pdesignation = cur1.getString(cur1.getColumnIndex("pdesignation"));
            String msgindex = cur1.getString(cur1.getColumnIndex("msgindex"));

            ArrayList<String> cname = new ArrayList<>();
            // People are loaded with a separate query for every row, including rows that the
            // checks below then skip.
            cname = getMsgp(msgid);

            // contains is a case-sensitive substring test, so "Committee" is excluded but "com" is
            // not.
            if (!msgindex.contains("Com")) {
                if (!cnameid.contains(msgid)) {
                    cnameid.add(msgid);
                    CommitteeMainModel committeeMainModel = new CommitteeMainModel(msg_heading, context_text, cname);
                    list.add(committeeMainModel);
                }
            }


        }
        // The cursor is closed only after the loop has read every row.
        if (cur1!=null && !cur1.isClosed()){
        cur1.close();
    }

    }


    /**
     * Returns one packed string per person linked to msgid. A null or empty image or designation
     * becomes "x", so a person with only a name and a designation gives "Ann,,x,,Chair", which
     * still splits on ",," into three parts.
     */
    public ArrayList<String> getMsgp(String msgid) {
        ArrayList<String> cnames = new ArrayList<>();
        Cursor cur = myDBhelper.getMsgUsingId(msgid);
        while (cur.moveToNext()) {
            String pname_d = cur.getString(cur.getColumnIndex("pname"));
            String pimage_d = cur.getString(cur.getColumnIndex("pimage"));
            String pdesignation_d = cur.getString(cur.getColumnIndex("pdesignation"));
            if (TextUtils.isEmpty(pdesignation_d)) {
                pdesignation_d = "x";
            }
            if (TextUtils.isEmpty(pimage_d)) {
                pimage_d = "x";
            }
            cnames.add(pname_d + ",," + pimage_d + ",," + pdesignation_d);
        }
        if (cur!=null && !cur.isClosed()){
            cur.close();
        }

        return cnames;
    }

    private void addDrawerItems() {
        mExpandableListAdapter = new CustomExpandableListAdapter(this, mExpandableListTitle, mExpandableListData);
        mExpandableListView.setAdapter(mExpandableListAdapter);
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        // Returning false from this listener lets the ExpandableListView apply its own expand and
        // collapse handling after the chosen screen is started.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                switch (groupPosition) {
                    // Only the home entry finishes this activity. The other entries leave it on
                    // the back stack.
                    case 0:
                        Intent intent = new Intent(MessageStructureActiviytName.this, AansimActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        Intent intent1 = new Intent(MessageStructureActiviytName.this, Favourite.class);
                        intent1.putExtra("name", "Favourites");
                        startActivity(intent1);

                        break;
                    case 2:
                        Intent intent4 = new Intent(MessageStructureActiviytName.this, Favourite.class);
                        intent4.putExtra("name", "My Notes");
                        startActivity(intent4);
                        break;

                    case 3:
                        Intent intent2 = new Intent(MessageStructureActiviytName.this, NotificationActivity.class);
                        startActivity(intent2);

                        break;
                    case 4:
                        Intent intent5 = new Intent(MessageStructureActiviytName.this, Contact_Us.class);
                        startActivity(intent5);
                        break;

                    // Sign-out confirmation. The "Yes" label is on the negative button and "No" is
                    // on the positive one.
                    case 5:
                        aBuilder = new AlertDialog.Builder(MessageStructureActiviytName.this);
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)

                                .setNegativeButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // SharedPreferences applies clear() before the puts
                                                // of the same editor batch, so the first commit
                                                // leaves IS_LOGIN stored as false. The following put
                                                // adds IS_REGISTERED as true, and finishAffinity
                                                // then closes every activity in this task.
                                                app.isLogin();
                                                editor.putBoolean(AANSIM.IS_LOGIN, false);
                                                editor.clear();
                                                editor.apply();
                                                editor.commit();
                                                editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                                editor.apply();
                                                editor.commit();
                                                finishAffinity();

                                            }
                                        })
                                .setPositiveButton("No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // alertDialog is assigned by aBuilder.show() below
                                                // before either button can be pressed.
                                                alertDialog.dismiss();
                                            }
                                        });
                        alertDialog = aBuilder.show();

                }
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // Child text is looked up by the group's title first and then by the child index
                // within that title's list.
                String selectedItem = mExpandableListData.get(mExpandableListTitle.get(groupPosition)).get(childPosition).toString();

                // Groups 6 and 12 and the default case all close the drawer, so every child click
                // ends with the drawer closed.
                switch (groupPosition) {

                    case 6:
                        switch (childPosition) {
                            default:
                                mDrawerLayout.closeDrawer(Gravity.START);
                        }
                        break;
                    case 12:
                        switch (childPosition) {
                            default:
                                mDrawerLayout.closeDrawer(Gravity.START);
                        }
                        break;
                    default:
                        mDrawerLayout.closeDrawer(Gravity.START);
                }
                return false;
            }
        });
    }
    /**
     * Callback from FragmentDrawer, forwarded to displayView with the selected position.
     */
    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);

    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column from the first
     * row of the query.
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
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String resultPath = String.valueOf(resultUri);
                //prefix - file: 7 characters
                String b = resultPath.substring(7, resultPath.length());

                Log.i(TAG, "b: " + b);
                File f = new File(b);
                if (f.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 1 decodes at full resolution. bmp is the image that
                    // Uploadquery later compresses and sends.
                    options.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(f.getAbsolutePath(),
                            options);
                }
                Log.i(TAG, "uri: " + resultUri);
                // Glide shows the cropped image right away, and then the upload is started.
                Glide.with(this)
                        .load(resultUri)
                        .into(circleImageView);
                UploadFile();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Exception error = result.getError();
            }
        }
    }

    /**
     * Writes the bitmap into the MediaStore images collection with the title "Title" and returns
     * the URI string that insertImage gives back, parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * The upload is started only when the device is online; otherwise a toast is shown and nothing
     * is sent.
     */
    private void UploadFile() {
        if (app.isOnline()) {
            Uploadquery uploadquery = new Uploadquery();
            uploadquery.execute();
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the current bmp as JSON with the keys User_Id, Image_Data and Image_Extention to
     * Save_Guest_User_Image. It reads the whole reply into text and parses Error_code and
     * Error_Msg from it for onPostExecute.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... params) {
            // Clears values from any earlier upload so that onPostExecute judges only this
            // request.
            text = null;
            Error_code = "";
            try {
                URL url = new URL(AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.connect();
                String encodeToString;
                DataOutputStream printout;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // JPEG quality 100, then Base64.DEFAULT, which breaks the text into lines.
                // JSONObject escapes those line breaks inside the Image_Data string.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteFormat = stream.toByteArray();
                encodeToString = Base64.encodeToString(byteFormat, Base64.DEFAULT);
                Log.i(TAG, "doInBackground: " + encodeToString);
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("User_Id", USERID);
                jsonParam.put("Image_Data", encodeToString);
                jsonParam.put("Image_Extention", ".jpg");

                printout = new DataOutputStream(urlConnection.getOutputStream());
                printout.writeBytes(jsonParam.toString());

                Log.i(TAG, "doInBackground: " + jsonParam.toString());

                printout.flush();

                printout.close();
                // Reading the response has its own try, so a failure there leaves text null while
                // the request itself has already been sent.
                try {

                    // Get the server response
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    // Read Server Response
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

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.i(TAG, "doInBackground: " + text);
            // optString gives "" for a missing key, so after a parse Error_code is never null. If
            // parsing fails, Error_code keeps the "" set above.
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

            // A toast shows the server's message for Error_code "1" and the app's own for a failed
            // request. Any other code is silent.
            if (Error_code.equals("1")) {
                Toast.makeText(MessageStructureActiviytName.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (result == null) {
                Toast.makeText(MessageStructureActiviytName.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void displayView(int position){

    }

    /**
     * Fetches and parses the feed on the worker thread into its own rows list. The shared list is
     * touched only in onPostExecute on the main thread.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        ArrayList<CommitteeMainModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... args) {
            HttpHandler httpHandler = new HttpHandler();
            JSONArray jsonArray = new JSONArray();
            JSONObject menuobj = new JSONObject();
            Log.i(TAG, "url: " + urld);
            // makeServiceCall is given urld. A null result skips parsing, so rows stays empty.
            String res = httpHandler.makeServiceCall(urld);
            Log.i(TAG, "doInBackground: " + res);
            if (res != null) {
                ArrayList<String> arrayListnp = new ArrayList<>();
                try {
                    jsonArray = new JSONArray(res);
                    // Each array element is one message: MenuName becomes the heading,
                    // Content_Text the body, and lst_Person the people.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject obj = jsonArray.optJSONObject(j);

                        String cname_d = obj.optString("MenuName");
                        String content_text = obj.optString("Content_Text");
                        JSONArray jsonArray1 = obj.optJSONArray("lst_Person");
                        ArrayList<String> cnames = new ArrayList<>();
                        // If an element has no lst_Person array, the loop throws and the outer
                        // catch logs it. Rows added for earlier elements are kept.
                        for (int k = 0; k < jsonArray1.length(); k++) {
                            JSONObject jsonObject2 = jsonArray1.optJSONObject(k);
                            String pname = jsonObject2.optString("Name");
                            String main_url = jsonObject2.optString("Main_Url");
                            String image_url = jsonObject2.optString("Image_Url");
                            String designaton = jsonObject2.optString("Designation");
                            if (TextUtils.isEmpty(designaton)) {
                                designaton = "x";
                            }
                            // The image address is Main_Url followed directly by Image_Url, so
                            // "base/" and "p.jpg" give "base/p.jpg". Because optString returns ""
                            // for missing keys, imgurl becomes "x" only when both parts are empty.
                            String imgurl = main_url + image_url;
                            if (TextUtils.isEmpty(imgurl)) {
                                imgurl = "x";
                            }
                            cnames.add(pname + ",," + imgurl + ",," + designaton);
                        }
                        // Same constructor shape as the offline path in getMenudata: heading, body
                        // text and packed person strings.
                        CommitteeMainModel committeeMainModel = new CommitteeMainModel(cname_d, content_text, cnames);
                        rows.add(committeeMainModel);

                    }

                } catch (Exception ex) {
                    Log.e(TAG, "doInBackground: ", ex);
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // This runs on the main thread after the background parse. When the response is null
            // or unparsable, the list gets whatever was parsed before the failure, possibly nothing.
            list.addAll(rows);
            mAdapter.notifyDataSetChanged();
        }
    }
}
