package com.quaritec.aansim.Model;

/**
 * Holds one row of a fee package table as plain Strings: label, value, the keep-centre flag
 * ("true"/"false" as text) and the colour flag (a number as text).
 */
public class RegistrationDetailSubmodel {

    String lable,value,flag,colourflag;

    public RegistrationDetailSubmodel(String lable, String value, String flag, String colourflag) {
        this.lable = lable;
        this.value = value;
        this.flag = flag;
        this.colourflag = colourflag;
    }

    public String getLable() {
        return lable;
    }

    public String getValue() {
        return value;
    }

    public String getFlag() {
        return flag;
    }

    public String getColourflag() {
        return colourflag;
    }
}
