/*
 * Fills a caller-supplied system config report object with facts about the running client:
 * processor count, heap sizes in whole megabytes, Java and OS properties, build identifiers and
 * local network addresses. generateSystemConfigReport stores the object in a field, and the
 * private helpers read and write that field. addDisplayString reads values that addRuntimeSettings
 * has just set, so those two steps must run in that order. Address lookups that fail are rethrown
 * as RuntimeException.
 */
package com.eltelor.util.clientreport;

import com.eltelor.common.version.build.BuildNumber;
import com.eltelor.dtsserver.types.TSystemConfigReportDvo;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * Generates Dts client config report.
 *
 *
 */
public class DtsClientConfigReport {
   /**
    * Overwritten on each report call and shared by the helpers below, so a report should finish
    * before the next call replaces it.
    */
   private TSystemConfigReportDvo dvo;
   
   /**
    * Fills and returns the same object it was given, not a copy.
    */
   public TSystemConfigReportDvo generateSystemConfigReport(TSystemConfigReportDvo dvo) {
      this.dvo = dvo;
      addRuntimeSettings();
      addRuntimeMgmtSettings();
      addDisplayString();
      return dvo;
   }
   

   private void addRuntimeSettings() {
      Runtime runtime = Runtime.getRuntime();
      // Byte counts are divided by this and truncated, e.g. 1,572,864 bytes / 1,048,576 gives 1.
      long mb = 1024L * 1024L;
      dvo.setProcessors(runtime.availableProcessors());
      // Used memory is total minus free, read in separate calls, so it may not match the free
      // value stored on the next line exactly.
      dvo.setUsedMemory( (runtime.totalMemory() - runtime.freeMemory())/mb);
      dvo.setFreeMemory(runtime.freeMemory()/mb);
      dvo.setTotalMemory(runtime.totalMemory()/mb);
      dvo.setMaxMemory(runtime.maxMemory()/mb);
      // The package may carry no implementation version, in which case the java.version system
      // property is used instead.
      String impVersion = Runtime.class.getPackage().getImplementationVersion();
      dvo.setJavaImplementationVersion(impVersion != null ? impVersion : System.getProperty("java.version"));
      dvo.setJavaSystemVersion(System.getProperty("java.runtime.version"));
      dvo.setJavaRuntimeName(System.getProperty("java.runtime.name"));
      dvo.setJavaVendor(System.getProperty("java.vendor"));
      dvo.setOsName(System.getProperty("os.name"));
      dvo.setOsVersion(System.getProperty("os.version"));
      dvo.setOsArchitecture(System.getProperty("os.arch"));
   }  
   private void addRuntimeMgmtSettings() {
      RuntimeMXBean runtimeMxBean = ManagementFactory.getRuntimeMXBean();
      runtimeMxBean.getInputArguments();
   } 
   private String getBuildId() {
      return BuildNumber.getBuildId();
   }
   private String getBuildNumber() {
      return BuildNumber.getBuildNumber();
   }
   private String getBuildTime() {
      return BuildNumber.getBuildTime();
   }
   /**
    * Unlike getHostName, a lookup failure here is not replaced by a message but propagates and
    * ends the report.
    */
   private String getIp4Address() {
      String rtn = null;
      try {
         rtn = Inet4Address.getLocalHost().getHostAddress();
      } catch (Exception exp) {
         throw new RuntimeException(exp);
      }
      return rtn;
   }
   private String getIp6Address() {
      String rtn = null;
      try {
         // Takes the first IPv6 address found for the local host name, and returns null if there
         // is none, which the display string then shows as "null".
         for (InetAddress addr : InetAddress.getAllByName(InetAddress.getLocalHost().getHostName())) {
            if (addr instanceof Inet6Address) {
               rtn = addr.getHostAddress();
               break;
            }
         }
      } catch (Exception exp) {
         throw new RuntimeException(exp);
      }
      return rtn;
   }
   private String getHostName() {
      String rtn = null;
      try {
         rtn = Inet4Address.getLocalHost().getCanonicalHostName();
      } catch (Exception exp) {
         // the host name may not resolve
         rtn = "Could not resolve host name";
      }
      return rtn;
   }   
    /**
     * The memory and Java lines repeat values already stored in the report; the build and network
     * lines are looked up here and appear only in this text.
     */
    private void addDisplayString() {
      String rtn = "";
      rtn += "BUILD NUMBER: " + getBuildNumber() + "\n";
      rtn += "BUILD TIME: " + getBuildTime() + "\n";
      rtn += "BUILD ID: " + getBuildId() + "\n";
      rtn += "Available CPUs: " + dvo.getProcessors() + "\n"; 
      rtn += "Runtime Memory: Free (mb): " + dvo.getFreeMemory() + "\n";
      rtn += "Runtime Memory: Used (mb): " + dvo.getUsedMemory() + "\n";
      rtn += "Runtime Memory: Total (mb): " + dvo.getTotalMemory() + "\n";
      rtn += "Runtime Memory: Max (mb): " + dvo.getMaxMemory() + "\n";
      rtn += "Java Imp Version: " + dvo.getJavaImplementationVersion() + "\n";
      rtn += "Java Sys Version: " + dvo.getJavaSystemVersion() + "\n";
      rtn += "Java Runtime Name: " + dvo.getJavaRuntimeName() + "\n";
      rtn += "Java Vendor: " + dvo.getJavaVendor() + "\n";
      rtn += "OS Name: " + dvo.getOsName() + "\n";
      rtn += "OS Version: " + dvo.getOsVersion() + "\n";
      rtn += "OS Arch: " + dvo.getOsArchitecture() + "\n";
      rtn += "HOST IP6 ADD: " + getIp6Address() + "\n";
      rtn += "HOST IP4 ADD: " + getIp4Address() + "\n";
      rtn += "HOST NAME: " + getHostName() + "\n";
      dvo.setDisplayString(rtn);
   }

}
