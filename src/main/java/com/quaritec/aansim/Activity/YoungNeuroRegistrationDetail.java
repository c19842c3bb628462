/*
 * Shows an HTML page fetched from a URL passed in the launching Intent, inside a navigation-drawer
 * screen that also lets the user crop a new profile photo and upload it. onCreate reads the "url"
 * and "name" extras, starts GetData when online, fills the drawer header from shared preferences
 * and wires the drawer list. GetData keeps the response's "DataText" field in data and loads it
 * into the WebView once the request finishes. Tapping the profile image starts the crop flow;
 * onActivityResult decodes the cropped file into bmp, previews it and calls UploadFile, whose
 * Uploadquery task posts bmp as Base64 inside JSON and reports the server's Error_code and
 * Error_Msg by toast.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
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

public class YoungNeuroRegistrationDetail extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener{
    private FragmentDrawer drawerFragment;
    /**
     * HTML body set by GetData.doInBackground on the worker thread and read in
     * GetData.onPostExecute on the UI thread.
     */
    String data;
    final String mimeType = "text/html";
    final String encoding = "UTF-8";
    WebView webView;
    BufferedReader reader;
    String text;
    private DrawerLayout mDrawerLayout;
    private ExpandableListAdapter mExpandableListAdapter;
    private ExpandableListView mExpandableListView;
    private List<String> mExpandableListTitle;
    String photoPath1, photoPath2, photoPath3, photoPath4;
    Uri photoUri1, photoUri2, photoUri3, photoUri4;
    private AlertDialog alertDialog;
    private AlertDialog.Builder aBuilder;
    private Map<String, List<String>> mExpandableListData;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    AANSIM dm;
    private static final int CAMERA_REQUEST = 100;
    private static final String TAG = "ghj";
    String USERID;
    /**
     * Endpoint taken from the "url" extra; it stays "" when the extra is absent, and GetData still
     * requests it.
     */
    String urld ="";
    LinearLayout nameli,photoli;
    Toolbar toolbar;
    String namem;
    static final int REQUEST_LOCATION= 199;
    /**
     * Reset to "" at the start of each upload, so the equals check in onPostExecute never sees
     * null; the value "1" makes the server message appear as a toast.
     */
    String Error_code="";
    String Error_Msg="";
    ImageView circleImageView;
    private final int IMG_REQUEST1 =1 ;
    /**
     * Cropped photo shared between onActivityResult, which decodes it, and Uploadquery, which
     * compresses and sends it.
     */
    Bitmap bmp;
    ArrayList<List<String>> arrayListBanners = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draweryoungneuro);
        dm = (AANSIM) getApplicationContext();
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings();
        webView.setBackgroundColor(Color.TRANSPARENT);

        Intent in = getIntent();
        if (in.hasExtra("url")) {
            urld = in.getExtras().getString("url");
            namem = in.getExtras().getString("name");
        }
        // GetData reads only urld, so the request can start before the preferences and views below
        // are set up, but it must start after urld is assigned.
        if(dm.isOnline()){
            new GetData().execute();
        }
        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.appx);
       toolbar = (Toolbar) findViewById(R.id.toolbar1);

        String user = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        // The user id falls back to "3" when none is stored; it is used both in the profile image
        // URL and in the upload JSON.
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");
        String mail = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");
        circleImageView = (ImageView)findViewById(R.id.up);
        TextView uname = (TextView) findViewById(R.id.nm);
        TextView namee = (TextView) findViewById(R.id.textc);
        TextView rel = (TextView) findViewById(R.id.email);
        namee.setText(namem);
        uname.setText(user);
        rel.setText(mail);
        // For a stored user id of 42 this builds Main_URLIMAGE +
        // "Content/FileUpload/User/42/42.jpg".
        String imgUrl = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/"+USERID+"/"+USERID+".jpg";
        // skipMemoryCache makes Picasso fetch the image again instead of reusing a cached copy for
        // the same URL; the person icon shows if loading fails.
        Picasso.with(getApplicationContext()).load(imgUrl)
                .skipMemoryCache()
                .error(R.drawable.ic_person_black_24dp)
                .into(circleImageView);
        photoli = (LinearLayout) findViewById(R.id.photoli);
        nameli = (LinearLayout) findViewById(R.id.nameli);
        ImageView takePhoto = (ImageView) findViewById(R.id.uploadImageOption_camera);
        ImageView galleryPhoto = (ImageView) findViewById(R.id.uploadImageOptiongallery);
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crop is fixed to a square, bounded between cropmin and cropmax on each side; the
                // result comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(YoungNeuroRegistrationDetail.this);
            }
        });

        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);
        getLayoutInflater().inflate(R.layout.nav_header, null, false);
        mExpandableListData = ExpandableListDataSource.getData(this);
        mExpandableListTitle = new ArrayList(mExpandableListData.keySet());
        // Needs mExpandableListData and mExpandableListTitle filled first, since the adapter and
        // the click handlers read both.
        addDrawerItems();
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
        displayView(0);

    }

    /**
     * Fetches the page once: the network call runs in doInBackground and the WebView is touched
     * only in onPostExecute on the UI thread.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            JSONArray contacts = new JSONArray();
            JSONObject jsolist = new JSONObject();
            Log.i(TAG, "url: " + urld);

            // When jsonStr is null or not valid JSON, data keeps its earlier value and nothing is
            // loaded unless it already held text.
            String jsonStr = sh.makeServiceCall(urld);
            Log.i(TAG, "doInBackground: " + jsonStr);
            if (jsonStr != null) {
                List<String> lst2 = new ArrayList<>();
                try {
                    jsolist = new JSONObject(jsonStr);
                    // optString returns "" when "DataText" is missing, which the isEmpty check in
                    // onPostExecute then skips.
                    data=jsolist.optString("DataText");

                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: ", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (!TextUtils.isEmpty(data)) {
                // The empty base URL means the HTML has no base address to resolve relative links
                // against.
                webView.loadDataWithBaseURL("", data, "text/html", encoding, "");
            }
        }
    }

    /**
     * Builds the drawer list from the data source and maps group and child clicks to navigation or
     * sign-out.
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
                // Group positions are fixed slots; only position 0 finishes this activity, while
                // the other destinations open on top of it.
                switch (groupPosition) {

                    case 0:
                        Intent i = new Intent(YoungNeuroRegistrationDetail.this, AansimActivity.class);
                        startActivity(i);
                        finish();
                        break;
                    case 1:
                        Intent fv = new Intent(YoungNeuroRegistrationDetail.this, Favourite.class);
                        // Favourite serves both Favourites and My Notes and is told which one by
                        // the "name" extra.
                        fv.putExtra("name", "Favourites");
                        startActivity(fv);
                        break;

                    case 2:
                        Intent mn = new Intent(YoungNeuroRegistrationDetail.this, Favourite.class);
                        mn.putExtra("name", "My Notes");
                        startActivity(mn);
                        break;
                    case 3:
                        Intent n = new Intent(YoungNeuroRegistrationDetail.this, NotificationActivity.class);
                        startActivity(n);
                        break;

                    case 4:
                        Intent c = new Intent(YoungNeuroRegistrationDetail.this, Contact_Us.class);
                        startActivity(c);
                        break;

                    case 5:

                        // The negative button is labelled "Yes" and signs out; the positive
                        // button, "No", just dismisses the dialog.
                        aBuilder = new AlertDialog.Builder(YoungNeuroRegistrationDetail.this);
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)

                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dm.isLogin();
                                        // clear() takes effect at commit before this editor's own
                                        // puts, so after the first commit the only stored key is
                                        // IS_LOGIN=false; the second edit then adds
                                        // IS_REGISTERED=true, and finishAffinity closes every
                                        // activity in the task.
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();
                                        editor.putBoolean(AANSIM.IS_REGISTERED,true);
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
                // Returning false lets the list carry out its normal expand or collapse after the
                // switch.
                return false;
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final String selected = mExpandableListData.get(mExpandableListTitle.get(groupPosition)).get(childPosition).toString();
                switch (groupPosition) {
                    // Both inner switches are empty and each case falls through to default, so any
                    // child click only closes the drawer below.
                    case 6:
                        switch (childPosition) {

                        }
                    case 12:
                        switch (childPosition) {

                        }
                     default:
                         break;
                }
                mDrawerLayout.closeDrawer(Gravity.START);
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
     * Looks up the MediaStore DATA column for the given content Uri and returns the file path from
     * the first row.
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
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only crop results are handled; any other request code is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String cc = String.valueOf(resultUri);
                // strip the "file://" scheme to get a file system path
                String b = cc.substring(7, cc.length());
                Log.i(TAG, "b: " + b);
                File file = new File(b);
                if (file.exists()) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 1 decodes the crop at full resolution with no downscaling.
                    options.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }
                Log.i(TAG, "uri: " + resultUri);
                // Glide previews the crop straight from the Uri, separately from the bmp that gets
                // uploaded.
                Glide.with(YoungNeuroRegistrationDetail.this).load(resultUri).into(circleImageView);
                // The upload sends bmp, so it has to run after the decode above.
                UploadFile();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }


    /**
     * Saves the bitmap to the device MediaStore under the title "Title" and returns the Uri string
     * that insertImage hands back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Starts the upload only when online; otherwise the user is shown a toast and nothing is sent.
     */
    private void UploadFile() {
        if (dm.isOnline()) {
            new Uploadquery().execute();
        } else {
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts bmp to the server as JSON and parses the reply's status fields, then shows a toast for
     * a reported error or a missing response.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... uri) {
            // Clearing text and Error_code first keeps a previous upload's reply from being
            // reported for this one.
            text = null;
            Error_code = "";

            try {
                URL url = new URL(AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                // The connection opens before the body is built; the request is sent only when the
                // output stream is written and closed below.
                conn.connect();

                String dataToSend = "";
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] imageBytes = baos.toByteArray();
                // Base64.DEFAULT breaks the output into lines, and JSONObject escapes those breaks
                // as \n inside the Image_Data string.
                dataToSend = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                Log.i(TAG, "doInBackground: "+dataToSend);
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("User_Id",USERID);
                jsonObject2.put("Image_Data", dataToSend);
                // Body shape: {"User_Id": id, "Image_Data": base64 JPEG at quality 100,
                // "Image_Extention": ".jpg"}.
                jsonObject2.put("Image_Extention",".jpg");

                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(jsonObject2.toString());
                Log.i(TAG, "doInBackground: " + jsonObject2.toString());
                wr.flush();
                wr.close();
                // Reading the input stream waits for the server's reply; each line is joined back
                // with a trailing newline.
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
                    // reader is a field, so the close here applies to whatever the try block
                    // managed to open; any failure while closing is ignored.
                    reader.close();
                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            // The status fields are parsed only when a reply was read; optString gives "" for a
            // missing key.
            if(text!=null) {
                try {
                    JSONObject jsonObj = new JSONObject(text);
                    Error_code=jsonObj.optString("Error_code");
                    Error_Msg=jsonObj.optString("Error_Msg");
                }
               catch (JSONException e) {
                   e.printStackTrace();
               }
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result1) {
            super.onPostExecute(result1);

          // Error_code "1" shows the server's message, and a null reply shows "No Response From
          // Server"; any other outcome shows nothing.
          if(Error_code.equals("1")){
              Toast.makeText(YoungNeuroRegistrationDetail.this, Error_Msg, Toast.LENGTH_SHORT).show();

            } else if (result1 == null) {
              Toast.makeText(YoungNeuroRegistrationDetail.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
