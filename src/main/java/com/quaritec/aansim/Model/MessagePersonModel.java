package com.quaritec.aansim.Model;

/**
 * Holds one person shown in a message, committee or sponsor list: name, image and designation,
 * all as plain Strings. The image is either a URL or, offline, a Base64 string, and may be "x"
 * when there is none; nothing is checked here.
 */
public class MessagePersonModel {

    String name,image,designation;

    public MessagePersonModel(String name, String image, String designation) {
        this.name = name;
        this.image = image;
        this.designation = designation;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDesignation() {
        return designation;
    }
}
