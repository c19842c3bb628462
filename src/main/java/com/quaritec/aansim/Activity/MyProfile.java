/*
 * Shows one user's conference profile: identity, accompanying persons, fees, accommodation,
 * payments and talks, all read from a single JSON document fetched from a URL given in the
 * launching intent with the stored user id appended. onCreate binds every view, builds the
 * navigation drawer, starts a GetData task and a timer; each timer tick may start another GetData
 * run when a static flag on AANSIM reads "1". GetData parses in the background, posts the scalar
 * fields to the views through runOnUiThread, and in onPostExecute copies its row lists into the
 * activity's list fields and attaches fresh adapters to the four RecyclerViews. Tapping the avatar
 * opens a cropper whose result comes back in onActivityResult, is decoded into the shared bmp
 * field, shown at once and posted to the server as Base64 JSON by Uploadquery. Background tasks
 * and the UI thread share the fields text, reader, Error_code, Error_Msg and bmp, so the upload
 * reads whatever bmp holds when it starts.
 */
package com.quaritec.aansim.Activity;

import android.annotation.TargetApi;
import android.arch.lifecycle.Lifecycle;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Adapter.AccPersonAdapter;
import com.quaritec.aansim.Adapter.FacultyProAdapter;
import com.quaritec.aansim.Adapter.PaymentDetailAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.AccPersonModel;
import com.quaritec.aansim.Model.FacultyProModel;
import com.quaritec.aansim.Model.Paymentdetailmodel;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private Toolbar toolbar;
    private FragmentDrawer drawerFragment;
    private DrawerLayout mDrawerLayout;
    private android.support.v7.app.AlertDialog.Builder aBuilder;
    private android.support.v7.app.AlertDialog alertDialog;
    private ExpandableListView mExpandableListView;
    private ExpandableListAdapter mExpandableListAdapter;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;
    AANSIM dm;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    /**
     * Read from preferences with "3" as the fallback when no id is stored; it is appended to urld
     * for the profile fetch, builds the avatar path and is sent as User_Id in the upload body.
     */
    String  USERID;
    ImageView circleImageView;
    private static final String TAG = "MyProfile";
    /**
     * Both stay null unless the launching intent carries a "url" extra; namem is only shown as the
     * screen title.
     */
    String urld,namem;
    private static final int CAMERA_REQUEST = 100;

    static final int REQUEST_LOCATION = 199;

    LinearLayout photoli,nameli,workshopnameli,workshopfeesli,liroompartnername, accperfeesli;

    TextView confregno,name,address,city,state,country,pin, email,mobileno,phoneno;
    TextView statemedicalcouncil;
    ImageView imageqr;
    RecyclerView recyclerView,recyclerView1,recyclerView2,recyclerView3;

    AccPersonAdapter mAdapter,mAdapter1;
    PaymentDetailAdapter mAdapter2;
    FacultyProAdapter mAdapter4;


    TextView registrationcategory, regfees,accperfees, currency,netamount,preconferenceworkshop;

    TextView roompartnername;

    RelativeLayout relaccom;
    View v4,v3,v1,v2;

    TextView workshopname,workshopfees,hotel,occupancy,packagename,checkindate,checkoutdate,accommodationamount;

    /**
     * Written by Uploadquery on its background thread and read back in its onPostExecute;
     * Error_code is reset to "" at the start of each upload so a stale code cannot trigger a
     * toast.
     */
    String Error_code = "", Error_Msg = "";

    private final int IMG_REQUEST1 = 1;

    /**
     * Scratch state of Uploadquery: text holds the raw response body, or null when the request
     * threw, and reader is closed in its finally block.
     */
    String text;
    BufferedReader reader;

    /**
     * The four list fields back the four RecyclerView adapters; GetData.onPostExecute clears each
     * one and refills it from that run's rows, so the screen reflects only the latest fetch.
     */
    ArrayList<AccPersonModel> list = new ArrayList<>();
    ArrayList<AccPersonModel> list1 = new ArrayList<>();
    ArrayList<Paymentdetailmodel> list2 = new ArrayList<>();
    ArrayList<FacultyProModel> list4 = new ArrayList<>();

    ArrayList<List<String>> arrayListBanners = new ArrayList<List<String>>();
    /**
     * Set from the cropped image file in onActivityResult and compressed again to JPEG by
     * Uploadquery before sending.
     */
    Bitmap bmp;
    /**
     * Created in onCreate and cancelled in onDestroy, so the periodic reload check lives exactly
     * as long as the activity.
     */
    Timer timer2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawerprofile);


        dm= (AANSIM) getApplicationContext();
        // The same preferences file and editor are used later for sign-out, so the editor here is
        // the one that clears the stored session.
        spref= getSharedPreferences(AANSIM.SPREF_NAME,MODE_PRIVATE);
        USERID=spref.getString(AANSIM.SPREF_USER_ID,"3");
        editor= spref.edit();

        Intent iin= getIntent();
        // Extras are read only when "url" is present; "name" comes from the same bundle and
        // becomes the title text below.
        if(iin.hasExtra("url")){
            Bundle b= iin.getExtras();
            urld=b.getString("url");
            namem=b.getString("name");
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        AppBarLayout contentMain = (AppBarLayout) findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);

        String userName=spref.getString(AANSIM.SPREF_USER_NAME,"Guest");
        // Reads the same key with the same fallback as above, so USERID keeps the same value.
        USERID=spref.getString(AANSIM.SPREF_USER_ID,"3");
        String userEmail=spref.getString(AANSIM.SPREF_USER_EMAIL,"email");

        circleImageView=(ImageView)findViewById(R.id.up);

        TextView nm=(TextView) findViewById(R.id.nm);
        TextView textc=(TextView)findViewById(R.id.textc);
        textc.setText(namem);
        nm.setText(userName);

        TextView email1=(TextView)findViewById(R.id.email);
        email1.setText(userEmail);

        // For a stored id of "42" the path is Main_URLIMAGE followed by
        // "Content/FileUpload/User/42/42.jpg", the same location the upload writes to for that
        // user.
        String imagePath = AANSIM.Main_URLIMAGE +"Content/FileUpload/User/"+ USERID + "/"+USERID+ ".jpg";
        // Skipping Picasso's memory cache makes the avatar come from the network or disk on each
        // start, so a freshly uploaded photo at the unchanged URL is not replaced by an in-memory
        // copy; a failed load shows the person icon instead.
        Picasso.with(getApplicationContext()).load(imagePath).skipMemoryCache().error(R.drawable.ic_person_black_24dp).into(circleImageView);

        photoli=(LinearLayout)findViewById(R.id.photoli) ;
        nameli=(LinearLayout)findViewById(R.id.nameli);
        ImageView uploadImageOption_camera=(ImageView)findViewById(R.id.uploadImageOption_camera);
        ImageView uploadImageOptiongallery=(ImageView)findViewById(R.id.uploadImageOptiongallery);


        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cropper with guidelines, auto zoom, a fixed aspect ratio and both
                // minimum and maximum result sizes taken from AANSIM; the cropped image returns
                // through onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setMinCropResultSize(AANSIM.cropmin,AANSIM.cropmin).setAutoZoomEnabled(true).setFixAspectRatio(true).setMaxCropResultSize(AANSIM.cropmax,AANSIM.cropmax)
                        .start(MyProfile.this);//for image
            }
        });



        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.nav_header, null, false);
        // Group titles follow the key order of the returned map, and the group click switch below
        // picks screens by position, so reordering the map's keys changes which screen each item
        // opens.
        mExpandableListData = ExpandableListDataSource.getData(this);
        mExpandableListTitle = new ArrayList<>(mExpandableListData.keySet());


        addDrawerItems();

        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Links the drawer fragment to the drawer layout and toolbar; drawer selections then call
        // back into onDrawerItemSelected on this activity.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        displayView(0);

        confregno=(TextView)findViewById(R.id.confregno);
        name=(TextView)findViewById(R.id.namep);
        address=(TextView)findViewById(R.id.address);
        city=(TextView)findViewById(R.id.city);
        state=(TextView)findViewById(R.id.state);
        country=(TextView)findViewById(R.id.country);
        pin=(TextView)findViewById(R.id.pin);
        email=(TextView)findViewById(R.id.emailp);
        mobileno=(TextView)findViewById(R.id.mobileno);
        phoneno=(TextView)findViewById(R.id.phoneno);
        statemedicalcouncil=(TextView)findViewById(R.id.statemedicalcouncil);
        imageqr=(ImageView)findViewById(R.id.imageqr);



        recyclerView=(RecyclerView)findViewById(R.id.recycler);

        registrationcategory=(TextView)findViewById(R.id.registrationcategory);
        regfees=(TextView)findViewById(R.id.regfees);
        accperfees=(TextView)findViewById(R.id.accperfees);
        currency=(TextView)findViewById(R.id.currency);
        netamount=(TextView)findViewById(R.id.netamount);

        preconferenceworkshop=(TextView)findViewById(R.id.preconferenceworkshop);
        v4=findViewById(R.id.v4);
        v3=findViewById(R.id.v3);
        v1=findViewById(R.id.v1);
        v2=findViewById(R.id.v2);



        relaccom=(RelativeLayout)findViewById(R.id.relaccom);

        accperfeesli=(LinearLayout)findViewById(R.id.accperfeesli);
        workshopnameli=(LinearLayout)findViewById(R.id.workshopnameli);
        workshopfeesli=(LinearLayout)findViewById(R.id.workshopfeesli);
        liroompartnername=(LinearLayout)findViewById(R.id.liroompartnername);
        workshopname=(TextView)findViewById(R.id.workshopname);
        workshopfees=(TextView)findViewById(R.id.workshopfees);
        hotel=(TextView)findViewById(R.id.hotel);
        occupancy=(TextView)findViewById(R.id.occupancy);
        packagename=(TextView)findViewById(R.id.packagename);
        checkindate=(TextView)findViewById(R.id.checkindate);
        checkoutdate=(TextView)findViewById(R.id.checkoutdate);
        roompartnername=(TextView)findViewById(R.id.roompartnername);
        accommodationamount=(TextView)findViewById(R.id.accommodationamount);

        recyclerView1=(RecyclerView)findViewById(R.id.recycler1);
        recyclerView2=(RecyclerView)findViewById(R.id.recycler2);
        recyclerView3=(RecyclerView)findViewById(R.id.recycler3);



        // First load of the profile; later reloads only come from MyTimer when the static flag is
        // set.
        new GetData().execute();


        timer2 = new Timer();
        // First tick after 500 ms, then every 1000 ms; ticks run on the Timer's own thread, which
        // is why MyTimer hops to the UI thread before touching views or lifecycle.
        timer2.scheduleAtFixedRate(new MyTimer(), 500, 1000);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks so no reload is started after the activity is destroyed.
        timer2.cancel();
        super.onDestroy();
    }

    public class MyTimer extends TimerTask {

        @Override
        public void run() {
            // Reloads the profile on the UI thread once notes were added elsewhere

            runOnUiThread(new Runnable() {
                public void run() {

                    // The flag is a static string shared across the app; requiring RESUMED means a
                    // reload happens only while this screen is in front, and a flag set while
                    // paused is picked up by the first tick after resuming.
                    if (AANSIM.Flagforaddnotesfromprogramadaper.equals("1") && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                    {
                        // Cleared before the task starts so the next tick, one second later, does
                        // not start a second fetch; it is cleared even when offline, so that
                        // reload is dropped rather than retried.
                        AANSIM.Flagforaddnotesfromprogramadaper="0";

                        if (dm.isOnline()) {
                            new GetData().execute();
                        } else {
                            Toast.makeText(dm, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }

                    }




                }
            });
        }
    }
    /**
     * Wires the drawer's expandable list: group taps open screens by position and child taps close
     * the drawer.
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
                // Positions map to screens: 0 home, 1 and 2 the Favourite screen with different
                // "name" extras, 3 notifications, 4 contact, 5 sign-out; any other group just
                // falls through.
                switch (groupPosition) {

                    case 0:
                        Intent ii=new Intent(MyProfile.this,AansimActivity.class);
                        startActivity(ii);
                        // Finishing here keeps the profile from sitting under the home screen in
                        // the back stack; the other cases leave it open.
                        finish();


                        break;
                    case 1:
                        Intent mainIntent = new Intent(MyProfile.this, Favourite.class);
                        mainIntent.putExtra("name", "Favourites");
                        MyProfile.this.startActivity(mainIntent);
                        break;
                    case 2:
                        Intent mainIntenti = new Intent(MyProfile.this, Favourite.class);
                        mainIntenti.putExtra("name", "My Notes");
                        MyProfile.this.startActivity(mainIntenti);


                        break;
                    case 3:
                        Intent ia=new Intent(MyProfile.this,NotificationActivity.class);
                        startActivity(ia);

                        break;
                    case 4:
                        Intent iu=new Intent(MyProfile.this,Contact_Us.class);
                        startActivity(iu);
                        break;

                    case 5:
                        // The dialog is not cancelable, so it closes only through one of its two
                        // buttons; "Yes" is wired to the negative button and "No" to the positive
                        // one.
                        aBuilder = new android.support.v7.app.AlertDialog.Builder(MyProfile.this);
                        aBuilder.setMessage("Do You Really want to Sign Out?").setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dm.isLogin();
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        // SharedPreferences.Editor applies clear before the puts
                                        // of the same edit, whatever the call order, so after this
                                        // commit the file holds only IS_LOGIN set to false.
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();
                                        //after logout again is registered
                                        editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                        editor.apply();
                                        editor.commit();

                                        // Finishes this activity and every activity below it in
                                        // the same task.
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

                // Returning false lets the list run its default handling of the group tap, such as
                // expand or collapse, after the screen is launched.
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks up the tapped child's text through the same title order used to build the
                // adapter; every branch below then closes the drawer.
                String selectedItem = mExpandableListData.get(mExpandableListTitle.get(groupPosition))
                        .get(childPosition).toString();
                switch (groupPosition) {
                    case 6:
                        mDrawerLayout.closeDrawer(GravityCompat.START);

                        break;
                    case 12:
                        mDrawerLayout.closeDrawer(GravityCompat.START);

                        break;
                    default:
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        break;
                }
                // Returning false leaves the child click unconsumed by this listener.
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

    /**
     * Resolves a content uri to a file path by querying the MediaStore DATA column and reading the
     * first row; the query must return at least one row for moveToFirst and getString to yield a
     * value, and the cursor is closed before returning.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = MyProfile.this.getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(projection[0]);
        String p = cursor.getString(column_index);
        cursor.close();
        return p;
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {

        // Only crop results are handled; any other request code falls through untouched.
        if (reqCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String b = String.valueOf(resultUri);
                // strip the "file://" prefix to get a file path
                String removed = b.substring(7, b.length());

                Log.i(TAG, "b: " + removed);
                File file = new File(removed);
                // bmp is replaced only when the cropped file exists on disk; otherwise it keeps
                // its earlier value, which the upload then sends.
                if (file.exists()) {

                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // A sample size of 1 decodes the file at full resolution, so the upload uses
                    // every pixel the cropper produced, capped by the crop's maximum size.
                    options.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(),options);

                }
                Log.i(TAG, "uri: " + resultUri);
                // The cropped image is shown straight from its uri before the upload finishes, so
                // the avatar changes even if the server rejects it.
                Glide.with(MyProfile.this).load(resultUri).into(circleImageView);
                UploadFile();

            }
            else if (resCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }



        }


    }

    /**
     * Writes the bitmap into the device's MediaStore images under the title "Title" and parses the
     * returned location string as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Starts the upload only when dm reports a connection; otherwise a toast is shown and nothing
     * is sent.
     */
    private void UploadFile() {
        if (dm.isOnline()) {
            new Uploadquery().execute();
        } else {

            Toast.makeText(MyProfile.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends bmp as a JSON body and records the server's Error_code and Error_Msg; the String
     * params passed to execute are not read.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... params) {
            text = null;
            Error_code = "";

            try {
                // Endpoint is built from AANSIM.Main_IMAGE, a different base than the
                // Main_URLIMAGE used to display the avatar.
                String url_connection = AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image";

                URL url = new URL(url_connection);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                // Output must be enabled and the method set before connect, because the request
                // body is written after the connection opens.
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // Re-encodes the decoded bitmap as JPEG at quality 100; the result bytes are then
                // Base64-encoded with DEFAULT flags, which insert line breaks that JSONObject
                // escapes as \n inside the string value.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] imageBytes = baos.toByteArray();

                String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                Log.i(TAG, "doInBackground: " + encodedImage);

                JSONObject postDataParams = new JSONObject();
                // The body carries three fields: the user id, the Base64 image text and the
                // extension ".jpg".
                postDataParams.put("User_Id", USERID);
                postDataParams.put("Image_Data", encodedImage);
                postDataParams.put("Image_Extention", ".jpg");


                DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                // writeBytes sends the low byte of each char, which matches ASCII text such as the
                // Base64 payload and JSON punctuation.
                outputStream.writeBytes(postDataParams.toString());
                Log.i(TAG, "doInBackground: " + postDataParams.toString());
                outputStream.flush();
                outputStream.close();


                // getInputStream throws for HTTP error statuses, so a rejected request lands in
                // the catch with text still null.
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();

                String jsonString = "";

                // Joins the response lines, each followed by "\n", into one string for the JSON
                // parse below.
                while ((jsonString = reader.readLine()) != null) {
                    sb.append(jsonString + "\n");
                }
                text = sb.toString();


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {

                    reader.close();
                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            // Error fields are parsed only when a body arrived; optString yields "" for an absent
            // key, so a body without Error_code shows no toast.
            if (text != null) {

                try {
                    JSONObject JO = new JSONObject(text);


                    Error_code = JO.optString("Error_code");
                    Error_Msg = JO.optString("Error_Msg");

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }


            return text;

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // Only an Error_code of "1" shows the server message; no response shows the app's own
            // message, and any other code stays silent.
            if (Error_code.equals("1")) {
                Toast.makeText(MyProfile.this, Error_Msg, Toast.LENGTH_SHORT).show();


            } else if (result == null) {
                Toast.makeText(MyProfile.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Fetches and parses the profile; the row lists belong to this task instance, so concurrent
     * runs do not write into each other's rows.
     */
    public class GetData extends AsyncTask<Void,Void,Void> {
        ArrayList<AccPersonModel> rows = new ArrayList<>();
        ArrayList<AccPersonModel> rows1 = new ArrayList<>();
        ArrayList<Paymentdetailmodel> rows2 = new ArrayList<>();
        ArrayList<FacultyProModel> rows4 = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            String jsonStr;
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            // urld must end where the id belongs, because USERID is appended with no separator.
            String url = urld +USERID;
            Log.i(TAG, "url: " + url);
            jsonStr = sh.makeServiceCall(url);
            Log.i(TAG, "doInBackground: "+jsonStr);
            // The rows are parsed into this task's own lists; onPostExecute replaces the shown
            // lists with them on the UI thread. A null or unparsable response leaves them empty.
            if (jsonStr != null) {

                final List<String> strings = new ArrayList<>();

                try {


                    JSONObject c = new JSONObject(jsonStr);



                    final String ConfRefNo=c.optString("ConfRefNo");
                    final String TitleName=c.optString("TitleName");
                    final String FirstName=c.optString("FirstName");
                    final String MiddleName=c.optString("MiddleName");
                    final String LastName=c.optString("LastName");
                    final String Address=c.optString("Address");
                    final String CityName=c.optString("CityName");
                    final String StateName=c.optString("StateName");
                    final String CountryName=c.optString("CountryName");
                    // optInt returns 0 for an absent or non-numeric value, so a missing pin code
                    // shows as "0"; the other amount fields read with optInt below behave the same
                    // way.
                    final String PinCode=String.valueOf(c.optInt("PinCode"));
                    final String Email=c.optString("Email");
                    final String MobileNo=c.optString("MobileNo");
                    final String PhoneNo=c.optString("PhoneNo");
                    final String State_Medical_Council_No=c.optString("State_Medical_Council_No");

                    final String RoomPartnerName=c.optString("RoomPartnerName");
                    final String QR_URL=c.optString("QR_URL");

                    final String FullName;

                    // With TitleName "Dr", FirstName "A", LastName "B" and no middle name the
                    // result is "Dr A B"; with MiddleName "M" it is "Dr M A B", the middle name
                    // placed before the first name.
                    if (MiddleName.equals("")){
                        FullName=TitleName+" "+FirstName+" "+LastName;
                    }
                    else {
                        FullName=TitleName+" "+MiddleName+" "+FirstName+" "+LastName;
                    }





                    // These arrays, and FeeDetails and the other arrays below, must be present:
                    // optJSONArray and optJSONObject return null for an absent key, the next
                    // length() or optString call then throws into the catch at the end, and the
                    // view update for this run is skipped.
                    final JSONArray AccPersons= c.optJSONArray("AccPersons");
                    final JSONArray AccPersons_2= c.optJSONArray("AccPersons_2");

                    // Each entry of AccPersons becomes one row for the first person list, in
                    // server order.
                    for(int r=0;r<AccPersons.length();r++){

                        JSONObject c2= AccPersons.optJSONObject(r);
                        final String RelationshipCategoryName=c2.optString("RelationshipCategoryName");
                        final String TitleName1=c2.optString("TitleName");
                        final String FirstName1=c2.optString("FirstName");
                        final String LastName1=c2.optString("LastName");

                        AccPersonModel person = new AccPersonModel(RelationshipCategoryName,TitleName1,FirstName1,LastName1);
                        rows.add(person);

                    }

                    // AccPersons_2 fills the second list the same way; its emptiness also decides
                    // whether the room partner row is shown.
                    for(int r=0;r<AccPersons_2.length();r++){

                        JSONObject c2= AccPersons_2.optJSONObject(r);
                        final String RelationshipCategoryName=c2.optString("RelationshipCategoryName");
                        final String TitleName1=c2.optString("TitleName");
                        final String FirstName1=c2.optString("FirstName");
                        final String LastName1=c2.optString("LastName");

                        AccPersonModel person = new AccPersonModel(RelationshipCategoryName,TitleName1,FirstName1,LastName1);
                        rows1.add(person);


                    }

                    JSONObject FeeDetails= c.optJSONObject("FeeDetails");

                    final String RegCategoryName=FeeDetails.optString("RegCategoryName");
                    final String RegFeeAmount=String.valueOf(FeeDetails.optInt("RegFeeAmount"));
                    final String AccPersFeeAmount=String.valueOf(FeeDetails.optInt("AccPersFeeAmount"));
                    final String CurrencyName=FeeDetails.optString("CurrencyName");
                    final String NetAmount=String.valueOf(FeeDetails.optInt("NetAmount"));
                    final String Is_Workshop=FeeDetails.optString("Is_Workshop");
                    final String WorkshopAmount =String.valueOf(FeeDetails.optInt("WorkshopAmount"));
                    final String Workshop_Name=FeeDetails.optString("Workshop_Name");
                    final String OccupancyId=String.valueOf(FeeDetails.optInt("OccupancyId"));
                    final String Is_Accommodation=FeeDetails.optString("Is_Accommodation");
                    final String HotelName=FeeDetails.optString("HotelName");
                    final String OccupancyName=FeeDetails.optString("OccupancyName");
                    final String PackageName=FeeDetails.optString("PackageName");
                    final String CheckInDate=FeeDetails.optString("CheckInDate");
                    final String CheckOutDate=FeeDetails.optString("CheckOutDate");
                    // Unlike the other amounts this is read with optString, so it keeps the
                    // server's text, decimals included, instead of being truncated to an int.
                    final String Accommodation_Amount=FeeDetails.optString("Accommodation_Amount");




                    final JSONArray PaymentDetails= c.optJSONArray("PaymentDetails");

                    for(int r=0;r<PaymentDetails.length();r++){

                        JSONObject payment= PaymentDetails.optJSONObject(r);

                        final String PaymentFor=payment.optString("PaymentFor");
                        final String PaymentTypeName=payment.optString("PaymentTypeName");
                        final String PaymentNo=payment.optString("PaymentNo");

                        final String PaymentDate=payment.optString("PaymentDate");

                        final String BankName=payment.optString("BankName");
                        final String BranchName=payment.optString("BranchName");
                        // optInt truncates toward zero, so a GrossAmount of 1500.75 is shown as
                        // "1500".
                        final String GrossAmount=String.valueOf(payment.optInt("GrossAmount"));
                        final String ProcessingFeeAmount=String.valueOf(payment.optInt("ProcessingFeeAmount"));
                        final String PaymentAmount=String.valueOf(payment.optInt("PaymentAmount"));
                        final String PaymentStatusName=payment.optString("PaymentStatusName");
                        final String Remarks=payment.optString("Remarks");

                        Paymentdetailmodel paymentModel = new Paymentdetailmodel(PaymentFor,PaymentTypeName,PaymentNo,PaymentDate,BankName,BranchName,GrossAmount,ProcessingFeeAmount, PaymentAmount, PaymentStatusName,Remarks);
                        rows2.add(paymentModel);

                    }





                    final JSONArray lst_Talks= c.optJSONArray("lst_Talks");

                    for(int y=0;y<lst_Talks.length();y++){

                        JSONObject t= lst_Talks.optJSONObject(y);

                        final String TalkID=String.valueOf(t.optInt("TalkID"));
                        final String TopicId=String.valueOf(t.optInt("TopicId"));
                        final String User_Notes=t.optString("User_Notes");
                        final  String Role=t.optString("Role");
                        final String Disp_DayofTalk=t.optString("Disp_DayofTalk");
                        final String SessionTime=t.optString("SessionTime");
                        final String TitleOfTalks=t.optString("TitleOfTalks");
                        final String HallName=t.optString("HallName");

                        // Missing flags default to false, and each becomes the string "true" or
                        // "false" for FacultyProModel.
                        final String Allow_Wishlist= String.valueOf(t.optBoolean("Allow_Wishlist"));
                        final String Allow_Notes=String.valueOf(t.optBoolean("Allow_Notes"));
                        final  String Allow_Rating=String.valueOf(t.optBoolean("Allow_Rating"));
                        final String Star_Rating_Comment=t.optString("Star_Rating_Comment");
                        final String Star_Rating=String.valueOf(t.optInt("Star_Rating"));

                        Log.i(TAG, "doInBackgroundvv:Star_Rating "+Star_Rating);
                        Log.i(TAG, "doInBackgroundvv:Star_Rating_Comment "+Star_Rating_Comment);

                        FacultyProModel ee2 = new FacultyProModel(TalkID,TopicId,User_Notes,Role,Disp_DayofTalk,SessionTime,TitleOfTalks,Allow_Wishlist,Allow_Notes,HallName,Allow_Rating,Star_Rating,Star_Rating_Comment);
                        rows4.add(ee2);


                    }


                    // Scalar fields go to the views through runOnUiThread from inside
                    // doInBackground, while the list rows wait for onPostExecute.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            confregno.setText(ConfRefNo);
                            name.setText(FullName);
                            // Also publishes the full name through a static on AANSIM, so other
                            // screens can read it after this fetch.
                            AANSIM.Facultyname=FullName;
                            address.setText(Address);
                            city.setText(CityName);
                            state.setText(StateName);
                            country.setText(CountryName);
                            pin.setText(PinCode);
                            email.setText(Email);
                            mobileno.setText(MobileNo);
                            phoneno.setText(PhoneNo);
                            statemedicalcouncil.setText(State_Medical_Council_No);
                            Glide.with(MyProfile.this).load(QR_URL).into(imageqr);

                            // The first person list is hidden when AccPersons is empty.
                            if (AccPersons.length()==0){
                                recyclerView.setVisibility(View.GONE);
                            }
                            else {
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            // The room partner row replaces the second list only when AccPersons_2
                            // is empty and OccupancyId is not "1"; with OccupancyId "2" and no
                            // entries the partner name shows, while with OccupancyId "1" the list
                            // is shown even when it is empty.
                            if (AccPersons_2.length()==0 && !OccupancyId.equals("1")){

                                liroompartnername.setVisibility(View.VISIBLE);
                                v4.setVisibility(View.VISIBLE);
                                recyclerView1.setVisibility(View.GONE);

                            }
                            else {

                                liroompartnername.setVisibility(View.GONE);
                                v4.setVisibility(View.GONE);
                                recyclerView1.setVisibility(View.VISIBLE);
                            }

                            roompartnername.setText(RoomPartnerName);



                            registrationcategory.setText(RegCategoryName);
                            regfees.setText(RegFeeAmount);
                            // The accompanying-person fee row follows the same AccPersons check as
                            // the first list.
                            if (AccPersons.length()==0){

                                accperfeesli.setVisibility(View.GONE);
                                v3.setVisibility(View.GONE);
                            }
                            else {

                                accperfeesli.setVisibility(View.VISIBLE);
                                v3.setVisibility(View.VISIBLE);
                            }
                            accperfees.setText(AccPersFeeAmount);
                            netamount.setText(NetAmount);
                            currency.setText(CurrencyName);
                            preconferenceworkshop.setText(Is_Workshop);
                            // Only the exact text "No" hides the workshop rows; any other value,
                            // the empty string included, shows them.
                            if (Is_Workshop.equals("No")){

                                v2.setVisibility(View.GONE);
                                workshopnameli.setVisibility(View.GONE);
                                workshopfeesli.setVisibility(View.GONE);
                            }
                            else {
                                v2.setVisibility(View.VISIBLE);
                                v1.setVisibility(View.VISIBLE);
                                workshopnameli.setVisibility(View.VISIBLE);
                                workshopfeesli.setVisibility(View.VISIBLE);
                            }

                            workshopname.setText(Workshop_Name);
                            workshopfees.setText(WorkshopAmount);

                            // Only the exact text "Yes" shows the accommodation block; the hotel
                            // fields below are filled either way.
                            if (Is_Accommodation.equals("Yes")){

                                relaccom.setVisibility(View.VISIBLE);

                            }
                            else {
                                relaccom.setVisibility(View.GONE);
                            }

                            hotel.setText(HotelName);
                            occupancy.setText(OccupancyName);
                            packagename.setText(PackageName);
                            checkindate.setText(CheckInDate);
                            checkoutdate.setText(CheckOutDate);
                            accommodationamount.setText(Accommodation_Amount);


                        }
                    });


                } catch (Exception e) {
                    Log.e("MyProfile", "doInBackground: ", e);
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread after every fetch; when the fetch failed the rows are empty, so
         * the lists on screen are cleared as well.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            list.clear();
            list.addAll(rows);
            list1.clear();
            list1.addAll(rows1);
            list2.clear();
            list2.addAll(rows2);
            list4.clear();
            list4.addAll(rows4);
            // A one-column vertical grid lays the rows out like a plain list; each run builds a
            // new layout manager and adapter for every RecyclerView instead of reusing the
            // previous ones.
            GridLayoutManager manager = new GridLayoutManager(MyProfile.this, 1, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            mAdapter = new AccPersonAdapter(list,MyProfile.this);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            GridLayoutManager manage = new GridLayoutManager(MyProfile.this, 1, GridLayoutManager.VERTICAL, false);
            recyclerView1.setLayoutManager(manage);
            mAdapter1 = new AccPersonAdapter(list1,MyProfile.this);
            recyclerView1.setAdapter(mAdapter1);
            mAdapter1.notifyDataSetChanged();

            GridLayoutManager manag = new GridLayoutManager(MyProfile.this, 1, GridLayoutManager.VERTICAL, false);
            recyclerView2.setLayoutManager(manag);
            mAdapter2 = new PaymentDetailAdapter(list2, MyProfile.this);
            recyclerView2.setAdapter(mAdapter2);
            mAdapter2.notifyDataSetChanged();


            GridLayoutManager manager3 = new GridLayoutManager(MyProfile.this, 1, GridLayoutManager.VERTICAL, false);
            recyclerView3.setLayoutManager(manager3);
            // The same talk row adapter takes an extra string argument, "My Profile" here.
            mAdapter4 = new FacultyProAdapter(list4, MyProfile.this, "My Profile");
            recyclerView3.setAdapter(mAdapter4);
            mAdapter4.notifyDataSetChanged();


        }
    }



}
