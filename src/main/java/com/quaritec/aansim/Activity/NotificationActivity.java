/*
 * Shows notifications fetched from the server in a RecyclerView, with a separate text view for
 * when there are none. onCreate sets up the toolbar and binds the adapter to the activity's own
 * list, then starts GetNotifications only when the device is online. The task parses the reply off
 * the UI thread into NotificationItems, using formatDate for each date. onPostExecute then swaps
 * the contents of that same list on the UI thread, notifies the adapter and shows either the list
 * or the empty view.
 */
package com.quaritec.aansim.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the notifications sent for talks, as the server returns them (newest first): title, body
 * and date of each. Opened from the drawer's Notifications item and from the main menu.
 */
public class NotificationActivity extends AppCompatActivity {
    private static final String TAG = "NotificationActivity";

    /**
     * The cast throws unless the app's Application object is an AANSIM.
     */
    AANSIM dm;
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView empty;
    NotificationAdapter mAdapter;
    /**
     * This same object is handed to the adapter, so its contents are replaced in place and the
     * field is never reassigned.
     */
    ArrayList<NotificationItem> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        dm = (AANSIM) getApplicationContext();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The main menu passes its item's name; the drawer passes no extras.
        Intent intent = getIntent();
        String title = intent.getStringExtra("name");
        // TextUtils.isEmpty covers both a missing extra (null) and "".
        getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? "Notifications" : title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        empty = (TextView) findViewById(R.id.empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NotificationAdapter(list);
        recyclerView.setAdapter(mAdapter);

        // When offline, only a toast is shown and the layout's initial visibility of the list and
        // empty view stays as it is.
        if (dm.isOnline()) {
            new GetNotifications().execute();
        } else {
            Toast.makeText(NotificationActivity.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the server's "yyyy-MM-dd HH:mm:ss" into e.g. "05 Mar 2019, 10:30 AM"; text in any
     * other form is shown as it came.
     */
    static String formatDate(String created) {
        try {
            // Fresh formatters are made on each call, so no formatter instance is shared between
            // threads. Locale.US keeps month names and AM/PM in English. For example, "2019-03-05
            // 14:30:00" becomes "05 Mar 2019, 02:30 PM".
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            SimpleDateFormat out = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US);
            // A missing key arrives as "" and throws ParseException, so it comes back as "". Extra
            // trailing text, as in "2019-03-05 14:30:00.5", still parses, because parse reads only
            // the prefix it needs.
            return out.format(in.parse(created));
        } catch (ParseException e) {
            return created;
        }
    }

    /**
     * GETs Home/GetAll_Notification and shows the list; a null response leaves the list as it was
     * and toasts "No Response From Server".
     */
    public class GetNotifications extends AsyncTask<Void, Void, List<NotificationItem>> {

        @Override
        protected List<NotificationItem> doInBackground(Void... params) {
            HttpHandler sh = new HttpHandler();
            String url = AANSIM.Main_URL + "Home/GetAll_Notification";
            Log.i(TAG, "url: " + url);
            String jsonStr = sh.makeServiceCall(url);
            Log.i(TAG, "doInBackground: " + jsonStr);

            if (jsonStr == null) {
                // null means no reply at all; onPostExecute tells this apart from an empty list.
                return null;
            }
            List<NotificationItem> items = new ArrayList<>();
            try {
                // A reply that is not a JSON array, or a failure partway through, lands in the
                // catch. The items parsed so far are still returned, which may be none, and then
                // the empty view shows.
                JSONArray arr = new JSONArray(jsonStr);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    // Entries that are not objects are skipped rather than stopping the loop.
                    if (obj == null) {
                        continue;
                    }
                    // optString gives "" for a missing key and "null" for a JSON null.
                    items.add(new NotificationItem(
                            obj.optString("TalkID"),
                            obj.optString("Notification_Title"),
                            obj.optString("Notification_Body"),
                            formatDate(obj.optString("Created_Date"))));
                }
            } catch (Exception e) {
                Log.e(TAG, "doInBackground: ", e);
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<NotificationItem> items) {
            super.onPostExecute(items);
            // Skips toasts and view updates once the screen is closing.
            if (isFinishing()) {
                return;
            }
            if (items == null) {
                Toast.makeText(NotificationActivity.this, "No Response From Server", Toast.LENGTH_SHORT).show();
                return;
            }
            // Replacing the contents on the UI thread keeps the adapter's shared reference valid
            // while it is being drawn.
            list.clear();
            list.addAll(items);
            mAdapter.notifyDataSetChanged();
            // The empty view and the list are always set to opposite visibility.
            empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * One notification as listed; date is already formatted for display.
     */
    public static class NotificationItem {
        String talkId, title, body, date;

        public NotificationItem(String talkId, String title, String body, String date) {
            this.talkId = talkId;
            this.title = title;
            this.body = body;
            this.date = date;
        }
    }

    /**
     * Binds each notification to a notification_item row.
     */
    static class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
        /**
         * This is the activity's list, not a copy, so changes show after notifyDataSetChanged.
         */
        private final List<NotificationItem> items;

        NotificationAdapter(List<NotificationItem> items) {
            this.items = items;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            NotificationItem item = items.get(position);
            holder.title.setText(item.title);
            holder.body.setText(item.body);
            holder.date.setText(item.date);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            TextView title, body, date;

            Holder(View itemView) {
                super(itemView);
                // Each of the three views is looked up once per holder and then reused on every
                // bind.
                title = (TextView) itemView.findViewById(R.id.notititle);
                body = (TextView) itemView.findViewById(R.id.notibody);
                date = (TextView) itemView.findViewById(R.id.notidate);
            }
        }
    }
}
