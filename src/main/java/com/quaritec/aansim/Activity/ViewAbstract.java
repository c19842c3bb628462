/*
 * Shows one content page whose address and title arrive as the url and name intent extras. The
 * page's DataText is rendered in a WebView, and its lst_Button entries fill a one-column
 * RecyclerView. The same screen carries a form of three spinners and three text fields; once every
 * field passes validation, CallSubmit posts it as JSON and opens the returned download link on
 * success. Tapping the profile image starts a square crop, and Uploadquery uploads the cropped
 * bitmap as Base64 JSON, while a navigation drawer built from ExpandableListDataSource opens other
 * screens or signs the user out. The background tasks and the UI thread share the activity's
 * fields (text, Error_code, Error_Msg, bmp and the form values), which are written in
 * doInBackground and read in onPostExecute.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Adapter.RegistrationDetailButtonAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.RegistrationDetailButtonModel;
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
 * Registers itself with FragmentDrawer as its listener in onCreate, so selections in the drawer
 * fragment arrive in onDrawerItemSelected.
 */
public class ViewAbstract extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    /**
     * Kept as a field so the No button's handler can dismiss the dialog it belongs to.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder aBuilder;
    private ExpandableListView mExpandableListView;
    private ExpandableListAdapter mExpandableListAdapter;
    /**
     * Group titles in the key order of the map from ExpandableListDataSource; the group positions
     * used in the click handlers index into this list.
     */
    private List<String> mExpandableListTitle;
    private Map<String, List<String>> mExpandableListData;
    private static final String TAG = "VisaInfo";
    private DrawerLayout mDrawerLayout;
    Toolbar toolbar;
    ImageView circleImageView;
    /**
     * Latest decoded crop result; it is set in onActivityResult and read by Uploadquery on its
     * background thread.
     */
    Bitmap bmp;
    Uri p1;
    Uri p2;
    Uri p3;
    Uri p4;
    String p1Path;
    String p2path;
    String p3path;
    String p4path;
    /**
     * User id from preferences, defaulting to "3" when none is stored; it names the avatar file
     * and is sent as User_Id with uploads.
     */
    String USERID;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    LinearLayout nameli;
    BufferedReader reader;
    Button submit;
    EditText fname, desig, address;
    Spinner sp1, sp2, sp3;
    private static final int CAMERA_REQUEST = 100;
    static final int REQUEST_LOCATION = 199;
    private final int IMG_REQUEST1 = 1;
    /**
     * Backing list owned by mAdapter; GetData replaces its contents only in onPostExecute, on the
     * UI thread.
     */
    ArrayList<RegistrationDetailButtonModel> list = new ArrayList<>();
    RecyclerView recyclerView;
    RegistrationDetailButtonAdapter mAdapter;
    WebView webView;
    /**
     * Page address from the url extra, which GetData requests as-is.
     */
    String urld;
    LinearLayout photoli;
    ArrayList<String> sparry = new ArrayList<>();
    ArrayList<String> sptarry = new ArrayList<>();
    ArrayList<String> sptharry = new ArrayList<>();
    /**
     * suffix, pty and pt hold the chosen title, participation type and participate-as values. An
     * empty string means the placeholder at index 0 is selected, and the submit check rejects
     * that.
     */
    String suffix = "";
    String des, ads;
    String pty = "";
    String pt = "";
    String fmn, namem;
    /**
     * Raw response body shared by Uploadquery and CallSubmit; each resets it to null before its
     * request, so null afterwards means no body was read.
     */
    String text = "";
    ArrayList<List<String>> arrayListBanners = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawerviewabstract);
        // dm must be assigned here, before the isOnline check further down and before any drawer
        // action uses it.
        dm = (AANSIM) getApplicationContext();

        // Both extras are read only when url is present; namem becomes the visible page title.
        Intent in = getIntent();
        if (in.hasExtra("url")) {
            urld = in.getExtras().getString("url");
            namem = in.getExtras().getString("name");
        }
        spref = getSharedPreferences(AANSIM.SPREF_NAME, MODE_PRIVATE);
        editor = spref.edit();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        AppBarLayout apBar = (AppBarLayout) findViewById(R.id.appx);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        // The header shows the stored name and email, falling back to Guest and email when nothing
        // is stored.
        String name = spref.getString(AANSIM.SPREF_USER_NAME, "Guest");
        USERID = spref.getString(AANSIM.SPREF_USER_ID, "3");

        String email = spref.getString(AANSIM.SPREF_USER_EMAIL, "email");
        circleImageView = findViewById(R.id.up);
        TextView subname = findViewById(R.id.nm);
        TextView title = findViewById(R.id.textc);
        title.setText(namem);
        subname.setText(name);
        TextView ema = findViewById(R.id.email);
        ema.setText(email);
        // For user id 3 this yields Main_URLIMAGE followed by Content/FileUpload/User/3/3.jpg.
        String urlImage = AANSIM.Main_URLIMAGE + "Content/FileUpload/User/" + USERID + "/" + USERID + ".jpg";

        // skipMemoryCache makes Picasso fetch the image rather than reuse a bitmap cached for this
        // URL; a failed load shows the person placeholder icon.
        Picasso.with(getApplicationContext()).load(urlImage).skipMemoryCache().error(R.drawable.ic_person_black_24dp).into(circleImageView);


        photoli = (LinearLayout) findViewById(R.id.photoli);
        nameli = (LinearLayout) findViewById(R.id.nameli);
        ImageView uploadImageOptionCamera = (ImageView) findViewById(R.id.uploadImageOption_camera);
        ImageView uploadImageOptionGallery = (ImageView) findViewById(R.id.uploadImageOptiongallery);

        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fixed aspect ratio gives a square crop bounded by AANSIM.cropmin and cropmax
                // on each side. The result comes back to onActivityResult with
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropResultSize(AANSIM.cropmin, AANSIM.cropmin)
                        .setAutoZoomEnabled(true)
                        .setFixAspectRatio(true)
                        .setMaxCropResultSize(AANSIM.cropmax, AANSIM.cropmax)
                        .start(ViewAbstract.this);

            }
        });


        mExpandableListView = (ExpandableListView) findViewById(R.id.navList);


        getLayoutInflater().inflate(R.layout.nav_header, null, false);

        // Group titles follow the map's key iteration order, and that order decides what each
        // group position means in addDrawerItems.
        mExpandableListData = ExpandableListDataSource.getData(this);
        mExpandableListTitle = new ArrayList(mExpandableListData.keySet());

        addDrawerItems();

        // setUp ties the drawer fragment to the DrawerLayout and toolbar; registering this
        // activity as listener routes item taps to onDrawerItemSelected.
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(ViewAbstract.this);

        displayView(0);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        webView = findViewById(R.id.webview);

        sp1 = findViewById(R.id.sp1);
        sp2 = findViewById(R.id.sp2);
        sp3 = findViewById(R.id.sp3);
        submit = findViewById(R.id.submit);
        desig = findViewById(R.id.desig);
        fname = findViewById(R.id.fname);
        address = findViewById(R.id.address);
        getdirection = findViewById(R.id.getdirection);
        // The directions button is shown only on the page whose name extra is exactly Location.
        if (namem.equals("Location")) {
            getdirection.setVisibility(View.VISIBLE);
        } else {
            getdirection.setVisibility(View.GONE);
        }

        getdirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts turn-by-turn navigation to a fixed venue query; setPackage restricts
                // resolution of the intent to that single maps app package.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=Renaissance+Mumbai+Convention+Centre+Hotel,+Mumbai,+India");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        webView.getSettings();

        // A transparent background lets the layout behind the page show through.
        webView.setBackgroundColor(Color.TRANSPARENT);


        // Content loads only when online; otherwise the WebView and the button list stay empty.
        if (dm.isOnline()) {
            // GetData's onPostExecute is posted to the UI thread and cannot run before onCreate
            // returns, so mAdapter, created below, is in place by then.
            new ViewAbstract.GetData().execute();
        }

        // A vertical grid with a span of one lays the buttons out as a single column.
        GridLayoutManager manager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        mAdapter = new RegistrationDetailButtonAdapter(list, this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Index 0 of each spinner list is a prompt, and the selection listeners map it to an empty
        // value.
        sparry.add("Select Title");
        sparry.add("Dr.");
        sparry.add("Mr.");
        sparry.add("Mrs.");
        sparry.add("Ms.");
        sparry.add("Prof.");
        sparry.add("Other");
        sptarry.add("Select Participation Type");
        sptarry.add("AANSIM 2019");
        sptarry.add("WANS 2019 & AANSIM 2019");
        sptarry.add("WANS 2019");

        sptharry.add("Select Participate as");
        sptharry.add("Delegate");
        sptharry.add("Faculty");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sparry);
        sp1.setAdapter(spinnerArrayAdapter);
        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sptarry);
        sp2.setAdapter(spinnerArrayAdapter1);
        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sptharry);
        sp3.setAdapter(spinnerArrayAdapter2);

        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Selecting Dr. (index 1) sets suffix to Dr. Returning to index 0 clears it,
                // including through setSelection(0) after a successful submit.
                if (i == 0) {
                    suffix = "";
                } else {
                    suffix = sp1.getSelectedItem().toString();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    pty = "";
                } else {
                    pty = sp2.getSelectedItem().toString();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    pt = "";
                } else {
                    pt = sp3.getSelectedItem().toString();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are copied into fields at tap time because CallSubmit builds its JSON
                // from these fields, not from the views.
                fmn = fname.getText().toString();
                des = desig.getText().toString();
                ads = address.getText().toString();

                // Checks run in order and only the first failure is reported: spinners by toast,
                // then text fields by inline error. CallSubmit starts only when all six pass.
                if (suffix.equals("")) {
                    Toast.makeText(ViewAbstract.this, "Select Title", Toast.LENGTH_SHORT).show();
                } else if (pty.equals("")) {
                    Toast.makeText(ViewAbstract.this, "Select Participation Type", Toast.LENGTH_SHORT).show();
                } else if (pt.equals("")) {
                    Toast.makeText(ViewAbstract.this, "Select Participate as", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(fmn)) {
                    fname.setError("Enter Full name");
                } else if (TextUtils.isEmpty(des)) {
                    desig.setError("Enter designation");
                } else if (TextUtils.isEmpty(ads)) {
                    address.setError("Enter address");
                } else {
                    CallSubmit cl = new CallSubmit();
                    cl.execute();
                }
            }
        });


    }

    /**
     * Builds the drawer's expandable list and its click handling: group taps navigate or sign out,
     * and child taps only close the drawer.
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
                // Positions 0 to 5 depend on the title order from ExpandableListDataSource.
                // Positions 1 and 2 open the same Favourite screen and differ only in the name
                // extra.
                switch (groupPosition) {
                    case 0:
                        Intent in3 = new Intent(ViewAbstract.this, AansimActivity.class);
                        startActivity(in3);
                        break;
                    case 1:
                        Intent in1 = new Intent(ViewAbstract.this, Favourite.class);
                        in1.putExtra("name", "Favourites");
                        startActivity(in1);
                        break;
                    case 2:
                        Intent ins = new Intent(ViewAbstract.this, Favourite.class);
                        ins.putExtra("name", "My Notes");

                        startActivity(ins);
                        break;
                    case 3:
                        Intent in2 = new Intent(ViewAbstract.this, (NotificationActivity.class));
                        startActivity(in2);
                        break;
                    case 4:
                        Intent in_con = new Intent(ViewAbstract.this, Contact_Us.class);
                        startActivity(in_con);
                        break;
                    case 5:
                        // Yes sits on the negative button and No on the positive one, so the
                        // dialog's button roles are the reverse of their labels.
                        aBuilder = new AlertDialog.Builder(ViewAbstract.this);
                        aBuilder.setMessage("Do You Really want to Sign Out?")
                                .setCancelable(false)
                                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dm.isLogin();
                                        // clear() is applied before any puts in the same edit, so
                                        // every stored preference is removed and then IS_LOGIN
                                        // false is written. The second edit adds IS_REGISTERED
                                        // true, and finishAffinity closes this task's activities.
                                        editor.putBoolean(AANSIM.IS_LOGIN, false);
                                        editor.clear();
                                        editor.apply();
                                        editor.commit();
                                        editor.putBoolean(AANSIM.IS_REGISTERED, true);
                                        editor.apply();
                                        editor.commit();
                                        finishAffinity();
                                    }
                                }).setPositiveButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog = aBuilder.create();
                        alertDialog.show();

                        break;
                }
                // Returning false keeps the default behaviour, so the tapped group still expands
                // or collapses.
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                mExpandableListData.get(
                        mExpandableListTitle.get(groupPosition)).get(
                        childPosition).toString();


                // Every branch ends the same way: the drawer closes and false is returned, so
                // default child handling continues.
                switch (groupPosition) {
                    case 6:
                        switch (childPosition) {

                            default:
                                break;
                        }
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        return false;
                    case 12:
                        switch (childPosition) {

                            default:
                                break;
                        }
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        return false;

                    default:
                        break;
                }

                mDrawerLayout.closeDrawer(GravityCompat.START);
                return false;
            }
        });
    }

    private FragmentDrawer drawerFragment;

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Takes the selected drawer position; the body is empty, so neither caller changes the screen
     * through it.
     */
    private void displayView(int position) {

    }

    AANSIM dm;

    /**
     * Resolves a media content URI to a file path by querying its DATA column and reading the
     * first row. The cursor must contain a row, and it is closed before the path is returned.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only crop results are handled. A successful crop is decoded into bmp, shown in the
        // avatar with Glide and uploaded, while an error result is read and otherwise ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                String loca = resultUri.toString();
                // strip the "file://" scheme to get a local path
                String b = loca.substring(7, loca.length());
                Log.i(TAG, "b: " + b);
                File file = new File(b);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 1 decodes at full resolution, so the uploaded JPEG keeps the
                    // crop's pixel size, which is at most cropmax on each side.
                    options.inSampleSize = 1;
                    bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                }
                Log.i(TAG, "uri: " + resultUri);

                Glide.with(this).load(resultUri).into(circleImageView);
                // UploadFile runs after bmp is set in the same call, so the upload sends this crop
                // whenever the file existed.
                UploadFile();

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }

    }

    /**
     * Stores the bitmap in the shared media store under the title Title and parses the returned
     * content URI string.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Starts Uploadquery only when AANSIM reports a connection; otherwise it shows a toast and the
     * new avatar is only displayed locally.
     */
    private void UploadFile() {
        if (dm.isOnline()) {
            new Uploadquery().execute();
        } else {

            Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the cropped avatar to the image server and reports the outcome through the shared
     * Error_code and Error_Msg fields.
     */
    public class Uploadquery extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... params) {
            // Resetting text and Error_code first means a failed request cannot leave behind
            // values from an earlier run.
            text = null;
            Error_code = "";
            try {
                String fav_url = AANSIM.Main_IMAGE + "Home/Save_Guest_User_Image";

                URL url = new URL(fav_url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                // connect() is called before the body is written; getOutputStream below writes
                // over that same connection.
                urlConnection.connect();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is encoded as JPEG at quality 100 and then as Base64 with DEFAULT
                // flags, which wrap lines; JSONObject escapes those newlines inside Image_Data.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArrayImage = baos.toByteArray();
                String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                Log.i(TAG, "doInBackground: " + encodedImage);
                JSONObject ftypemain = new JSONObject();
                ftypemain.put("User_Id", USERID);
                ftypemain.put("Image_Data", encodedImage);
                ftypemain.put("Image_Extention", ".jpg");

                DataOutputStream outputStream =
                        new DataOutputStream(urlConnection.getOutputStream());
                // writeBytes keeps only the low byte of each char; the Base64 text is ASCII, so it
                // is sent unchanged.
                outputStream.writeBytes(ftypemain.toString());
                Log.i(TAG, "doInBackground: " + ftypemain.toString());
                outputStream.flush();
                outputStream.close();
                // getInputStream throws for HTTP error statuses, so text stays null and
                // onPostExecute takes the no-response path.
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, so a one-line body becomes that line plus
                    // a newline before JSON parsing.
                    sb.append(line + "\n");
                }

                text = sb.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Close errors are swallowed so they never replace the result already stored in
                // text.
                try {

                    reader.close();
                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            // Only a non-null body is parsed. optString yields an empty string for missing keys,
            // so an absent Error_code never equals 1.
            if (text != null) {

                try {
                    JSONObject jo_inside = new JSONObject(text);

                    Error_code = jo_inside.optString("Error_code");
                    Error_Msg = jo_inside.optString("Error_Msg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return text;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // An Error_code of 1 shows the server's message, and a null body means the request
            // failed; any other response shows nothing.
            if (Error_code.equals("1")) {

                Toast.makeText(ViewAbstract.this, Error_Msg, Toast.LENGTH_SHORT).show();
            } else if (file_url == null) {
                Toast.makeText(ViewAbstract.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
        }


    }

    String Download_Url = "";
    String Error_Msg = "";
    String Error_code = "";

    /**
     * Posts the validated form as JSON. When the server answers with Error_code 1, it opens the
     * returned Download_Url and resets the form.
     */
    public class CallSubmit extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // All three shared result fields are cleared first, so onPostExecute sees only this
            // response.
            text = null;
            Error_code = "";
            Error_Msg = "";
            try {
                String fav_url = AANSIM.Main_URL + "Home/Visa_Letter";

                URL url = new URL(fav_url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.connect();

                JSONObject ftypemain = new JSONObject();
                // TitleName comes from sp1, Visa_Type from sp2 and Reg_Type from sp3, and the
                // three text fields become FullName, Designation and Address.
                ftypemain.put("TitleName", suffix);
                ftypemain.put("FullName", fmn);
                ftypemain.put("Designation", des);

                ftypemain.put("Address", ads);
                ftypemain.put("Visa_Type", pty);
                ftypemain.put("Reg_Type", pt);


                DataOutputStream outputStream =
                        new DataOutputStream(urlConnection.getOutputStream());
                // Encoding as UTF-8 bytes keeps non-ASCII letters in names and addresses intact.
                outputStream.write(ftypemain.toString().getBytes("UTF-8"));
                Log.i(TAG, "doInBackground: " + ftypemain.toString());
                outputStream.flush();
                outputStream.close();
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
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

                    reader.close();
                } catch (Exception ex) {
                }
            }
            Log.i(TAG, "doInBackground: " + text);
            Log.i(TAG, "doInBackground: " + text);

            try {
                if (text != null) {

                    JSONObject jo_inside = new JSONObject(text);

                    Download_Url = jo_inside.optString("Download_Url");
                    Error_Msg = jo_inside.optString("Error_Msg");
                    Error_code = jo_inside.optString("Error_code");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // onPostExecute tests the shared text field rather than this null argument to detect a
            // missing response.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // Error_code 1 opens Download_Url with ACTION_VIEW and clears the form;
            // setSelection(0) fires the listeners, which empty suffix, pty and pt again.
            if (Error_code.equals("1")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Download_Url));
                startActivity(intent);
                sp1.setSelection(0);
                sp2.setSelection(0);
                sp3.setSelection(0);
                address.setText("");
                desig.setText("");
                fname.setText("");
            } else if (text == null) {
                Toast.makeText(ViewAbstract.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
            // Any non-empty Error_Msg is shown as well, on success or failure.
            if (!(Error_Msg.equals(""))) {
                Toast.makeText(ViewAbstract.this, Error_Msg, Toast.LENGTH_SHORT).show();
            }
        }


    }

    Button getdirection;

    /**
     * Fetches urld through HttpHandler, sends its DataText to the WebView and collects its
     * lst_Button entries into a private list that replaces the adapter's list on the UI thread.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        ArrayList<RegistrationDetailButtonModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            Log.i(TAG, "url: " + urld);
            // A null result skips all parsing, so the page stays blank and onPostExecute empties
            // the button list.
            String jsonStr = sh.makeServiceCall(urld);
            Log.i(TAG, "doInBackground: " + jsonStr);

            if (jsonStr != null) {
                ArrayList<String> arrayList = new ArrayList<>();
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    final String DataText = jo.optString("DataText");


                    // WebView is touched only on the UI thread, so loading is posted from this
                    // background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Content containing iframe gets JavaScript and zoom enabled, with a
                            // null base URL and about:blank as history URL. Other HTML loads with
                            // empty base and history URLs.
                            if (DataText.contains("iframe")) {
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.getSettings().setBuiltInZoomControls(true);
                                webView.getSettings().setSupportZoom(true);
                                webView.loadDataWithBaseURL(null, DataText, "text/html", "utf-8", "about:blank");
                            } else {
                                webView.loadDataWithBaseURL("", DataText, "text/html", "UTF-8", "");

                            }

                        }
                    });

                    JSONArray jaz;
                    // When lst_Button is missing, jaz is null and the loop throws; the catch below
                    // logs it, rows stays empty, and the posted DataText still loads.
                    jaz = jo.optJSONArray("lst_Button");
                    for (int j = 0; j < jaz.length(); j++) {
                        JSONObject jn = jaz.optJSONObject(j);

                        String Button_Icon = jn.optString("Button_Icon");
                        String Button_Text = jn.optString("Button_Text");
                        String Button_Link = jn.optString("Button_Link");

                        // This local dm shadows the activity's AANSIM field inside the loop.
                        RegistrationDetailButtonModel dm = new RegistrationDetailButtonModel(Button_Icon, Button_Text, Button_Link);

                        rows.add(dm);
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
            // Replacing the contents in place keeps the adapter's reference to list valid before
            // it is notified.
            list.clear();
            list.addAll(rows);
            mAdapter.notifyDataSetChanged();
        }

    }


}
