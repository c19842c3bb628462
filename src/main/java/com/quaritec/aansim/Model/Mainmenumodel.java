package com.quaritec.aansim.Model;

/**
 * Holds one main-menu tile as plain Strings: a bare Font Awesome icon name, the tile name, the
 * base URL (the user id is appended by the reader) and the menu id.
 */
public class Mainmenumodel {

    String image,name,url,menuid;

    public Mainmenumodel(String image, String name, String url, String menuid) {
        this.image = image;
        this.name = name;
        this.url = url;
        this.menuid = menuid;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getMenuid() {
        return menuid;
    }
}
