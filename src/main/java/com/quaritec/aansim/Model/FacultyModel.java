package com.quaritec.aansim.Model;

/**
 * Holds one faculty card as plain Strings: image URL, name, designation, country, the Facebook,
 * Twitter and LinkedIn links, and the faculty id as text.
 */
public class FacultyModel {

    String image,name,designation,country,flink,tlink,llink,facultyid;

    public FacultyModel(String image, String name, String designation, String country, String flink, String tlink, String llink, String facultyid) {
        this.image = image;
        this.name = name;
        this.designation = designation;
        this.country = country;
        this.flink = flink;
        this.tlink = tlink;
        this.llink = llink;
        this.facultyid = facultyid;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getCountry() {
        return country;
    }

    public String getFacultyid() {
        return facultyid;
    }
}
