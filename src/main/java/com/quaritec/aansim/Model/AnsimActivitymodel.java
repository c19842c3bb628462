package com.quaritec.aansim.Model;

/**
 * Holds one main-menu tile as plain Strings: icon name, text, link, the external-link flag (as
 * text), menu id and the name of the activity to open.
 */
public class AnsimActivitymodel {

    String icon,text,link,Is_External_Link,Menu_Id,Activity_Name;

    public AnsimActivitymodel(String icon, String text, String link, String is_External_Link, String menu_Id, String activity_Name) {
        this.icon = icon;
        this.text = text;
        this.link = link;
        Is_External_Link = is_External_Link;
        Menu_Id = menu_Id;
        Activity_Name = activity_Name;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public String getMenu_Id() {
        return Menu_Id;
    }

    public String getActivity_Name() {
        return Activity_Name;
    }
}
