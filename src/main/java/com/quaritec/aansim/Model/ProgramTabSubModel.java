/*
 * Holds four strings for one labelled item, set together in the constructor and read or replaced
 * through a getter and setter each; no value is checked, so wishlistflag and notes keep whatever
 * text or null the caller passes.
 */
package com.quaritec.aansim.Model;

public class ProgramTabSubModel  {
    String lable,value,wishlistflag,notes;

    public ProgramTabSubModel(String lable, String value, String wishlistflag, String notes) {
        this.lable = lable;
        this.value = value;
        this.wishlistflag = wishlistflag;
        this.notes = notes;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWishlistflag() {
        return wishlistflag;
    }

    public void setWishlistflag(String wishlistflag) {
        this.wishlistflag = wishlistflag;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
