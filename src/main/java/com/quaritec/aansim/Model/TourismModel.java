package com.quaritec.aansim.Model;

/**
 * Holds one tourism card: heading, image URL and the HTML content, all as plain Strings.
 */
public class TourismModel {

    String Heading_Text,url,data;

    public TourismModel(String heading_Text, String url, String data) {
        Heading_Text = heading_Text;
        this.url = url;
        this.data = data;
    }

    public String getHeading_Text() {
        return Heading_Text;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }
}
