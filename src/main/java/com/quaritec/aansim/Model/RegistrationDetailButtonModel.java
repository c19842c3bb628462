package com.quaritec.aansim.Model;

/**
 * Holds one link button: a bare Font Awesome icon name, the button text and the link it opens,
 * all as plain Strings.
 */
public class RegistrationDetailButtonModel {

    String image,text,link;

    public RegistrationDetailButtonModel(String image, String text, String link) {
        this.image = image;
        this.text = text;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
