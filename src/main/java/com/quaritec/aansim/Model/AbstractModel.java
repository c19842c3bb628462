/*
 * Carries four text values for one abstract entry, filled by the constructor and exposed through a
 * getter and setter for each, with no validation or conversion.
 */
package com.quaritec.aansim.Model;

public class AbstractModel {
    String AbstractNo,Abs_Type,AbstractTitle,Abstract_Detail_Url;

    /**
     * Parameter names differ from the fields only in the case of their first letter, so no this is
     * needed; the detail URL is kept as a plain string and its form is not checked.
     */
    public AbstractModel(String abstractNo, String abs_Type, String abstractTitle, String abstract_Detail_Url) {
        AbstractNo = abstractNo;
        Abs_Type = abs_Type;
        AbstractTitle = abstractTitle;
        Abstract_Detail_Url = abstract_Detail_Url;
    }

    public String getAbstractNo() {
        return AbstractNo;
    }

    public void setAbstractNo(String abstractNo) {
        AbstractNo = abstractNo;
    }

    public String getAbs_Type() {
        return Abs_Type;
    }

    public void setAbs_Type(String abs_Type) {
        Abs_Type = abs_Type;
    }

    public String getAbstractTitle() {
        return AbstractTitle;
    }

    public void setAbstractTitle(String abstractTitle) {
        AbstractTitle = abstractTitle;
    }

    public String getAbstract_Detail_Url() {
        return Abstract_Detail_Url;
    }

    public void setAbstract_Detail_Url(String abstract_Detail_Url) {
        Abstract_Detail_Url = abstract_Detail_Url;
    }
}
