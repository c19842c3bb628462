/*
 * Shows one abstract's full record, fetched as JSON from a URL passed in the launching intent,
 * inside a screen with a navigation drawer and a changeable profile photo. onCreate reads the
 * intent extras and preferences, binds the views and starts GetData. GetData parses the response
 * into this activity's String fields and a row list off the UI thread, then fills the views and
 * the co-author adapter on the UI thread. Tapping the profile image starts a square crop;
 * onActivityResult decodes the cropped file into bmp and UploadFile runs Uploadquery, which posts
 * the image as Base64 JSON and reports the server's error code.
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
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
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

/**
 * Registered as the drawer fragment's listener in onCreate, so the fragment reports item taps back
 * through onDrawerItemSelected.
 */
public class AnsimAbstractActivity extends AppCompatActivity implements  FragmentDrawer.FragmentDrawerListener{
    private static final String TAG = "AnsimAbstractActivity";
    Toolbar toolbar;
    Uri p1,p2,p3,p4;
    private DrawerLayout mDrawerLayout;
    private ExpandableListAdapter mExpandableListAdapter;
    private ExpandableListView mExpandableListView;
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;
    /**
     * Service URL taken from the "url" extra and passed to HttpHandler.makeServiceCall by GetData;
     * it stays null when the extra is absent.
     */
    String urld;
    RecyclerView recyclerView;
    CoauthesAdapter mAdapter;
    TextView heading,co,pa,names,cname,department,institution,emails,phone,mobile,address,city,state,country,pin,mop,dob,poa,cop,scop,abstractno,mahead;
    WebView web;
    /**
     * Backing list handed to mAdapter, so the adapter sees every change; only
     * GetData.onPostExecute replaces its contents, on the UI thread.
     */
    ArrayList<Coauthersmodel> list = new ArrayList<>();
    /**
     * Written by GetData.doInBackground and read by its onPostExecute. AbstractModeTypeId starts
     * as "" so its equals check works even when the fetch fails; the others start null and are
     * passed to setText as they are.
     */
    String AbstractModeTypeId = "",SubCategoryName,AbstractTitle,AbstractCategoryName,AuthorRoleId,AbstractNo,AbstractModeTypeName,DOB,POA,AbstractContent
            ,Name,Name1,CName,Department,Institution,Email,PhoneNoDayTime,MobileNo,Address,CityName,StateName,CountryName,PinCode;
    LinearLayout nameli,photoli,la;
    private static final int CAMERA_REQUEST = 100;
    ImageView circleImageView;
    /**
     * Cropped photo decoded in onActivityResult and compressed again by Uploadquery, so it must be
     * set before UploadFile runs.
     */
    Bitmap bmp;
    static final int REQUEST_LOCATION = 199;
    private final int IMG_REQUEST1 = 1;
    String text;
    private AlertDialog.Builder aBuilder;
    private AlertDialog alertDialog;
    AANSIM dm;
    /**
     * Error_code and Error_Msg are filled from the upload response in Uploadquery.doInBackground
     * and read in its onPostExecute.
     */
    String Error_code = "";
    String Error_Msg = "";
    /**
     * USERID names the profile image path and is sent as User_Id in the upload body.
     */
    String USERID,namem;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    /**
     * Field rather than local so Uploadquery's finally block can close it after the try.
     */
    BufferedReader reader;
    /**
     * flagpa is "1" when the abstract has at least one author and "0" otherwise; onPostExecute
     * uses it to show or hide the presenting-author section.
     */
    String p1Path,p2path,p3path,p4path,flagpa = "0";
    ArrayList<List<String>> arrayListBanners = new ArrayList<List<String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draweransimabstract);
        dm = (AANSIM) getApplicationContext();
        Intent intent = getIntent();
        // Both extras are read only when "url" is present; otherwise urld and namem stay null and
        // the header shows empty text.
        if (intent.hasExtra("url")) {
            urld = getIntent().getExtras().getString("url");
            namem = getIntent().getExtras().getString("name");
        }
        spref = getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        editor = spref.edit();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout app = (AppBarLayout) findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        // Defaults apply when nothing was saved: "Guest", user id "3" and "email".
        String name = spref.getString(AANSIM.SPREF_USER_NAME,"Guest");
        USERID = spref.getString(AANSIM.SPREF_USER_ID,"3");
        String email = spref.getString(AANSIM.SPREF_USER_EMAIL,"email");
        circleImageView = (ImageView) findViewById(R.id.up);
        TextView nm = (TextView) findViewById(R.id.nm);
        TextView heade = (TextView) findViewById(R.id.textc);
        heade.setText(namem);
        nm.setText(name);
        TextView emaill = (TextView)findViewById(R.id.email);
        emaill.setText(email);

        // With the default id the path ends in "Content/FileUpload/User/3/3.jpg". skipMemoryCache
        // makes a newly uploaded photo replace a cached copy, and the drawable is shown when the
        // load fails.
        String url = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID+".jpg" ;
        Picasso.with(getApplicationContext()).load(url).skipMemoryCache().error(R.drawable.ic_person_black_24dp).into(circleImageView);

        photoli = findViewById(R.id.photoli);
        nameli = findViewById(R.id.nameli);
        ImageView uploadImageOption_camera = findViewById(R.id.uploadImageOption_camera);
        ImageView uploadImageOptiongallery = findViewById(R.id.uploadImageOptiongallery);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crop with a fixed 1:1 ratio and result size bounded by AANSIM.cropmin and
                // AANSIM.cropmax; the result comes back to onActivityResult under
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin,AANSIM.cropmin).setAutoZoomEnabled(true)
                        .setFixAspectRatio(true).setMaxCropResultSize(AANSIM.cropmax,AANSIM.cropmax)
                        .start(AnsimAbstractActivity.this);
            }});
        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.nav_header, null, false);
        // Group titles follow the map's key order, and the group positions switched on in
        // addDrawerItems depend on that order.
        mExpandableListData = ExpandableListDataSource.getData(this);
        mExpandableListTitle = new ArrayList<>(mExpandableListData.keySet());
        addDrawerItems();
        // The fragment is wired to the same DrawerLayout and toolbar so it can open and close the
        // drawer.
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
        displayView(0);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
       heading = (TextView) findViewById(R.id.heading);
       abstractno = (TextView)findViewById(R.id.abstractno);
       web = (WebView)findViewById(R.id.web);
       mahead = (TextView) findViewById(R.id.mahead);
       co = (TextView)findViewById(R.id.co);
       pa = (TextView) findViewById(R.id.pa);
       la = (LinearLayout)findViewById(R.id.la);

       names = (TextView) findViewById(R.id.names);
       cname = (TextView) findViewById(R.id.cname);
       department = (TextView) findViewById(R.id.department);
       institution = (TextView) findViewById(R.id.institution);
       emails = (TextView)findViewById(R.id.emails);
       phone = (TextView)findViewById(R.id.phone);
       mobile = (TextView) findViewById(R.id.mobile);
       address = (TextView)findViewById(R.id.address);
       city = (TextView) findViewById(R.id.city);
       state = (TextView)findViewById(R.id.state);
       country = (TextView)findViewById(R.id.country);
       pin = (TextView)findViewById(R.id.pin);
       mop = (TextView)findViewById(R.id.mop);
       dob = (TextView)findViewById(R.id.dob);
       poa = (TextView)findViewById(R.id.poa);
       cop = (TextView)findViewById(R.id.cop);
       scop = (TextView)findViewById(R.id.scop);
       // Started before the adapter is set below; that is fine because onPostExecute is posted to
       // the main thread and cannot run until onCreate has returned.
       new GetData().execute();
        // A grid with a span count of 1 lays the co-authors out as a plain vertical list.
        GridLayoutManager mLayoutManager3 = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager3);
        mAdapter = new CoauthesAdapter(list, this);
        recyclerView.setAdapter(mAdapter);

       poa.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // POA stays null until GetData finishes and is "" when "Age_Certificate" is
               // missing, so the tap does nothing in either case.
               if (TextUtils.isEmpty(POA)) return;
               Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(POA));
               startActivity(browserIntent);
           }
       });
    }

    private void displayView(int position) {
    }

    private FragmentDrawer drawerFragment;
    /**
     * Fills the drawer list from mExpandableListData and maps group and child taps to navigation
     * actions.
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
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                // Position 0 returns to AansimActivity and finishes this screen; 1 and 2 both open
                // Favourite, told apart only by the "name" extra; 3 opens notifications; 4 opens
                // Contact_Us; 5 asks before signing out.
                switch (groupPosition){
                    case 0:
                        Intent intent = new Intent(AnsimAbstractActivity.this, AansimActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        Intent intent2 = new Intent(AnsimAbstractActivity.this, Favourite.class);
                        intent2.putExtra("name","Favourites");
                        startActivity(intent2);
                        break;
                    case 2:
                        Intent intent3 = new Intent(AnsimAbstractActivity.this, Favourite.class);
                        intent3.putExtra("name","My Notes");
                        startActivity(intent3);
                        break;
                    case 3:
                        Intent intent4 = new Intent(AnsimAbstractActivity.this, NotificationActivity.class);
                        startActivity(intent4);
                        break;
                    case 4:
                        Intent intent5 = new Intent(AnsimAbstractActivity.this, Contact_Us.class);
                        startActivity(intent5);
                        break;
                    case 5:
                        aBuilder = new AlertDialog.Builder(AnsimAbstractActivity.this);
                        // "Yes" is attached as the negative button and "No" as the positive one,
                        // so the labels, not the button roles, carry the meaning.
                        aBuilder.setMessage("Do You Really want to Sign Out?").setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dm.isLogin();
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        // SharedPreferences applies clear() before the puts of the
                                        // same edit on commit, so IS_LOGIN=false survives the
                                        // clear while every other key is removed.
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();
                                        // Only the registered flag is written back, so a
                                        // signed-out user is still treated as registered;
                                        // finishAffinity then closes every activity in this task.
                                        editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                        editor.apply();
                                        editor.commit();
                                        finishAffinity();
                                    }
                                })
                                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                    }
                                });
                        alertDialog = aBuilder.create();
                        alertDialog.show();
                        break;
                }
                // Returning false lets ExpandableListView keep its default expand and collapse on
                // group taps.
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                mExpandableListData.get(mExpandableListTitle.get(groupPosition))
                        .get(childPosition).toString();
                // Every child tap only closes the drawer, whatever group it belongs to.
                switch (groupPosition){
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

                // Returning false leaves the default child click handling in place.
                return false;
            }
        });
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Reads the MediaStore DATA column for the given content Uri from the first row of the query
     * and closes the cursor before returning the path.
     */
    public String getPath(Uri uri){
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri,projection,null,null,null);
        cursor.moveToFirst();
        String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
        cursor.close();

        return imagePath;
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
                String a = b.substring(7, b.length());
                Log.i(TAG, "b: "+a);
                File file = new File(a);
                if (file.exists()) {
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // inSampleSize 1 decodes at full resolution with no downscaling.
                    op.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), op);
                }
                Log.i(TAG, "uri: " + resultUri);
                // The cropped image is shown right away, before the upload finishes or even if it
                // fails.
                Glide.with(this).load(resultUri).into(circleImageView);
                UploadFile();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }

    }
    /**
     * Inserts the bitmap into the device's image store with the title "Title" and parses the
     * returned string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * The upload starts only when AANSIM reports a connection; otherwise the user just sees a
     * toast.
     */
    private void UploadFile() {
        if (dm.isOnline()){
            Uploadquery uploadquery = new Uploadquery();
            uploadquery.execute();
        }else
            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

    }

    /**
     * Posts bmp to the server as JSON and turns the response into Error_code and Error_Msg.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... params) {
            // Reset for each run so a failed request is not judged by the previous run's text or
            // code.
            text = null;
            Error_code = "";
            try {
                URL urlf = new URL(AANSIM.Main_IMAGE +"Home/Save_Guest_User_Image");

                HttpURLConnection conn = (HttpURLConnection) urlf.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // The body is sent as JSON: {"User_Id":…, "Image_Data":…,
                // "Image_Extention":".jpg"}.
                conn.setRequestProperty("Content-Type", "application/json");
                conn.connect();

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

                byte[] byteArray = byteArrayOutputStream.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks, which JSONObject escapes as \n
                // inside the Image_Data string.
                String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                Log.i(TAG, "doInBackground: "+encodedImage);
                JSONObject o = new JSONObject();
                o.put("User_Id",USERID);
                o.put("Image_Data",encodedImage);
                o.put("Image_Extention",".jpg");

                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.writeBytes(o.toString());
                Log.i(TAG, "doInBackground: "+o.toString());
                os.flush();
                os.close();

                // The whole response is read line by line, with each line followed by "\n", before
                // parsing.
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
                    // Close errors are swallowed, including the exception raised when reader was
                    // never assigned.
                    reader.close();
                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: "+text);
            JSONObject j = null;
            if(text!=null) {
                try {
                    j = new JSONObject(text);
                    // optString returns "" for a missing key, so a response without Error_code
                    // leads to no toast.
                    Error_code = j.optString("Error_code");
                    Error_Msg = j.optString("Error_Msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only code "1" shows the server's message, and a null result shows the no-response
            // toast; every other outcome stays silent.
            if (Error_code.equals("1")){
                Toast.makeText(AnsimAbstractActivity.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (result == null) {
                Toast.makeText(AnsimAbstractActivity.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Downloads the abstract, collects author rows privately off the UI thread and copies them
     * into the shared list only in onPostExecute.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        ArrayList<Coauthersmodel> rows = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            HttpHandler sh = new HttpHandler();
            JSONArray array = new JSONArray();
            JSONObject data = new JSONObject();
            Log.i(TAG, "url: "+urld);
            // A null reply skips parsing, so onPostExecute shows whatever the fields already hold.
            String jsonStr = sh.makeServiceCall(urld);
            Log.i(TAG, "doInBackground: " +jsonStr);
            if (jsonStr != null) {
                try {
                    data = new JSONObject(jsonStr);
                    // optInt gives 0 when the key is missing, so AbstractModeTypeId becomes "0"
                    // and the "Manuscript Text:" heading is chosen.
                    AbstractModeTypeId = String.valueOf(data.optInt("AbstractModeTypeId"));
                    SubCategoryName = data.optString("SubCategoryName");
                    AbstractTitle = data.optString("AbstractTitle");
                    AbstractCategoryName = data.optString("AbstractCategoryName");
                    AbstractNo = data.optString("AbstractNo");
                    AbstractModeTypeName = data.optString("AbstractModeTypeName");
                    DOB = data.optString("DOB");
                    POA = data.optString("Age_Certificate");
                    AbstractContent = data.optString("AbstractContent");
                    // When "Authors" is absent, optJSONArray returns null and the length call
                    // throws into the catch below, so flagpa and rows keep their earlier values.
                    array = data.optJSONArray("Authors");
                    if (array.length()==0){
                        flagpa = "0";
                    }else{
                        flagpa = "1";
                    }
                    // Each author becomes one adapter row; AuthorRoleId is overwritten on each
                    // pass and ends with the last author's role.
                    for (int i =0;i<array.length();i++) {
                        JSONObject author = array.optJSONObject(i);
                        AuthorRoleId = String.valueOf(author.optInt("AuthorRoleId"));
                        Log.i(TAG, "AuthorRoleId: "+AuthorRoleId);
                        String Sqno = String.valueOf(author.optInt("Sqno"));
                        String Affiliation = author.optString("Affiliation");
                        String CityName = author.optString("CityName");
                        String TitleName = author.optString("TitleName");
                        String FirstName = author.optString("FirstName");
                        String MiddleName = author.optString("MiddleName");
                        String LastName = author.optString("LastName");
                        String Certificate_TitleName = author.optString("Certificate_TitleName");
                        String Certificate_Name = author.optString("Certificate_Name");

                        // The middle name is included only when it is not empty, for example "Dr",
                        // "A", "", "B" gives "Dr A B" and with "K" gives "Dr A K B".
                        if (!MiddleName.equals("")){
                            Name1 = TitleName+" "+FirstName+" "+MiddleName+" "+LastName;
                        }else{
                            Name1 = TitleName+" "+FirstName+" "+LastName;
                        }
                        // The row uses the author's local CityName, not the activity field.
                        Coauthersmodel ap = new Coauthersmodel(Sqno, Name1, Affiliation, CityName);
                        rows.add(ap);

                        // the first author is the presenting author
                        if (i==0){
                            Department = author.optString("Department");
                            Institution = author.optString("Institution");
                            Email = author.optString("Email");
                            PhoneNoDayTime = author.optString("PhoneNoDayTime");
                            MobileNo = author.optString("MobileNo");
                            Address = author.optString("Address");
                            // The local CityName shadows the field, so the outer instance must be
                            // named to set the presenting author's city.
                            AnsimAbstractActivity.this.CityName = author.optString("CityName");
                            StateName = author.optString("StateName");
                            CountryName = author.optString("CountryName");
                            PinCode = author.optString("PinCode");
                            // Title and name are joined with no separator, so "Dr." and "X" become
                            // "Dr.X".
                            CName = Certificate_TitleName+Certificate_Name;
                            if (!MiddleName.equals("")){
                                Name = TitleName+" "+FirstName+" "+MiddleName+" "+LastName;
                            }else{
                                Name = TitleName+" "+FirstName+" "+LastName;
                            }

                        }
                    }


                }
                catch (Exception ex) {
                    // A parse failure is only logged; fields set before the failure keep their new
                    // values.
                    Log.e(TAG, "doInBackground: ",ex );
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
           // Runs on the UI thread after the download, so views can be updated here.
           heading.setText(AbstractTitle);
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
            mop.setText(AbstractModeTypeName);
            dob.setText(DOB);
            // The label is fixed; whether a tap does anything depends on POA in the click
            // listener.
            poa.setText("VIEW ATTACHMENT");
            cop.setText(AbstractCategoryName);
            scop.setText(SubCategoryName);
            if(flagpa.equals("0")){
                pa.setVisibility(View.GONE);
                la.setVisibility(View.GONE);
            }else{
                pa.setVisibility(View.VISIBLE);
                la.setVisibility(View.VISIBLE);
            }
            // Mode id "1" labels the content as abstract text; any other id, including "0" from a
            // missing key, labels it as manuscript text.
            if(AbstractModeTypeId.equals("1")){
                mahead.setText("Abstract Text:");
            }else {
                mahead.setText("Manuscript Text:");
            }
            // The content is rendered as HTML with an empty base URL, so only absolute links and
            // images inside it can resolve.
            web.loadDataWithBaseURL("",AbstractContent, "text/html", "UTF-8", "");
            // The list is cleared before adding, so running GetData again replaces the rows
            // instead of appending duplicates.
            list.clear();
            list.addAll(rows);
            // The co-author header is hidden when no author rows were parsed.
            if(list.size()==0){
                co.setVisibility(View.GONE);
            }else {
                co.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();




       }
    }
}
