/*
 * Shows the detail page for one registration entry: the starting intent supplies a data URL and a
 * title, GetData fetches that URL off the UI thread, writes the contact headings straight into
 * text views, and hands two lists of parsed rows to two RecyclerView adapters in onPostExecute.
 * Tapping the profile picture opens a cropper; onActivityResult decodes the cropped file into the
 * shared bmp field and then starts Uploadquery, which base64-encodes bmp and posts it as JSON with
 * USERID. USERID comes from shared preferences in onCreate, and the upload reads it together with
 * bmp. An expandable drawer list opens other screens or signs the user out.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Adapter.RegistrationDetailAdapter;
import com.quaritec.aansim.Adapter.RegistrationDetailButtonAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.RegistrationDetailButtonModel;
import com.quaritec.aansim.Model.RegistrationDetailModel;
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
 * Activity for one entry's detail page; FragmentDrawer reports drawer selections back through
 * onDrawerItemSelected.
 */
public class RegistrationDetail extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private static final int CAMERA_REQUEST = 100;
    static final int REQUEST_LOCATION = 199;
    private static final String TAG = "RegistrationDetail";
    ImageView circleImageView;
    private ExpandableListView mExpandableListView;
    private ExpandableListAdapter mExpandableListAdapter;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;
    private FragmentDrawer drawerFragment;
    private DrawerLayout mDrawerLayout;
    private AlertDialog.Builder aBuilder;
    private AlertDialog alertDialog;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    AANSIM dm;
    String USERID;
    /**
     * Identifier of the signed-in user, read from preferences in onCreate and used both in the
     * profile image URL and in the upload body.
     */
    Uri p1, p2, p3, p4;
    String p1Path, p2path, p3path, p4path;

    /**
     * Bitmap decoded from the last cropped image; Uploadquery compresses this field, so it has to
     * be set before an upload starts.
     */
    Bitmap bmp;
    TextView heading1, heading2, heading3, tel, tel1, emails, email1, pname, pmob;

    RecyclerView recyclerView, recyclerView1;
    /**
     * Data URL for GetData; it stays empty when the intent carries no "url" extra.
     */
    String urld = "";
    RegistrationDetailAdapter mAdapter;
    RegistrationDetailButtonAdapter mAdapter1;
    /**
     * Backing lists for the two adapters; only GetData.onPostExecute fills them, on the UI thread.
     */
    ArrayList<RegistrationDetailModel> list = new ArrayList<>();
    ArrayList<RegistrationDetailButtonModel> list1 = new ArrayList<>();
    Toolbar toolbar;
    /**
     * Raw server reply from the last upload; it is null when the request failed before the reply
     * was read.
     */
    String text;
    BufferedReader reader;
    /**
     * Result fields of the last upload, written in Uploadquery.doInBackground and read in its
     * onPostExecute.
     */
    String Error_code = "", Error_Msg = "";
    LinearLayout photoli, nameli;
    private final int IMG_REQUEST1 = 1;
    ArrayList<List<String>> arrayListBanners = new ArrayList<>();
    String namem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawerregistrationdetail);
        dm = (AANSIM) getApplicationContext();

        heading1 = findViewById(R.id.heading1);
        heading2 = findViewById(R.id.heading2);
        heading3 = findViewById(R.id.heading3);
        tel = findViewById(R.id.tel);
        tel1 = findViewById(R.id.tel1);
        emails = findViewById(R.id.emailh);
        email1 = findViewById(R.id.email1);
        pname = findViewById(R.id.pname);
        pmob = findViewById(R.id.pmob);

        recyclerView = findViewById(R.id.recycler);
        recyclerView1 = findViewById(R.id.recycler1);

        Intent intent =getIntent();
        // The "name" extra is only read when "url" is present, so without it namem stays null for
        // the heading below.
        if(intent.hasExtra("url")){
            urld = intent.getExtras().getString("url");
            namem = intent.getExtras().getString("name");
        }

        // The fetch only starts when online; offline, both lists stay empty and no message is
        // shown.
        if (dm.isOnline()) {
            // The task starts before the adapters are created, but its onPostExecute runs on the
            // main thread and cannot run until onCreate returns, so mAdapter and mAdapter1 already
            // exist when the rows arrive.
            new GetData().execute();
        }

        // A vertical grid with a span count of 1 lays the rows out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new RegistrationDetailAdapter(list, RegistrationDetail.this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView1.setLayoutManager(gridLayoutManager1);
        mAdapter1 = new RegistrationDetailButtonAdapter(list1, RegistrationDetail.this);
        recyclerView1.setAdapter(mAdapter1);
        mAdapter1.notifyDataSetChanged();

        // The same editor is reused later by the sign-out dialog.
        spref = getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        editor = spref.edit();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout appBar = findViewById(R.id.appx);
        toolbar = findViewById(R.id.toolbar1);
        String NAME = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        // When no id is stored, "3" is used, and it flows into the image path and into uploads.
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        String email = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");
        circleImageView = findViewById(R.id.up);
        TextView nm = findViewById(R.id.nm);

        TextView heading = findViewById(R.id.textc);
        heading.setText(namem);
        nm.setText(NAME);
        TextView emailtxt = findViewById(R.id.email);
        emailtxt.setText(email);

        // The picture path repeats the user id as folder and file name, e.g. id 42 gives
        // Content/FileUpload/User/42/42.jpg under the image base URL.
        String thumbImage = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";
        // Skipping the memory cache makes Picasso fetch the picture again rather than reuse a copy
        // held in memory, so a newly uploaded image can appear; a failed load shows the person
        // icon.
        Picasso.with(getApplicationContext())
                .load(thumbImage)
                .skipMemoryCache()
                .error(R.drawable.ic_person_black_24dp)
                .into(circleImageView);

        photoli = findViewById(R.id.photoli);
        nameli = findViewById(R.id.nameli);
        ImageView btn_takePhoto = (ImageView) findViewById(R.id.uploadImageOption_camera);
        ImageView btn_takePhoto_Gallery = (ImageView) findViewById(R.id.uploadImageOptiongallery);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cropper with a fixed aspect ratio and each side bounded by
                // AANSIM.cropmin and AANSIM.cropmax; the result comes back to onActivityResult
                // under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(RegistrationDetail.this);
            }
        });

        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);
        LayoutInflater inflater = getLayoutInflater();
        View listHeaderView = inflater.inflate(R.layout.nav_header, null, false);

        // Group titles follow the key order of the returned map, and the group click positions in
        // addDrawerItems depend on that order.
        mExpandableListData = ExpandableListDataSource.getData(this);
        mExpandableListTitle = new ArrayList<String>(mExpandableListData.keySet());

        addDrawerItems();

        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
        displayView(0);
    }

    /**
     * Binds the drawer data to the expandable list and maps group and child clicks to navigation.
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
                // Position 0 opens the home screen and finishes this one, so Back does not return
                // here; the other screens open on top of this activity.
                switch (groupPosition) {
                    case 0:
                        Intent i = new Intent(RegistrationDetail.this, AansimActivity.class);
                        startActivity(i);
                        finish();
                        break;
                    case 1:
                        // Favourites and My Notes share one activity; the "name" extra tells it
                        // which one to show.
                        Intent i1 = new Intent(RegistrationDetail.this, Favourite.class);
                        i1.putExtra("name", "Favourites");
                        startActivity(i1);
                        break;
                    case 2:
                        Intent i2 = new Intent(RegistrationDetail.this, Favourite.class);
                        i2.putExtra("name", "My Notes");
                        startActivity(i2);
                        break;
                    case 3:
                        Intent broadcast = new Intent(RegistrationDetail.this, NotificationActivity.class);
                        startActivity(broadcast);
                        break;
                    case 4:
                        Intent i4 = new Intent(RegistrationDetail.this, Contact_Us.class);
                        startActivity(i4);
                        break;
                    case 5:
                        // SIGNOUT
                        aBuilder = new AlertDialog.Builder(RegistrationDetail.this);
                        // The button labelled "Yes" is wired as the negative button and performs
                        // the sign-out; "No" just closes the dialog.
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dm.isLogin();
                                        // SharedPreferences applies clear() before any puts in the
                                        // same edit, so the IS_LOGIN write is wiped by clear()
                                        // here. After the second edit the preferences hold only
                                        // IS_REGISTERED set to true, and finishAffinity closes
                                        // this task's activities.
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
                                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialog.dismiss();
                                    }
                                });
                        alertDialog = aBuilder.create();
                        alertDialog.show();
                        break;
                }
                // Returning false lets the list run its default expand or collapse for the tapped
                // group.
                return false;
            }
        });


        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String selectedItem = mExpandableListData.get(mExpandableListTitle.get(groupPosition)).get(childPosition).toString();
                // Every branch closes the drawer, so any child tap closes the drawer whatever its
                // group.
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

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Looks up the MediaStore DATA column for the URI and returns that column from the first row
     * of the cursor.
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

        // Only results from the cropper are handled; other request codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String b = String.valueOf(resultUri);
                // strip the "file://" scheme to get a file system path
                String localPath = b.substring(7, b.length());

                Log.i(TAG, "b: " + localPath);
                File imgFile = new File(localPath);

                // bmp is only replaced when the file exists; if it does not, bmp keeps its
                // previous value, which is null if nothing was decoded before.
                if (imgFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 1 decodes the image at full resolution.
                    options.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                }
                Log.i(TAG, "uri: " + resultUri);
                // Glide shows the cropped image at once, before the upload finishes.
                Glide.with(this).load(resultUri).into(circleImageView);
                UploadFile();

            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    /**
     * Compresses the bitmap as JPEG at quality 100, saves it to the shared image store under the
     * title "Title", and parses the returned location string as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Starts the upload only when online; offline, a toast is shown and the cropped image is not
     * sent again later.
     */
    private void UploadFile() {
        if (dm.isOnline()) {
            new Uploadquery().execute();
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void displayView(int position) {
    }

    /**
     * Posts bmp as a JSON body and reports the server's reply through the shared text, Error_code
     * and Error_Msg fields.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... arg0) {
            // Resetting these stops a previous upload's reply from being shown for this one;
            // Error_Msg needs no reset because it is only shown when Error_code was parsed in this
            // same run.
            text = null;
            Error_code = "";

            try {

                URL url = new URL(AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.connect();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps the JPEG as close to the bitmap as the format allows, at the
                // cost of a larger body.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byte_arr = stream.toByteArray();
                // Base64.DEFAULT breaks the output into lines of 76 characters; JSONObject escapes
                // those breaks as \n inside the Image_Data string.
                String encodedImage = Base64.encodeToString(byte_arr, Base64.DEFAULT);
                Log.i(TAG, "doInBackground: " + encodedImage);
                JSONObject json = new JSONObject();
                json.put("User_Id", USERID);
                json.put("Image_Data", encodedImage);
                json.put("Image_Extention", ".jpg");
                // writeBytes keeps only the low eight bits of each char, which matches the text
                // exactly for the ASCII base64 data and JSON punctuation.
                DataOutputStream writer = new DataOutputStream(conn.getOutputStream());
                writer.writeBytes(json.toString());
                Log.i(TAG, "doInBackground: " + json.toString());
                writer.flush();
                writer.close();
                // For an error status, getInputStream throws, the catch below runs, and text stays
                // null.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                StringBuilder sb = new StringBuilder();

                while ((line = reader.readLine()) != null) {
                    // Each line gets a newline back, so text always ends with one; JSONObject
                    // ignores that trailing whitespace when parsing.
                    sb.append(line).append("\n");
                }
                text = sb.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Failures in close are ignored, including the NullPointerException when no reader
                // was ever opened.
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            // text stays null when the request failed before the response was read, and then
            // Error_code stays empty.
            if (text != null) {
                try {
                    JSONObject jsonObjMain = new JSONObject(text);
                    // optString returns an empty string for a missing key, so a reply without
                    // Error_code never counts as code "1".
                    Error_code = jsonObjMain.optString("Error_code");
                    Error_Msg = jsonObjMain.optString("Error_Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only code "1" shows the server message; a failed request shows the app's own
            // message, and every other code is silent.
            if (Error_code.equals("1")) {
                Toast.makeText(RegistrationDetail.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (result == null) {
                Toast.makeText(RegistrationDetail.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the detail JSON from urld and parses it into its own row lists, which onPostExecute
     * moves into the adapters' lists.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        ArrayList<RegistrationDetailModel> rows = new ArrayList<>();
        ArrayList<RegistrationDetailButtonModel> rows1 = new ArrayList<>();

        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            Log.i(TAG, "url: "+urld);
            // A null reply skips parsing, so both lists are cleared or left unchanged with no new
            // rows.
            String jsonStr = sh.makeServiceCall(urld);
            Log.i(TAG, "doInBackground: " + jsonStr);
            if (jsonStr != null) {
                List<List<String>> myList;
                myList = new ArrayList<>();

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                        // Missing keys come back as empty strings, so the text views are then set
                        // to empty text.
                        String Heading_1 = jsonObj.optString("Heading_1");
                        String Heading_2 = jsonObj.optString("Heading_2");
                        String Heading_3 = jsonObj.optString("Heading_3");
                        String Phone = jsonObj.optString("Phone");
                        String Email = jsonObj.optString("Email");
                        String Poc_Name = jsonObj.optString("Poc_Name");
                        String Poc_Mobile = jsonObj.optString("Poc_Mobile");

                        // View updates go through the UI thread; the Runnable reads the
                        // effectively final strings captured above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                heading1.setText(Heading_1);
                                heading2.setText(Heading_2);
                                heading3.setText(Heading_3);
                                pname.setText(Poc_Name);
                                pmob.setText(Poc_Mobile);
                                // split takes a regex, where a bare | means alternation, so it has
                                // to be escaped; "111|222" puts 111 in tel and 222 in tel1. The -1
                                // limit keeps a trailing empty part, so "111|" leaves tel1 empty.
                                if(Phone.contains("|")) {
                                    final String[] tokens = Phone.split("\\|", -1);
                                    Log.i(TAG, "run: " + tokens[0].toString());
                                    String word2 = tokens[0].toString();
                                    // contains("|") ensures at least two parts, so tokens[1]
                                    // always exists; extra parts are dropped, e.g. "1|2|3" shows 1
                                    // and 2.
                                    String word3 = tokens[1].toString();
                                    tel.setText(word2);
                                    tel1.setText(word3);
                                }
                                else {
                                    tel.setText(Phone);
                                }
                                // Email uses the same rule; without a separator only the first
                                // view is set and email1 keeps its previous text.
                                if(Email.contains("|")) {
                                    final String[] tokens1 = Email.split("\\|", -1);
                                    String word2 = tokens1[0].toString();
                                    String word3 = tokens1[1].toString();
                                    emails.setText(word2);
                                    email1.setText(word3);
                                }
                                else {
                                    emails.setText(Email);
                                }
                            }
                });



                // optJSONArray returns null for a missing key; calling length() on that null
                // throws, the catch below handles it, and only rows built before that point reach
                // the adapters.
                JSONArray detail_info = jsonObj.optJSONArray("lst_Package");
                JSONArray detail_info1 = jsonObj.optJSONArray("lst_Package_Button");

                    for (int row = 0; row < detail_info.length(); row++) {
                        JSONObject jsonObject1 = detail_info.getJSONObject(row);

                        String Heading_Text = jsonObject1.optString("Heading_Text");
                        String Footer_Text = jsonObject1.optString("Footer_Text");
                        String Map_Iframe = jsonObject1.optString("Map_Iframe");
                        JSONArray detail_info2 = jsonObject1.optJSONArray("lst_Package_Data");

                        ArrayList<String> newList3 = new ArrayList<>();

                        for (int column = 0; column < detail_info2.length(); column++) {

                            JSONObject array1 = detail_info2.optJSONObject(column);

                            String Label_Text = array1.optString("Label_Text");
                            String Label_Value = array1.optString("Label_Value");
                            // optBoolean and optInt fall back to false and 0, so these two strings
                            // are always "true"/"false" and a number, and never take the "x"
                            // below.
                            String Keep_Center = String.valueOf(array1.optBoolean("Keep_Center"));
                            String Color_Flag = String.valueOf(array1.optInt("Color_Flag"));

                            // Empty label text or value becomes "x" so that each of the four
                            // ",,"-joined fields is non-empty; e.g. no label, value 5, centered,
                            // flag 2 gives "x,,5,,true,,2".
                            Label_Text = TextUtils.isEmpty(Label_Text) ? "x" : Label_Text;
                            Label_Value = TextUtils.isEmpty(Label_Value) ? "x" : Label_Value;
                            Keep_Center = TextUtils.isEmpty(Keep_Center) ? "x" : Keep_Center;
                            Color_Flag = TextUtils.isEmpty(Color_Flag) ? "x" : Color_Flag;

                            newList3.add(Label_Text + ",," + Label_Value + ",," + Keep_Center + ",," + Color_Flag);
                        }
                        // Constructor order is data rows, footer, heading, map.
                        RegistrationDetailModel item = new RegistrationDetailModel(newList3, Footer_Text, Heading_Text, Map_Iframe);
                        rows.add(item);
                    }
                    // Each button entry becomes a model with its icon, text and link, in the
                    // server's order.
                    for (int i = 0; i < detail_info1.length(); i++) {
                        JSONObject array1 = detail_info1.optJSONObject(i);
                        String Button_Icon = array1.optString("Button_Icon");
                        String Button_Text = array1.optString("Button_Text");
                        String Button_Link = array1.optString("Button_Link");
                        RegistrationDetailButtonModel item = new RegistrationDetailButtonModel(Button_Icon, Button_Text, Button_Link);
                        rows1.add(item);
                    }
                }
                catch (final Exception e) {
                    // Any parse error is only logged; rows already added are kept and still shown.
                    Log.e(TAG, "doInBackground: ", e);
                }
            }
            return null;
        }

        /**
         * The rows were parsed off the UI thread into this task's own lists; the adapters' lists
         * take them and both adapters redraw here, back on the UI thread.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            list.clear();
            list.addAll(rows);
            list1.addAll(rows1);
            mAdapter.notifyDataSetChanged();
            mAdapter1.notifyDataSetChanged();
        }
    }
}
