/*
 * Holds one menu entry as six plain strings, set all at once through the constructor and then read
 * or replaced field by field through a getter and setter each. Nothing is parsed, checked or
 * derived, so a null or empty argument is stored and returned as given, and even Is_External_Link
 * stays text for callers to compare.
 */
package com.quaritec.aansim.Model;

public class AansimSubmodel {

    String MenuIcon;
    String text,link,parentmenuid,Is_External_Link,Activity_Name;

    /**
     * Fields whose names differ from their parameters only by case, such as MenuIcon and menuIcon,
     * are assigned without this; renaming a parameter to match its field exactly would turn those
     * lines into self-assignments of the parameter.
     */
    public AansimSubmodel(String menuIcon, String text, String link, String parentmenuid, String is_External_Link, String activity_Name) {
        MenuIcon = menuIcon;
        this.text = text;
        this.link = link;
        this.parentmenuid = parentmenuid;
        Is_External_Link = is_External_Link;
        Activity_Name = activity_Name;
    }

    public String getMenuIcon() {
        return MenuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        MenuIcon = menuIcon;
    }

    public String getActivity_Name() {
        return Activity_Name;
    }

    public void setActivity_Name(String activity_Name) {
        Activity_Name = activity_Name;
    }

    public String getIs_External_Link() {
        return Is_External_Link;
    }

    public void setIs_External_Link(String is_External_Link) {
        Is_External_Link = is_External_Link;
    }

    public String getParentmenuid() {
        return parentmenuid;
    }

    public void setParentmenuid(String parentmenuid) {
        this.parentmenuid = parentmenuid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
