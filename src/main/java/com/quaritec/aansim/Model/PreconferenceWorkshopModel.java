package com.quaritec.aansim.Model;

/**
 * Holds one workshop card: image URL, name, workshop heading and the HTML text for its web view,
 * all as plain Strings.
 */
public class PreconferenceWorkshopModel {

    String image,name,heading,webviewtext;

    public PreconferenceWorkshopModel(String image, String name, String heading, String webviewtext) {
        this.image = image;
        this.name = name;
        this.heading = heading;
        this.webviewtext = webviewtext;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getHeading() {
        return heading;
    }

    public String getWebviewtext() {
        return webviewtext;
    }
}
