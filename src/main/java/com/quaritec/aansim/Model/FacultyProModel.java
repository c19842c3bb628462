/*
 * Bundles thirteen string values describing one talk entry, all passed in constructor order and
 * then read or changed one at a time. The constructor copies each argument straight into its field
 * with no checks, so nulls and empty strings pass through unchanged. Flags such as allowwishlist,
 * allownotes and Allow_Rating, and the star rating itself, are kept as text, so any comparison or
 * numeric parse is left to the caller. A rating trio of the same names, in lowercase, also appears
 * in ProgramSchmodel.
 */
package com.quaritec.aansim.Model;

public class FacultyProModel {
    String TalkID,topicid,usernote,role,date,sessiontime,titleoftalks,allowwishlist,allownotes,HallName,Allow_Rating,starrating,starratingcomment;

    /**
     * Arguments follow the field declaration order, and all thirteen are typed String, so a call
     * that swaps two of them still compiles and quietly stores each in the wrong field. TalkID,
     * HallName and Allow_Rating are set without this because their parameters differ from them in
     * spelling or case.
     */
    public FacultyProModel(String talkID, String topicid, String usernote, String role, String date, String sessiontime, String titleoftalks, String allowwishlist, String allownotes, String hallName,String allowRating,String starrating,String starratingcomment) {
        TalkID = talkID;
        this.topicid = topicid;
        this.usernote = usernote;
        this.role = role;
        this.date = date;
        this.sessiontime = sessiontime;
        this.titleoftalks = titleoftalks;
        this.allowwishlist = allowwishlist;
        this.allownotes = allownotes;
        HallName = hallName;
        Allow_Rating = allowRating;
        this.starrating = starrating;
        this.starratingcomment = starratingcomment;
    }

    public String getAllow_Rating() {
        return Allow_Rating;
    }

    public void setAllow_Rating(String allow_Rating) {
        Allow_Rating = allow_Rating;
    }

    /**
     * Returns the raw string that was given; a value such as "4" is not turned into a number here.
     */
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

    public String getHallName() {
        return HallName;
    }

    public void setHallName(String hallName) {
        HallName = hallName;
    }

    public String getTalkID() {
        return TalkID;
    }

    public void setTalkID(String talkID) {
        TalkID = talkID;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getUsernote() {
        return usernote;
    }

    public void setUsernote(String usernote) {
        this.usernote = usernote;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSessiontime() {
        return sessiontime;
    }

    public void setSessiontime(String sessiontime) {
        this.sessiontime = sessiontime;
    }

    public String getTitleoftalks() {
        return titleoftalks;
    }

    public void setTitleoftalks(String titleoftalks) {
        this.titleoftalks = titleoftalks;
    }

    public String getAllowwishlist() {
        return allowwishlist;
    }

    public void setAllowwishlist(String allowwishlist) {
        this.allowwishlist = allowwishlist;
    }

    public String getAllownotes() {
        return allownotes;
    }

    public void setAllownotes(String allownotes) {
        this.allownotes = allownotes;
    }
}
