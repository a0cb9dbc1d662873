/*
 * Carries runtime figures as a JAXB-bound serializable bean: four memory counts and a processor
 * count, Java and operating-system descriptions, the class path, and display, session and database
 * context strings. Each value is set independently through its own setter, and nothing here
 * computes, validates or relates the values to each other.
 */
package com.eltelor.dtsserver.types;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TSystemConfigReportDvo", namespace = "http://eltelor.com/dtsserver/types", propOrder = {
    "usedMemory",
    "freeMemory",
    "totalMemory",
    "maxMemory",
    "processors",
    "javaImplementationVersion",
    "javaSystemVersion",
    "javaRuntimeName",
    "javaVendor",
    "osName",
    "osVersion",
    "osArchitecture",
    "javaClassPath",
    "displayString",
    "sessionContext",
    "databaseSystemContext"
})
public class TSystemConfigReportDvo implements Serializable
{

    // Memory figures are longs with no unit enforced here, and nothing derives usedMemory from
    // totalMemory and freeMemory; any consistency between them depends on whoever calls the
    // setters.
    private long _usedMemory;
    private long _freeMemory;
    private long _totalMemory;
    private long _maxMemory;
    // Primitive numbers default to 0, so a report built without setting them still marshals zeros
    // rather than leaving the elements out.
    private int _processors;
    // Seven string fields are marked required in the schema: the implementation and system Java
    // versions, the three OS fields, the class path and displayString. javaRuntimeName, javaVendor
    // and both context strings are optional.
    private String _javaImplementationVersion;
    private String _javaSystemVersion;
    private String _javaRuntimeName;
    private String _javaVendor;
    private String _osName;
    private String _osVersion;
    private String _osArchitecture;
    // Held as one string, with no splitting into entries here.
    private String _javaClassPath;
    private String _displayString;
    private String _sessionContext;
    private String _databaseSystemContext;

    // Element order in the output follows propOrder, not the order of the getters, so reordering
    // methods does not change the XML.
    @XmlElement(name = "usedMemory", namespace = "http://eltelor.com/dtsserver/types")
    public long getUsedMemory() {
        return _usedMemory;
    }

    // Setters take any value, including negatives; no range check is made.
    public void setUsedMemory(long _usedMemory) {
        this._usedMemory = _usedMemory;
    }

    @XmlElement(name = "freeMemory", namespace = "http://eltelor.com/dtsserver/types")
    public long getFreeMemory() {
        return _freeMemory;
    }

    public void setFreeMemory(long _freeMemory) {
        this._freeMemory = _freeMemory;
    }

    @XmlElement(name = "totalMemory", namespace = "http://eltelor.com/dtsserver/types")
    public long getTotalMemory() {
        return _totalMemory;
    }

    public void setTotalMemory(long _totalMemory) {
        this._totalMemory = _totalMemory;
    }

    @XmlElement(name = "maxMemory", namespace = "http://eltelor.com/dtsserver/types")
    public long getMaxMemory() {
        return _maxMemory;
    }

    public void setMaxMemory(long _maxMemory) {
        this._maxMemory = _maxMemory;
    }

    @XmlElement(name = "processors", namespace = "http://eltelor.com/dtsserver/types")
    public int getProcessors() {
        return _processors;
    }

    public void setProcessors(int _processors) {
        this._processors = _processors;
    }

    // required affects only schema generation; a null value here is still omitted when
    // marshalling, since JAXB does not validate by default.
    @XmlElement(name = "javaImplementationVersion", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getJavaImplementationVersion() {
        return _javaImplementationVersion;
    }

    public void setJavaImplementationVersion(String _javaImplementationVersion) {
        this._javaImplementationVersion = _javaImplementationVersion;
    }

    @XmlElement(name = "javaSystemVersion", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getJavaSystemVersion() {
        return _javaSystemVersion;
    }

    public void setJavaSystemVersion(String _javaSystemVersion) {
        this._javaSystemVersion = _javaSystemVersion;
    }

    @XmlElement(name = "javaRuntimeName", namespace = "http://eltelor.com/dtsserver/types")
    public String getJavaRuntimeName() {
        return _javaRuntimeName;
    }

    public void setJavaRuntimeName(String _javaRuntimeName) {
        this._javaRuntimeName = _javaRuntimeName;
    }

    @XmlElement(name = "javaVendor", namespace = "http://eltelor.com/dtsserver/types")
    public String getJavaVendor() {
        return _javaVendor;
    }

    public void setJavaVendor(String _javaVendor) {
        this._javaVendor = _javaVendor;
    }

    // Marked required like the Java version strings; the three OS strings are stored exactly as
    // given.
    @XmlElement(name = "osName", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getOsName() {
        return _osName;
    }

    public void setOsName(String _osName) {
        this._osName = _osName;
    }

    @XmlElement(name = "osVersion", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getOsVersion() {
        return _osVersion;
    }

    public void setOsVersion(String _osVersion) {
        this._osVersion = _osVersion;
    }

    @XmlElement(name = "osArchitecture", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getOsArchitecture() {
        return _osArchitecture;
    }

    public void setOsArchitecture(String _osArchitecture) {
        this._osArchitecture = _osArchitecture;
    }

    @XmlElement(name = "javaClassPath", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getJavaClassPath() {
        return _javaClassPath;
    }

    public void setJavaClassPath(String _javaClassPath) {
        this._javaClassPath = _javaClassPath;
    }

    // Required in the schema, unlike sessionContext and databaseSystemContext that follow it.
    @XmlElement(name = "displayString", namespace = "http://eltelor.com/dtsserver/types", required = true)
    public String getDisplayString() {
        return _displayString;
    }

    public void setDisplayString(String _displayString) {
        this._displayString = _displayString;
    }

    // Optional: a null session context is left out of the XML.
    @XmlElement(name = "sessionContext", namespace = "http://eltelor.com/dtsserver/types")
    public String getSessionContext() {
        return _sessionContext;
    }

    public void setSessionContext(String _sessionContext) {
        this._sessionContext = _sessionContext;
    }

    // Last element in propOrder, so it is written after every other field.
    @XmlElement(name = "databaseSystemContext", namespace = "http://eltelor.com/dtsserver/types")
    public String getDatabaseSystemContext() {
        return _databaseSystemContext;
    }

    public void setDatabaseSystemContext(String _databaseSystemContext) {
        this._databaseSystemContext = _databaseSystemContext;
    }

}
