package com.quaritec.aansim.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * Shows one page: an image, a heading and an HTML text. It has three entry modes:
 * <ul>
 * <li>"url" and "name" from a sub-menu item (AansimSubAdapter): GETs "url", title "name";</li>
 * <li>"url" alone from a supporter's "read more" (SupportedByAdapter): GETs "url", title is the
 * page heading;</li>
 * <li>"urlfromt" (an absolute image URL), "Heading_Text" and "Content_Text" (HTML) from a tourism
 * card (TourismActivityAdapter): shown straight from the extras, with no server call.</li>
 * </ul>
 * Expected reply to "url", one JSON object (the keys mirror the tourism extras):
 * <pre>
 * {
 *   "Heading_Text": "Supporter name",
 *   "Content_Text": "&lt;p&gt;HTML text&lt;/p&gt;",
 *   "Main_Url": "https://host/",
 *   "Image_Url": "Content/FileUpload/Supporter/1.png"
 * }
 * </pre>
 * Main_Url + Image_Url is the image address; when both are empty the image is hidden.
 */
public class Supporter extends AppCompatActivity {
    private static final String TAG = "Supporter";
    AANSIM dm;
    Toolbar toolbar;
    ImageView image;
    TextView heading;
    WebView webView;
    String urld = "";
    String namem = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supporter);
        dm = (AANSIM) getApplicationContext();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        image = findViewById(R.id.image);
        heading = findViewById(R.id.heading);
        webView = findViewById(R.id.webview);

        Intent intent = getIntent();
        if (intent.hasExtra("name") && intent.getExtras().getString("name") != null) {
            namem = intent.getExtras().getString("name");
            // Menu names may hold HTML.
            setTitleText(namem);
        }

        if (intent.hasExtra("urlfromt")) {
            // Tourism card: everything arrives in the extras.
            String imageurl = intent.getExtras().getString("urlfromt");
            String headingtext = intent.getExtras().getString("Heading_Text");
            String contenttext = intent.getExtras().getString("Content_Text");
            setTitleText(headingtext);
            showPage(headingtext, contenttext, imageurl);
        } else if (intent.hasExtra("url")) {
            urld = intent.getExtras().getString("url");
            if (urld == null) {
                urld = "";
            }
            if (dm.isOnline()) {
                new GetData().execute();
            } else {
                Toast.makeText(Supporter.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
            }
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

    private void setTitleText(String title) {
        if (getSupportActionBar() != null && title != null) {
            getSupportActionBar().setTitle(Html.fromHtml(title));
        }
    }

    /**
     * Fills the page. An empty heading or image hides its view; Picasso is never handed an empty
     * path, which it rejects.
     */
    private void showPage(String headingtext, String contenttext, String imageurl) {
        if (TextUtils.isEmpty(headingtext)) {
            heading.setVisibility(View.GONE);
        } else {
            heading.setVisibility(View.VISIBLE);
            heading.setText(Html.fromHtml(headingtext));
        }
        if (TextUtils.isEmpty(imageurl)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            Picasso.with(this).load(imageurl).error(R.drawable.ic_person_black_24dp).into(image);
        }
        webView.loadDataWithBaseURL("", contenttext == null ? "" : contenttext, "text/html", "UTF-8", "");
    }

    /**
     * GETs urld and shows its Heading_Text, Content_Text and Main_Url + Image_Url.
     */
    public class GetData extends AsyncTask<Void, Void, String> {
        String headingtext = "";
        String contenttext = "";
        String imageurl = "";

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
                    JSONObject jobj = new JSONObject(jsonStr);
                    headingtext = jobj.optString("Heading_Text");
                    contenttext = jobj.optString("Content_Text");
                    imageurl = jobj.optString("Main_Url") + jobj.optString("Image_Url");
                } catch (Exception e) {
                    Log.e(TAG, "doInBackground: ", e);
                }
            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            if (isFinishing()) {
                return;
            }
            if (jsonStr == null) {
                Toast.makeText(Supporter.this, "No Response From Server", Toast.LENGTH_SHORT).show();
                return;
            }
            // Without a "name" (the read-more entry) the page heading is the title.
            if (TextUtils.isEmpty(namem)) {
                setTitleText(headingtext);
            }
            showPage(headingtext, contenttext, imageurl);
        }
    }
}
