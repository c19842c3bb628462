/*
 * Shows one submitted abstract, fetched as JSON from the URL passed in the launching intent,
 * beside a navigation drawer and a profile photo the user can replace. onCreate binds the views
 * and starts GetData, which parses the reply on a background thread into the activity's String
 * fields and a list of co-author rows; its onPostExecute then fills the views and hides empty
 * optional sections. Tapping the profile image opens a square cropper, and onActivityResult
 * decodes the cropped file into bmp and hands it to UploadFile. Uploadquery posts it as Base64
 * inside JSON and reports the server's Error_code and Error_Msg through toasts. The String fields,
 * bmp and Error_code are written on background threads and read later on the main thread.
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
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Adapter.CoauthesAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.Coauthersmodel;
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

public class SinconAbstractActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener{
    private ExpandableListAdapter mExpandableListAdapter;
    private ExpandableListView mExpandableListView;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;
    private DrawerLayout mDrawerLayout;
    Toolbar toolbar;
    private FragmentDrawer drawerFragment;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    /**
     * urld and namem are set only when the launching intent has a "url" extra; otherwise they stay
     * null. USERID comes from preferences in onCreate.
     */
    String USERID,urld,namem;
    ImageView circleImageView;
    LinearLayout nameli,photoli;
    private AlertDialog alertDialog;
    private AlertDialog.Builder aBuilder;
    AANSIM dm;
    RecyclerView recyclerView;
    CoauthesAdapter mAdapter;
    TextView heading ,abstractno ,names ,cname ,department ,
            institution  ,emails ,phone ,mobile ,address ,pa,
            city ,state,country ,pin ,mop ,dob ,poa ,cop ,coveringletter,
            scop,co, experience,sinnlifememno;
    WebView web,web1,web2;
    LinearLayout la,mopli,dobli,poali,copli,scopli;
    ArrayList<List<String>> arrayListBanners = new ArrayList<List<String>>();
    /**
     * Backing list shared with CoauthesAdapter. It is changed in place, and only on the main
     * thread, so the adapter keeps seeing the same instance.
     */
    ArrayList<Coauthersmodel> list = new ArrayList<>();
    /**
     * These are filled by GetData.doInBackground and read in its onPostExecute. The ones that
     * start as "" are compared with equals there, so if the fetch fails they stay "" and their
     * rows are hidden. Error_code starts as "" for the same reason in Uploadquery.onPostExecute.
     */
    String AbstractModeTypeId,AbstractTitle,AbstractCategoryName ="",AbstractNo,SubCategoryName ="",AbstractModeTypeName ="",DOB ="",POA ="",AbstractContent,AbstractResult,AbstractConclusion,AuthorRoleId,Name,CName,Department,Institution,Email,PhoneNoDayTime,MobileNo,Address,CityName,StateName,CountryName,
            PinCode,Experience,Membership_No,Covering_Letter,Error_code ="",Error_Msg ="",p1Path,p2path,p3path,p4path,Name1;
    /**
     * "0" means the reply had no authors, so the author heading and block stay hidden. "1" means
     * at least one author was found.
     */
    String flagpa ="0";
    Uri p1,p2,p3,p4;
    /**
     * Set from the cropped file in onActivityResult and read by Uploadquery. If the file was
     * missing, it keeps whatever it held before.
     */
    Bitmap bmp;
    private final int IMG_REQUEST1 =1;
    private static final int CAMERA_REQUEST = 100;
    static final int REQUEST_LOCATION = 199;
    private static final String TAG = "AnsimAbstractActivity";
    BufferedReader reader;
    /**
     * Raw upload reply. It is reset to null at the start of every upload, and null means no reply
     * was read.
     */
    String text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawersiconabstract);
        dm = (AANSIM) getApplicationContext();
        Intent intent = getIntent();
        // Extras are read only when "url" is present. Without it, GetData passes a null urld to
        // makeServiceCall.
        if (intent.hasExtra("url")) {
            urld = intent.getExtras().getString("url");
            namem = intent.getExtras().getString("name");

        }
        spref =  getSharedPreferences(AANSIM.SPREF_NAME,MODE_PRIVATE);
        // The editor is kept as a field so the sign-out dialog in addDrawerItems can reuse it.
        editor = spref.edit();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        String name = spref.getString(AANSIM.SPREF_USER_NAME,"Guest");
        // When no user id is stored, "3" is used, both for the profile image path and for the
        // upload body.
        USERID = spref.getString(AANSIM.SPREF_USER_ID,"3");
        String email = spref.getString(AANSIM.SPREF_USER_EMAIL,"email");
        circleImageView = (ImageView) findViewById(R.id.up);
        TextView tv_name = (TextView) findViewById(R.id.nm);
        TextView tv_title = (TextView) findViewById(R.id.textc);
        TextView em = (TextView) findViewById(R.id.email);
        tv_title.setText(namem);
        tv_name.setText(name);
        em.setText(email);
        // The user id appears twice in the path: for USERID 42 this gives Main_URLIMAGE +
        // "Content/FileUpload/User/42/42.jpg".
        String URLIMAGE = AANSIM.Main_URLIMAGE+"Content/FileUpload/User/"+USERID+"/"+USERID+".jpg";
        // Skipping the memory cache lets a photo uploaded to the same URL show up on the next
        // load. If the load fails, the person icon is shown instead.
        Picasso.with(getApplicationContext()).load(URLIMAGE).skipMemoryCache().error(R.drawable.ic_person_black_24dp).into(circleImageView);
        photoli = (LinearLayout)findViewById(R.id.photoli);
        nameli = (LinearLayout)findViewById(R.id.nameli);
        final ImageView uploadImg = (ImageView) findViewById(R.id.uploadImageOption_camera);
        final ImageView upload_gallery = (ImageView) findViewById(R.id.uploadImageOptiongallery);
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropper keeps a fixed square ratio within AANSIM's min and max sizes. Its
                // result comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(SinconAbstractActivity.this);
            }
        });
        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);
        View listHeaderView = getLayoutInflater().inflate(R.layout.nav_header, null, false);
        mExpandableListData = ExpandableListDataSource.getData(this);
        // Group titles follow the iteration order of the map's key set, and onGroupClick relies on
        // those positions.
        mExpandableListTitle = new ArrayList(mExpandableListData.keySet());
        addDrawerItems();
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer fragment is given the DrawerLayout and toolbar to wire its toggle.
        // Registering this activity as listener routes selections to onDrawerItemSelected.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(SinconAbstractActivity.this);

        displayView(0);
        recyclerView=(RecyclerView)findViewById(R.id.recycler);
        heading=(TextView)findViewById(R.id.heading);
        abstractno=(TextView)findViewById(R.id.abstractno);
        web=(WebView)findViewById(R.id.web);
        web1=(WebView)findViewById(R.id.web1);
        web2=(WebView)findViewById(R.id.web2);
        co=(TextView)findViewById(R.id.co);
        pa=(TextView)findViewById(R.id.pa);
        la=(LinearLayout)findViewById(R.id.la);
        names=(TextView)findViewById(R.id.names);
        cname=(TextView)findViewById(R.id.cname);
        department=(TextView)findViewById(R.id.department);
        institution=(TextView)findViewById(R.id.institution);
        emails=(TextView)findViewById(R.id.emails);
        phone=(TextView)findViewById(R.id.phone);
        mobile=(TextView)findViewById(R.id.mobile);
        address=(TextView)findViewById(R.id.address);
        city=(TextView)findViewById(R.id.city);
        state=(TextView)findViewById(R.id.state);
        country=(TextView)findViewById(R.id.country);
        pin=(TextView)findViewById(R.id.pin);
        mop=(TextView)findViewById(R.id.mop);
        dob=(TextView)findViewById(R.id.dob);
        poa=(TextView)findViewById(R.id.poa);
        cop=(TextView)findViewById(R.id.cop);
        scop=(TextView)findViewById(R.id.scop);
        coveringletter=(TextView)findViewById(R.id.coveringletter);
        sinnlifememno=(TextView)findViewById(R.id.sinnlifememno);
        experience=(TextView)findViewById(R.id.experience);
        mopli=(LinearLayout)findViewById(R.id.mopli);
        dobli=(LinearLayout)findViewById(R.id.dobli);
        poali=(LinearLayout)findViewById(R.id.poali);
        copli=(LinearLayout)findViewById(R.id.copli);
        scopli=(LinearLayout)findViewById(R.id.scopli);
        // The task starts before the RecyclerView and adapter are set up below. This works because
        // rows are only copied into list and the adapter notified in onPostExecute, which runs on
        // the main thread after onCreate returns.
        new GetData().execute();
        // Span count 1 with vertical orientation and no reversal makes a single-column
        // vertical list.
        GridLayoutManager mLayoutManager= new GridLayoutManager(this,1,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter holds the same list object that GetData later clears and refills.
        mAdapter=new CoauthesAdapter(list,this);
        recyclerView.setAdapter(mAdapter);
        poa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // POA holds the value from the reply's "Age_Certificate" key. Any failure to
                    // build or start the view intent is caught and logged, so the tap simply does
                    // nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(POA));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "onClick: ", e);
                }

            }
        });
        coveringletter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same handling as the attachment above, using the first author's
                    // Covering_Letter value.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Covering_Letter));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "onClick: ", e);
                }

            }
        });

    }
    //Navigation Drawers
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
                // Group positions map to screens: 0 goes home and finishes this screen, 1 and 2
                // both open Favourite with a different "name" extra, 3 opens notifications, 4
                // opens contact, and 5 asks before signing out.
                switch (groupPosition){
                    case 0:
                        Intent intent = new Intent(SinconAbstractActivity.this,AansimActivity.class);
                        startActivity(intent);
                        // Finishing here makes home replace this screen instead of stacking on top
                        // of it.
                        finish();
                        break;

                    case 1:
                        Intent intentfav = new Intent(SinconAbstractActivity.this,Favourite.class);
                        intentfav.putExtra("name","Favourites");
                        startActivity(intentfav);
                        break;

                    case 2:
                        Intent intentnotes = new Intent(SinconAbstractActivity.this,Favourite.class);
                        intentnotes.putExtra("name","My Notes");
                        startActivity(intentnotes);
                        break;

                    case 3:
                        Intent intent1 = new Intent(SinconAbstractActivity.this,NotificationActivity.class);
                        startActivity(intent1);
                        break;

                    case 4:
                        Intent intentcu = new Intent(SinconAbstractActivity.this,Contact_Us.class);
                        startActivity(intentcu);
                        break;
                    case 5:
                        aBuilder = new AlertDialog.Builder(SinconAbstractActivity.this);
                        // "Yes" is wired to the negative button and "No" to the positive one.
                        // setCancelable(false) means the dialog closes only through one of them.
                        aBuilder.setMessage("Do You Really want to Sign Out?").setCancelable(false).setNegativeButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        boolean isLogin = dm.isLogin();
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        // SharedPreferences applies clear() before any puts in the
                                        // same edit, whatever the call order. So every stored key,
                                        // including user id, name and email, is removed, and
                                        // IS_LOGIN is written as false.
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();
                                        // A second edit keeps the registration flag after the
                                        // wipe.
                                        editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                        editor.apply();
                                        editor.commit();

                                        // finishAffinity closes this activity and every activity
                                        // below it in the task, ending the session's screens.
                                        finishAffinity();

                                    }
                                }).setPositiveButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the dialog without touching preferences.
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog = aBuilder.create();
                        alertDialog.show();
                        break;
                }

                // Returning false lets the ExpandableListView still do its default expand or
                // collapse for the tapped group.
                return false;
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String selectedItem = mExpandableListData.get(mExpandableListTitle.get(groupPosition))
                        .get(childPosition).toString();
                // Only groups 6 and 12 have child cases, and their branches are empty. Every child
                // tap just closes the drawer below.
                switch (groupPosition) {
                    case 6:
                        switch (childPosition) {
                            case 0:
                                break;
                            case 1:
                                break;

                        }


                        break;
                    case 12:
                        switch (childPosition) {
                            case 0:


                                break;
                        }


                }

                mDrawerLayout.closeDrawer(GravityCompat.START);
                return false;

            }
        });

    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // Drawer fragment selections are forwarded to displayView, whose body is empty.
        displayView(position);
    }

    //Navigation Drawers
    private void displayView(int position) {

    }
    /**
     * Looks up the MediaStore DATA column for the given URI and returns its value from the first
     * row, closing the cursor before returning.
     */
    public String getPath(Uri uri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(proj[0]);
        res = cursor.getString(column_index);
        cursor.close();
        return res;
    }
    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only crop results are handled; other request codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(result);
            if (resultCode == RESULT_OK) {
                Uri resultUri = cropResult.getUri();
                String p= String.valueOf(resultUri);
                // strip the "file://" scheme to get the local path
                String a=p.substring(7,p.length());
                Log.i(TAG, "b: "+a);
                File file = new File(a);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 1 decodes at full resolution; the cropper's max size bounds
                    // how big that can be.
                    options.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }

                Log.i(TAG, "uri: "+resultUri);
                // Shows the crop right away, whatever the upload outcome.
                Glide.with(this).load(resultUri).into(circleImageView);

                // Starts the upload even when the file check above failed, so the bitmap sent is
                // whatever bmp currently holds.
                UploadFile();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                cropResult.getError();
            }
        }
    }

   /**
    * Stores the bitmap in MediaStore images under the title "Title" and returns the URI string
    * that insertImage gives back, parsed.
    */
   public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    public class Uploadquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... strings) {
            // Both are cleared so a previous upload's reply or code cannot decide this run's
            // toast.
            text = null;
            Error_code = "";
            try {

                // The image is POSTed as a JSON body to the Home/Save_Guest_User_Image endpoint on
                // the AANSIM.Main_IMAGE host.
                URL url = new URL(AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The image is re-encoded as JPEG at quality 100. Base64.DEFAULT inserts a line
                // break every 76 characters, and JSONObject escapes these inside the string value.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                Log.i(TAG, "doInBackground: "+encodedImage);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("User_Id", USERID);
                jsonObject.put("Image_Data", encodedImage);
                jsonObject.put("Image_Extention", ".jpg");
                // writeBytes sends only the low eight bits of each char. The Base64 text and field
                // names are ASCII, so they go out unchanged.
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                Log.i(TAG, "doInBackground: "+jsonObject.toString());
                wr.flush();
                wr.close();
                // HttpURLConnection throws here for error statuses such as 404 or 500. Control
                // then jumps to the outer catch, text stays null, and the user sees "No Response
                // From Server".
                reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                try {
                    while ((line = reader.readLine()) != null) {
                        // Each line gets a newline added back, so the text keeps the reply's line
                        // breaks.
                        sb.append(line + "\n");
                    }
                    text = sb.toString();
                } finally {
                    try {
                        reader.close();
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // reader may be null or left over from an earlier upload; any exception from
                // closing it is ignored.
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            // optString returns "" for a missing key, so a reply without Error_code leaves it ""
            // and no message is shown.
            if (text != null) {
                try {
                    JSONObject  jsonObject=new JSONObject(text);
                    Error_code = jsonObject.optString("Error_code");
                    Error_Msg = jsonObject.optString("Error_Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return text;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only Error_code "1" shows the server message; no reply shows that there was none.
            // Any other reply stays silent.
            if (Error_code.equals("1")){
                Toast.makeText(SinconAbstractActivity.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (s == null) {
                Toast.makeText(SinconAbstractActivity.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void UploadFile() {
        // The task starts only when AANSIM reports a connection; otherwise a toast is shown and
        // nothing is sent.
        if (dm.isOnline()) {
            new Uploadquery().execute();
        } else {
            Toast.makeText(SinconAbstractActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the abstract at urld, fills the String fields and the co-author rows in the
     * background, then puts the rows into the list and binds everything on the main thread.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        /**
         * Rows are collected here in the background and copied into the adapter's list only on the
         * main thread.
         */
        ArrayList<Coauthersmodel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            JSONArray contacts = null;
            JSONObject joObj= null;
            Log.i(TAG, "url: "+urld);
            // When the call returns null, nothing is parsed, and onPostExecute binds the fields'
            // initial values.
            String jsonStr = sh.makeServiceCall(urld);
            Log.i(TAG, "doInBackground: "+jsonStr);
            if (jsonStr != null) {
                try {
                    //convert String to JSON object
                    JSONObject json = new JSONObject(jsonStr);
                    // optInt gives 0 for a missing key, so AbstractModeTypeId becomes "0".
                    AbstractModeTypeId = String.valueOf(json.optInt("AbstractModeTypeId"));
                    SubCategoryName = json.optString("SubCategoryName");
                    AbstractTitle = json.optString("AbstractTitle");
                    AbstractCategoryName = json.optString("AbstractCategoryName");
                    AbstractNo = json.optString("AbstractNo");
                    AbstractModeTypeName = json.optString("AbstractModeTypeName");
                    DOB = json.optString("DOB");
                    POA = json.optString("Age_Certificate");
                    AbstractContent = json.optString("AbstractContent");
                    AbstractResult = json.optString("AbstractResults");
                    AbstractConclusion = json.optString("AbstractConclusion");
                    // If "Authors" is missing or not an array this is null, and the length call
                    // throws. The catch below logs it; fields already set keep their values, no
                    // rows are added and flagpa stays as it was.
                    JSONArray json_array = json.optJSONArray("Authors");
                    if (json_array.length()==0){
                        flagpa="0";
                    }
                    else
                    {
                        flagpa ="1";
                    }
                    // Each author becomes one row, and the author at index 0 also supplies the
                    // contact details shown above the list.
                    for (int i = 0; i<json_array.length(); i++) {
                         JSONObject json1 = json_array.optJSONObject(i);
                        AuthorRoleId =String.valueOf( json1.optInt("AuthorRoleId"));
                        Log.i(TAG, "AuthorRoleId: "+AuthorRoleId);
                        String sqn =String.valueOf( json1.optInt("Sqno"));
                        String affiliation =json1.optString("Affiliation");
                        String cityName =json1.optString("CityName");
                        String Title =json1.optString("TitleName");
                        String FirstName = json1.optString("FirstName");
                        String MiddleName=json1.optString("MiddleName");
                        String LastName=json1.optString("LastName");
                        String Certificate_TitleName=json1.optString("Certificate_TitleName");
                        String Certificate_Name=json1.optString("Certificate_Name");
                        // The middle name is added only when non-empty: "Dr","A","","B" gives "Dr
                        // A B", and with middle "K" it gives "Dr A K B".
                        if (!MiddleName.equals("")){
                            Name1 = Title+" "+FirstName+" "+MiddleName+" "+LastName;
                        }
                        else {
                            Name1 = Title+" "+FirstName+" "+LastName;
                        }

                        // Sqno is stored as text, and becomes "0" when it is missing.
                        Coauthersmodel mm1 = new Coauthersmodel(sqn,Name1,affiliation,cityName);
                        rows.add(mm1);
                         if (i == 0) {
                            Department = json1.optString("Department");
                            Institution = json1.optString("Institution");
                            Email = json1.optString("Email");
                            PhoneNoDayTime = json1.optString("PhoneNoDayTime");
                            MobileNo = json1.optString("MobileNo");
                            Address = json1.optString("Address");
                            CityName = json1.optString("CityName");
                            StateName = json1.optString("StateName");
                            CountryName = json1.optString("CountryName");
                            PinCode = json1.optString("PinCode");
                            Experience = json1.optString("Experience");
                            Membership_No = json1.optString("Membership_No");
                            Covering_Letter = json1.optString("Covering_Letter");
                            // The two certificate parts are joined with no separator, so "Dr." and
                            // "A B" give "Dr.A B".
                            CName = Certificate_TitleName+Certificate_Name;
                            if (!MiddleName.equals("")){
                                Name = Title+" "+FirstName+" "+MiddleName+" "+LastName;
                            }
                            else {
                                Name = Title+" "+FirstName+" "+LastName;
                            }

                        }
                    }

                } catch (Exception e) {
                    // Any parse failure is only logged, and whatever was parsed before it stays in
                    // the fields and rows.
                    Log.e(TAG, "doInBackground: ",e );
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            heading.setText(AbstractTitle);
            // If no abstract number was parsed, this shows "Abstract No.: null".
            abstractno.setText("Abstract No.: "+AbstractNo);
            names.setText(Name);
            cname.setText(CName);
            department.setText(Department);
            institution.setText(Institution);
            emails.setText(Email);
            phone.setText(PhoneNoDayTime);
            mobile.setText(MobileNo);
            address.setText(Address);
            city.setText(CityName);
            state.setText(StateName);
            country.setText(CountryName);
            pin.setText(PinCode);
            experience.setText(Experience);
            sinnlifememno.setText(Membership_No);
            coveringletter.setText("View Attachment");
            mop.setText(AbstractModeTypeName);
            dob.setText(DOB);
            // The label changes only when there is an attachment; otherwise its row is hidden
            // further down.
            if (!POA.equals("")){
                poa.setText("VIEW ATTACHMENT");
            }
            cop.setText(AbstractCategoryName);
            scop.setText(SubCategoryName);
            // Each optional value hides its whole row when empty. These equals calls rely on the
            // fields being non-null: they start as "" and optString never returns null.
            if (SubCategoryName.equals("")){
                scopli.setVisibility(View.GONE);
            }
            else  scopli.setVisibility(View.VISIBLE);

            if (AbstractModeTypeName.equals("")){
                mopli.setVisibility(View.GONE);
            }
            else  mopli.setVisibility(View.VISIBLE);

            if (DOB.equals("")){
                dobli.setVisibility(View.GONE);
            }
            else  dobli.setVisibility(View.VISIBLE);

            if (AbstractCategoryName.equals("")){
                copli.setVisibility(View.GONE);
            }
            else  copli.setVisibility(View.VISIBLE);

            if (POA.equals("")){
                poali.setVisibility(View.GONE);
            }
            else  poali.setVisibility(View.VISIBLE);
             // Hides the author heading and block when the reply listed no authors.
             if (flagpa.equals("0")){
                pa.setVisibility(View.GONE);
                 la.setVisibility(View.GONE);
            }
            else {
                 pa.setVisibility(View.VISIBLE);
                 la.setVisibility(View.VISIBLE);
             }
            // The three HTML sections are loaded as text/html in UTF-8 with an empty base URL.
            web.loadDataWithBaseURL("",AbstractContent, "text/html", "UTF-8", "");
            web1.loadDataWithBaseURL("",AbstractResult, "text/html", "UTF-8", "");
            web2.loadDataWithBaseURL("",AbstractConclusion, "text/html", "UTF-8", "");
            // The list is emptied first, so running this task again replaces the authors instead
            // of appending to them. The co-author heading is shown only when at least one author
            // was parsed.
            list.clear();
            list.addAll(rows);
            if (list.size()==0){
                co.setVisibility(View.GONE);
            }
            else {
                co.setVisibility(View.VISIBLE);
            }
            // Tells the adapter to redraw after the list contents were replaced in place.
            mAdapter.notifyDataSetChanged();
        }

    }


}
