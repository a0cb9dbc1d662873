/*
 * Holds one requested module change, namely the action, the module name and the jar and kit file
 * names, together with a status that starts as PENDING and can then be changed through setStatus.
 * toString renders it, for example, as "Update Object: Add on Foo jar='a.jar' kit='b.kit'
 * status=PENDING".
 */
package com.eltelor.beans.dts.modulemanager;

public class UpdateObject 
{
    // The current status of this object.
    enum Status {PENDING, COMPLETED, CANCELED, ERROR};
    
    private ModuleTable.Action action;
    private String moduleName;
    private String jar;
    private String kit;
    private Status status;

    public UpdateObject(ModuleTable.Action act, String moduleName, 
	    String jar, String kit) 
    {
	this.action = act;
	this.moduleName = moduleName;
	this.jar = jar;
	this.kit = kit;
	this.status = Status.PENDING;
    }

    public ModuleTable.Action getAction() 
    {
	return action;
    }

    public String getModuleName() 
    {
	return moduleName;
    }

    public String getJarFile() 
    {
	return jar;
    }

    public String getKitFile() 
    {
	return kit;
    }

    public Status getStatus() 
    {
	return status;
    }

    public void setStatus(Status stat) 
    {
	this.status = stat;
    }
    
    public String toString() 
    {
	StringBuffer sb = new StringBuffer("Update Object: ");
	sb.append(action); 
	sb.append(" on ");
	sb.append(moduleName);
	sb.append(" jar='");
	sb.append(jar);
	sb.append("' kit='");
	sb.append(kit);
	sb.append("' status=");
	sb.append(status);

	return sb.toString();
    }
    
}
