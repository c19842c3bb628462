/*
 * Shows a swipeable banner of server images that pages itself on a timer and, on the first-run
 * path, ends by opening Registration. onCreate picks a screen-density label, starts GetBannerData
 * when online and schedules MyTimer. GetBannerData builds image URLs into imageNameArray on a
 * background thread, then onPostExecute installs BannerViewPageAdapter and builds the dot
 * indicator through setUiPageController. MyTimer and onPageSelected both read dots and dotsCount,
 * which stay empty until that fetch finishes. When the launching intent carries a "fromactivity"
 * extra, the skip button is hidden and the timer wraps to the first page instead of leaving.
 */
package com.quaritec.aansim.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    private static final String TAG = "Banner";
    /**
     * Full image URLs filled by the background fetch; the adapter reads this field directly in
     * getCount and instantiateItem, not its constructor argument.
     */
    ArrayList<String> imageNameArray = new ArrayList<>();
    /**
     * Gets one entry per image, kept in step with imageNameArray.
     */
    ArrayList<String> imageNamelinkArray = new ArrayList<>();
    /**
     * fladpi holds the density label that later selects the image size folder; fromactivity stays
     * empty unless the intent supplies the extra, and empty means the first-run flow.
     */
    String fladpi = "", fromactivity = "";
    private ViewPager intro_pager;
    private BannerViewPageAdapter mBannerViewPageAdapter;
    /**
     * One indicator per pager page; null and dotsCount zero until setUiPageController runs after
     * the fetch.
     */
    private ImageView[] dots;
    private int dotsCount;
    private LinearLayout pager_indicator;
    //-------------
    AANSIM app;
    Timer tm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        app = (AANSIM) getApplicationContext();

        Intent intent = getIntent();
        if (intent.hasExtra("fromactivity")) {
            fromactivity = getIntent().getExtras().getString("fromactivity");
        }

        pager_indicator = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        intro_pager = (ViewPager) findViewById(R.id.banner);
        intro_pager.addOnPageChangeListener(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        // Only the four exact buckets are matched, so a density such as 480 falls to "DEF", which
        // the fetch treats like LDPI and HDPI by choosing the "small/" folder.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                fladpi = "LDPI";
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                fladpi = "MDPI";
                break;

            case DisplayMetrics.DENSITY_HIGH:
                fladpi = "HDPI";
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                fladpi = "XHDPI";
                break;

            default:
                fladpi = "DEF";
                break;
        }

        final Button skip = (Button) findViewById(R.id.skip);
        // Skipping is offered only on the first-run flow, matching the timer, which leaves for
        // Registration only in that case.
        if (fromactivity.equals("")) {
            skip.setVisibility(View.VISIBLE);
        } else {
            skip.setVisibility(View.GONE);
        }

        // When offline no adapter is ever set, so the pager and dots stay empty.
        if (app.isOnline()) {
            // calling the banner data asyncTask
            new GetBannerData().execute();
        }

        // First tick after 5 s, then every 7 s; the skip button cancels this timer before leaving,
        // and onDestroy cancels it when the screen goes any other way.
        tm = new Timer();
        tm.scheduleAtFixedRate(new MyTimer(), 5000, 7000);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops a pending tick from firing startActivity a second time
                // after this one.
                tm.cancel();
                Intent intent = new Intent(BannerActivity.this, Registration.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread from posting page changes to a destroyed activity.
        tm.cancel();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Clears every dot and then highlights the selected one; the try block contains a failure
        // if position has no matching dot.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselected_item));
        }
        try {
            if (dots != null && dots.length > 0) {
                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selected_item));
            }
        } catch (Exception e) {
            Log.e(TAG, "onPageSelected: ", e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //-------------------------------------Timer----------------------------------------
    /* Inner class Mytimer started  */
    public class MyTimer extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.i(TAG, "run: count;-" + dotsCount);

                    // The timer thread hands the work to the UI thread because the ViewPager may
                    // only be changed there. With three pages, ticks move 0 to 1 to 2, and the
                    // tick at page 2 either wraps to 0 or leaves.
                    int currentPage = intro_pager.getCurrentItem();
                    // last page reached
                    if (intro_pager.getCurrentItem() == dotsCount - 1) {
                        if (!fromactivity.equals("")) {
                            intro_pager.setCurrentItem(0);
                        } else {
                            // This cancels only the task; the Timer itself is cancelled in
                            // onDestroy once finish takes effect.
                            MyTimer.this.cancel();
                            Intent intent = new Intent(BannerActivity.this, Registration.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        currentPage = currentPage + 1;
                        intro_pager.setCurrentItem(currentPage);
                    }
                }
            });
        }
    }//Mytimer Closed
    //-----------------------------------------ViewPageAdapter--------------------

    public class BannerViewPageAdapter extends PagerAdapter {
        Context mContext;
        ArrayList<String> arrayListImageName;

        public BannerViewPageAdapter(Context mContext, ArrayList<String> arrayListImageName) {
            this.mContext = mContext;
            this.arrayListImageName = arrayListImageName;
        }

        @Override
        public int getCount() {
            // Counts the shared field, so pages follow whatever the fetch put there.
            return imageNameArray.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // The inflated view is both the page and its key object, which is why isViewFromObject
            // compares by identity. Picasso loads asynchronously and shows R.drawable.hund if the
            // load fails.
            final View fragment_view = LayoutInflater.from(mContext).inflate(R.layout.fragment_banner, container, false);
            ImageView imageView = (ImageView) fragment_view.findViewById(R.id.banner_image);

            String url = imageNameArray.get(position);

            Log.i(TAG, "onCreateView: url:- " + url);

            Picasso.with(mContext).load(url).error(R.drawable.hund).into(imageView);
            container.addView(fragment_view);
            return fragment_view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root view of R.layout.fragment_banner to be a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }
    }//---------- View Page Adapter Class closes---------------------

    private void setUiPageController() {

        // Builds one dot per adapter page with 4 pixel side margins and marks the first selected,
        // since the pager starts at page 0. It needs at least one page, which onPostExecute
        // ensures by adding a placeholder when the list is empty.
        dotsCount = mBannerViewPageAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselected_item));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_item));
    }//Method Closed

    //--------------------------------------Banner Data Fetch Async Task-----------------------------
    public class GetBannerData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs off the UI thread: fetches the tour list, then rebuilds both URL lists from the
            // JSON array.
            HttpHandler sh = new HttpHandler();
            String result;

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            String url = "";
            try {

                url = AANSIM.Main_URL + "Home/GetAll_Tour/1";
                Log.i("Banner", "doInBackground: urls:-" + url);
                result = sh.makeServiceCall(url);
            } catch (Exception e) {
                Log.e(TAG, "doInBackground: ", e);
                result = "";
            }
            // A failed call sets result to "", which is not null, so it skips the toast; parsing
            // it throws JSONException, which is caught, and the lists keep their old contents.
            if (result != null) {
                try {

                    jsonArray = new JSONArray(result);
                    // Cleared only after the response parses, so a bad response leaves the earlier
                    // URLs in place.
                    imageNameArray.clear();
                    imageNamelinkArray.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);

                        String login_img_url = jsonObject.optString("Main_Url");
                        String login_Img_name = jsonObject.optString("Image_Url");

                        // Entries with an empty Image_Url are skipped. The size folder is inserted
                        // between base and name: Main_Url "base/" with Image_Url "a.jpg" becomes
                        // "base/large/a.jpg" on MDPI, "base/medium/a.jpg" on XHDPI and
                        // "base/small/a.jpg" otherwise.
                        if (!login_Img_name.equals("")) {
                            if (fladpi.equals("MDPI")) {
                                imageNameArray.add(login_img_url + "large/" + login_Img_name);

                            } else if (fladpi.equals("XHDPI")) {
                                imageNameArray.add(login_img_url + "medium/" + login_Img_name);
                            } else {
                                imageNameArray.add(login_img_url + "small/" + login_Img_name);
                            }

                            imageNamelinkArray.add("x");
                        }


                    }
                } catch (final JSONException e) {

                }
            } else {

                // Toasts must be shown from the UI thread, not the background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BannerActivity.this, "No Response From Server " , Toast.LENGTH_SHORT).show();
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread. With no URLs a single "no_image" entry is added, so the pager
            // shows one page and the dot code has a first dot to select.
            if (imageNameArray.size() > 0) {
                mBannerViewPageAdapter = new BannerViewPageAdapter(BannerActivity.this, imageNameArray);
                intro_pager.setAdapter(mBannerViewPageAdapter);
                mBannerViewPageAdapter.notifyDataSetChanged();
                setUiPageController();
            } else {
                imageNameArray.add("no_image");
                imageNamelinkArray.add("no_image");

                mBannerViewPageAdapter = new BannerViewPageAdapter(BannerActivity.this, imageNameArray);
                intro_pager.setAdapter(mBannerViewPageAdapter);
                mBannerViewPageAdapter.notifyDataSetChanged();
                setUiPageController();
            }

        }

    }
    //---------------------------------Close Banner Data Fetch Async Task-----------------------------


}
