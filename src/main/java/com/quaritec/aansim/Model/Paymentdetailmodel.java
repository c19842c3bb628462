/*
 * Keeps one payment record as eleven strings, filled once through the constructor and adjustable
 * field by field afterwards. Amounts such as netamout, processingfee and paymentamount are text
 * rather than numbers, and no sum or relation among them is computed or checked, so a record whose
 * figures do not add up is stored as given. Dates and statuses are likewise left unparsed.
 */
package com.quaritec.aansim.Model;

public class Paymentdetailmodel {
    String paymentfor,paymenttype,paymentno,paymentdate,bank,branch,netamout,processingfee,paymentamount,paymentstatus,remarks;

    /**
     * Parameter order matches the field declarations one for one; since every parameter is a
     * String, passing the amount arguments in another order is not caught by the compiler.
     */
    public Paymentdetailmodel(String paymentfor, String paymenttype, String paymentno, String paymentdate, String bank, String branch, String netamout, String processingfee, String paymentamount, String paymentstatus, String remarks) {
        this.paymentfor = paymentfor;
        this.paymenttype = paymenttype;
        this.paymentno = paymentno;
        this.paymentdate = paymentdate;
        this.bank = bank;
        this.branch = branch;
        this.netamout = netamout;
        this.processingfee = processingfee;
        this.paymentamount = paymentamount;
        this.paymentstatus = paymentstatus;
        this.remarks = remarks;
    }

    public String getPaymentfor() {
        return paymentfor;
    }

    public void setPaymentfor(String paymentfor) {
        this.paymentfor = paymentfor;
    }

    public String getPaymenttype() {
        return paymenttype;
    }

    public void setPaymenttype(String paymenttype) {
        this.paymenttype = paymenttype;
    }

    public String getPaymentno() {
        return paymentno;
    }

    public void setPaymentno(String paymentno) {
        this.paymentno = paymentno;
    }

    public String getPaymentdate() {
        return paymentdate;
    }

    public void setPaymentdate(String paymentdate) {
        this.paymentdate = paymentdate;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    /**
     * Returns the stored text unchanged; to use it in arithmetic the caller must parse it and
     * handle a null or non-numeric value itself.
     */
    public String getNetamout() {
        return netamout;
    }

    public void setNetamout(String netamout) {
        this.netamout = netamout;
    }

    public String getProcessingfee() {
        return processingfee;
    }

    public void setProcessingfee(String processingfee) {
        this.processingfee = processingfee;
    }

    public String getPaymentamount() {
        return paymentamount;
    }

    public void setPaymentamount(String paymentamount) {
        this.paymentamount = paymentamount;
    }

    public String getPaymentstatus() {
        return paymentstatus;
    }

    public void setPaymentstatus(String paymentstatus) {
        this.paymentstatus = paymentstatus;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
