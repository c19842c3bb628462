/*
 * Shows a list of abstracts loaded from a URL passed in the launching intent, inside a
 * navigation-drawer screen that also shows the user's profile photo and lets them crop and upload
 * a new one. onCreate reads the stored user details, starts GetData, and wires the list, the
 * expandable drawer menu and the photo click. GetData fetches a JSON array off the main thread and
 * swaps the parsed rows into the adapter's list on the main thread. A photo tap starts the
 * cropper, and onActivityResult decodes the crop into bmp, shows it and hands it to Uploadquery.
 * Uploadquery posts the photo as base64 in JSON, keeping the reply in the shared fields text,
 * Error_code and Error_Msg for its onPostExecute.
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
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Adapter.AbstractAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.AbstractModel;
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
 * Drawer screen for one list of abstracts; it also receives drawer selections through
 * FragmentDrawerListener.
 */
public class Abstract extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private static final String TAG = "Abstract";

    private static final int CAMERA_REQUEST = 100;
    static final int REQUEST_LOCATION = 199;
    private final int IMG_REQUEST1 = 1;

    SharedPreferences spref;
    SharedPreferences.Editor editor;
    String USERID;
    AANSIM dm;
    private DrawerLayout mDrawerLayout;
    private FragmentDrawer drawerFragment;
    private AlertDialog.Builder aBuilder;
    private AlertDialog alertDialog;
    private ExpandableListView mExpandableListView;
    private ExpandableListAdapter mExpandableListAdapter;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;
    LinearLayout photoli, nameli;
    /**
     * Backing list owned by mAdapter; only GetData.onPostExecute replaces its contents, always on
     * the main thread.
     */
    ArrayList<AbstractModel> list = new ArrayList<>();
    AbstractAdapter mAdapter;
    BufferedReader reader;
    /**
     * text, Error_code and Error_Msg are written by Uploadquery.doInBackground and read by its
     * onPostExecute; Error_code starts as "" so the equals check there never sees null.
     */
    String text, Error_code = "", Error_Msg = "";
    Toolbar toolbar;
    RecyclerView recyclerView;
    ArrayList<List<String>> arrayListBanners = new ArrayList<List<String>>();
    ImageView circleImageView;
    /**
     * Latest decoded crop; set in onActivityResult and compressed again by Uploadquery before
     * upload.
     */
    Bitmap bmp;
    /**
     * urld is the list endpoint prefix and namem the screen title, both taken from intent extras.
     */
    String urld, namem;
    Uri p1, p2, p3, p4;
    String p1Path, p2path, p3path, p4path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawerabstract);
        dm = (AANSIM) getApplicationContext();
        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        // Both extras are read only when "url" is present; otherwise urld and namem keep their
        // previous values.
        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            urld = intent.getExtras().getString("url");
            namem = intent.getExtras().getString("name");
        }
        // Starting the task before mAdapter exists works because onPostExecute is posted to the
        // main thread and cannot run until onCreate has returned.
        new GetData().execute();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new AbstractAdapter(list, this);
        recyclerView.setAdapter(mAdapter);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        String name = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        String email = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");

        circleImageView = (ImageView) findViewById(R.id.up);
        TextView nm = (TextView) findViewById(R.id.nm);
        TextView title = (TextView) findViewById(R.id.textc);
        title.setText(namem);

        nm.setText(name);
        TextView textView = (TextView) findViewById(R.id.email);
        textView.setText(email);
        // The avatar path is built from the user id, so it points to the same file the upload
        // endpoint stores for that id.
        String url = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";
        // skipMemoryCache keeps Picasso from reusing an in-memory copy of the avatar, and the
        // error drawable is shown when the image cannot be loaded.
        Picasso.with(getApplicationContext())
                .load(url)
                .skipMemoryCache()
                .error(R.drawable.ic_person_black_24dp)
                .into(circleImageView);
        photoli = (LinearLayout) findViewById(R.id.photoli);
        nameli = (LinearLayout) findViewById(R.id.nameli);
        ImageView opt1 = (ImageView) findViewById(R.id.uploadImageOption_camera);
        ImageView opt2 = (ImageView) findViewById(R.id.uploadImageOptiongallery);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the cropper with a locked aspect ratio, keeping the result between
                // cropmin and cropmax on each side; the result comes back to onActivityResult with
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(Abstract.this);
            }
        });


        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);
        getLayoutInflater().inflate(R.layout.nav_header, null, false);
        mExpandableListData = ExpandableListDataSource.getData(this);
        // Group titles follow the data map's key order, and the click handlers below pick actions
        // by group position, so that order decides which position opens which screen.
        mExpandableListTitle = new ArrayList(mExpandableListData.keySet());
        addDrawerItems();

        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Binds the drawer fragment to the layout and toolbar, and the listener below routes its
        // selections to onDrawerItemSelected.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        displayView(0);

    }

    /**
     * Installs the drawer menu adapter and its click handlers; it needs mExpandableListTitle and
     * mExpandableListData to be filled first.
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

                // Position 0 goes back to the main activity and finishes this one; it is a
                // separate if, but the positions never overlap with the chain below.
                if (groupPosition == 0) {
                    Intent i = new Intent(Abstract.this, AansimActivity.class);
                    startActivity(i);
                    finish();
                }
                // Positions 1 and 2 open the same activity and differ only in the "name" extra it
                // receives.
                if (groupPosition == 1) {
                    Intent i = new Intent(Abstract.this, Favourite.class);
                    i.putExtra("name", "Favourites");
                    startActivity(i);
                } else if (groupPosition == 2) {
                    Intent i = new Intent(Abstract.this, Favourite.class);
                    i.putExtra("name", "My Notes");
                    startActivity(i);

                } else if (groupPosition == 3) {
                    Intent i = new Intent(Abstract.this, NotificationActivity.class);
                    startActivity(i);
                } else if (groupPosition == 4) {
                    Intent i = new Intent(Abstract.this, Contact_Us.class);
                    startActivity(i);

                }
                else if (groupPosition == 5) {
                    // Sign-out confirmation; the button labelled "Yes" is attached as the negative
                    // button and performs the sign-out.
                    aBuilder = new AlertDialog.Builder(Abstract.this);
                    aBuilder.setMessage("Do You Really want to Sign Out?").setCancelable(false).setNegativeButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dm.isLogin();
                            editor.putBoolean(AANSIM.IS_LOGIN,
                                    false);
                            // SharedPreferences applies clear before the puts of the same edit, so
                            // after this block only IS_LOGIN false and IS_REGISTERED true remain
                            // of the stored keys.
                            editor.clear();
                            editor.apply();
                            editor.commit();
                            editor.putBoolean(AANSIM.IS_REGISTERED,
                                    true);
                            editor.apply();
                            editor.commit();
                            // Closes this activity and the ones below it in the same task.
                            finishAffinity();
                        }
                    }).setPositiveButton("No", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog = aBuilder.create();
                    alertDialog.show();
                }
                // Returning false lets ExpandableListView still do its own expand or collapse for
                // the tapped group.
                return false;
            }
        });


        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks up the tapped child's text through the group title; an index outside the
                // title list or that group's children would throw here.
                String selectedItem = mExpandableListData.get(mExpandableListTitle.get(groupPosition)).get(childPosition).toString();
                // Groups 6 and 12 have only a default case, so every child tap ends by closing the
                // drawer.
                if (groupPosition == 6) {
                    switch (childPosition) {

                        default:
                            mDrawerLayout.closeDrawer(Gravity.START);
                            break;
                    }

                } else if (groupPosition == 12) {
                    switch (childPosition) {

                        default:
                            mDrawerLayout.closeDrawer(Gravity.START);
                            break;
                    }

                } else {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                // Returning false reports the child click as not consumed.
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
     * Returns the MediaStore DATA column of the first row the content resolver returns for the
     * given uri.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();
        return imagePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only cropper results are handled; any other request code is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String imagePath = String.valueOf(resultUri);
                // strip the "file://" scheme to get the local path
                String localPath = imagePath.substring(7, imagePath.length());
                Log.i(TAG, "b: " + localPath);
                File file = new File(localPath);
                // bmp is only replaced when the cropped file is found at the derived path.
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 1 decodes at full resolution, with no downscaling.
                    options.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }
                Log.i(TAG, "uri: " + resultUri);
                // The view is updated from the result uri at once, before the upload finishes.
                Glide.with(this).load(resultUri).into(circleImageView);
                UploadFile();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // On a crop error the exception is fetched but nothing is shown to the user.
                Exception error = result.getError();
            }

        }
    }

    /**
     * Inserts the bitmap into MediaStore under the title "Title" and returns the uri string that
     * insertImage produced.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Upload starts only when dm.isOnline() reports a connection; otherwise the user gets a toast
     * and nothing is sent.
     */
    private void UploadFile() {
        if (dm.isOnline()) {

            new Uploadquery().execute();
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts bmp to the server in a JSON body and shows the server's error message or a no-response
     * toast when done.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... strings) {
            // Resetting these shared fields keeps a previous upload's reply from being reported
            // for this one.
            text = null;
            Error_code = "";
            try {
                String link = AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image";
                URL url = new URL(link);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json");
                con.connect();

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Re-encodes the decoded bitmap as JPEG at quality 100, and Base64.DEFAULT wraps
                // the output with line breaks, which JSONObject escapes as \n in the body.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);


                Log.i(TAG, "doInBackground: " + encodedImage);

                // Body has the form {"User_Id":..., "Image_Data":..., "Image_Extention":".jpg"},
                // with key spellings as the endpoint receives them.
                JSONObject j = new JSONObject();
                j.put("User_Id", USERID);
                j.put("Image_Data", encodedImage);
                j.put("Image_Extention", ".jpg");
                // writeBytes emits only the low byte of each char, so the body bytes match the
                // JSON text only for characters in the single-byte range.
                DataOutputStream os = new DataOutputStream(con.getOutputStream());

                os.writeBytes(j.toString());
                Log.i(TAG, "doInBackground: " + j.toString());
                os.flush();
                os.close();
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String line;
                // Response lines are joined with "\n", so text ends with a newline whenever the
                // server returned anything.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                text = sb.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // Any failure while closing, including a reader that was never opened because
                    // the request failed earlier, is swallowed here.
                    reader.close();
                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            // If the request failed, text stays null and Error_code stays "", which onPostExecute
            // reports as no response.
            if (text != null) {
                try {
                    JSONObject jsonObjrec = new JSONObject(text);
                    // optString yields "" for a missing key, so a reply without Error_code is
                    // never reported as an error.
                    Error_code = jsonObjrec.optString("Error_code");
                    Error_Msg = jsonObjrec.optString("Error_Msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Example: a reply {"Error_code":"1","Error_Msg":"Too large"} shows the toast "Too
            // large"; a non-null reply with any other code shows nothing.
            if (Error_code.equals("1")) {
                Toast.makeText(Abstract.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (result == null) {
                Toast.makeText(Abstract.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Fetches the abstract list for this user and replaces the adapter's data when done.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        /**
         * Rows are collected here in the background and copied into list only in onPostExecute, so
         * the adapter's list never changes off the main thread.
         */
        ArrayList<AbstractModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            JSONArray contacts = new JSONArray();
            JSONObject json = new JSONObject();

            // Making a request to url and getting response
            String url = urld + USERID;
            Log.i(TAG, "url: " + url);
            String jsonStr = sh.makeServiceCall(url);

            Log.i(TAG, "doInBackground: " + jsonStr);
            // A null response leaves rows empty, and onPostExecute then clears the shown list.
            if (jsonStr != null) {
                try {
                    ArrayList<String> list1 = new ArrayList<>();
                    JSONArray jsonResponse = new JSONArray(jsonStr);
                    // Each array element becomes one AbstractModel, with "" for any missing field;
                    // a parse failure part-way keeps the rows added before it.
                    for (int i = 0; i < jsonResponse.length(); i++) {
                        JSONObject jsonResponse1 = jsonResponse.optJSONObject(i);
                        String abstracno = jsonResponse1.optString("AbstractNo");
                        String title = jsonResponse1.optString("AbstractTitle");
                        String details = jsonResponse1.optString("Abstract_Detail_Url");
                        String mode = jsonResponse1.optString("Abs_Type");
                        AbstractModel m1 = new AbstractModel(abstracno, mode, title, details);
                        rows.add(m1);
                    }

                } catch (final Exception ex) {
                    Log.e(TAG, "doInBackground: ", ex);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clear-then-add replaces the old contents in place, keeping the list instance the
            // adapter was built with.
            list.clear();
            list.addAll(rows);
            mAdapter.notifyDataSetChanged();

        }

    }
}
