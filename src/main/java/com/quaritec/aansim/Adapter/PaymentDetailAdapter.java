/*
 * Shows payment records as rows of eleven text fields, one Paymentdetailmodel per row. The row
 * container's background alternates by position, and the payment date is cut down to its part
 * before the first "T". Each value is copied straight from the model. The holder caches every view
 * once per inflated row, so binding only sets text and colour.
 */
package com.quaritec.aansim.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Model.Paymentdetailmodel;
import com.quaritec.aansim.R;

import java.util.ArrayList;

/**
 * The list passed to the constructor is kept by reference, so getItemCount reports its current
 * size.
 */
public class PaymentDetailAdapter extends RecyclerView.Adapter<PaymentDetailAdapter.MyViewHolder> {
    public ArrayList<Paymentdetailmodel> vlist = new ArrayList<>();
    Context ctx;
    ProgressDialog progressDialog;
    SharedPreferences spref;
    AANSIM dm;
    public Paymentdetailmodel verItem;

    public PaymentDetailAdapter(ArrayList<Paymentdetailmodel> verList, Context ctx)    {
        super();
        this.vlist = verList;
        this.ctx = ctx;
    }

    @Override
    public PaymentDetailAdapter.MyViewHolder
    onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.paymentdetailadapter, viewGroup, false);
        progressDialog = new ProgressDialog(ctx);
        // The cast requires the app's Application class to be AANSIM.
        dm = (AANSIM) view.getContext()
                        .getApplicationContext();
        PaymentDetailAdapter.MyViewHolder myViewHolder = new PaymentDetailAdapter.MyViewHolder(view,ctx, vlist);
        return myViewHolder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView paymentfor,paymenttype,paymentno,paymentdate,bank,branch,netamount,processingfee,paymentamount,paymentstatus,remarks;
        Context ctx;
        ArrayList<Paymentdetailmodel> vlist;
        LinearLayout l;
        public MyViewHolder(View itemView, Context ctx
                , ArrayList<Paymentdetailmodel> vlist) {
            super(itemView);
            this.ctx = ctx;
            this.vlist = vlist;
            // l is the row container whose background onBindViewHolder alternates.
            l = (LinearLayout)itemView.findViewById(R.id.l);
            paymentfor = (TextView) itemView.findViewById(R.id.paymentfor);
            paymenttype = (TextView) itemView.findViewById(R.id.paymenttype);
            paymentno = (TextView) itemView.findViewById(R.id.paymentno);
            paymentdate = (TextView) itemView.findViewById(R.id.paymentdate);
            bank = (TextView) itemView.findViewById(R.id.bank);
            branch = (TextView) itemView.findViewById(R.id.branch);
            netamount = (TextView) itemView.findViewById(R.id.netamount);
            processingfee = (TextView) itemView.findViewById(R.id.processingfee);
            paymentamount = (TextView) itemView.findViewById(R.id.paymentamount);
            paymentstatus = (TextView) itemView.findViewById(R.id.paymentstatus);
            remarks = (TextView) itemView.findViewById(R.id.remarks);
        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public void onBindViewHolder(PaymentDetailAdapter.MyViewHolder holder, final int position) {
        // The guard leaves the holder untouched if the list is empty.
        if (vlist.size() != 0) {
            final Paymentdetailmodel verItem = vlist.get(position);

            // Odd positions use primlight and even ones colorAccentlight: position 0 gives
            // colorAccentlight, 1 gives primlight, 2 gives colorAccentlight. Both branches are set
            // so a recycled holder never keeps its previous row's colour.
            if(position%2 != 0 ){
                holder.l.setBackgroundResource(R.color.primlight);
            }else {
                holder.l.setBackgroundResource(R.color.colorAccentlight);
            }
            holder.paymentfor.setText(verItem.getPaymentfor());
            holder.paymenttype.setText(verItem.getPaymenttype());
            holder.paymentno.setText(verItem.getPaymentno());
            // The date is written only when it is non-null and not the literal text "null".
            // Otherwise paymentdate is left empty, not showing what the holder last showed.
            holder.paymentdate.setText("");
            if(verItem.getPaymentdate()!=null)
            if(!verItem.getPaymentdate().equals("null")) {
                // The date and time text is cut at "T", and only the part before the first "T" is
                // shown. A value with no "T" yields a one-element array and is shown whole.
                String date[]=verItem.getPaymentdate().split("T");
                holder.paymentdate.setText(date[0]);
            }
            holder.bank.setText(verItem.getBank());
            holder.branch.setText(verItem.getBranch());
            holder.netamount.setText(verItem.getNetamout());
            holder.processingfee.setText(verItem.getProcessingfee());
            holder.paymentamount.setText(verItem.getPaymentamount());
            holder.paymentstatus.setText(verItem.getPaymentstatus());

            holder.remarks.setText(verItem.getRemarks());

           }
    }

    @Override
    public int getItemCount() {
        return vlist.size();
    }
}
