/*
 * Lays out rows of registration details, each either one full-width HTML text or a label and value
 * pair, beside a square whose drawable is chosen by a colour flag. onCreateViewHolder inflates the
 * row and MyViewHolder looks up its views; onBindViewHolder then picks the layout and fills it
 * from the model at that position. Both string flags are compared exactly, and the list is held by
 * reference, with getItemCount reporting its size.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.RegistrationDetailSubmodel;
import com.quaritec.aansim.R;

import java.util.ArrayList;

public class RegistrationDetailSubAdapter extends RecyclerView.Adapter<RegistrationDetailSubAdapter.MyViewHolder> {
    public RegistrationDetailSubmodel verItem;
    Context ctx;
    SharedPreferences spref;
    AANSIM dm;
    ProgressDialog progressDialog;
    public ArrayList<RegistrationDetailSubmodel> vlist = new ArrayList<>();

    public RegistrationDetailSubAdapter(ArrayList<RegistrationDetailSubmodel> vlist, Context ctx) {
        this.vlist = vlist;
        this.ctx = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.registrationdetailsubadapter, parent, false);
        progressDialog = new ProgressDialog(ctx);
        dm = (AANSIM) v.getContext().getApplicationContext();
        return new MyViewHolder(v, ctx, vlist);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (vlist.size() != 0) {
            final RegistrationDetailSubmodel verItem = vlist.get(position);
            // A colour flag of exactly "0" selects onlysquar2 and any other value selects
            // onlysquar1; the background is set in both cases so a recycled row drops its old
            // square.
            if (verItem.getColourflag().equals("0")) {
                holder.red.setBackgroundResource(R.drawable.onlysquar2);

            } else {
                holder.red.setBackgroundResource(R.drawable.onlysquar1);

            }
            // Only the exact string "true" shows the single text; "True" or "false" fall to the
            // label and value layout. Each branch sets both visibilities because a recycled row
            // may still show the other layout.
            if (verItem.getFlag().equals("true")) {
                holder.maintext.setVisibility(View.VISIBLE);
                holder.lin.setVisibility(View.GONE);
                // Html.fromHtml turns markup such as "<b>Fee</b>" into styled text, so the label
                // and value may carry tags.
                Spanned result = Html.fromHtml(verItem.getLable());
                holder.maintext.setText(result);
            } else {
                holder.maintext.setVisibility(View.GONE);
                holder.lin.setVisibility(View.VISIBLE);
                Spanned lable = Html.fromHtml(verItem.getLable());
                Spanned value = Html.fromHtml(verItem.getValue());
                holder.lable.setText(lable);
                holder.value.setText(value);
            }

        }
    }

    @Override
    public int getItemCount() {
        return vlist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView lable;
        TextView value;
        TextView maintext;
        RelativeLayout red;
        LinearLayout lin;
        Context ctx;
        ArrayList<RegistrationDetailSubmodel> vlist;

        /**
         * Finds the square, the pair container, the two pair texts and the single text once per
         * inflated row, so binding does no lookups.
         */
        public MyViewHolder(View itemView, Context ctx, ArrayList<RegistrationDetailSubmodel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;
            red = (RelativeLayout) itemView.findViewById(R.id.red);
            lin = (LinearLayout) itemView.findViewById(R.id.lin);
            lable = (TextView) itemView.findViewById(R.id.lable);
            value = (TextView) itemView.findViewById(R.id.value);
            maintext = (TextView)itemView.findViewById(R.id.maintext);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
