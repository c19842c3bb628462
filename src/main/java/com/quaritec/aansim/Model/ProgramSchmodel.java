/*
 * Represents one schedule row made of fifteen strings and one list of strings, all supplied
 * through a single constructor and exposed by a getter and setter each. No value is checked or
 * converted, and the list is kept by reference, so code holding the same ArrayList sees later
 * changes in both places. Programtabmodel groups these rows in its own list.
 */
package com.quaritec.aansim.Model;

import java.util.ArrayList;

public class ProgramSchmodel {
    String talkid,topicid,allow_wishlist,allow_notes,programid,titleoftalks,usernote,st,et;
    /**
     * Set from the constructor argument or setList without a copy; getList hands back that same
     * object, so adding to the returned list changes this model's contents.
     */
    ArrayList<String> list;
    String ntitle,nbody,isflagsent,allow_rating,starrating,starratingcomment;

    /**
     * The parameter order is not the field order: the sixth argument is usernote and the seventh
     * is titleoftalks, the reverse of their declaration, so callers must pass the note before the
     * title. Because every parameter except list is a String, a swap compiles and just stores the
     * text in the wrong field. A null list is accepted and stored as null.
     */
    public ProgramSchmodel(String talkid, String topicid, String allow_wishlist, String allow_notes, String programid, String usernote ,String titleoftalks, String st, String et, ArrayList<String> list,String ntitle,String nbody,String isflagsent,String allow_rating,String starrating,String starratingcomment) {
        this.talkid = talkid;
        this.topicid = topicid;
        this.allow_wishlist = allow_wishlist;
        this.allow_notes = allow_notes;
        this.programid = programid;

        this.titleoftalks = titleoftalks;
        this.usernote = usernote;
        this.st = st;
        this.et = et;
        this.list = list;

        this.ntitle = ntitle;
        this.nbody = nbody;
        this.isflagsent = isflagsent;

        // These three fields mirror, in name and type, the rating fields Allow_Rating, starrating
        // and starratingcomment of FacultyProModel.
        this.allow_rating = allow_rating;
        this.starrating = starrating;
        this.starratingcomment = starratingcomment;
    }

    public String getStarrating() {
        return starrating;
    }

    public void setStarrating(String starrating) {
        this.starrating = starrating;
    }

    public String getStarratingcomment() {
        return starratingcomment;
    }

    public void setStarratingcomment(String starratingcomment) {
        this.starratingcomment = starratingcomment;
    }

    public String getAllow_rating() {
        return allow_rating;
    }

    public void setAllow_rating(String allow_rating) {
        this.allow_rating = allow_rating;
    }

    public String getNtitle() {
        return ntitle;
    }

    public void setNtitle(String ntitle) {
        this.ntitle = ntitle;
    }

    public String getNbody() {
        return nbody;
    }

    public void setNbody(String nbody) {
        this.nbody = nbody;
    }

    public String getIsflagsent() {
        return isflagsent;
    }

    public void setIsflagsent(String isflagsent) {
        this.isflagsent = isflagsent;
    }

    public String getUsernote() {
        return usernote;
    }

    public void setUsernote(String usernote) {
        this.usernote = usernote;
    }

    public String getTalkid() {
        return talkid;
    }

    public void setTalkid(String talkid) {
        this.talkid = talkid;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getAllow_wishlist() {
        return allow_wishlist;
    }

    public void setAllow_wishlist(String allow_wishlist) {
        this.allow_wishlist = allow_wishlist;
    }

    public String getAllow_notes() {
        return allow_notes;
    }

    public void setAllow_notes(String allow_notes) {
        this.allow_notes = allow_notes;
    }

    public String getProgramid() {
        return programid;
    }

    public void setProgramid(String programid) {
        this.programid = programid;
    }

    public String getTitleoftalks() {
        return titleoftalks;
    }

    public void setTitleoftalks(String titleoftalks) {
        this.titleoftalks = titleoftalks;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }
}
