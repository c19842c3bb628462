/*
 * Shows one hall's program sessions as a vertical list, loaded from the server and reloaded after
 * a rating is saved. onCreateView starts a GetData task and a Timer. GetData downloads the JSON at
 * Program.urld on a background thread and keeps only the sessions whose HallId and ProgramForId
 * match the entries at index pos in Program.arrayfortaburl and Program.arrayfortabprogramid. It
 * then gives the rows to a ProgramTabAdapter on the UI thread. MyTimer checks the static flag
 * AANSIM.Flagforaddnotesfromprogramadaper once a second and runs GetData again when the flag is
 * "1". setPos has to be called before the view is created, because pos picks the hall.
 */
package com.quaritec.aansim.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quaritec.aansim.Activity.Program;
import com.quaritec.aansim.Adapter.ProgramTabAdapter;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Model.ProgramSchmodel;
import com.quaritec.aansim.Model.Programtabmodel;
import com.quaritec.aansim.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tabone extends Fragment {


    /**
     * Backing list held by the adapter; each load refills this same object, so the adapter shows
     * the new rows.
     */
    ArrayList<Programtabmodel> list=new ArrayList<>();
    RecyclerView recyclerView;
    ProgramTabAdapter mAdapter;
    /**
     * Index into Program.arrayfortaburl and Program.arrayfortabprogramid that picks this tab's
     * hall; it stays 0 if setPos is never called.
     */
    int pos;
    Context context;


    /**
     * Application object, used for the isOnline check and as the Toast context in MyTimer.
     */
    AANSIM dm;
    Timer timer;
    private static final String TAG = "tabone";
    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tabone, container, false);
        // MyTimer later casts this view context to Activity to reach the UI thread.
        context = view.getContext();
        dm = (AANSIM) context.getApplicationContext();
        recyclerView = view.findViewById(R.id.recycler);

        // The first load runs straight away with no online check; if the call yields null json,
        // rows stay empty and the tab shows nothing.
        new GetData().execute();

        // The first check runs after 500 ms, then one runs every 1000 ms. onDestroyView cancels
        // it, so each view has one timer.
        timer = new Timer();
        timer.scheduleAtFixedRate(new MyTimer(), 500, 1000);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further checks once the view is gone; a check already running is
        // allowed to finish.
        timer.cancel();
    }

    // Polls the shared flag and reloads the program list when another screen has changed it
    public class MyTimer extends TimerTask {

        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Talkrating sets this flag to "1" after the server accepts a rating. Only the
                    // tab on show takes it, not the hall beside it or a tab whose screen has gone.
                    if(AANSIM.Flagforaddnotesfromprogramadaper.equals("1") && isResumed() && getUserVisibleHint()){
                        Log.i(TAG, "run: callcall");
                        Log.i(TAG, "run: callpos"+pos);
                        // The flag is reset before the reload so the next tick does not start a
                        // second load; it is reset even when offline, so that change is not tried
                        // again.
                        AANSIM.Flagforaddnotesfromprogramadaper="0";
                        if(dm.isOnline()){
                            new GetData().execute();
                        }
                        else{
                            Toast.makeText(dm, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                        }


                    }


                }
            });
        }
    }

    /**
     * Each run has its own rows, filled in doInBackground and only copied into the shared list in
     * onPostExecute, so the list is never touched off the UI thread; when runs overlap, the one
     * that finishes last decides what is shown.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        ArrayList<Programtabmodel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            HttpHandler httpHandler = new HttpHandler();


            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            String url = Program.urld;
            Log.i(TAG, "url: " + url);

            // A null result skips all parsing, leaving rows empty.
            String json = httpHandler.makeServiceCall(url);
            Log.i(TAG, "doInBackground: " + json);

            if (json != null) {
                // This local list shadows the field; rows below go into the task's own rows.
                ArrayList<Programtabmodel> list = new ArrayList<>();
                try {
                    // The reply must be a top-level array of days, each with lst_Hall, each hall
                    // with lst_Program, each program with lst_Program_Faculty and lst_Talk;
                    // optJSONArray returns null for a missing key, so length() throws, and the
                    // catch below keeps only the rows added before that point.
                    JSONArray jsonArray1 = new JSONArray(json);
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject j = jsonArray1.optJSONObject(i);
                        String Dayofid = String.valueOf(j.optInt("DayofTalkId"));

                        JSONArray lst_Hall = j.optJSONArray("lst_Hall");
                        for (int hall = 0; hall < lst_Hall.length(); hall++) {
                            JSONObject hallobj = lst_Hall.optJSONObject(hall);

                            String HallName = hallobj.optString("HallName");
                            // optInt gives 0 for a missing or non-numeric value, so ids are
                            // compared as decimal strings, e.g. HallId 3 becomes "3" and a missing
                            // one becomes "0".
                            String HallId = String.valueOf(hallobj.optInt("HallId"));
                            String ProgramForId = String.valueOf(hallobj.optInt("ProgramForId"));
                            // Both ids must match; a matching hall under several days adds its
                            // sessions from each day, in day order. If pos is past the end of
                            // either list, get throws and the tab shows no rows.
                            if(HallId.equals(Program.arrayfortaburl.get(pos)) && ProgramForId.equals(Program.arrayfortabprogramid.get(pos))){


                                JSONArray lst_Program = hallobj.optJSONArray("lst_Program");
                                for (int program = 0; program < lst_Program.length(); program++) {
                                    JSONObject programmodel = lst_Program.optJSONObject(program);
                                    String FromHours = programmodel.optString("FromHours");
                                    String FromMinutes = programmodel.optString("FromMinutes");
                                    String ToHours = programmodel.optString("ToHours");
                                    String ToMinutes = programmodel.optString("ToMinutes");

                                    String SessionName = programmodel.optString("SessionName");
                                    String SessionTypeId = String.valueOf(programmodel.optInt("SessionTypeId"));

                                    // optBoolean turns the value into "true" or "false", and a
                                    // missing key gives "false".
                                    String Is_Display = String.valueOf(programmodel.optBoolean("Is_Display"));
                                    ArrayList<String> facultyname = new ArrayList<>();
                                    JSONArray lst_Program_Faculty = programmodel.optJSONArray("lst_Program_Faculty");
                                    for (int j0 = 0; j0 < lst_Program_Faculty.length(); j0++) {
                                        JSONObject lst_Program_Faculty00 = lst_Program_Faculty.optJSONObject(j0);

                                        // Each faculty entry is label text, two commas, then label
                                        // value, e.g. "Chair" and "A" give "Chair,,A".
                                        String str =
                                                lst_Program_Faculty00.optString("LabelText") + "," + "," +

                                                        lst_Program_Faculty00.optString("LabelValue");
                                        facultyname.add(str);
                                    }

                                    ArrayList<ProgramSchmodel> talklist = new ArrayList<>();
                                    JSONArray lst_Talk = programmodel.optJSONArray("lst_Talk");
                                    for (int j1 = 0; j1 < lst_Talk.length(); j1++) {
                                        JSONObject jsonObject1 = lst_Talk.optJSONObject(j1);
                                        String TalkID = String.valueOf(jsonObject1.optInt("TalkID"));
                                        String TopicId = String.valueOf(jsonObject1.optInt("TopicId"));
                                        String Star_Rating = String.valueOf(jsonObject1.optInt("Star_Rating"));
                                        String ProgramId = String.valueOf(jsonObject1.optInt("ProgramId"));
                                        String Allow_Wishlist = String.valueOf(jsonObject1.optBoolean("Allow_Wishlist"));
                                        String Allow_Notes = String.valueOf(jsonObject1.optBoolean("Allow_Notes"));
                                        String Allow_Rating = String.valueOf(jsonObject1.optBoolean("Allow_Rating"));
                                        String Star_Rating_Comment = jsonObject1.optString("Star_Rating_Comment");
                                        String User_Notes = jsonObject1.optString("User_Notes");
                                        String TitleOfTalks = jsonObject1.optString("TitleOfTalks");
                                        String TalkFromHours = jsonObject1.optString("TalkFromHours");
                                        String TalkFromMinutes = jsonObject1.optString("TalkFromMinutes");
                                        String TalkToHours = jsonObject1.optString("TalkToHours");
                                        String TalkToMinutes = jsonObject1.optString("TalkToMinutes");
                                        String Notification_Title = jsonObject1.optString("Notification_Title");
                                        String Notification_Body = jsonObject1.optString("Notification_Body");
                                        String Is_Notification_Sent = String.valueOf(jsonObject1.optBoolean("Is_Notification_Sent"));
                                        JSONArray lst_Talk_Faculty = jsonObject1.optJSONArray("lst_Talk_Faculty");
                                        ArrayList<String> talkfacultyname = new ArrayList<>();
                                        for (int j2 = 0; j2 < lst_Talk_Faculty.length(); j2++) {
                                            JSONObject lst_Talk_Faculty00 = lst_Talk_Faculty.optJSONObject(j2);
                                            String str = lst_Talk_Faculty00.optString("LabelText") + "," + "," + lst_Talk_Faculty00.optString("LabelValue");
                                            talkfacultyname.add(str);
                                        }


                                        // Talk times are hours and minutes joined by ":" with no
                                        // padding, e.g. "9" and "5" give "9:5"; missing values
                                        // give ":" alone.
                                        ProgramSchmodel programSchmodel = new ProgramSchmodel(TalkID, TopicId, Allow_Wishlist, Allow_Notes, ProgramId, User_Notes, TitleOfTalks,
                                                TalkFromHours + ":" + TalkFromMinutes, TalkToHours + ":" + TalkToMinutes, talkfacultyname,
                                                Notification_Title, Notification_Body, Is_Notification_Sent,Allow_Rating,Star_Rating,Star_Rating_Comment);

                                        talklist.add(programSchmodel);
                                    }

                                    // The session time is built the same way as a range, e.g.
                                    // "10", "00", "11", "30" give "10:00 - 11:30".
                                    Programtabmodel programtabmodel = new Programtabmodel(FromHours + ":" + FromMinutes + " - " + ToHours + ":" + ToMinutes, SessionName, SessionTypeId, Is_Display, facultyname, talklist);
                                    rows.add(programtabmodel);



                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any parse error stops all remaining loops, and the rows added so far are
                    // still shown.
                    Log.e(TAG, "doInBackground: ",e );
                }


            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // A one-column grid lays rows out as a plain vertical list; the layout manager and
            // adapter are rebuilt on every load.
            GridLayoutManager lLayout = new GridLayoutManager(context, 1, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(lLayout);
            // The adapter gets the field list, the same object filled just below, so
            // notifyDataSetChanged draws the new rows.
            mAdapter = new ProgramTabAdapter(list,context);
            recyclerView.setAdapter(mAdapter);
            // The list is cleared first, so a null response or a failed parse leaves the tab
            // empty instead of showing stale rows.
            list.clear();
            list.addAll(rows);
            mAdapter.notifyDataSetChanged();


        }
    }
}
