package com.quaritec.aansim.Model;

import java.util.ArrayList;

/**
 * Holds one section (a message, committee or sponsor group): its heading, an optional HTML text
 * and its people, each packed as "name,,image,,designation". The two-argument constructor leaves
 * the text null.
 */
public class CommitteeMainModel {

    String heading,text;
    ArrayList<String> list;

    public CommitteeMainModel(String heading, String text, ArrayList<String> list) {
        this.heading = heading;
        this.text = text;
        this.list = list;
    }

    public CommitteeMainModel(String heading, ArrayList<String> list) {
        this.heading = heading;
        this.list = list;
    }

    public String getHeading() {
        return heading;
    }

    public String getText() {
        return text;
    }

    public ArrayList<String> getList() {
        return list;
    }
}
