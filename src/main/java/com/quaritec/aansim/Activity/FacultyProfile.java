/*
 * Shows one faculty member's profile and talks, and lets the user replace their own header photo.
 * onCreate reads the faculty id from the launching intent and starts GetData, which downloads the
 * whole faculty JSON list on a background thread. GetData keeps only the entry whose FacultyId
 * matches, fills the header views and the social link fields, and swaps that entry's talks into
 * the list the RecyclerView adapter shows. Tapping the drawer header photo opens a cropper;
 * onActivityResult decodes the cropped file into bmp, and Uploadquery posts it as Base64 JSON. A
 * Timer polls a shared static flag every second to rerun GetData, and onDestroy must cancel that
 * Timer.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.quaritec.aansim.Adapter.FacultyProAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.FacultyProModel;
import com.quaritec.aansim.R;
import com.joanzapata.iconify.widget.IconTextView;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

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

/**
 * Drawer selections arrive through onDrawerItemSelected and are forwarded to displayView, whose
 * body is empty, so they change nothing on this screen.
 */
public class FacultyProfile extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private String TAG = "ngh";
    CircleImageView imageView;
    RecyclerView recyclerView;
    FacultyProAdapter mAdapter;
    ArrayList<List<String>> arrayListBanners=new ArrayList<>();
    TextView designation,profile,name,quali;
    /**
     * Stays null when the intent carries no "facultyid" extra; then no downloaded entry matches,
     * the header stays blank and the talk list stays empty.
     */
    String facultyid;
    AANSIM dm;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    LinearLayout link;
    IconTextView fb,twt,ln;
    /**
     * GetData's background thread writes these and the click listeners read them; they are null
     * until a matching entry has been parsed.
     */
    String Facebook_Link,Twitter_Link,Linkedin_Link;
    /**
     * Backing list owned by mAdapter; it is only replaced on the UI thread in
     * GetData.onPostExecute, followed by notifyDataSetChanged.
     */
    ArrayList<FacultyProModel> list = new ArrayList<>();
    private FragmentDrawer drawerFragment;
    private DrawerLayout mDrawerLayout;
    private ExpandableListView mExpandableListView;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;
    private ExpandableListAdapter mExpandableListAdapter;

    private AlertDialog.Builder aBuilder;
    private AlertDialog alertDialog;
    /**
     * Created in onCreate and cancelled in onDestroy; its task only posts work to the UI thread.
     */
    Timer myTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawerfaprofile);
        quali=findViewById(R.id.quali);
        profile=findViewById(R.id.profile);
        designation=findViewById(R.id.designation);
        name=findViewById(R.id.name);
        imageView=findViewById(R.id.image);
        recyclerView=findViewById(R.id.recycler);
        link=findViewById(R.id.link);
        // Hidden until the loaded data contains a social link.
        link.setVisibility(View.GONE);
        fb=findViewById(R.id.fb);
        twt=findViewById(R.id.twt);
        ln=findViewById(R.id.ln);

        Intent in=getIntent();
        // Checking hasExtra first means a launch without the extra leaves facultyid null instead
        // of calling getString on missing extras.
        if(in.hasExtra("facultyid")){
            facultyid=in.getExtras().getString("facultyid");
        }
        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        USERID=spref.getString(AANSIM.SPREF_USER_ID, "1");
        dm = (AANSIM) getApplicationContext();

        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();
        // Started before mAdapter is assigned below; this works because onPostExecute is posted to
        // the main thread and cannot run until onCreate has returned.
        new GetData().execute();
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty covers both null (data not loaded yet) and "" (optString found no such
                // key), so a tap does nothing in either case.
                if(!TextUtils.isEmpty(Facebook_Link)){
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Facebook_Link));
                    startActivity(i);
                }
            }
        });
        twt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(Twitter_Link)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Twitter_Link));
                    startActivity(i);
                }
            }
        });
        ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(Linkedin_Link)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Linkedin_Link));
                    startActivity(i);
                }
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout appx = (AppBarLayout)findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        String username=spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        // Reads USERID a second time; with a stored id the value is the same, but with none the
        // default is now "3", replacing the "1" set above, and this value is the one used for the
        // photo URL and the upload.
        USERID=spref.getString(AANSIM.SPREF_USER_ID, "3");
        String email=spref.getString(AANSIM.SPREF_USER_EMAIL, "email");
        circleImageView=findViewById(R.id.up);
        TextView name=findViewById(R.id.nm);
        TextView textv=findViewById(R.id.textc);
        textv.setText("Faculty Profile");
        name.setText(username);
        TextView emailm=findViewById(R.id.email);
        emailm.setText(email);
        // For example USERID "42" gives Main_URLIMAGE + "Content/FileUpload/User/42/42.jpg".
        String photoUrl=AANSIM.Main_URLIMAGE+"Content/FileUpload/User/"
                +USERID+"/"+USERID+".jpg";
        // skipMemoryCache keeps Picasso from serving an older image held in memory for this same
        // URL after a new upload; a missing photo falls back to the person icon.
        Picasso.with(getApplicationContext()).load(photoUrl)
                .skipMemoryCache().error(R.drawable.ic_person_black_24dp).
                into(circleImageView);
        photoli=findViewById(R.id.photoli);
        nameli=findViewById(R.id.nameli);
        ImageView camera =findViewById(R.id.uploadImageOption_camera);
        ImageView gallery=findViewById(R.id.uploadImageOptiongallery);
        // The crop screen returns through onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE;
        // the fixed aspect ratio keeps the result square, and the AANSIM.cropmin and
        // AANSIM.cropmax bounds limit its pixel size.
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin,AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax,AANSIM.cropmax)
                        .start(FacultyProfile.this);
            }
        });
        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);

        getLayoutInflater().inflate(R.layout.nav_header, null, false);
        // Group titles follow the key order of this map; the group positions switched on in
        // addDrawerItems are matched against that order.
        mExpandableListData = ExpandableListDataSource.getData(FacultyProfile.this);
        mExpandableListTitle = new ArrayList<String>(mExpandableListData.keySet());

        addDrawerItems();
        drawerFragment = (FragmentDrawer)

                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout)

                findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);

        displayView(0);

        // A one-column vertical grid, so the talks lay out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(FacultyProfile.this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new FacultyProAdapter(list,this,"Faculty");
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        //get a new timer
        myTimer = new Timer();

        // checks every second whether the data has to be reloaded
        myTimer.scheduleAtFixedRate(new MyTimer(), 500, 1000);

        }

    @Override
    protected void onDestroy() {
        // Stops the timer thread; without this it would keep posting runnables that can start
        // GetData for a destroyed activity.
        myTimer.cancel();
        super.onDestroy();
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
                // Positions 0 to 5 each map to one action; 0 returns home and finishes this
                // screen, 1 and 2 open the same Favourite screen with a "name" extra choosing its
                // content, and 5 asks before signing out.
                switch (groupPosition) {
                    case 0:
                        Intent in = new Intent(FacultyProfile.this, AansimActivity.class);

                        startActivity(in);
                        finish();
                        break;
                    case 1:
                        Intent in3 = new Intent(FacultyProfile.this, Favourite.class);
                        in3.putExtra("name", "Favourites");
                        startActivity(in3);
                        break;
                    case 2:
                        Intent in4 = new Intent(FacultyProfile.this, Favourite.class);
                        in4.putExtra("name", "My Notes");
                        startActivity(in4);
                        break;
                    case 3:
                        Intent in5 = new Intent(FacultyProfile.this, NotificationActivity.class);
                        startActivity(in5);
                        break;
                    case 4:
                        Intent in6 = new Intent(FacultyProfile.this, Contact_Us.class);
                        startActivity(in6);
                        break;
                    case 5:
                        aBuilder = new AlertDialog.Builder(FacultyProfile.this);
                        // The "Yes" answer is wired to the negative button and "No" to the
                        // positive one, so the labels, not the button roles, decide which action
                        // runs.
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dm.isLogin();
                                        // SharedPreferences.Editor always applies clear() before
                                        // the puts of the same batch, so IS_LOGIN=false survives
                                        // the wipe; the second batch then stores
                                        // IS_REGISTERED=true before finishAffinity closes this
                                        // task's activities.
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
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        alertDialog.dismiss();
                                    }
                                });
                        alertDialog = aBuilder.create();
                        alertDialog.show();
                        break;
                }
                // Returning false lets the ExpandableListView still run its default expand and
                // collapse handling after the action.
                return false;
            }
        });


        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override

            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                String select = mExpandableListData.get(mExpandableListTitle.get(groupPosition)).get(childPosition).toString();
                // Groups 12 and 6 and every other group end the same way: the drawer closes, and
                // false keeps the default child click handling.
                switch (groupPosition) {
                    case 12:
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        return false;
                    case 6:
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        return false;
                }
                mDrawerLayout.closeDrawer(GravityCompat.START);
                return false;
            }
        });

    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }
    /**
     * Called with 0 from onCreate and with each drawer position; its body is empty.
     */
    private void displayView(int position) {
    }

//***************************************************image**************************************************

    public String getPath(  Uri uri ) {
        // Queries the MediaStore DATA column for the given URI and returns the file path stored in
        // the first row.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();

        return imagePath;
    }

    Uri p1,p2,p3,p4;
    String p1Path,p2path,p3path,p4path;
    LinearLayout photoli,nameli;
    Toolbar toolbar;
    /**
     * Drawer header photo (R.id.up), separate from imageView, which shows the faculty member's
     * picture.
     */
    ImageView circleImageView;


    /**
     * Set from the cropped file in onActivityResult and compressed again in
     * Uploadquery.doInBackground.
     */
    Bitmap bmp;

    @Override
    public void onActivityResult ( int requestCode, int resultCode, Intent data){

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);


            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();

                // strip the "file://" scheme to get the local path
                String k=String.valueOf(resultUri);
                String b=k.substring(7,k.length());
                Log.i(TAG, "b: "+b);
                File fileBmp = new File(b);


                if (fileBmp.exists()) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // A sample size of 1 decodes at full resolution; the crop bounds set in
                    // onCreate cap that size.
                    opt.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(fileBmp.getAbsolutePath(), opt);

                }
                Log.i(TAG, "uri: "+resultUri);
                // The header shows the cropped image at once, before and regardless of the
                // upload's outcome.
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
     * Inserts the bitmap into MediaStore titled "Title" and returns the URI string that
     * insertImage gives back, parsed into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = android.provider.MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Raw server response of the latest upload; null when the request failed.
     */
    String text;
    String USERID;
    /**
     * Kept as a field so the finally block in Uploadquery can close it after any earlier failure.
     */
    BufferedReader reader;
    private void UploadFile() {
        // Offline, no task starts and only a toast is shown; the cropped image stays in the
        // header.
        if(dm.isOnline()) {
            new Uploadquery().execute();
        } else {
            Toast.makeText(this,"Check Internet Connection",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the user's photo as JSON and keeps the reply's Error_code and Error_Msg for
     * onPostExecute.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... strings) {
            // Both are reset at the start of every run so onPostExecute never reads values left by
            // an earlier upload.
            text = null;
            Error_code = "";
            try {

                URL url = new URL(AANSIM.Main_IMAGE+"Home/Save_Guest_User_Image");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // The body is a JSON object, not multipart form data; the image travels inside it
                // as Base64 text.
                conn.setRequestProperty("Content-Type", "application/json");
                conn.connect();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bmp is the bitmap object
                byte[] byteArrayImage = baos.toByteArray();
                // Base64.DEFAULT breaks lines every 76 characters; JSONObject escapes those
                // newlines inside the string value.
                String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                Log.i(TAG, "doInBackground: " + encodedImage);
                JSONObject json = new JSONObject();

                // Three keys: User_Id from USERID, the Base64 JPEG data, and the fixed extension
                // ".jpg".
                json.put("User_Id", USERID);
                json.put("Image_Data", encodedImage);
                json.put("Image_Extention", ".jpg");
                DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
                printout.writeBytes(json.toString());
                Log.i(TAG, "doInBackground: "+json.toString());
                // The body must be flushed and closed before getInputStream below, which waits for
                // the server's reply.
                printout.flush();
                printout.close();

                // getInputStream throws for an error HTTP status; the catch then leaves text null,
                // which onPostExecute reports as no response.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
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

                    // reader is still null when the failure came before it was opened; the empty
                    // catch swallows the resulting exception.
                    reader.close();
                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: "+text);
            if (text != null) {
                try {
                    JSONObject object = new JSONObject(text);
                    // optString returns "" for a missing key, so a reply without Error_code leaves
                    // the comparison in onPostExecute false.
                    Error_code = object.optString("Error_code");

                    Error_Msg = object.optString("Error_Msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A toast is shown for error code "1" and when no response came. Any other code stays
            // silent.
            if (Error_code.equals("1")) {
                // For a reply such as {"Error_code":"1","Error_Msg":"..."}, the server's own
                // message is what the toast shows.
                Toast.makeText(FacultyProfile.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (result == null) {
                Toast.makeText(FacultyProfile.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Written on the upload's background thread and read in its onPostExecute.
     */
    String Error_code="",Error_Msg="";
    /**
     * Downloads the full faculty list, fills the header for the matching faculty, and collects
     * that faculty's talks for the adapter.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        /**
         * A fresh list per task instance, so overlapping runs do not write into each other's rows.
         */
        ArrayList<FacultyProModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            JSONArray programdetailcontact = new JSONArray();
            JSONObject objs = new JSONObject();
            // makeServiceCall returns the JSON String resultant....

            String   url= FacultyActivity.GlobalUrl;
            Log.i(TAG, "url: "+url);
            // A null result skips parsing, and onPostExecute then empties the shown list.
            String jsonStrst = sh.makeServiceCall(url);
            Log.i(TAG, "doInBackground: " + jsonStrst);
            // The talks are read into this run's own rows; onPostExecute swaps them into the list,
            // so timer-driven reloads do not append duplicate talks.
            if (jsonStrst != null) {
                try {
                    JSONArray json = new JSONArray(jsonStrst);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject object=json.optJSONObject(i);
                        // The id is compared as text: FacultyId 17 becomes "17" and matches the
                        // extra "17"; a missing FacultyId reads as 0, giving "0".
                        String facultyid2=String.valueOf(object.optInt("FacultyId"));
                        if(facultyid2.equals(facultyid)) {
                            String FullName = object.optString("FullName");
                            String Image_Url = object.optString("Image_Url");
                            String Main_Url = object.optString("Main_Url");
                            String CountryName = object.optString("CountryName");
                            String Qualification = object.optString("Qualification");
                             // These assignments happen on the background thread; the listeners
                             // set up in onCreate see the values only after this point.
                             Facebook_Link = object.optString("Facebook_Link");
                             Twitter_Link = object.optString("Twitter_Link");
                             Linkedin_Link = object.optString("Linkedin_Link");
                            String Profile = object.optString("Profile");
                            // optJSONArray returns null when lst_Talks is absent; the entry then
                            // has no talks.
                            JSONArray talk = object.optJSONArray("lst_Talks");
                            for (int j = 0; talk != null && j < talk.length(); j++) {
                                JSONObject talkObject = talk.optJSONObject(j);
                                // optInt gives 0 and optBoolean gives false for missing keys, so
                                // the strings become "0" and "false" rather than empty.
                                String star_rating = String.valueOf(talkObject.optInt("Star_Rating"));
                                String TalkIDDeatils = String.valueOf(talkObject.optInt("TalkID"));
                                String TopicIDDeatils = String.valueOf(talkObject.optInt("TopicId"));
                                String star_rating_comment = talkObject.optString("Star_Rating_Comment");
                                String UserNotesDeatils = talkObject.optString("User_Notes");
                                String RoleDeatils = talkObject.optString("Role");
                                String Disp_DayofTalkDeatils = talkObject.optString("Disp_DayofTalk");
                                String SessionTimeDeatils = talkObject.optString("SessionTime");
                                String TitleOfTalksDeatils = talkObject.optString("TitleOfTalks");
                                String HallNameDeatils = talkObject.optString("HallName");
                                String Allow_WishlistDeatils = String.valueOf(talkObject.optBoolean("Allow_Wishlist"));
                                String Allow_NotesDeatils = String.valueOf(talkObject.optBoolean("Allow_Notes"));
                                String Allow_RatingDeatils = String.valueOf(talkObject.optBoolean("Allow_Rating"));

                                // Arguments are positional, with HallName placed between
                                // Allow_Notes and Allow_Rating; the order must match the
                                // FacultyProModel constructor.
                                FacultyProModel model = new FacultyProModel(TalkIDDeatils, TopicIDDeatils,
                                        UserNotesDeatils, RoleDeatils, Disp_DayofTalkDeatils, SessionTimeDeatils,TitleOfTalksDeatils,
                                        Allow_WishlistDeatils, Allow_NotesDeatils,HallNameDeatils, Allow_RatingDeatils, star_rating,star_rating_comment);

                                rows.add(model);
                                Log.i(TAG, "doInBackground: Star_Rating"+star_rating);
                                Log.i(TAG, "doInBackground: Star_Rating_Comment"+star_rating_comment);
                            }

                            // View changes must run on the UI thread; the runnable captures this
                            // entry's local strings, which are effectively final.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                            // The picture URL is Main_Url and Image_Url joined without a
                            // separator; a load failure shows the error icon.
                            Glide.with(FacultyProfile.this)
                                    .load(Main_Url+Image_Url)
                                    .error(R.drawable.ic_error_24dp)
                                    .into(imageView);
                            name.setText(FullName);
                            quali.setText(CountryName);
                            // Each optional text view is hidden when its value is empty, so blank
                            // fields leave no gap.
                            if(CountryName.equals("")) {
                                quali.setVisibility(View.GONE);
                            } else {
                                quali.setVisibility(View.VISIBLE);
                            }
                                    designation.setText(Qualification);
                                    if(Qualification.equals("")) {
                                        designation.setVisibility(View.GONE);
                                    } else {
                                        designation.setVisibility(View.VISIBLE);
                                    }
                                    if(Profile.equals("")) {
                                        profile.setVisibility(View.GONE);
                                    } else {
                                        profile.setVisibility(View.VISIBLE);
                                    }
                                    // The profile text is HTML, so it is rendered with
                                    // Html.fromHtml rather than set as plain text.
                                    Spanned word = Html.fromHtml(Profile);
                                    profile.setText(word);
                                    // The link row appears when any of the three links exists.
                                    if(!Facebook_Link.equals("") || !Twitter_Link.equals("") || !Linkedin_Link.equals("")) {
                                      link.setVisibility(View.VISIBLE);
                                    }
                                }});


                        }
                    }



                } catch (Exception e) {
                    // A parse error ends the loop, but the rows already collected are kept and
                    // still swapped in by onPostExecute.
                    Log.e(TAG, "doInBackground: ", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // Clearing before addAll makes each reload replace the talks instead of adding to
            // them.
            list.clear();
            list.addAll(rows);
            mAdapter.notifyDataSetChanged();


        }

    }
    //******************************************************reload when notes were changed elsewhere**************************************************************************************

    public class MyTimer extends TimerTask {
        /**
         * Runs on the Timer's own thread, first after 500 ms and then every 1000 ms; the check is
         * posted to the UI thread because lifecycle state and AsyncTask start belong there.
         */
        @Override
        public void run() {
            // reloads the data once the flag has been set, then resets it
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The flag is a static string shared across the app; while this screen is not
                    // resumed it stays "1", so a change made elsewhere is picked up once the user
                    // returns here.
                    if (AANSIM.Flagforaddnotesfromprogramadaper.equals("1") && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        // Reset before the reload starts, so the next tick one second later does
                        // not start a second GetData.
                        AANSIM.Flagforaddnotesfromprogramadaper = "0";
                        if (dm.isOnline()) {
                            new GetData().execute();
                        } else {

                            // The flag has already been reset to "0", so this change will not
                            // trigger another reload once the device is back online.
                            Toast.makeText(dm, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }
}
