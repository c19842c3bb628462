package com.quaritec.aansim.Model;

/**
 * Holds one author row of an abstract: order number, full name, affiliation and city, all as
 * plain Strings.
 */
public class Coauthersmodel {

    String orderno,name,affiliation,city;

    public Coauthersmodel(String orderno, String name, String affiliation, String city) {
        this.orderno = orderno;
        this.name = name;
        this.affiliation = affiliation;
        this.city = city;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getName() {
        return name;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public String getCity() {
        return city;
    }
}
