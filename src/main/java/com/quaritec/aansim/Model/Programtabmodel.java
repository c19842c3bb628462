/*
 * Groups one session's text fields with two lists, one of strings and one of ProgramSchmodel rows,
 * forming the outer level of a nested structure. Both lists are stored and returned by reference
 * without copying, so changes made through a getter's result show up in the model.
 */
package com.quaritec.aansim.Model;

import java.util.ArrayList;

public class Programtabmodel {

    String session_time,session_name,sesion_id,is_display;
    ArrayList<String>facultylist;
    ArrayList<ProgramSchmodel>programSchmodel;

    /**
     * Neither list is copied or checked for null here, so a caller that passes null gets null back
     * from the matching getter and must guard before iterating. The four strings are stored as
     * given, including is_display, which stays text.
     */
    public Programtabmodel(String session_time, String session_name, String sesion_id, String is_display, ArrayList<String> facultylist, ArrayList<ProgramSchmodel> programSchmodel) {
        this.session_time = session_time;
        this.session_name = session_name;
        this.sesion_id = sesion_id;
        this.is_display = is_display;
        this.facultylist = facultylist;
        this.programSchmodel = programSchmodel;
    }

    public String getSession_time() {
        return session_time;
    }

    public void setSession_time(String session_time) {
        this.session_time = session_time;
    }

    public String getSession_name() {
        return session_name;
    }

    public void setSession_name(String session_name) {
        this.session_name = session_name;
    }

    public String getSesion_id() {
        return sesion_id;
    }

    public void setSesion_id(String sesion_id) {
        this.sesion_id = sesion_id;
    }

    public String getIs_display() {
        return is_display;
    }

    public void setIs_display(String is_display) {
        this.is_display = is_display;
    }

    public ArrayList<String> getFacultylist() {
        return facultylist;
    }

    public void setFacultylist(ArrayList<String> facultylist) {
        this.facultylist = facultylist;
    }

    public ArrayList<ProgramSchmodel> getProgramSchmodel() {
        return programSchmodel;
    }

    public void setProgramSchmodel(ArrayList<ProgramSchmodel> programSchmodel) {
        this.programSchmodel = programSchmodel;
    }
}
