package com.quaritec.aansim.Model;

import java.util.ArrayList;

/**
 * Holds one registration fee package: its table rows, each packed as
 * "label,,value,,keepCenter,,colourFlag", the HTML footer text, the heading and the map iframe
 * HTML.
 */
public class RegistrationDetailModel {

    ArrayList<String> list;
    String text,heading,Map_Iframe;

    public RegistrationDetailModel(ArrayList<String> list, String text, String heading, String map_Iframe) {
        this.list = list;
        this.text = text;
        this.heading = heading;
        Map_Iframe = map_Iframe;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public String getText() {
        return text;
    }

    public String getHeading() {
        return heading;
    }

    public String getMap_Iframe() {
        return Map_Iframe;
    }
}
