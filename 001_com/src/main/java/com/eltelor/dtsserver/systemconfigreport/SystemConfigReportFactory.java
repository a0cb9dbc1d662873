/*
 * Fills a system configuration report object with the processor count, memory figures, Java and OS
 * properties, and a multi-line display text that also shows build, network and database details.
 * generateSystemConfigReport stores its arguments in fields and then runs the steps in a fixed
 * order. The display step reads back the memory and version values the runtime step has just
 * written into the report, so it must run last. The fields are overwritten on every call, so each
 * report depends only on the arguments of its own call.
 */
package com.eltelor.dtsserver.systemconfigreport;

import com.eltelor.common.version.build.BuildNumber;
import com.eltelor.dtsserver.config.sql.DBType;
import com.eltelor.dtsserver.types.TSystemConfigReportDvo;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.List;

public class SystemConfigReportFactory
{	
	/**
	 * Per-call state, set by generateSystemConfigReport and read by the private steps that follow
	 * it.
	 */
	private TSystemConfigReportDvo dvo;
	private DBType dbType;
	private String schemaName;
	private List<String> constraints;
	
	/**
	 * Returns the same dvo it was given, filled in. The display text also prints the session
	 * context and database system context that dvo already holds. constraints must not be null,
	 * because its size is printed.
	 */
	public TSystemConfigReportDvo generateSystemConfigReport(TSystemConfigReportDvo dvo, DBType dbType, String schemaName, List<String> constraints)
	{
		this.dvo = dvo;
		this.dbType = dbType;
		this.schemaName = schemaName;
		this.constraints = constraints;
		addRuntimeSettings();
		addRuntimeMgmtSettings();
		addDisplayString();
		return dvo;
	}
	
	private void addRuntimeSettings()
	{
		Runtime runtime = Runtime.getRuntime();
		// Byte counts are divided by this with integer division, so 268435456 bytes becomes 256
		// and any remainder is dropped.
		long mb = 1024 * 1024;
		dvo.setProcessors(runtime.availableProcessors());
		// Total and free memory are read in separate calls, so used plus free may not exactly
		// equal the reported total.
		dvo.setUsedMemory((runtime.totalMemory() - runtime.freeMemory()) / mb);
		dvo.setFreeMemory(runtime.freeMemory() / mb);
		dvo.setTotalMemory(runtime.totalMemory() / mb);
		dvo.setMaxMemory(runtime.maxMemory() / mb);
		// The package manifest may carry no implementation version; in that case the java.version
		// system property is used instead.
		String impVersion = Runtime.class.getPackage().getImplementationVersion();
		dvo.setJavaImplementationVersion(impVersion != null ? impVersion : System.getProperty("java.version"));
		dvo.setJavaSystemVersion(System.getProperty("java.runtime.version"));
		dvo.setJavaRuntimeName(System.getProperty("java.runtime.name"));
		dvo.setJavaVendor(System.getProperty("java.vendor"));
		dvo.setOsName(System.getProperty("os.name"));
		dvo.setOsVersion(System.getProperty("os.version"));
		dvo.setOsArchitecture(System.getProperty("os.arch"));
	}
	
	private void addRuntimeMgmtSettings()
	{
		RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
		runtimeMxBean.getInputArguments();
	}
	
	private String getBuildId()
	{
		return BuildNumber.getBuildId();
	}
	private String getBuildNumber()
	{
		return BuildNumber.getBuildNumber();
	}
	private String getBuildTime()
	{
		return BuildNumber.getBuildTime();
	}
	private String getIp4Address()
	{
		String rtn = null;
		try
		{
			// A failed lookup becomes an unchecked exception, which aborts the whole report.
			rtn = java.net.Inet4Address.getLocalHost().getHostAddress();
		}
		catch (Exception exp)
		{
			throw new RuntimeException(exp);
		}
		return rtn;
	}
	private String getIp6Address()
	{
		String rtn = null;
		try
		{
			java.net.InetAddress localHost = java.net.InetAddress.getLocalHost();
			// Resolves the local host name to all its addresses and keeps the first IPv6 one. If
			// there is none, the result stays null and is printed as "null".
			for (java.net.InetAddress addr : java.net.InetAddress.getAllByName(localHost.getHostName()))
			{
				if (addr instanceof Inet6Address)
				{
					rtn = addr.getHostAddress();
					break;
				}
			}
		}
		catch (Exception exp)
		{
			throw new RuntimeException(exp);
		}
		return rtn;
	}	
	private String getHostName()
	{
		String rtn = null;
		try
		{
			// Unlike the two address lookups, a failure here gives placeholder text instead of an
			// exception.
			rtn = java.net.Inet4Address.getLocalHost().getCanonicalHostName();
		}
		catch (Exception exp)
		{
			rtn = "Could not resolve host name";
		}
		return rtn;
	}
	
	private void addDisplayString()
	{
		String rtn = "";
		rtn += "------\n";
		rtn += "DTS Implementation: \n";
		rtn += "BUILD NUMBER: " + getBuildNumber() + "\n";
		rtn += "BUILD TIME:   " + getBuildTime() + "\n";
		rtn += "BUILD ID:     " + getBuildId() + "\n";
		rtn += "SERVER IMPL:  " + dvo.getSessionContext() + "\n";
		rtn += "------\n";
		rtn += "Server configuration: \n";
		rtn += "Available CPUs: " + dvo.getProcessors() + "\n";
		rtn += "Runtime Memory: Free  (mb): " + dvo.getFreeMemory() + "\n";
		rtn += "Runtime Memory: Used  (mb): " + dvo.getUsedMemory() + "\n";
		rtn += "Runtime Memory: Total (mb): " + dvo.getTotalMemory() + "\n";
		rtn += "Runtime Memory: Max   (mb): " + dvo.getMaxMemory() + "\n";
		rtn += "------\n";
		rtn += "Server Java Implementation: \n";
		rtn += "Java Imp Version: " + dvo.getJavaImplementationVersion() + "\n";
		rtn += "Java Sys Version: " + dvo.getJavaSystemVersion() + "\n";
		rtn += "Java Runtime Name: " + dvo.getJavaRuntimeName() + "\n";
		rtn += "Java Vendor: " + dvo.getJavaVendor() + "\n";
		rtn += "------\n";
		rtn += "Server OS: \n";
		rtn += "OS Name:      " + dvo.getOsName() + "\n";
		rtn += "OS Version:   " + dvo.getOsVersion() + "\n";
		rtn += "OS Arch:      " + dvo.getOsArchitecture() + "\n";
		rtn += "------\n";
		rtn += "Server Network Information: \n";
		rtn += "HOST IP6 ADD: " + getIp6Address() + "\n";
		rtn += "HOST IP4 ADD: " + getIp4Address() + "\n";
		rtn += "HOST NAME:    " + getHostName() + "\n";		
		rtn += "------\n";
		rtn += "DTS Database:\n";
		rtn += "Database:     ";
		// A null database type is shown as Unknown instead of causing a failure.
		if(dbType == null)
			rtn += "Unknown\n";
		else
			rtn += dbType.value() + "\n";
		rtn += "Schema:       " + this.schemaName + "\n";
		rtn += "------\n";
		rtn += "DTS Database Parameters: \n";
		// Appended exactly as held, with no newline added after it.
		rtn += dvo.getDatabaseSystemContext();
		rtn += "------\n";
		// Only the number of constraints is reported. This final line has no trailing newline.
		rtn += "Database Constraints: " + this.constraints.size() + " constraints found.";
		
		dvo.setDisplayString(rtn);
	}	
}
