package com.quaritec.aansim.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one pre-conference workshop from the extras PreconferenceWorkshopAdapter sets: "name",
 * "heading", "web" (the HTML text) and "image" (an absolute image URL). No server call is made.
 */
public class Preconferenceworkshopdetail extends AppCompatActivity {
    Toolbar toolbar;
    TextView name, heading;
    ImageView image;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preconferenceworkshopdetail);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        name = findViewById(R.id.name);
        heading = findViewById(R.id.heading);
        image = findViewById(R.id.image);
        webView = findViewById(R.id.webview);

        Intent intent = getIntent();
        String namem = intent.getStringExtra("name");
        String headingm = intent.getStringExtra("heading");
        String web = intent.getStringExtra("web");
        String imageurl = intent.getStringExtra("image");

        if (getSupportActionBar() != null) {
            CharSequence title = namem == null ? "" : Html.fromHtml(namem);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        name.setText(namem == null ? "" : namem);
        heading.setText(headingm == null ? "" : headingm);
        // The card loads the same URL with the same error image; an empty one would make Picasso
        // throw, so the image is hidden instead.
        if (TextUtils.isEmpty(imageurl)) {
            image.setVisibility(View.GONE);
        } else {
            Picasso.with(this).load(imageurl).error(R.drawable.ic_person_black_24dp).into(image);
        }
        webView.loadDataWithBaseURL("", web == null ? "" : web, "text/html", "UTF-8", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
