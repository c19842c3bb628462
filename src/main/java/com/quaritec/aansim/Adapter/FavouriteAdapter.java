/*
 * Shows a list of talks, each row carrying a title, a favourite checkbox, a rating bar, a nested
 * list of entries and a note icon. onCreateViewHolder loads the user id from shared preferences,
 * and onBindViewHolder fills each row and wires its listeners. A checkbox click updates the talk's
 * topic id and starts a Favourite task, which POSTs the change as JSON and shows a toast unless
 * the server answers with Error_code "1". Tapping the rating bar opens a Talkrating dialog, and
 * tapping the note icon adds an AddNoteFragment. When a click leaves the list empty, a dialog
 * offers to call the listener registered through call().
 */
package com.quaritec.aansim.Adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Fragment.AddNoteFragment;
import com.quaritec.aansim.Fragment.Talkrating;
import com.quaritec.aansim.Model.ProgramSchmodel;
import com.quaritec.aansim.Model.ProgramTabSubModel;
import com.quaritec.aansim.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.MyViewHolder> {
    public ArrayList<ProgramSchmodel> vlist = new ArrayList<>();
    public ProgramSchmodel verItem;
    ProgressDialog progressDialog;
    SharedPreferences spref;
    /**
     * USERID is reloaded in onCreateViewHolder. Each Favourite task clears text, Error_code and
     * Error_Msg, fills them in doInBackground, and onPostExecute reads them back.
     */
    String USERID,text,Error_code="",Error_Msg="";
    BufferedReader reader;

    AANSIM app;
    public AlertDialog alertDialog;
    public AlertDialog.Builder aBuilder;    String namem;
    /**
     * mRecyclerView is kept from onAttachedToRecyclerView. listener is set through call() and is
     * invoked only from the empty-list dialog.
     */
    private RecyclerView mRecyclerView;    ProductItemActionListener listener;
    Context ctx;


    /**
     * The empty-list dialog calls this with the adapter's context when the user presses "Okay".
     */
    public interface ProductItemActionListener
    {
        public void callbacksd(Context ctx);
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }
    /**
     * Registers the empty-list callback. If call() is never used, the "Okay" button calls nothing.
     */
    public void  call(ProductItemActionListener ml)
    {
        this.listener=ml;

    }
    /**
     * name is compared with "Favourites" in the click handler. Any other value, including a
     * different case, makes the box send "Add" or "Remove" as it is checked or cleared.
     */
    public FavouriteAdapter(ArrayList<ProgramSchmodel> vlist, Context ctx, String name) {
        this.vlist = vlist;
        this.ctx = ctx;
        this.namem=name;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favadapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        spref = ctx.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        USERID= spref.getString(AANSIM.SPREF_USER_ID,"1");
        app = (AANSIM) itemView.getContext().getApplicationContext();

        return new MyViewHolder(itemView,ctx,vlist);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        if(vlist.size()!=0){
            final ProgramSchmodel verItem = vlist.get(position);
            Spanned s = Html.fromHtml(verItem.getTitleoftalks());
            holder.heading.setText(s.toString().trim());
            // A topic id of "-1" marks a talk that is not a favourite. The click handler writes
            // the talk id or "-1" back into the item, so a recycled row shows the right checkbox
            // state when it is rebound.
            if(!verItem.getTopicid().equals("-1")){
                holder.fav.setSelected(true);
                holder.fav.setChecked(true);
            }
            else{
                holder.fav.setSelected(false);
                holder.fav.setChecked(false);
            }
            if(verItem.getAllow_rating().equals("true")){
                holder.rate.setVisibility(View.VISIBLE);
            }
            else{
                holder.rate.setVisibility(View.GONE);
            }
            // The rating string must parse as a float, e.g. "4.5" fills four and a half stars. A
            // non-numeric or empty string throws NumberFormatException here.
            holder.rate.setRating(Float.parseFloat(verItem.getStarrating()));

            holder.rate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP opens the dialog, so one tap opens one dialog rather than one
                    // per touch event. Returning false leaves the event unconsumed, so the
                    // RatingBar's own touch handling still runs.
                    if (event.getAction() != MotionEvent.ACTION_UP) return false;
                    Talkrating dFragment = new Talkrating ();
                    // The dialog receives the trimmed plain-text heading, not the raw HTML title.
                    dFragment.setpara(verItem.getTalkid(),holder.heading.getText().toString(),verItem.getStarrating().toString(),verItem.getStarratingcomment().toString());

                    dFragment.show(((Activity)ctx).getFragmentManager(), "Select");
                    return false;
                }
            });
            holder.fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row is dropped locally at once. The server request runs in the
                    // background and the task reports a failure when it ends.
                    if (namem.equals("Favourites")) {
                        Toast.makeText(ctx, "Talk removed from favourites!!!", Toast.LENGTH_SHORT).show();
                        // In "Favourites" mode every click removes the row, whatever the checkbox
                        // state.
                        ProgramSchmodel verItem1 = vlist.get(position);
                        new Favourite().execute(verItem1.getTalkid(), "Remove");
                        vlist.remove(position);
                        notifyDataSetChanged();
                    } else if (holder.fav.isChecked()) {
                        verItem.setTopicid(verItem.getTalkid());
                        Toast.makeText(ctx, "Talk Added to favourites!!!", Toast.LENGTH_SHORT).show();
                        new Favourite().execute(verItem.getTalkid(), "Add");
                    } else {
                        verItem.setTopicid("-1");
                        Toast.makeText(ctx, "Talk removed from favourites!!!", Toast.LENGTH_SHORT).show();
                        new Favourite().execute(verItem.getTalkid(), "Remove");
                    }

                    // Only the "Favourites" branch removes items. The dialog therefore appears
                    // once the last favourite has been removed.
                    if (vlist.size() == 0) {

                        aBuilder = new AlertDialog.Builder(ctx);
                        aBuilder.setMessage("Your Favourites list is Empty!!!").setCancelable(false)

                                .setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(listener!=null) {
                                            listener.callbacksd(ctx);
                                        }
                                    }

                                }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog = aBuilder.create();
                        alertDialog.show();
                    }
                }
            });

            // Each entry has the form "a,,b" and becomes a sub-row with two empty trailing fields,
            // e.g. "a,,b" gives ("a","b","",""), and "a,," (a label with no name) ("a","","","").
            // An entry without ",," has no second part and throws.
            ArrayList<ProgramTabSubModel> list = new ArrayList<>();


            for(int j=0;j<verItem.getList().size();j++){
                String[] mainval = verItem.getList().get(j).split(",,", -1);

                list.add(new ProgramTabSubModel(mainval[0],mainval[1],"",""));
            }
            // A grid with a span count of 1 lays the nested entries out as a single vertical
            // column.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, 1, GridLayoutManager.VERTICAL, false);
            holder.recyclerView.setLayoutManager(gridLayoutManager);
            ProgramTabSubAdapter subAdapter = new ProgramTabSubAdapter(list, ctx);
            holder.recyclerView.setAdapter(subAdapter);
            subAdapter.notifyDataSetChanged();

            // The note icon's colour shows whether the user already has a note for this talk:
            // colorPrimaryDark when a note exists, colorAccent when it is empty.
            if (!verItem.getUsernote().equals("")) {
                        holder.note.setTextColor(ctx.getResources().getColor(R.color.colorPrimaryDark));
            } else {
                holder.note.setTextColor(ctx.getResources().getColor(R.color.colorAccent));
            }
            holder.usernotes.setText(verItem.getUsernote());
            holder.note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment is added through a transaction under the tag "add", with the
                    // talk id, raw title and current note passed in first.
                    android.app.Fragment dFragment = new AddNoteFragment();
                    android.app.FragmentTransaction ft = ((Activity)ctx).getFragmentManager().beginTransaction();
                    AddNoteFragment addNoteFragment = (AddNoteFragment) dFragment;
                    addNoteFragment.setdata1(verItem.getTalkid(), verItem.getTitleoftalks(), verItem.getUsernote());
                    ft.add(dFragment , "add");
                    ft.commit();
                }
            });



        }

    }
    /**
     * Expects args[0] to be the talk id as an integer string and args[1] to be "Add" or "Remove".
     * doInBackground returns null, so the outcome reaches onPostExecute only through the adapter's
     * fields.
     */
    public class Favourite extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            HttpURLConnection connection = null;
            // The shared result fields are reset so that this task's outcome does not inherit
            // values left by an earlier task.
            text = null;
            Error_code = "";
            Error_Msg = "";
            try {
                URL url = new URL(AANSIM.Main_URL + "Home/Update_in_Wishlist");
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.connect();

                JSONObject jsonObject = new JSONObject();
                // A talk id that is not an integer, e.g. "12a", throws here. The catch then leaves
                // text null, and onPostExecute shows "No Response From Server".
                jsonObject.put("TalkID", Integer.parseInt(args[0]));
                jsonObject.put("Flag", args[1]);
                jsonObject.put("User_Id", Integer.parseInt(USERID));
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

                wr.writeBytes(jsonObject.toString());
                Log.i("Constraints", "doInBackground: "+jsonObject.toString());
                wr.flush();
                wr.close();

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                StringBuilder sb = new StringBuilder();
                String line = null;
                // Each line is re-terminated with "\n", so the body always ends with a newline
                // before it is parsed.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }


                text = sb.toString();




            } catch (Exception e) {
                // Network failures, an error status raised by getInputStream, and parse errors all
                // end here with text still null.
                Log.e("Constraints", "doInBackground: ", e);

            } finally {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e("Constraints", "doInBackground: ", e);
                }
            }


            Log.i("Constraints", "doInBackground: "+text);
            // optString gives "" for a missing key. A body that isn't JSON leaves both fields
            // empty.
            if (text != null) {

                try {
                    JSONObject json_obj = new JSONObject(text);
                    Error_code = json_obj.optString("Error_code");
                    Error_Msg = json_obj.optString("Error_Msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // "1" counts as success and shows nothing. Otherwise a null text shows "No Response
            // From Server", and a body such as {"Error_code":"0","Error_Msg":"Failed"} shows
            // "Failed". A JSON body without Error_Msg, or a body that is not JSON, shows an empty
            // toast.
            if(!Error_code.equals("1")){
                Toast.makeText(ctx, text == null ? "No Response From Server" : Error_Msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public int getItemCount() {

        return vlist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView heading;        CheckBox fav;
        IconTextView note;     RecyclerView recyclerView;        public TextView usernotes;        ArrayList<ProgramSchmodel> vlist;
        Context ctx; RatingBar rate;

        LinearLayout contentLayout,wishnote;

        public MyViewHolder(View itemView,Context ctx,ArrayList<ProgramSchmodel> vlist) {
            super(itemView);

            this.ctx = ctx;
            this.vlist = vlist;
            this.time=(TextView) itemView.findViewById(R.id.time);
            this.heading= (TextView) itemView.findViewById(R.id.heading);
            this.fav= (CheckBox) itemView.findViewById(R.id.fav);
            this.note= (IconTextView) itemView.findViewById(R.id.note);
            this.wishnote=(LinearLayout) itemView.findViewById(R.id.wishnote1);
            this.recyclerView=(RecyclerView) itemView.findViewById(R.id.recycler);
            this.usernotes=(TextView)itemView.findViewById(R.id.usernotes);
            this.rate=(RatingBar) itemView.findViewById(R.id.rate);
        }

        public TextView time;
        @Override
        public void onClick(View itemView) {


        }
    }
}
