/*
 * Binds a list of MessagePersonModel entries to rows that show a name, a designation and a
 * portrait, with a separator image hidden on the last row. The portrait is chosen three ways: the
 * literal image value "x" gives the placeholder icon, an online device has Glide load the image
 * string, and an offline device decodes the string as Base64 into a Bitmap through StringToBitMap.
 * The online check goes through the AANSIM application object, which onCreateViewHolder stores in
 * dm; onBindViewHolder relies on that having run first, which RecyclerView does by creating a
 * holder before binding it.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.MessagePersonModel;
import com.quaritec.aansim.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class MessageStructureSubAdapter extends RecyclerView.Adapter<MessageStructureSubAdapter.MyViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so getItemCount and onBindViewHolder see
     * whatever the caller has put in it.
     */
    public ArrayList<MessagePersonModel> vlist = new ArrayList<>();
    Context ctx;
    ProgressDialog progressDialog;
    SharedPreferences spref;
    AANSIM dm;
    public MessagePersonModel verItem;

    public MessageStructureSubAdapter(ArrayList<MessagePersonModel> verList, Context ctx)    {
        super();
        this.vlist = verList;
        this.ctx = ctx;
    }

    @Override
    public MessageStructureSubAdapter.MyViewHolder
    onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.messagestructure_subadapter, viewGroup, false);
        progressDialog = new ProgressDialog(ctx);
        // The cast requires the app's Application class to be AANSIM, or it throws
        // ClassCastException.
        dm = (AANSIM) view.getContext()
                        .getApplicationContext();
        MessageStructureSubAdapter.MyViewHolder myViewHolder = new MessageStructureSubAdapter.MyViewHolder(view,ctx, vlist);
        return myViewHolder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name,desig;
        Context ctx;
        ArrayList<MessagePersonModel> vlist;
        ImageView image, lin;

        public MyViewHolder(View itemView, Context ctx
                , ArrayList<MessagePersonModel> vlist) {
            super(itemView);
            this.ctx = ctx;

            this.vlist = vlist;
            name = (TextView) itemView.findViewById(R.id.name);
            desig = (TextView) itemView.findViewById(R.id.desig);
            image = (ImageView) itemView.findViewById(R.id.image);
            lin = (ImageView) itemView.findViewById(R.id.lin);

        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public void onBindViewHolder(MessageStructureSubAdapter.MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {
            final MessagePersonModel verItem = vlist.get(position);
            // Both branches are needed because holders are recycled: with 3 items, rows 0 and 1
            // show the separator and row 2 hides it, and a holder moved from row 2 to row 0 must
            // get it back.
            if(position == vlist.size() -1){
                holder.lin.setVisibility(View.GONE);
            }else {
                holder.lin.setVisibility(View.VISIBLE);
            }

            holder.name.setText(verItem.getName());
            holder.desig.setText(verItem.getDesignation());
            if(verItem.getImage().equals("x")){
                Glide.with(ctx).load(R.drawable.ic_person_black_24dp)
                        .error(R.drawable.ic_person_black_24dp)
                        .into(holder.image);
            }else if (dm.isOnline()){
                // The catch covers only exceptions thrown while the request is set up; a load that
                // fails later is covered by the error drawable instead.
                try {
                    Log.i("Constraints"
                            , "onBindViewHolder: "+verItem.getImage());
                    Glide.with(ctx).load(verItem.getImage())
                            .error(R.drawable.ic_person_black_24dp)
                            .into(holder.image);

                }catch (Exception e){
                    Glide.with(ctx).load(R.drawable.ic_person_black_24dp)
                            .error(R.drawable.ic_person_black_24dp)
                            .into(holder.image);
                    Log.e("Constraints"
                            , "onBindViewHolder: ",e );
                }

            }else {
                // Offline, the image string is treated as Base64 bitmap bytes; a null result from
                // StringToBitMap leaves the image view empty.
                Bitmap bitmap= StringToBitMap(verItem.getImage());
                holder.image.setImageBitmap(bitmap);
            }

        }
    }
    /**
     * Decodes with Base64.DEFAULT and then BitmapFactory. It returns null when the text is not
     * valid Base64, since Base64.decode then throws IllegalArgumentException and the catch handles
     * it. It also returns null when the bytes are not an image format BitmapFactory can read.
     */
    public Bitmap StringToBitMap(String encodedString){
        try{
            byte[] encodeByte= Base64.decode(encodedString,Base64.DEFAULT);
            Bitmap bitmap=BitmapFactory.decodeStream(new ByteArrayInputStream(encodeByte));
            return bitmap;
        }catch(Exception e){
            e.getMessage();
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return vlist.size();
    }
    }
