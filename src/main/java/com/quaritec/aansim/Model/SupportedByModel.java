package com.quaritec.aansim.Model;

/**
 * Holds one supporter: logo image URL and the "read more" link, which is "" when there is none.
 */
public class SupportedByModel {

    String image,url;

    public SupportedByModel(String image, String url) {
        this.image = image;
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
