/*
 * Shows the rating summary for one talk, named by the talkid and talkheading intent extras.
 * onCreate binds the views, attaches an adapter to the list field and starts GetData only when
 * isOnline returns true. GetData fetches JSON for the talk in the background, posts the per-star
 * counts to the text views and collects every user's rating into rows, list1 and the label list
 * lab. onPostExecute copies rows into list and, depending on the Display_Userwise_Rating flag,
 * either shows the label spinner and the list or hides both. Picking a label in the spinner
 * refills list with only the entries of list1 carrying that label.
 */
package com.quaritec.aansim.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritec.aansim.Adapter.DisplayRatingAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.DisplayRatingModel;
import com.quaritec.aansim.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayRating extends AppCompatActivity {
    String talkid;
    String talkheading;
    TextView textc,texth;
    ImageView closeDialogImg;
    DisplayRatingAdapter mAdapter;
    RecyclerView recyclerView;
    AANSIM dm;
    Spinner sp;
    RatingBar fivestar,fourstar,threestar,twostar,onestar;
    TextView fivecount,fourcount,threecount,twocount,onecount;
    /**
     * Stored as text and compared with equals("true") in onPostExecute; GetData overwrites it from
     * the response, so the initial "true" only matters if parsing fails first.
     */
    String Display_Userwise_Rating ="true";
    /**
     * The entries on screen; the adapter wraps this same instance, so it is changed in place and
     * then notified rather than replaced.
     */
    ArrayList<DisplayRatingModel> list=new ArrayList<DisplayRatingModel>();
    /**
     * The full, unfiltered set of ratings from the last fetch, used as the source whenever a
     * spinner label is chosen.
     */
    ArrayList<Globaldisp> list1=new ArrayList<Globaldisp>();
    /**
     * Each rating flattened into one string with ",," between its fields, label first; entries are
     * only ever appended.
     */
    ArrayList<String> temp=new ArrayList<String>();
    /**
     * Spinner entries: index 0 is the "Filter" prompt and the rest are distinct rating labels in
     * first-seen order.
     */
    ArrayList<String> lab=new ArrayList<String>();
    ArrayList<String> lab1=new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_rating);

        dm=((AANSIM)getApplicationContext());
        Intent intent=getIntent();
        // Only talkid is checked; talkheading is read only when talkid exists, and both stay null
        // otherwise.
        if (intent.hasExtra("talkid"))
        {
            talkid = intent.getExtras().getString("talkid");
            talkheading = intent.getExtras().getString("talkheading");
        }

        lab.add("Filter");

        textc =(TextView)findViewById(R.id.textc);
        texth =(TextView)findViewById(R.id.texth);
        closeDialogImg=(ImageView)findViewById(R.id.closeDialogImg);
        closeDialogImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // fromHtml renders any markup in the heading as styled text instead of showing the raw
        // tags.
        Spanned mSpannedCustomMsg = Html.fromHtml(talkheading);
        texth.setText(mSpannedCustomMsg);

        fivestar=(RatingBar)findViewById(R.id.fivestar);
        fourstar=(RatingBar)findViewById(R.id.fourstar);
        threestar=(RatingBar)findViewById(R.id.threestar);
        twostar=(RatingBar)findViewById(R.id.twostar);
        onestar=(RatingBar)findViewById(R.id.onestar);

        fivecount=(TextView)findViewById(R.id.fivecount);
        fourcount=(TextView)findViewById(R.id.fourcount);
        threecount=(TextView)findViewById(R.id.threecount);
        twocount=(TextView)findViewById(R.id.twocount);
        onecount=(TextView)findViewById(R.id.onecount);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        sp=(Spinner)findViewById(R.id.sp);

        // When offline, a toast is shown and nothing is fetched, so the counts and the list keep
        // their empty layout state.
        if(! dm.isOnline()) {
            Toast.makeText(DisplayRating.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

        }else {
            // onPostExecute runs on the main thread and so cannot run before onCreate returns; by
            // then mAdapter below has been assigned.
            new GetData().execute();



        }


        // One span with vertical orientation, so the grid lays out as a plain vertical list.
        GridLayoutManager lLayout = new GridLayoutManager(DisplayRating.this, 1,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(lLayout);
        mAdapter=new DisplayRatingAdapter(list,DisplayRating.this);
        recyclerView.setAdapter(mAdapter);

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting the spinner's adapter fires a selection of position 0, the "Filter"
                // prompt, which is skipped here. For any other choice, every list1 entry whose
                // label exactly equals the chosen text is copied into list. A fresh adapter is
                // attached at each match, so after the loop it wraps all matches; for example,
                // labels [Good, Poor, Good] with "Good" chosen leave entries 0 and 2.
                if (i !=0){
                    String tempstr=sp.getSelectedItem().toString();
                    list.clear();
                    for(int j=0;j<list1.size();j++){
                        Globaldisp t=list1.get(j);
                        if (t.getLable().equals(tempstr)){

                            DisplayRatingModel disp=new DisplayRatingModel(t.getImage(),t.getName(),t.getRating(),t.getLable(),t.getRemarks());
                            list.add(disp);

                            GridLayoutManager lLayout = new GridLayoutManager(DisplayRating.this, 1,GridLayoutManager.VERTICAL,false);
                            recyclerView.setLayoutManager(lLayout);
                            mAdapter=new DisplayRatingAdapter(list,DisplayRating.this);
                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                        }


                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    public class GetData extends AsyncTask<Void, Void, Void> {
        /**
         * Built on the worker thread and handed to list only in onPostExecute, so the adapter's
         * data never changes off the main thread.
         */
        ArrayList<DisplayRatingModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            HttpHandler sh = new HttpHandler();

            JSONArray contacts = new JSONArray();
            JSONObject c = new JSONObject();

            // The request path is Main_URL followed by "Home/GetRating_By_TalkID/" and the talk
            // id; a missing extra makes the id part "null".
            final String url = AANSIM.Main_URL+"Home/GetRating_By_TalkID/"+talkid;

            Log.i("Constraints", "url: " + url);
            String jsonStr = sh.makeServiceCall(url);
            Log.i("Constraints", "doInBackground: "+jsonStr);

            // list1 is cleared first so a rerun does not duplicate rows; list, which the adapter
            // reads, is swapped in onPostExecute. lab is not cleared; its contains check keeps
            // labels unique.
            list1.clear();
            // A null response skips all parsing, so the counts stay unset and rows and list1 stay
            // empty.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // optString yields an empty string for a missing key, so a missing count still
                    // shows its label, and a missing label leaves just the count and a space.
                    String star_5 =jsonObj.optString("Star_5");
                    String star_5_label =jsonObj.optString("Star_5_Label");

                    String star_4 =jsonObj.optString("Star_4");
                    String star_4_label =jsonObj.optString("Star_4_Label");

                    String star_3 =jsonObj.optString("Star_3");
                    String star_3_label =jsonObj.optString("Star_3_Label");

                    String star_2 =jsonObj.optString("Star_2");
                    String star_2_label =jsonObj.optString("Star_2_Label");

                    String star_1 =jsonObj.optString("Star_1");
                    String star_1_label =jsonObj.optString("Star_1_Label");

                    // Text views may only be changed on the main thread, so the five labels are
                    // posted there; the captured strings are effectively final locals.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            fivecount.setText(star_5+" "+star_5_label);
                            fourcount.setText(star_4+" "+star_4_label);
                            threecount.setText(star_3+" "+star_3_label);
                            twocount.setText(star_2+" "+star_2_label);
                            onecount.setText(star_1+" "+star_1_label);

                        }});

                    // optBoolean returns false when the key is missing or not a boolean, and that
                    // "false" hides both the spinner and the list.
                    Display_Userwise_Rating=String.valueOf(jsonObj.optBoolean("Display_Userwise_Rating"));

                    // optJSONArray returns null if the key is absent; the length call below then
                    // throws, and the catch ends parsing with the counts already posted and rows
                    // empty.
                    JSONArray jsonArray=jsonObj.optJSONArray("lst_All_User_Rating");

                    for(int i=0;i<jsonArray.length();i++){

                        JSONObject temp=jsonArray.optJSONObject(i);
                        String Main_url=temp.optString("Main_url");
                        String Image_Name=temp.optString("Image_Name");
                        String Name=temp.optString("Name");
                        String Star_Rating=temp.optString("Star_Rating");
                        String Rating_label=temp.optString("Rating_label");
                        String Remarks=temp.optString("Remarks");

                        DisplayRating.this.temp.add(Rating_label+",,"+Main_url+Image_Name+",,"+Name+",,"+Star_Rating+",,"+Rating_label+",,"+Remarks);


                        // The contains test adds each label to the spinner only once, keeping the
                        // order in which labels first appear.
                        if (!lab.contains(Rating_label)){
                            lab.add(Rating_label);
                        }

                        // The same rating is stored twice: in list1 as the filter source and in
                        // rows for the first display.
                        Globaldisp disp=new Globaldisp(Main_url+Image_Name,Name,Star_Rating,Rating_label,Remarks);
                        list1.add(disp);

                        DisplayRatingModel displayRatingModel=new DisplayRatingModel(Main_url+Image_Name,Name,Star_Rating,Rating_label,Remarks);
                        rows.add(displayRatingModel);

                    }
                } catch (final Exception e) {
                    // Any parsing error stops the loop; rows added before it are still shown by
                    // onPostExecute.
                    Log.e("Constraints", "doInBackground: ",e );
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter was built in onCreate on this same list instance; the rows fetched in
            // the background are put into it here, on the UI thread, and then shown.
            list.clear();
            list.addAll(rows);
            mAdapter.notifyDataSetChanged();
            if (Display_Userwise_Rating.equals("true")){
               sp.setVisibility(View.VISIBLE);
               recyclerView.setVisibility(View.VISIBLE);
                // The spinner adapter wraps lab directly, so its entries are "Filter" followed by
                // every label collected so far.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DisplayRating.this, android.R.layout.simple_spinner_item, lab);
                sp.setAdapter(dataAdapter);

            }
            else {
                recyclerView.setVisibility(View.GONE);
                sp.setVisibility(View.GONE);


            }
        }
    }
    /**
     * Holds one rating's fields in the same order the DisplayRatingModel constructor takes them:
     * image URL, name, rating, label and remarks. The spinner filter turns these back into
     * DisplayRatingModel objects.
     */
    public class Globaldisp{
        String image,name,rating,lable,remarks;

        public Globaldisp(String image, String name, String rating, String lable, String remarks) {
            this.image = image;
            this.name = name;
            this.rating = rating;
            this.lable = lable;
            this.remarks = remarks;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public String getLable() {
            return lable;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
