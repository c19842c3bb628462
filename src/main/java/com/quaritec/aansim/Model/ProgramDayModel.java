package com.quaritec.aansim.Model;

/**
 * Holds one programme day: its display name (may contain HTML), its day id as text, and the
 * URL the programme is loaded from.
 */
public class ProgramDayModel {

    String name,id,jsonstring;

    public ProgramDayModel(String name, String id, String jsonstring) {
        this.name = name;
        this.id = id;
        this.jsonstring = jsonstring;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getJsonstring() {
        return jsonstring;
    }
}
