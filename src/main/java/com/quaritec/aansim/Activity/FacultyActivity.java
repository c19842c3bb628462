/*
 * Shows a list of faculty members loaded from a URL passed in the starting intent, lets the user
 * filter that list by name, and offers a navigation drawer plus a profile photo that can be
 * cropped and uploaded. onCreate reads the user id and extras, then starts GetData, which fills
 * two parallel lists: list feeds the RecyclerView and templist keeps the full server result. The
 * search box and button rebuild list from templist, and callrecycler reattaches the adapter.
 * Tapping the photo opens the cropper; onActivityResult decodes the crop into bmp and starts
 * Uploadquery, which posts it as base64 JSON and reports the reply through the shared Error_code,
 * Error_Msg and text fields.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Adapter.FacultyAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.FacultyModel;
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

public class FacultyActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    /**
     * Set in onCreate to the intent's url followed by the user id, the same address GetData
     * requests.
     */
    public static String GlobalUrl;
    FacultyAdapter mAdapter;
    AANSIM dm;
    SharedPreferences.Editor editor;
    SharedPreferences spref;
    String USERID;
    TextView textv;
    private final int IMG_REQUEST1 = 1;
    RecyclerView recyclerView;
    /**
     * Rows currently shown by the adapter; a filtered copy of templist after any search.
     */
    ArrayList<FacultyModel> list = new ArrayList<>();
    /**
     * Full unfiltered result of the last GetData run, the source every search copies from, so
     * clearing list never loses server data.
     */
    ArrayList<Globalarr> templist = new ArrayList<>();
    String urld,namem;
    private ExpandableListAdapter mExpandableListAdapter;
    private ExpandableListView mExpandableListView;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;
    /**
     * Written by Uploadquery on its background thread and read in its onPostExecute; reset to ""
     * at the start of each upload.
     */
    String Error_code = "", Error_Msg = "";
    private static final int CAMERA_REQUEST = 100;
    private AlertDialog alertDialog;
    private AlertDialog.Builder aBuilder;
    /**
     * Cropped photo decoded in onActivityResult and compressed again by Uploadquery; it stays set
     * between uploads.
     */
    Bitmap bmp;
    static final int REQUEST_LOCATION = 199;
    private static final String TAG = "Abstract";
    ArrayList<List<String>> arrayListBanners = new ArrayList<>();
    ImageView circleImageView;
    String p1Path, p2path, p3path, p4path;
    Uri p1, p2, p3, p4;
    /**
     * Raw reply body of the last upload; null means no reply was read.
     */
    String text;
    /**
     * Kept as a field so Uploadquery's finally block can close it even when the try block failed.
     */
    BufferedReader reader;
    LinearLayout photoli, nameli;
    private FragmentDrawer drawerFragment;
    Toolbar toolbar;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawerfaculty);
        dm = (AANSIM) getApplicationContext();
        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();
        // Falls back to "3" when no user id is stored; the value is appended to the faculty URL
        // and used in the photo path and upload body.
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        textv = (TextView) findViewById(R.id.text);
        Intent intent = getIntent();
        // Without a "url" extra, urld stays null and the string concatenations below produce the
        // text "null" followed by the id.
        if (intent.hasExtra("url")) {
            urld = intent.getExtras().getString("url");
            namem = intent.getExtras().getString("name");
        }

        GlobalUrl = urld + USERID;

        // Safe to start before mAdapter exists: onPostExecute is posted to this same main thread,
        // so it cannot run until onCreate has returned and the adapter is set.
        new GetData().execute();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(FacultyActivity.this, 1, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter wraps the list object itself, so GetData's clear and addAll followed by
        // notifyDataSetChanged update the screen in place.
        mAdapter = new FacultyAdapter(list, FacultyActivity.this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        final ImageView searchView= (ImageView) findViewById(R.id.search);
        final EditText edt=(EditText)findViewById(R.id.et_text);
        // Filters on every edit rather than only when the search button is pressed.
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String msg = edt.getText().toString();
                // Matching is a case-insensitive substring test on trimmed text: typing " an"
                // becomes "an" and matches "Anand". A single space trims to "", which every name
                // contains, so all rows are shown.
                if (msg.length() >= 1) {
                    edt.setError(null);
                    list.clear();
                    for (int i = 0; i < templist.size(); i++) {
                        Globalarr m1 = templist.get(i);
                        if ((m1.getName().trim().toLowerCase()).contains(msg.trim().toLowerCase()))
                        {
                            FacultyModel m = new  FacultyModel(m1.getImage(), m1.getName(), m1.getDesignation(),m1.getCountry(),m1.getFlink(),m1.getTlink(),m1.getLlink(),m1.getFacultyid());
                            list.add(m);
                        }
                    }
                } else if (TextUtils.isEmpty(msg)) {
                    list.clear();
                    for (int i = 0; i < templist.size(); i++) {
                        Globalarr m1 = templist.get(i);
                        FacultyModel m = new  FacultyModel(m1.getImage(), m1.getName(),m1.getDesignation(),m1.getCountry(),m1.getFlink(),m1.getTlink(),m1.getLlink(),m1.getFacultyid());
                        list.add(m);
                    }

                }
                // Replaces the adapter instead of notifying the existing one; both give the same
                // result because list is shared.
                callrecycler();
            }
        });
        // Same filter as the text watcher, run on demand; the empty check comes first, so a
        // cleared box lists everyone.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = edt.getText().toString();
                if (TextUtils.isEmpty(msg)) {
                    list.clear();
                    for (int i = 0; i < templist.size(); i++) {
                        Globalarr m1 = templist.get(i);
                        FacultyModel m = new  FacultyModel(m1.getImage(), m1.getName(),m1.getDesignation(),m1.getCountry(),m1.getFlink(),m1.getTlink(),m1.getLlink(),m1.getFacultyid());
                        list.add(m);
                    }
                } else if (msg.length() >= 1) {
                    list.clear();
                    for (int i = 0; i < templist.size(); i++) {
                        Globalarr m1 = templist.get(i);
                        if ((m1.getName().trim().toLowerCase()).contains(msg.trim().toLowerCase()))
                        {
                            FacultyModel m = new  FacultyModel(m1.getImage(), m1.getName(), m1.getDesignation(),m1.getCountry(),m1.getFlink(),m1.getTlink(),m1.getLlink(),m1.getFacultyid());
                            list.add(m);
                        }
                    }
                } else {
                    edt.setError("Type atleast 1 characters");
                }
                callrecycler();
            }
        });

        mDrawerLayout = findViewById(R.id.drawer_layout);
        AppBarLayout appx = findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        String USERNAME = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        // Reread so the drawer header and photo path use the stored id.
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        final String USEREMAIL = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");

        circleImageView = (ImageView) findViewById(R.id.up);
        TextView username = (TextView) findViewById(R.id.nm);
        TextView textc = (TextView) findViewById(R.id.textc);
        textc.setText(namem);
        TextView email = (TextView) findViewById(R.id.email);
        username.setText(USERNAME);
        email.setText(USEREMAIL);
        // The photo lives in a folder named by the user id, and the file name is the id plus
        // ".jpg".
        String photoUrl = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";
        // skipMemoryCache makes Picasso fetch the photo again instead of reusing a copy cached
        // earlier in the session; a failed load shows the person icon.
        Picasso.with(getApplicationContext()).load(photoUrl).skipMemoryCache().error(R.drawable.ic_person_black_24dp).into(circleImageView);
        photoli = (LinearLayout) findViewById(R.id.photoli);
        nameli = (LinearLayout) findViewById(R.id.nameli);
        ImageView uploadImageOption_camera = (ImageView) findViewById(R.id.uploadImageOption_camera);
        ImageView uploadImageOptiongallery = (ImageView) findViewById(R.id.uploadImageOptiongallery);

        // Launches a square crop bounded by AANSIM.cropmin and AANSIM.cropmax; the result comes
        // back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(FacultyActivity.this);
            }


        });

        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);
        View listHeaderView = getLayoutInflater().inflate(R.layout.nav_header, null, false);
        // Group positions handled in addDrawerItems follow the order of this map's key set, so
        // reordering the data source changes which item starts which screen.
        mExpandableListData = ExpandableListDataSource.getData(this);
        mExpandableListTitle = new ArrayList<>(mExpandableListData.keySet());
        addDrawerItems();


        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Binds the fragment drawer to the toolbar and DrawerLayout; this activity then receives
        // item selections through onDrawerItemSelected.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        // display the first navigation drawer view on app launch
        displayView(0);
    }

    /**
     * Rebuilds the layout manager and adapter around the current contents of list; called after
     * every filter pass.
     */
    public void callrecycler(){
        GridLayoutManager gridLayoutManager = new GridLayoutManager(FacultyActivity.this, 1, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new FacultyAdapter(list, FacultyActivity.this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the expandable drawer menu and routes clicks by group position.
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
            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
                // Position 0 goes home, 1 and 2 open Favourite with a "name" extra choosing
                // favourites or notes, 3 shows notifications, 4 contact details, and 5 asks to
                // sign out.
                switch (groupPosition) {
                    case 0:
                        Intent i0 = new Intent(FacultyActivity.this, AansimActivity.class);
                        startActivity(i0);
                        // Finishing here means going back from home does not return to this list.
                        finish();
                        break;
                    case 1:
                        Intent favintent = new Intent(FacultyActivity.this, Favourite.class);
                        favintent.putExtra("name","Favourites");
                        startActivity(favintent);
                        break;

                    case 2:
                        Intent mynote = new Intent(FacultyActivity.this, Favourite.class);
                        mynote.putExtra("name","My Notes");
                        startActivity(mynote);
                        break;
                    case 3:
                        Intent notify = new Intent(FacultyActivity.this, NotificationActivity.class);
                        startActivity(notify);
                        break;
                    case 4:
                        Intent i5 = new Intent(FacultyActivity.this, Contact_Us.class);
                        startActivity(i5);
                        break;

                    case 5:
                        // The "Yes" answer is attached to the negative button and "No" to the
                        // positive one, so the button positions on screen differ from their
                        // meaning.
                        aBuilder = new AlertDialog.Builder(FacultyActivity.this);
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dm.isLogin();
                                        // The editor applies clear() before the puts of the same
                                        // edit, so IS_LOGIN false survives this first write while
                                        // every other stored value is removed.
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();
                                        // Written in a second edit after the clear, so the
                                        // registered flag is the other value that remains;
                                        // finishAffinity then closes every activity in this task.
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

                // Returning false lets the list still expand or collapse the tapped group.
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String selected = mExpandableListData.get(mExpandableListTitle.get(groupPosition)).get(childPosition).toString();
                switch (groupPosition) {
                    case 6:
                        switch (childPosition) {
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                break;
                        }
                        break;
                    case 12:
                        switch (childPosition) {
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Every child tap closes the drawer whatever its position.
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
     * Resolves a content URI to a file path by reading the MediaStore DATA column from the first
     * row of the query result.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(projection[0]);
        String picturePath = cursor.getString(column_index);
        cursor.close();

        return picturePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only crop results are handled; other request codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String b = String.valueOf(resultUri);
                // strip the "file://" scheme to get the local path
                String idpic = b.substring(7, b.length());
                Log.i(TAG, "b: " + idpic);

                // If the cropped file is missing, bmp keeps its earlier value; when that is null,
                // compress throws inside Uploadquery, text stays null and the user sees the
                // no-response toast.
                File imgFile = new File(idpic);

                if (imgFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 1 decodes at full resolution, so the upload carries every
                    // pixel of the crop.
                    options.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                }

                Log.i(TAG, "uri: " + resultUri);
                // The new picture is shown at once, before the upload finishes or even if it
                // fails.
                Glide.with(this).load(resultUri).into(circleImageView);
                UploadFile();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }


    }


    /**
     * Writes the bitmap into the MediaStore image collection under the title "Title" and returns
     * the URI string it hands back, parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    private void UploadFile() {
        // Offline, the photo stays on screen but nothing is sent; only a toast appears.
        if (dm.isOnline()) {
            new Uploadquery().execute();
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Posts the current bmp for USERID and leaves the server's verdict in Error_code and Error_Msg
     * for onPostExecute.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.O)
        protected String doInBackground(String... params) {
            text = null;
            Error_code = "";
            try {
                // A JSON POST; the body is written below, after connect().
                URL url = new URL(AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image");
                HttpURLConnection Client = (HttpURLConnection) url.openConnection();
                Client.setDoOutput(true);
                Client.setRequestMethod("POST");
                Client.setRequestProperty("Content-Type", "application/json");
                Client.connect();
                ByteArrayOutputStream byte_arr = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, byte_arr);
                byte[] byte_array = byte_arr.toByteArray();
                // Base64.DEFAULT wraps the output into lines, and JSONObject escapes those line
                // breaks when the body is serialized.
                String encoded_img = Base64.encodeToString(byte_array, Base64.DEFAULT);
                Log.i(TAG, "doInBackground: " + encoded_img);
                JSONObject dataToSend = new JSONObject();
                // The body carries three keys: the user id, the base64 image and its extension.
                dataToSend.put("User_Id", USERID);
                dataToSend.put("Image_Data", encoded_img);
                dataToSend.put("Image_Extention",".jpg");
                DataOutputStream os = new DataOutputStream(Client.getOutputStream());
                os.writeBytes(dataToSend.toString());
                Log.i(TAG, "doInBackground: " + dataToSend.toString());
                os.flush();
                os.close();

                // For an error HTTP status, getInputStream throws, so the catch runs and text
                // stays null.
                reader = new BufferedReader(new InputStreamReader(Client.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                // text is an activity field, reset above, so if any step above throws it stays
                // null and no reply is parsed below.
                text = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing can fail when no reader was created on this run; that failure is
                // swallowed so the reply parsing below still runs.
                try {

                    reader.close();

                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            if (text != null)
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // optString returns "" for a missing key, so a reply without Error_code never
                    // matches "1" in onPostExecute.
                    Error_code = jsonObject.optString("Error_code");
                    Error_Msg = jsonObject.optString("Error_Msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An Error_code of "1" or no reply produces a toast; any other reply is silent.
            if (Error_code.equals("1")) {
                Toast.makeText(FacultyActivity.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (result == null) {
                Toast.makeText(FacultyActivity.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads the faculty list off the main thread and swaps it into list and templist on the
     * main thread.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        /**
         * Fresh per run, so a new GetData never appends to rows gathered by an earlier one.
         */
        ArrayList<FacultyModel> rows = new ArrayList<>();
        ArrayList<Globalarr> temprows = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // Making a request to url and getting response
            String url = urld+USERID;

            Log.i(TAG, "url: "+url);
            String jsonStr = sh.makeServiceCall(url);

            Log.i(TAG, "doInBackground: " + jsonStr);
            // The reply is read into this run's own rows, which onPostExecute puts in place of both
            // lists, so a null response leaves the screen empty. A failure part way through the
            // array keeps the entries read so far.
            if (jsonStr != null) {
                try {
                    jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject contact = jsonArray.optJSONObject(i);

                        // optInt yields 0 when FacultyId is absent or not a number, so such
                        // entries get the id "0".
                        String FacultyId = String.valueOf(contact.optInt("FacultyId"));
                        String FullName = contact.optString("FullName");
                        String Image_Url = contact.optString("Image_Url");
                        String Main_Url = contact.optString("Main_Url");
                        String CountryName = contact.optString("CountryName");
                        String Qualification = contact.optString("Qualification");
                        String Facebook_Link = contact.optString("Facebook_Link");
                        String Twitter_Link = contact.optString("Twitter_Link");
                        String Linkedin_Link = contact.optString("Linkedin_Link");

                        // The image address is a plain concatenation: Main_Url "base/" and
                        // Image_Url "img/a.jpg" give "base/img/a.jpg". Qualification fills the
                        // designation slot.
                        FacultyModel m = new FacultyModel(Main_Url+Image_Url, FullName, Qualification, CountryName,Facebook_Link,Twitter_Link,Linkedin_Link,FacultyId);

                        rows.add(m);
                        Globalarr m1=new Globalarr(Main_Url+Image_Url, FullName, Qualification, CountryName, Facebook_Link, Twitter_Link,Linkedin_Link,FacultyId);
                        temprows.add(m1);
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
            // Both lists are replaced whole, so any search text typed before the load finished is
            // ignored until the next edit.
            list.clear();
            templist.clear();
            list.addAll(rows);
            templist.addAll(temprows);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors the eight values of FacultyModel so templist holds its own entries apart from the
     * displayed rows; the filters copy it field by field.
     */
    public class Globalarr{
        String Image,name,designation,country,flink,tlink,llink,facultyid;

        /**
         * Argument order matches the FacultyModel constructor calls in this activity: image, name,
         * designation, country, the three social links, then the faculty id.
         */
        public Globalarr(String image, String name, String designation, String country,String flink,String tlink,String llink,String facultyid) {
            Image = image;
            this.name = name;
            this.designation = designation;
            this.country = country;
            this.flink = flink;
            this.tlink = tlink;
            this.llink = llink;
            this.facultyid = facultyid;
        }

        public String getFacultyid() {
            return facultyid;
        }

        public void setFacultyid(String facultyid) {
            this.facultyid = facultyid;
        }

        public String getFlink() {
            return flink;
        }

        public void setFlink(String flink) {
            this.flink = flink;
        }

        public String getTlink() {
            return tlink;
        }

        public void setTlink(String tlink) {
            this.tlink = tlink;
        }

        public String getLlink() {
            return llink;
        }

        public void setLlink(String llink) {
            this.llink = llink;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String image) {
            Image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesignation() {
            return designation;
        }

        /**
         * The parameter name reflects that GetData fills designation from the server's
         * Qualification field.
         */
        public void setDesignation(String Qualification) {
            this.designation = Qualification;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }

}
