/*
 * Shows a venue screen and lets the user replace their profile photo. onCreate reads the "url" and
 * "name" extras and starts GetData, which fetches urld plus USERID through HttpHandler. GetData
 * renders the response's HTML text and refills the shared list of VenueModel image URLs that
 * VenueAdapter shows in a one-column RecyclerView. A drawer of expandable groups opens other
 * activities or a sign-out dialog. Tapping the avatar starts a crop flow; onActivityResult decodes
 * the cropped file into bmp and calls UploadFile, whose Uploadquery posts bmp as Base64 JSON, so
 * bmp must be set before the upload starts.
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
import android.text.Html;
import android.text.Spanned;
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
import com.quaritec.aansim.Adapter.VenueAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.VenueModel;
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

public class AboutVenue extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private static final String TAG = "Abstract";
    private static final int CAMERA_REQUEST = 100;
    private final int IMG_REQUEST1 =1 ;
    private FragmentDrawer drawerFragment;
    private DrawerLayout mDrawerLayout;
    private ExpandableListAdapter mExpandableListAdapter;
    private ExpandableListView mExpandableListView;
    private Map<String, List<String>> mExpandableListData;
    private List<String> mExpandableListTitle;
    private AlertDialog.Builder aBuilder;
    private AlertDialog alertDialog;

    Uri p1, p2, p3, p4;
    String p1Path, p2path, p3path, p4path;
    static final int REQUEST_LOCATION = 199;

    AANSIM dm;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    ImageView circleImageView;
    RecyclerView recyclerView;
    VenueAdapter mAdapter;

    LinearLayout photoli, nameli;
    String namem, USERID;
    Toolbar toolbar;
    Bitmap bmp;

    /**
     * The same instance is handed to VenueAdapter, so GetData rebuilds the list in place and only
     * needs to notify the adapter afterwards.
     */
    ArrayList<VenueModel> list = new ArrayList<>();
    /**
     * Base endpoint taken from the "url" extra; GetData appends USERID to it to form the request.
     */
    String urld;
    TextView textv;
    BufferedReader reader;
    String text;
    /**
     * Start as "" so the equals check in Uploadquery.onPostExecute works even when no response was
     * parsed.
     */
    String Error_code = "";
    String Error_Msg = "";
    ArrayList<List<String>> arrayListBanners = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawervenue);
        dm = (AANSIM) getApplicationContext();
        spref = this.getSharedPreferences(
                AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        editor = spref.edit();
        // Falls back to "3" when no user id is stored; the same value is read again further down.
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        textv = (TextView) findViewById(R.id.text);
        final Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            urld = intent.getExtras().getString("url");
            namem = intent.getExtras().getString("name");
        }
        // Started before mAdapter exists, which still works: onPostExecute is posted to the main
        // thread and cannot run until onCreate has returned, and by then the adapter is assigned.
        new GetData().execute();
        // Span count 1, vertical, not reversed: a single-column vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new VenueAdapter(list, this);
        recyclerView.setAdapter(mAdapter);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout appbarlayout = (AppBarLayout) findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        String name2 = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        String email = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");
        circleImageView = (ImageView) findViewById(R.id.up);
        TextView name = (TextView) findViewById(R.id.nm);
        TextView c = (TextView) findViewById(R.id.textc);
        c.setText(namem);
        name.setText(name2);
        TextView Email = (TextView) findViewById(R.id.email);
        Email.setText(email);

        // For USERID "3" this ends in Content/FileUpload/User/3/3.jpg. skipMemoryCache stops
        // Picasso from reusing an in-memory copy, so the file is fetched again; a failed load
        // shows the person icon instead.
        String strURl = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";
        Picasso.with(getApplicationContext()).load(strURl).skipMemoryCache().error(R.drawable.ic_person_black_24dp).into(circleImageView);


        photoli = (LinearLayout) findViewById(R.id.photoli);
        nameli = (LinearLayout) findViewById(R.id.nameli);

        ImageView camera = (ImageView) findViewById(R.id.uploadImageOption_camera);
        ImageView gallery = (ImageView) findViewById(R.id.uploadImageOptiongallery);
        // Opens a square crop with guidelines and a result size bounded by cropmin and cropmax;
        // the outcome returns to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(AboutVenue.this);

            }
        });

        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);
        getLayoutInflater().inflate(R.layout.nav_header, null, false);
        // Group titles come from the map's key iteration order, and the group click switch relies
        // on those positions 0 to 5.
        mExpandableListData = ExpandableListDataSource.getData(this);
        mExpandableListTitle = new ArrayList<>(mExpandableListData.keySet());
        addDrawerItems();
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
        displayView(0);
    }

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
                // Group position picks the destination. Favourite is reused with a "name" extra
                // for two different lists. Only case 0 finishes this activity, and positions past
                // 5 do nothing.
                switch (groupPosition) {
                    case 0:
                        Intent intent = new Intent(AboutVenue.this, AansimActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        Intent intent2 = new Intent(AboutVenue.this, Favourite.class);
                        intent2.putExtra("name", "Favourites");
                        startActivity(intent2);
                        break;
                    case 2:
                        Intent intent3 = new Intent(AboutVenue.this, Favourite.class);
                        intent3.putExtra("name", "My Notes");
                        startActivity(intent3);

                        break;
                    case 3:
                        Intent intent4 = new Intent(AboutVenue.this, NotificationActivity.class);
                        startActivity(intent4);

                        break;

                    case 4:
                        Intent intent6 = new Intent(AboutVenue.this, Contact_Us.class);
                        startActivity(intent6);

                        break;
                    case 5:
                        // The labels are crossed over: "Yes", which signs out, sits on the
                        // negative button, and "No" sits on the positive one.
                        aBuilder= new AlertDialog.Builder(AboutVenue.this);
                        aBuilder.setMessage("Do You Really want to Sign Out?").setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dm.isLogin();
                                        // In one edit, SharedPreferences applies clear() before
                                        // the puts regardless of call order, so IS_LOGIN=false
                                        // survives this first commit while every other key is
                                        // wiped.
                                        editor.putBoolean(AANSIM.IS_LOGIN,false);
                                        // Clearing all user data from Shared Preferences

                                        editor.clear();
                                        editor.apply();
                                        editor.commit();

                                        // A second edit then adds IS_REGISTERED=true, so after
                                        // sign-out the preferences hold only these two flags;
                                        // finishAffinity closes this task's activities.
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
                // Returning false leaves the expand and collapse handling to ExpandableListView.
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                String selected = mExpandableListData.get(mExpandableListTitle.get(groupPosition)).get(childPosition).toString();

                // Closes the drawer on a child tap; returning false means the click is not marked
                // as consumed.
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
     * Looks up the MediaStore DATA column for the uri and returns that value from the first row of
     * the cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String p = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();
        return p;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only crop results are handled; any other request code is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                final Uri resultUri ;
                resultUri= result.getUri();
                String b = String.valueOf(resultUri);
                // strip the "file://" scheme to get the local path
                String b1 = b.substring(7, b.length());


                Log.i(TAG, "b: " + b1);
                File file = new File(b1);

                // bmp is replaced only when the file exists, so otherwise the previous bitmap, if
                // any, is the one UploadFile sends. inSampleSize 1 decodes at full size.
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }
                Log.i(TAG, "uri: " + resultUri);
                // The preview is loaded straight from the Uri, independent of the decode above.
                Glide.with(this).load(resultUri).into(circleImageView);

                // Called after bmp is decoded, because the upload task compresses bmp.
                UploadFile();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Writes the bitmap into MediaStore with the title "Title" and turns the returned content path
     * into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    private void UploadFile() {

        // When offline, a toast is shown and no upload task starts.
        if (dm.isOnline()) {
            new Uploadquery().execute();
        } else

        {
            Toast.makeText(AboutVenue.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Posts the current bmp for USERID as JSON, then reads the reply into text and its Error_code
     * and Error_Msg fields for onPostExecute.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... params) {
            try {

                URL url = null;
                url = new URL(AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image");
                HttpURLConnection connection2 = (HttpURLConnection) url.openConnection();
                connection2.setDoOutput(true);
                connection2.setRequestMethod("POST");
                connection2.setRequestProperty("Content-Type", "application/json");
                // The request is opened explicitly; the body is still written afterwards through
                // getOutputStream.
                connection2.connect();

                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // JPEG at quality 100. Base64.DEFAULT wraps lines with newlines, which
                // JSONObject.toString escapes, so the body stays valid JSON.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                byte[] ba = bao.toByteArray();
                String encoded = Base64.encodeToString(ba, Base64.DEFAULT);
                Log.i(TAG, "doInBackground: " + encoded);
                // Encode Parameters

                final JSONObject object = new JSONObject();

                // Request body fields: the user id, the Base64 image and the file extension
                // ".jpg".
                object.put("User_Id", USERID);
                object.put("Image_Data", encoded);
                object.put("Image_Extention", ".jpg");

                DataOutputStream wr = new DataOutputStream(connection2.getOutputStream());
                // writeBytes keeps only the low 8 bits of each char of the JSON text.
                wr.writeBytes(object.toString());
                Log.i(TAG, "doInBackground: " + object.toString());
                wr.flush();
                wr.close();

                // Each response line is appended with a trailing newline, so the whole reply ends
                // up in text.
                reader = new BufferedReader(new InputStreamReader(connection2.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");


                }
                text = sb.toString();


            } catch (Exception e) {

            } finally {
                try {
                    // If the request fails before reader is created, reader is null (or left from
                    // an earlier run), and the exception here is swallowed.
                    reader.close();
                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);

            // text is a field, so after a failed request it still holds null or the previous
            // reply. optString yields "" for a missing key.
            if (text != null) {
                try {
                    JSONObject baseJson = new JSONObject(text);
                    Error_code = baseJson.optString("Error_code");
                    Error_Msg = baseJson.optString("Error_Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A toast appears only when the server reports Error_code "1"; other codes show
            // nothing.
            if (Error_code.equals("1")) {
                Toast.makeText(AboutVenue.this, Error_Msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the venue data on a background thread and rebuilds list, then refreshes the adapter
     * on the UI thread.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // The user id is appended directly, e.g. a base of x/Venue/ with USERID 3 requests
            // x/Venue/3.
            String url = urld + USERID;
            Log.i(TAG, "url: " + url);

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);
            Log.i(TAG, "doInBackground: " + jsonStr);
            // Cleared before parsing, so a null or broken response leaves an empty list rather
            // than stale entries.
            list.clear();
            if (jsonStr != null) {
                try {

                    JSONObject jsonObj1 = new JSONObject(jsonStr);

                    final String data = jsonObj1.optString("Data_Text");
                    // Views may only be touched on the UI thread, so the HTML in Data_Text is
                    // rendered through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Spanned spanned = Html.fromHtml(data);
                            textv.setText(spanned);
                        }
                    });

                    // Getting JSON Array node
                    JSONArray links1 = jsonObj1.optJSONArray("lst_data");

                    // If "lst_data" is missing, links1 is null and length() throws; the catch
                    // below logs it, and list keeps whatever entries were already added.
                    for (int i = 0; i < links1.length(); i++) {
                        JSONObject c = links1.optJSONObject(i);
                        final String Main_Url = c.optString("Main_Url");
                        final String Image_Url = c.optString("Image_Url");
                        // The image URL is a plain concatenation, e.g. a Main_Url of x/ and an
                        // Image_Url of a.jpg give x/a.jpg.
                        String Url = Main_Url + Image_Url;
                        VenueModel venueModel = new VenueModel(Url);
                        list.add(venueModel);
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

            // Runs on the UI thread once the list has been rebuilt, so the RecyclerView redraws
            // from the new contents.
            mAdapter.notifyDataSetChanged();
        }
    }
}
