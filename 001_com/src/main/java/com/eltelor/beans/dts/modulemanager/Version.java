/*
 * Bean for one release of a module, mapped by XStream to a "version" element whose text fields are
 * all written as attributes. The parsed date is held separately, is left out of the XML, and is
 * derived only when setDate is called.
 */
package com.eltelor.beans.dts.modulemanager;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Date;

import javax.xml.bind.annotation.XmlType;

@XmlType

@XStreamAlias("version")
public class Version {

    @XStreamAsAttribute
    private String name;
    @XStreamAsAttribute
    private String date;
    @XStreamAsAttribute
    private String supportedIn;
    @XStreamAsAttribute
    private String kitname;
    @XStreamAsAttribute
    private String info;

    @XStreamOmitField
    private Date dateTime;

    /**
     * Starts every text field as an empty string so getters and toString give no null until a
     * setter passes one.
     */
    public Version() {
        name  = "";
        supportedIn = "";
        date  = "";
        kitname = "";
        info  = "";
        dateTime = null;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getSupportedIn() {
        return supportedIn;
    }

    public void setSupportedIn(String ver) {
        this.supportedIn = ver;
    }


    public String getKitname() {
        return kitname;
    }

    public void setKitname(String kitname) {
        this.kitname = kitname;
    }


    public String getDate() {
        return date;
    }

    /**
     * Keeps the text date and the parsed dateTime in step; the parsing is done by InfoIO.getDate.
     */
    public void setDate(String date) {
        this.date = date;
        setDateTime(InfoIO.getDate(date));
    }


    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Date getDateTime() {
        return dateTime;
    }


    /**
     * Changes only the parsed value; the text date, which is what gets serialized, stays as it
     * was.
     */
    public void setDateTime(Date date) {
        this.dateTime = date;
    }
    @Override
    public String toString() {
        return "    Version " + name + " (" + date + ") supportedIn=" + supportedIn + " kit=" + kitname + " info='" + info + "'";
     }
 
}
