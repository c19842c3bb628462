package com.quaritec.aansim.Model;

/**
 * Holds one accompanying person of a delegate: relationship, title, first name and last name,
 * all as plain Strings.
 */
public class AccPersonModel {

    String relationship,title,fname,lname;

    public AccPersonModel(String relationship, String title, String fname, String lname) {
        this.relationship = relationship;
        this.title = title;
        this.fname = fname;
        this.lname = lname;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getTitle() {
        return title;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }
}
