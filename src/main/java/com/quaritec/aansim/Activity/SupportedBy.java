package com.quaritec.aansim.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.quaritec.aansim.Adapter.SupportedByAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.SupportedByModel;
import com.quaritec.aansim.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the conference's supporters as a grid of logos, each with a "read more" card that opens
 * Supporter. Started from the main menu with the extras "url", "name" and "menuid"; it GETs "url"
 * as it is and shows the rows through SupportedByAdapter.
 *
 * Expected reply, a JSON array with one object per supporter:
 * <pre>
 * [
 *   {
 *     "Main_Url": "https://host/",                        // image base, like the other screens
 *     "Image_Url": "Content/FileUpload/Supporter/1.png",  // image path under Main_Url
 *     "Read_More_Url": "https://host/api/Home/Get_Supporter_Detail?Supporter_Id=1"
 *   }
 * ]
 * </pre>
 * Main_Url + Image_Url is the logo address. Read_More_Url is the address Supporter fetches for
 * the supporter's page; "", null or a missing key hides the "read more" card.
 */
public class SupportedBy extends AppCompatActivity {
    private static final String TAG = "SupportedBy";
    AANSIM dm;
    Toolbar toolbar;
    RecyclerView recyclerView;
    SupportedByAdapter mAdapter;
    ArrayList<SupportedByModel> list = new ArrayList<>();
    String urld = "";
    String namem = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supported_by);
        dm = (AANSIM) getApplicationContext();

        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            urld = intent.getExtras().getString("url");
        }
        if (intent.hasExtra("name") && intent.getExtras().getString("name") != null) {
            namem = intent.getExtras().getString("name");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Menu names may hold HTML.
            getSupportActionBar().setTitle(Html.fromHtml(namem));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.recycler);
        int numberOfColumns = 2;
        GridLayoutManager manager = new GridLayoutManager(this, numberOfColumns, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter keeps this list object; GetData fills it and notifies.
        mAdapter = new SupportedByAdapter(list, this);
        recyclerView.setAdapter(mAdapter);

        if (dm.isOnline()) {
            new GetData().execute();
        } else {
            Toast.makeText(SupportedBy.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the supporters into a list of its own; the shown list is changed only on the UI
     * thread, in onPostExecute.
     */
    public class GetData extends AsyncTask<Void, Void, String> {
        ArrayList<SupportedByModel> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            String url = urld;
            Log.i(TAG, "url: " + url);
            String jsonStr = sh.makeServiceCall(url);
            Log.i(TAG, "doInBackground: " + jsonStr);

            if (jsonStr != null) {
                try {
                    JSONArray jsonarr = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONObject jobj = jsonarr.optJSONObject(i);
                        if (jobj == null) {
                            continue;
                        }
                        String mainurl = jobj.optString("Main_Url");
                        String image = jobj.optString("Image_Url");
                        String imageurl = mainurl + image;
                        // SupportedByAdapter hands the image to Picasso unchecked, and Picasso
                        // rejects an empty path; "x" loads nothing and shows the error image.
                        if (TextUtils.isEmpty(imageurl)) {
                            imageurl = "x";
                        }
                        // optString gives "null" for a JSON null; both mean "no page".
                        String readmore = jobj.optString("Read_More_Url").trim();
                        if (readmore.equals("null")) {
                            readmore = "";
                        }
                        loaded.add(new SupportedByModel(imageurl, readmore));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: ", e);
                }
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            if (jsonStr == null) {
                Toast.makeText(SupportedBy.this, "No Response From Server", Toast.LENGTH_SHORT).show();
            }
            list.clear();
            list.addAll(loaded);
            mAdapter.notifyDataSetChanged();
        }
    }
}
