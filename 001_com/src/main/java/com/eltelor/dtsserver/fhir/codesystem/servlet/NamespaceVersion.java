/*
 * Pairs a namespace with one of its content versions, plus the URL and version-name strings shown
 * for it, and serves as a SearchResource. Both strings start empty and change only through their
 * setters. The no-argument constructor leaves the namespace and version null.
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.util.fhir.search.SearchResource;

public class NamespaceVersion implements SearchResource
{
   private TNamespace namespace;
   private TContentVersion version; 
   /**
    * Returned by getUrl; FhirSubsumes reads it as the system name in its messages.
    */
   private String urlStr; 
   private String verStr;

   
   public NamespaceVersion()
   {
      this(null, null);
   }
   
   public NamespaceVersion(TNamespace namespace, TContentVersion version)
   {
      this.namespace = namespace;
      this.version = version; 
      this.urlStr = ""; 
      this.verStr = "";
   }

   /**
    * @return the namespace
    */
   public TNamespace getNamespace()
   {
      return namespace;
   }

   /**
    * @param namespace the namespace to set
    */
   public void setNamespace(TNamespace namespace)
   {
      this.namespace = namespace;
   }

   /**
    * @return the version
    */
   public TContentVersion getVersion()
   {
      return version;
   }

   /**
    * @param version the version to set
    */
   public void setVersion(TContentVersion version)
   {
      this.version = version;
   }
   
   public String getUrl()
   {
      return this.urlStr;
   }
   
   public void setUrl(String url)
   {
      this.urlStr = url; 
   }
   
   public String getVersionName()
   {
      return this.verStr; 
   }
   
   public void setVersionName(String name)
   {
      this.verStr = name; 
   }
   
   @Override
   public String toString()
   {
      // With a namespace set, this prints "name:version", using "null" for a missing version, for
      // example "Ns:null"; with no namespace it prints just "null".
      return (this.namespace == null ? "null" : this.namespace.getName() + ":" + 
          (this.version == null ? "null" : this.version.getName()));
   }
}
