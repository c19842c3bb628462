/*
 * Shows a drawer screen that downloads a JSON list of workshop entries from a URL passed in the
 * launching intent, shows them in a single-column RecyclerView, and lets the signed-in user
 * replace their profile photo. onCreate wires the views, starts the list download when online, and
 * builds the expandable drawer menu, whose group taps open other screens or sign the user out.
 * Tapping the photo starts a square crop. The crop result arrives in onActivityResult, which
 * decodes the file into the shared bmp field and then starts the upload task. Both background
 * tasks do their network work in doInBackground and update the UI in onPostExecute.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import com.quaritec.aansim.Adapter.PreconferenceWorkshopAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.PreconferenceWorkshopModel;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preconference_Workshop extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener{
    private static final int CAMERA_REQUEST = 100;
    static final int REQUEST_LOCATION=199;
    private static final String TAG ="Preconference_Workshop" ;
    private final int IMG_REQUEST1 = 1;
    AANSIM dm;
    RecyclerView recyclerView;
    /**
     * Filled from the intent's "url" and "name" extras, and both stay null when the intent has no
     * "url" extra. urld is the address Getdata fetches, and namem is shown as the screen title
     * after HTML parsing.
     */
    String urld,namem;
    /**
     * The adapter is given this same list object, so the list must be changed in place with
     * clear/addAll and never reassigned, or notifyDataSetChanged would not show the new rows.
     */
    ArrayList<PreconferenceWorkshopModel> list=new ArrayList<>();
    PreconferenceWorkshopAdapter mAdapter;
    Toolbar toolbar;
    AlertDialog.Builder aBuilder;
    AlertDialog alertDialog;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    ImageView circleImageView;
    String USERID;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;
    /**
     * Written by Uploadquery on its background thread and read back in onPostExecute. Error_code
     * is reset at the start of each upload, so a "1" from an earlier upload does not raise the
     * toast again.
     */
    String text,Error_code="",Error_Msg="";
    String p1Path,p2path,p3path,p4path;
    /**
     * Holds the decoded cropped photo. onActivityResult sets it and Uploadquery reads it when it
     * encodes the upload body.
     */
    Bitmap bmp;
    Uri p1, p2, p3, p4;

    /**
     * Kept as a field so the upload's finally block can close the reader that the try body opened.
     */
    BufferedReader reader;
    ArrayList<List<String>> arrayListBanners =new ArrayList<>();

    private ExpandableListAdapter mExpandableListAdapter;
    private ExpandableListView mExpandableListView;
      LinearLayout photoli,nameli;
    private FragmentDrawer drawerFragment;
    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawerpreconference);
        dm=(AANSIM) getApplicationContext();
        Intent intent = getIntent();
        if (intent.hasExtra("url")){
            urld = intent.getExtras().getString("url");
            namem= intent.getExtras().getString("name");
        }

        recyclerView=(RecyclerView) findViewById(R.id.recycler);
        // The download only starts when online; offline, the list stays empty. onPostExecute runs
        // on the main thread after onCreate returns, so mAdapter is already assigned when the
        // results arrive, even though it is created below this call.
        if (dm.isOnline()){
            new Getdata().execute();
        }
        // A GridLayoutManager with a span count of 1 lays the rows out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new PreconferenceWorkshopAdapter(list, Preconference_Workshop.this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();
        mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        AppBarLayout appBarLayout=(AppBarLayout)findViewById(R.id.appx);

        toolbar=(Toolbar)findViewById(R.id.toolbar1);
        String namee=spref.getString(AANSIM.SPREF_USER_NAME,"Guest");
        // Missing preferences fall back to "Guest", "3" and "email". The user id is also used to
        // build the profile image path and the upload body.
        USERID=spref.getString(AANSIM.SPREF_USER_ID,"3");
        String emaill=spref.getString(AANSIM.SPREF_USER_EMAIL,"email");

        circleImageView=(ImageView)findViewById(R.id.up);

        TextView user_name=(TextView)findViewById(R.id.nm);
        TextView textessay=(TextView)findViewById(R.id.textc);
        textessay.setText(Html.fromHtml(namem));
        user_name.setText(namee);
        TextView textView=(TextView)findViewById(R.id.email);
        textView.setText(emaill);
        // For a user id of 42 this becomes Main_URLIMAGE + "Content/FileUpload/User/42/42.jpg".
        String image =AANSIM.Main_URLIMAGE+"Content/FileUpload/User/"+USERID+"/"+USERID+".jpg";
        // skipMemoryCache makes Picasso bypass its in-memory cache for this load. If the image
        // fails to load, the person icon is shown instead.
        Picasso.with(getApplicationContext()).load(image).skipMemoryCache().error(R.drawable.ic_person_black_24dp).into(circleImageView);

        photoli=(LinearLayout)findViewById(R.id.photoli);
        nameli=(LinearLayout)findViewById(R.id.nameli);
        final ImageView option_camera=(ImageView)findViewById(R.id.uploadImageOption_camera);
        final ImageView option_gallery=(ImageView)findViewById(R.id.uploadImageOptiongallery);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the crop screen with a fixed aspect ratio and square min and max result
                // sizes, so the result is square with each side between cropmin and cropmax. The
                // result comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin,AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax,AANSIM.cropmax)
                        .start(Preconference_Workshop.this);
            }
        });
        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);

        getLayoutInflater().inflate(R.layout.nav_header,
                null, false);
        // preparing list data
        mExpandableListData = ExpandableListDataSource.getData(Preconference_Workshop.this);
        // The group titles follow the key order of the returned map, and the group positions
        // tested in the click handlers below index into this order.
        mExpandableListTitle = new ArrayList<String>(mExpandableListData.keySet());
        addDrawerItems();
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // setUp needs the toolbar and drawer layout found above, so it must run after those
        // findViewById calls.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(Preconference_Workshop.this);

        displayView(0);
    }
    /**
     * Binds the drawer's expandable list to the menu data and installs the handlers for group and
     * child taps. It reads mExpandableListTitle and mExpandableListData, so onCreate calls it only
     * after both are built.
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
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Positions 0 to 4 each open another screen, and only position 0 also finishes
                // this activity, so Back from that screen does not return here. Position 5 asks
                // the user to confirm sign-out.
                switch (groupPosition) {
                    case 0:
                        Intent i = new Intent(Preconference_Workshop.this, AansimActivity.class);
                        startActivity(i);
                        finish();
                        break;
                    case 1:
                        Intent inte = new Intent(Preconference_Workshop.this, Favourite.class);
                        inte.putExtra("name","Favourites");
                        startActivity(inte);
                        break;
                    case 2:
                        Intent inn = new Intent(Preconference_Workshop.this, Favourite.class);
                        inn.putExtra("name","My Notes");
                        startActivity(inn);
                        break;
                    case 3:
                        Intent inne = new Intent(Preconference_Workshop.this, NotificationActivity.class);
                        startActivity(inne);
                        break;
                    case 4:
                        Intent addctact = new Intent(Preconference_Workshop.this, Contact_Us.class);
                        startActivity(addctact);
                        break;
                    case 5:
                         aBuilder= new AlertDialog.Builder(Preconference_Workshop.this);
                        // The sign-out work is attached to the negative button, labelled "Yes".
                        // The positive button, labelled "No", only dismisses the dialog.
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dm.isLogin();
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        // Under the SharedPreferences.Editor contract, clear()
                                        // takes effect before the other edits in the same batch,
                                        // whatever the call order. This batch therefore empties
                                        // the preferences, including the IS_LOGIN value put just
                                        // above.
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();

                                        // A second batch then stores IS_REGISTERED as true, so
                                        // after sign-out this is the one entry the code writes
                                        // back.
                                        editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                        editor.apply();
                                        editor.commit();
                                        // finishAffinity closes this activity and those below it
                                        // in the same task.
                                        finishAffinity();

                                    }
                                }).setPositiveButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog.dismiss();
                            }
                        });

                         alertDialog = aBuilder.create();
                        alertDialog.show();

                        break;
                }
                // Returning false lets the list handle the tap as well, so the group still expands
                // or collapses after the switch runs.
                return false;
            }
        });



        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                mExpandableListData.get(mExpandableListTitle.get(groupPosition)).get(childPosition).toString();
                // Groups 6 and 12 take the same path as every other group: the drawer closes and
                // false is returned, so the default child handling continues.
                switch (groupPosition) {
                    case 6:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        return false;
                    case 12:
                        mDrawerLayout.closeDrawer(Gravity.START);
                        return false;
                }
                mDrawerLayout.closeDrawer(Gravity.START);
                return false;
            }
        });

    }

    /**
     * Forwards the selected drawer position to displayView.
     */
    @Override
    public void onDrawerItemSelected(View view, int position){
        displayView(position);
    }

    private void displayView(int position) {




    }
    /**
     * Parses the response on the background thread into its own rows list and only moves those
     * rows into the shared list in onPostExecute, so the adapter's list is only changed on the
     * main thread.
     */
    public class Getdata extends AsyncTask<Void, Void, Void> {
        ArrayList<PreconferenceWorkshopModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            JSONArray contacts = new JSONArray();

            JSONObject obj = new JSONObject();
            Log.i(TAG, "url: "+urld);

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(urld);
            Log.i(TAG, "doInBackground: "+jsonStr);

            // A null response leaves rows empty, so onPostExecute clears any list already shown.
            if (jsonStr != null) {
                List<HashMap<String, String>> contactList = new ArrayList<>();
                try {

                    // Expects a top-level JSON array, and each element becomes one model. Its
                    // image address is Main_Url and Image_Url joined, for example "a/" + "b.png"
                    // gives "a/b.png". If parsing fails partway, rows keeps the entries built
                    // before the failure.
                    JSONArray jsonArray=new JSONArray(jsonStr);
                    for (int pp=0;pp<jsonArray.length();pp++){
                        JSONObject jsonObject=jsonArray.getJSONObject(pp);
                        String hallname=jsonObject.optString("Name");
                        String iconurl=jsonObject.optString("MenuIcon");
                        String mainUrl=jsonObject.optString("Main_Url");
                        String imageurl=jsonObject.optString("Image_Url");
                        String Workshop_Name=jsonObject.optString("Workshop_Name");
                        String DataText=jsonObject.optString("DataText");

                        PreconferenceWorkshopModel data=new PreconferenceWorkshopModel(mainUrl+imageurl,hallname,Workshop_Name,DataText);
                        rows.add(data);

                    }

                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: " ,e );
                }

            }

            return null;
        }


        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);

            // Replaces the contents rather than the list object, because the adapter holds this
            // same instance.
            list.clear();
            list.addAll(rows);
            mAdapter.notifyDataSetChanged();

        }
    }
    /**
     * Looks up the MediaStore DATA column for the given content URI and returns the file path from
     * the first row.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String imgPath = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();
        return imgPath;
    }
    /**
     * Handles only the crop result. On success it decodes the cropped file into bmp, previews the
     * URI in the profile image, and starts the upload. The upload reads bmp, so the decode must
     * come first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String a = String.valueOf(resultUri);

                // strip the "file://" scheme prefix
                String b = a.substring(7, a.length());
                Log.i(TAG, "b: "+b);
                File imgFile = new File(b);
                if(imgFile.exists()){

                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // An inSampleSize of 1 decodes the image at full resolution, with no
                    // downsampling.
                    bitmapOptions.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bitmapOptions);
                }
                Log.i(TAG, "uri: "+resultUri);
                Glide.with(this).load(resultUri).into(circleImageView);
                UploadFile();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();


            }
        }
    }
    /**
     * Inserts the bitmap into the MediaStore image collection with the title "Title" and parses
     * the returned URI string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Starts the upload only when online. Otherwise it shows a toast, and the new photo appears
     * only in the local preview.
     */
    private void UploadFile() {
        if(dm.isOnline()) {
            Uploadquery uploadquery=new Uploadquery();
            uploadquery.execute();
        }else{
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Posts the photo as JSON to the Save_Guest_User_Image endpoint and, on the main thread, shows
     * the server's error message if there is one.
     */
    public class Uploadquery extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... strings) {
            // Resetting text and Error_code here means a failed request yields a null result
            // instead of an earlier response.
            text = null;
            Error_code = "";
            try {

                URL url = new URL(AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image");

                HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Encodes the photo as JPEG at quality 100, then as Base64 with DEFAULT flags,
                // which breaks the text into lines. JSONObject escapes those line breaks when the
                // body is serialized.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] imgdata = stream.toByteArray();
                String imagenew=Base64.encodeToString(imgdata,Base64.DEFAULT);
                Log.i(TAG, "doInBackground: "+imagenew);
                // The body has three keys: User_Id, Image_Data holding the Base64 text, and
                // Image_Extention fixed to ".jpg".
                JSONObject obj = new JSONObject();
                obj.put("User_Id",USERID);
                obj.put("Image_Data",imagenew);
                obj.put("Image_Extention",".jpg");
                DataOutputStream os=new DataOutputStream(httpURLConnection.getOutputStream());
                os.writeBytes(obj.toString());

                Log.i(TAG, "doInBackground: "+obj.toString());
                os.flush();
                os.close();

                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                StringBuilder stringBuilder = new StringBuilder();

                String line = "";
                // Each line is rejoined with a trailing newline, so text holds the whole response
                // body for the JSON parse below.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                text = stringBuilder.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    reader.close();

                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: "+text);

            // A response that is not a JSON object leaves Error_code as "" and Error_Msg
            // unchanged.
            if (text != null) {

                try {
                    JSONObject jsonObj = new JSONObject(text);
                    Error_code = jsonObj.optString("Error_code");
                    Error_Msg = jsonObj.optString("Error_Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return text;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Error code "1" shows the server's message. A null result, caused by any exception
            // during the request, shows the no-response toast. Any other code shows nothing.
            if(Error_code.equals("1")){
                Toast.makeText(Preconference_Workshop.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (s == null) {
                Toast.makeText(Preconference_Workshop.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
