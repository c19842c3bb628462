/*
 * Shows a message screen built from the launching Intent: a heading, an HTML body and a list of
 * people, alongside a navigation drawer and the signed-in user's profile photo. Tapping the photo
 * opens a square image cropper. The cropped result is decoded into the shared bmp field, shown at
 * once, and then posted by Uploadquery as Base64 inside a JSON body. Uploadquery's background step
 * fills the text, Error_code and Error_Msg fields that its UI-thread step then reads. GetData can
 * instead fetch the body text and people from urld, appending the people to list and writing the
 * text on the UI thread.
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
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Adapter.MessagePersonAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.MessagePersonModel;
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
 * Drawer item selections arrive through onDrawerItemSelected, because this activity registers
 * itself as the FragmentDrawer listener in onCreate.
 */
public class MessageActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    // LogCat tag
    private static final String TAG = "MessageActivity ";
    private DrawerLayout mDrawerLayout;
    AANSIM dm;
    /**
     * heading and texts start empty, so without the extras the title is blank and Html.fromHtml
     * renders an empty body.
     */
    String heading = "";
    String texts = "";
    String text;
    private AlertDialog.Builder aBuilder;
    private AlertDialog alertDialog;
    ImageView circleImageView;
    private FragmentDrawer drawerFragment;
    Toolbar toolbar;
    private ExpandableListView mExpandableListView;
    private ExpandableListAdapter mExpandableListAdapter;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;
    /**
     * editor is created once from spref in onCreate and reused by the sign-out handler.
     */
    SharedPreferences.Editor editor;
    SharedPreferences spref;
    private static final int CAMERA_REQUEST = 100;
    private final int IMG_REQUEST1 = 1;
    Uri p1;
    String p1Path;
    Uri p2;
    String p2path;
    Uri p3;
    String p3path;
    Uri p4;
    String p4path;
    BufferedReader reader;
    /**
     * Written by onActivityResult and read by Uploadquery, so it must hold a decoded image before
     * an upload starts.
     */
    Bitmap bmp;
    LinearLayout photoli, nameli;
    String USERID;
    /**
     * Shared between Uploadquery's background and UI-thread steps: doInBackground fills these from
     * the server reply and onPostExecute reads them.
     */
    String Error_code = "";
    String Error_Msg = "";
    WebView webView;
    TextView text1;
    String namem;
    RecyclerView recyclerView;
    /**
     * Read by GetData as the address to fetch.
     */
    String urld;
    MessagePersonAdapter mAdapter;
    /**
     * Filled by GetData, which appends to it without clearing it first.
     */
    ArrayList<MessagePersonModel> list = new ArrayList<>();
    /**
     * Starts as an empty list, so when the Intent lacks the "heading" extra the person loop in
     * onCreate runs zero times.
     */
    ArrayList<String> temp = new ArrayList<>();

    ArrayList<List<String>> arrayListBanners = new ArrayList<>();

    static final int REQUEST_LOCATION = 199;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawermsg);

        dm = (AANSIM) getApplicationContext();

        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();

        text1 = findViewById(R.id.text);
        recyclerView = findViewById(R.id.recycler);

        Intent ii = getIntent();
        // The other extras are read only when "heading" is present, so text and list arrive
        // together with the heading.
        if (ii.hasExtra("heading")) {
            heading = ii.getExtras().getString("heading");
            texts = ii.getExtras().getString("text");
            temp = ii.getExtras().getStringArrayList("list");
        }

        ArrayList<MessagePersonModel> personList = new ArrayList<>();

        // each entry is "name,,image,,designation" with "x" marking an empty value
        for (int h = 0; h < temp.size(); h++){

            // String.split drops trailing empty fields, so "A,,x,,B" gives ["A","x","B"] and the
            // loop below turns it into ["A","","B"]. An entry needs at least three fields, or
            // data[2] does not exist.
            String[] data = temp.get(h).split(",,");

            for (int ic = 0; ic < data.length; ic++){
                if (data[ic].equals("x")) {
                    data[ic] = "";
                }
            }

            // Arguments go in the order name, image, designation, the same order GetData uses.
            personList.add(new MessagePersonModel(data[0], data[1], data[2]));
        }

        // A vertical orientation and one span make the grid a plain vertical list.
        int orientation = GridLayoutManager.VERTICAL;
        int spanCount = 1;
        boolean reverseLayout = false;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount, orientation, reverseLayout);

        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter keeps personList, the list built from the Intent.
        mAdapter = new MessagePersonAdapter(personList, this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // render the HTML text in the TextView
        Spanned result = Html.fromHtml(texts);
        text1.setText(result);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);

        String name = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        // With no stored id the default "3" is used, and that value also feeds the photo URL and
        // the upload body.
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        String email = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");

        circleImageView = (ImageView) findViewById(R.id.up);
        TextView nm = (TextView) findViewById(R.id.nm);
        TextView textc = (TextView) findViewById(R.id.textc);
        textc.setText(heading);
        nm.setText(name);
        TextView emails = (TextView) findViewById(R.id.email);
        emails.setText(email);

        // For USERID "3" this gives Main_URLIMAGE + "Content/FileUpload/User/3/3.jpg", one folder
        // and file per user.
        String url = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";
        // skipMemoryCache makes Picasso fetch the photo again instead of using an in-memory copy.
        // If loading fails, the person icon is shown.
        Picasso.with(getApplicationContext())
                .load(url)
                .skipMemoryCache()
                .error(R.drawable.ic_person_black_24dp)
                .into(circleImageView);

        photoli = findViewById(R.id.photoli);
        nameli = findViewById(R.id.nameli);


        ImageView uploadImageOption_camera = (ImageView)findViewById(R.id.uploadImageOption_camera);
        ImageView uploadImageOptiongallery = (ImageView)findViewById(R.id.uploadImageOptiongallery);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a square crop whose size is kept between cropmin and cropmax. The result
                // comes back to onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(MessageActivity.this);
            }
        });

        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);

        getLayoutInflater().inflate(R.layout.nav_header, null, false);
        mExpandableListData = ExpandableListDataSource.getData(this);
        // The group titles come from the map's key set. Their order sets which position each group
        // click handler case receives.
        mExpandableListTitle = new ArrayList<>(mExpandableListData.keySet());
        addDrawerItems();

        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);

        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        // Always shows position 0 first, and later drawer selections go through the same call.
        displayView(0);
    }

    private void addDrawerItems() {
        mExpandableListAdapter = new CustomExpandableListAdapter(this, mExpandableListTitle,
                mExpandableListData);
        mExpandableListView.setAdapter(mExpandableListAdapter);
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        // Maps group position to a destination. Positions 1 and 2 open the same Favourite screen,
        // told apart by the "name" extra.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                Intent ii;
                switch (groupPosition) {
                    case 0:
                        ii = new Intent(MessageActivity.this, AansimActivity.class);
                        startActivity(ii);
                        break;
                    case 1:
                        ii = new Intent(MessageActivity.this, Favourite.class);
                        ii.putExtra("name", "Favourites");
                        startActivity(ii);
                        break;
                    case 2:
                        ii = new Intent(MessageActivity.this, Favourite.class);
                        ii.putExtra("name", "My Notes");
                        startActivity(ii);
                        break;
                    case 3:
                        ii = new Intent(MessageActivity.this, NotificationActivity.class);
                        startActivity(ii);
                        break;
                    case 4:
                        ii = new Intent(MessageActivity.this, Contact_Us.class);
                        startActivity(ii);
                        break;
                    case 5: {
                        // The cancel button is labelled "Yes" and performs the sign-out, while the
                        // confirm button is labelled "No" and only closes the dialog.
                        aBuilder = new AlertDialog.Builder(MessageActivity.this);
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dm.isLogin();
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        // Editor.clear() runs before the editor's puts when it
                                        // commits, so every stored key is wiped but IS_LOGIN=false
                                        // from the line above still gets written.
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();
                                        // After the wipe, IS_REGISTERED is written back as true,
                                        // so only the registration flag survives sign-out.
                                        editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                        editor.apply();
                                        editor.commit();
                                        // Closes this activity and every activity below it in the
                                        // same task.
                                        finishAffinity();
                                    }
                                }).setPositiveButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the alertDialog field, which holds the dialog created just
                                // below, so the listener can dismiss it.
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog = aBuilder.create();
                        alertDialog.show();
                    }
                    break;
                }
                // Returning false leaves ExpandableListView to expand or collapse the group as it
                // normally does.
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view,
                                        int groupPosition, int childPosition, long id) {
                mExpandableListData.get(
                        mExpandableListTitle.get(groupPosition)).get(
                        childPosition).toString();
                // Any child click closes the drawer and returns false, so the list keeps its
                // default child handling.
                mDrawerLayout.closeDrawer(Gravity.START);
                return false;
            }
        });
    }


    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }


    /**
     * Reads the MediaStore DATA column, the file path, from the first row. It expects the query to
     * return a cursor with at least one row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor c = getContentResolver().query(uri, projection, null, null, null);
        c.moveToFirst();
        String path = c.getString(c.getColumnIndex(projection[0]));
        c.close();
        return path;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String myURI = String.valueOf(resultUri);
                // strip the "file://" scheme
                String myString = myURI.substring(7,myURI.length());
                // The path is the crop result's URI text without its scheme, which suits only file
                // URIs.
                Log.i(TAG, "b: " + myString);
                File file = new File(myString);
                // bmp is replaced only when the file exists. Otherwise it keeps whatever it held
                // before, which is null on the first crop.
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 1 decodes the image at full resolution, with no
                    // downscaling.
                    options.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }
                Log.i(TAG, "uri: " + resultUri);
                // Shows the crop right away from its URI, separately from the upload.
                Glide
                        .with(this)
                        .load(resultUri)
                        .into(circleImageView);
                // Must run after bmp is set, because Uploadquery compresses bmp for the request
                // body.
                UploadFile();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    /**
     * Inserts the bitmap into MediaStore under the title "Title" and returns the URI string that
     * insertImage gives back, parsed into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    private void UploadFile() {
        // The upload starts only when AANSIM reports a connection. Otherwise a toast is shown and
        // nothing is sent.
        if (dm.isOnline()) {
            new Uploadquery().execute();
        } else {
            Toast.makeText(MessageActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    private void displayView(int position) {
    }


    /**
     * Posts the profile image as JSON and turns the reply into Error_code, Error_Msg and text for
     * onPostExecute.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... voids) {
            // Resetting text and Error_code stops onPostExecute from acting on values left over
            // from an earlier upload.
            text = null;
            Error_code = "";
            try {

                URL url = new URL(AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps the JPEG at full quality, so the Base64 payload grows with the
                // crop size.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                // Base64.DEFAULT wraps lines; JSONObject escapes those breaks
                // when it writes the string.
                String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                Log.i(TAG, "doInBackground: " + encodedImage);
                JSONObject jsonParam = new JSONObject();
                // The JSON body has three keys: User_Id, Image_Data (Base64 JPEG) and
                // Image_Extention, spelled exactly as written here.
                jsonParam.put("User_Id", USERID);
                jsonParam.put("Image_Data", encodedImage);
                jsonParam.put("Image_Extention", ".jpg");

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                // writeBytes writes one byte per char, which is enough here because the Base64 and
                // JSON punctuation are ASCII.
                wr.writeBytes(jsonParam.toString());

                Log.i(TAG, "doInBackground: " + jsonParam.toString());

                wr.flush();
                wr.close();
                StringBuilder sb = null;
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String line = "";
                sb = new StringBuilder();
                // Reads the reply line by line, ending each line with "\n", so text holds the
                // whole response body.
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                text = sb.toString();


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // If the request failed before reader was assigned, this close throws, and the
                    // empty catch absorbs it.
                    reader.close();
                } catch (Exception e) {
                }
            }

            Log.i(TAG, "doInBackground: " + text);
            if (text != null) {
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // optString returns "" for a missing key, so a reply without Error_code
                    // matches no branch in onPostExecute.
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

            // Code "1" shows the server message and a failed request the app's own; other codes
            // stay silent.
            if (Error_code.equals("1")) {
                Toast.makeText(MessageActivity.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (result == null) {
                Toast.makeText(MessageActivity.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }

        }
    }



    /**
     * Fetches urld through HttpHandler, appends each person from "lst_Person" to list, and writes
     * "Content_Text" into text1 on the UI thread.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            HttpHandler sh = new HttpHandler();
            JSONArray contacts = new JSONArray();
            JSONObject codec;
            codec = new JSONObject();
            Log.i(TAG, "url: " + urld);

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(urld);

            Log.i(TAG, "doInBackground: " + jsonStr);
            if (jsonStr != null) {


                ArrayList<MessagePersonModel> arrayListPersonName = new ArrayList<>();
                String contentText = "";
                String personName = "";
                String imageUrl = "";
                String designation = "";
                String menuName;
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    menuName = jsonObj.optString("MenuName");
                    contentText = jsonObj.optString("Content_Text");

                    // Getting JSON Array node
                    JSONArray arrayPersonList = jsonObj.optJSONArray("lst_Person");

                    for (int i = 0; i < arrayPersonList.length(); i++) {
                        JSONObject object = arrayPersonList.optJSONObject(i);

                        personName = object.optString("Name");
                        String imageUrlText = object.optString("Main_Url");
                        String imageUrlText1 = object.optString("Image_Url");
                        designation = object.optString("Designation");

                        // The image address is plain concatenation, so Main_Url "base/" and
                        // Image_Url "img/p.jpg" give "base/img/p.jpg". Any separator must come
                        // from the server values.
                        imageUrl = imageUrlText+imageUrlText1;


                        MessagePersonModel cmsListModel = new MessagePersonModel(
                                personName,
                                imageUrl,
                                designation
                        );

                        list.add(cmsListModel);
                    }

                    // Copied into a final local so the anonymous Runnable can capture it.
                    final String finalContentText = contentText;

                    // Views must be changed on the UI thread, and doInBackground runs on a worker
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Spanned result;
                            result = Html.fromHtml(finalContentText);
                            text1.setText(result);
                        }
                    });

                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: ", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the UI thread after the background parse and tells the adapter to redraw its
            // rows.
            mAdapter.notifyDataSetChanged();
        }
    }
}
