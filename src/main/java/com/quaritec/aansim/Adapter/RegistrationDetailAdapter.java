/*
 * Shows registration detail sections, each with a heading, a nested one-column list of four-field
 * entries, an optional map WebView and an HTML text WebView. Each list entry is split on ",," into
 * four parts, a part written as "x" becomes an empty string, and the parts feed
 * RegistrationDetailSubAdapter. The map view appears only when the section's map markup contains
 * "iframe", and it runs with JavaScript and zoom enabled.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.RegistrationDetailModel;
import com.quaritec.aansim.Model.RegistrationDetailSubmodel;
import com.quaritec.aansim.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

public class RegistrationDetailAdapter extends RecyclerView.Adapter<RegistrationDetailAdapter.MyViewHolder>{

    /**
     * Replaced by the constructor with the caller's list object; getItemCount counts its sections.
     */
    public ArrayList<RegistrationDetailModel> vlist=new ArrayList<>();
    public RegistrationDetailModel verItem;
    Context ctx;
    AANSIM dm;
    SharedPreferences spref;
    GoogleMap mMap;
    ProgressDialog progressDialog;

    public RegistrationDetailAdapter(ArrayList<RegistrationDetailModel> verwithlinks,Context ctx) {
        this.vlist = verwithlinks;
        this.ctx = ctx;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.registrationdetailadapter,parent,false);

        progressDialog = new ProgressDialog(ctx);
        dm = (AANSIM) itemView.getContext().getApplicationContext();

        return new MyViewHolder(itemView,ctx,vlist);
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        if(vlist.size() != 0) {

            // Local that shadows the verItem field; the local vlist below likewise shadows the
            // field list.
            RegistrationDetailModel verItem = vlist.get(position);

           holder.heading.setText(verItem.getHeading());

            ArrayList<RegistrationDetailSubmodel> vlist=new ArrayList<>();

            for (int p=0;p<verItem.getList().size();p++){

                // Without a limit, split drops trailing empty parts, so "a,,b,,c,," gives three
                // parts and words[3] throws; a field written as "x" keeps its slot and is blanked
                // in the loop below.
                String[] words=verItem.getList().get(p).split(",,");

                for(int u=0;u<words.length;u++){

                    // For "Fee,,x,,100,,x" the parts become "Fee", "", "100" and "".
                    if (words[u].equals("x")){
                        words[u]="";
                        }
                    }
                vlist.add(new RegistrationDetailSubmodel(words[0],words[1],words[2],words[3]));
                }

            // One span laid out vertically makes a single-column list; each bind installs a new
            // adapter for the section's entries.
            GridLayoutManager grid = new GridLayoutManager(ctx, 1, LinearLayoutManager.VERTICAL, false);
            holder.recycler.setLayoutManager(grid);
            RegistrationDetailSubAdapter adapter = new RegistrationDetailSubAdapter(vlist, ctx);
            holder.recycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();

          // The check is a plain substring match on "iframe", not a parse of the markup.
          if(verItem.getMap_Iframe().contains("iframe")){
              holder.webview1.setVisibility(View.VISIBLE);
              holder.webview1.getSettings().setJavaScriptEnabled(true);
              holder.webview1.getSettings().setBuiltInZoomControls(true);
              holder.webview1.getSettings().setSupportZoom(true);
              // A null base URL loads the markup as a standalone page, with "about:blank" as its
              // history entry.
              holder.webview1.loadDataWithBaseURL(null, verItem.getMap_Iframe(), "text/html", "utf-8", "about:blank");
          }  else{
              holder.webview1.setVisibility(View.GONE);
          }
            holder.webview.getSettings();
            // A transparent background lets the row background show behind the HTML text.
            holder.webview.setBackgroundColor(Color.TRANSPARENT);
            holder.webview.loadDataWithBaseURL("", verItem.getText(), "text/html", "UTF-8", "");




        }

    }

    @ Override
    public int getItemCount()
    {
        return vlist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView heading;
        RecyclerView recycler;
        IconTextView image;
        ArrayList<RegistrationDetailModel> vlist;
        Context ctx;
        public WebView webview;
        public WebView webview1;
        private SupportMapFragment mapFragment;
        RelativeLayout rel;

        public MyViewHolder(View itemView, Context ctx, ArrayList<RegistrationDetailModel> vlist)
        {
            super(itemView);
            this.ctx=ctx;
            this.vlist=vlist;
            webview=(WebView)itemView.findViewById(R.id.webview);
            webview1=(WebView)itemView.findViewById(R.id.webview1);
            heading=(TextView)itemView.findViewById(R.id.heading);
            recycler=(RecyclerView)itemView.findViewById(R.id.recycler);




        }

        @ Override
        public void onClick(View v)
        {

        }
    }

}
