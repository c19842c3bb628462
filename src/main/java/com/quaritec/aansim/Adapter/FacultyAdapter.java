/*
 * Binds a list of FacultyModel entries to cards in a RecyclerView, each card showing the entry's
 * country in the qualification field, its name, its designation and a round photo.
 * onCreateViewHolder inflates the card layout and gives the holder the context and list.
 * onBindViewHolder then fills that holder from the entry at the bound position and wires the
 * card's click. The photo comes from Glide using the entry's image value, or is a person icon when
 * that value is "x". Tapping a card starts FacultyProfile with the entry's faculty id under the
 * extra "facultyid".
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Activity.FacultyProfile;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.FacultyModel;
import com.quaritec.aansim.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FacultyAdapter  extends RecyclerView.Adapter<FacultyAdapter.MyViewHolder>  {
    public ArrayList<FacultyModel> vlist = new ArrayList<>();
  public FacultyModel verItem;
    Context ctx;
    SharedPreferences spref;
    ProgressDialog progressDialog;
    AANSIM dm;
      public FacultyAdapter(ArrayList<FacultyModel> list, Context ctx)
    {
        // The caller's list object is kept as is, so later changes to it show here once the caller
        // notifies the adapter; getItemCount reads its size.
        this.vlist=list;
        this.ctx=ctx;
    }
    @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.facultyadapter, parent, false);
        progressDialog=new ProgressDialog(ctx);

        // The cast throws ClassCastException unless the application class is AANSIM.
        dm = (AANSIM) v.getContext().getApplicationContext();
        MyViewHolder holder = new MyViewHolder(v,ctx,vlist);
        return holder;
          }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // With an empty list getItemCount is 0, so this guard only matters if the list shrinks
            // between the count and the bind.
            if(vlist.size()!=0)
            {
                final FacultyModel verItem = vlist.get(position);
                holder.quali.setText(verItem.getCountry());
                holder.name.setText(verItem.getName());

                // GONE, unlike INVISIBLE, frees the line's space when the designation is empty;
                // its text is still set below either way.
                if(verItem.getDesignation().equals(""))
                {
                    holder.desig.setVisibility(View.GONE);
                }
                else {
                    holder.desig.setVisibility(View.VISIBLE);
                }
                holder.desig.setText(verItem.getDesignation());
                // "x" marks a faculty member without a photo
                if(verItem.getImage().equals("x")) {
                    Picasso.with(ctx).load(R.drawable.ic_person_black_24dp).error(R.drawable.ic_person_black_24dp).into(holder.image);

                }else {
                    // Glide loads asynchronously, so this catch only sees errors raised while
                    // starting the load; in that case the person icon is shown via Picasso
                    // instead.
                    try {
                        Log.i("Constraints", "onBindViewHolder: "+verItem.getImage());



                        {
                            Glide.with(ctx).load(verItem.getImage()).into(holder.image);
                        }

                    } catch (Exception e) {
                        Picasso.with(ctx).load(R.drawable.ic_person_black_24dp).error(R.drawable.ic_person_black_24dp).into(holder.image);
                        Log.e("Constraints", "onBindViewHolder: ",e );
                    }
                }
                // The listener is replaced on every bind and captures this bind's entry, so a
                // recycled card opens the profile of the entry it now shows.
                holder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in=new Intent(ctx, FacultyProfile.class);
                        in.putExtra("facultyid",verItem.getFacultyid());
                        ctx.startActivity(in);
                    }
                });
            }
    }

    @Override
    public int getItemCount()
    {
        return vlist.size();
    }

    /**
     * Looks up the card's child views once, so each later bind of this holder reuses them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView desig;

        public TextView quali;
        CircleImageView image;
        CardView card;

        Context ctx;
        ArrayList<FacultyModel> vlist;
        public MyViewHolder(View holderView,Context ctx,ArrayList<FacultyModel> list)
        {
            super(holderView);

            this.ctx=ctx;
            vlist=list;

            name= (TextView) holderView.findViewById(R.id.name);
            desig= (TextView) holderView.findViewById(R.id.designation);
            quali= (TextView) holderView.findViewById(R.id.quali);
            image= (CircleImageView) holderView.findViewById(R.id.image);
            card= (CardView) holderView.findViewById(R.id.card);


        }

        @Override
        public void onClick(View v)
        {


           }
    }


}
