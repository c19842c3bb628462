package com.quaritec.aansim.Model;

/**
 * Holds the URL of one venue image.
 */
public class VenueModel {

    String image;

    public VenueModel(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
