package com.quaritec.aansim.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Fragment.Tabone;
import com.quaritec.aansim.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one programme day as tabs, one per hall. It fetches the programme from the "url" extra
 * (the same reply ProgramDay lists the days from), takes the day whose DayofTalkId equals the "id"
 * extra, and makes one Tabone per hall of that day's lst_Hall, with HallName as the tab title.
 * Each Tabone fetches urld itself and keeps the hall whose HallId and ProgramForId are the entries
 * at its position in arrayfortaburl and arrayfortabprogramid.
 */
public class Program extends AppCompatActivity {
    private static final String TAG = "Program";

    /**
     * The programme URL (menu link + user id) that every Tabone fetches.
     */
    public static String urld = "";
    /**
     * The HallId of each tab, as a String, in tab order.
     */
    public static ArrayList<String> arrayfortaburl = new ArrayList<>();
    /**
     * The ProgramForId of each tab, as a String, in tab order.
     */
    public static ArrayList<String> arrayfortabprogramid = new ArrayList<>();

    AANSIM dm;
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    String namem = "";
    String dayid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tabone keeps its position only in a field, so tabs restored by the fragment manager
        // after a recreation would all show the first hall. The saved state is not handed on;
        // the tabs are built again from a fresh fetch instead.
        super.onCreate(null);
        setContentView(R.layout.activity_program);
        dm = (AANSIM) getApplicationContext();

        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            urld = intent.getExtras().getString("url");
        }
        if (urld == null) {
            urld = "";
        }
        if (intent.hasExtra("name") && intent.getExtras().getString("name") != null) {
            namem = intent.getExtras().getString("name");
        }
        if (intent.hasExtra("id") && intent.getExtras().getString("id") != null) {
            dayid = intent.getExtras().getString("id");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The day name may hold HTML, as in ProgramDayAdapter.
            getSupportActionBar().setTitle(Html.fromHtml(namem));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);

        if (dm.isOnline()) {
            new GetData().execute();
        } else {
            Toast.makeText(Program.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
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
     * Fetches urld and collects the halls of the chosen day. The statics are replaced on the UI
     * thread just before the tabs are made, so a Tabone never sees lists from another load.
     */
    public class GetData extends AsyncTask<Void, Void, String> {
        ArrayList<String> hallnames = new ArrayList<>();
        ArrayList<String> hallids = new ArrayList<>();
        ArrayList<String> programforids = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpHandler sh = new HttpHandler();
            String url = urld;
            Log.i(TAG, "url: " + url);
            String jsonStr = sh.makeServiceCall(url);
            Log.i(TAG, "doInBackground: " + jsonStr);

            if (jsonStr != null) {
                try {
                    // [{DayofTalkId:int, Disp_DayofTalk, lst_Hall:[{HallId:int, ProgramForId:int,
                    // HallName, lst_Program:[...]}]}], as read by ProgramDay and Tabone.
                    JSONArray jsonarray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject day = jsonarray.optJSONObject(i);
                        if (day == null) {
                            continue;
                        }
                        // Read the same way as ProgramDay builds the "id" extra.
                        String Dayofid = String.valueOf(day.optInt("DayofTalkId"));
                        if (!Dayofid.equals(dayid)) {
                            continue;
                        }
                        JSONArray lst_Hall = day.optJSONArray("lst_Hall");
                        if (lst_Hall == null) {
                            continue;
                        }
                        for (int hall = 0; hall < lst_Hall.length(); hall++) {
                            JSONObject hallobj = lst_Hall.optJSONObject(hall);
                            if (hallobj == null) {
                                continue;
                            }
                            // Both ids are read exactly as Tabone reads them, so its string
                            // comparison matches.
                            hallnames.add(hallobj.optString("HallName"));
                            hallids.add(String.valueOf(hallobj.optInt("HallId")));
                            programforids.add(String.valueOf(hallobj.optInt("ProgramForId")));
                        }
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
            if (isFinishing()) {
                return;
            }
            if (jsonStr == null) {
                Toast.makeText(Program.this, "No Response From Server", Toast.LENGTH_SHORT).show();
                return;
            }
            if (hallids.isEmpty()) {
                Toast.makeText(Program.this, "No Program Found", Toast.LENGTH_SHORT).show();
            }

            arrayfortaburl = hallids;
            arrayfortabprogramid = programforids;

            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            for (int i = 0; i < hallids.size(); i++) {
                Tabone tabone = new Tabone();
                tabone.setPos(i);
                adapter.addFragment(tabone, Html.fromHtml(hallnames.get(i)));
            }
            // Every tab keeps its view, so each Tabone creates its view (one fetch, one timer)
            // only once instead of again whenever it comes back into reach.
            viewPager.setOffscreenPageLimit(Math.max(1, hallids.size()));
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * One Tabone per hall, titled with the hall name.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<CharSequence> titles = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment, CharSequence title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
