/*
 * Builds the text of an XML DBConfig file for a content import (full or diff) or a mapping import
 * (map or mapdel) and writes it to a Writer. Each constructor stores its arguments in the shared
 * props, and init then runs version queries to fill in the version keys. Those queries read the
 * connected database or, for diffs, tables under a staging prefix. The write methods check that
 * the keys they need are present, then build a namespace fragment, adding optional link sections
 * and file checksums. generateCommonXml wraps that fragment into the full document. props, the two
 * id-to-name maps, finalNspList and a cached prepared statement carry state between calls until
 * dispose runs, and main drives a content generation interactively.
 */
package com.eltelor.dts.db.admin;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.ConnectionParams;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.GidGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Generates config XML files for content and mapping imports.
 * 
 * For Ontylog extension namespaces the link namespace information is extracted
 * from the database and written to the generated XML.
 * For local namespaces the namespaces they link to are listed together with
 * their latest versions.
 * 
 * For diff content config files the generated XML contains a commented-out list
 * of alternative current versions that may be filled in by hand.
 * Note: alternative version info does not come from the database.
 */
public class ConfigFileGenerator
{
  /**
   * Constructor for content config file generation.
   * @param conn Local Master database connection.
   * @param namespaceId Namespace id for which config file to be generated.
   * @param contentType Content type to be imported. valid values are "full" & "diff".
   * @param newContent Prefix of the staging database holding the new content.
   * @param namespaceName Name of the namespace.
   * @param publishNewVersionInfo Array of new published version info details. Version-in, Version number, Map name, New map version id and current version id.
   */
  public ConfigFileGenerator(Connection conn, int namespaceId, String contentType, String newContent, String namespaceName, String [] publishNewVersionInfo)
  throws SQLException
  {
    this.conn = conn;
    this.namespaceId = namespaceId;
    this.contentType = contentType;

    //check content type
    if ( ! contentType.equalsIgnoreCase("full") &&  ! contentType.equalsIgnoreCase("diff") )
    {
      throw new IllegalArgumentException("Not the right contentType supplied. Valid types are full or diff");
    }
    // props is a Properties, which is a Hashtable, so put rejects null values; namespaceName and
    // newContent must be non-null or a NullPointerException is thrown here.
    props.put("currentNamespaceName", namespaceName);
    props.put("newContent", newContent);

    // Version details are copied only when exactly five entries are given; with any other length,
    // such as the empty array main passes, the versionIn, versionNumber and map keys are left
    // unset.
    if ( publishNewVersionInfo != null && publishNewVersionInfo.length == 5 )
    {
      props.put("versionIn", publishNewVersionInfo[0]);
      props.put("versionNumber", publishNewVersionInfo[1]);
      props.put("mapName", publishNewVersionInfo[2]);
      props.put("newMapVersionId", publishNewVersionInfo[3]);
      props.put("currentMapVersionId", publishNewVersionInfo[4]);
    }

    // init runs database queries, so conn must already be open and the version tables readable
    // when the object is constructed.
    init();

  }

  /**
   * Constructor for mapping config file generation.
   * @param conn Local database connection.
   * @param namespaceId (Association) Namespace id for which config file to be generated.
   * @param contentType Content type to be imported. valid values are "map" & "mapdel".
   * @param newContent Prefix of the staging database holding the new content.
   * @param sourceNamespaceName (Source) namespace name.
   * @param targetNamespaceName (Target) namespace name.
   * @param associationNamespaceName (Association) namespace name.
   * @param publishNewVersionInfo Array of new published version info details. Version-in, Version number, Map name, New map version id and current version id.
   */
  public ConfigFileGenerator(Connection conn, int namespaceId, String contentType, String newContent, String sourceNamespaceName, String targetNamespaceName, String associationNamespaceName, String [] publishNewVersionInfo)
  throws SQLException
  {
    this.conn = conn;
    this.namespaceId = namespaceId;
    this.contentType = contentType;

    // check content type
    if ( ! contentType.equalsIgnoreCase("map") &&  ! contentType.equalsIgnoreCase("mapdel") )
    {
      throw new IllegalArgumentException("Not the right contentType supplied. Valid types are map or mapdel");
    }

    // As in the content constructor, each name must be non-null, because Properties rejects null
    // values.
    props.put("source", sourceNamespaceName);
    props.put("target", targetNamespaceName);
    props.put("association", associationNamespaceName);
    props.put("newContent", newContent);
    // Indexes 2 to 4 are read without a length check, so publishNewVersionInfo must be non-null
    // with at least five entries; entries 0 and 1 are not used on this path.
    props.put("mapName", publishNewVersionInfo[2]);
    props.put("newMapVersionId", publishNewVersionInfo[3]);
    props.put("currentMapVersionId", publishNewVersionInfo[4]);

    init();
  }

  /**
   * Dispatches on contentType ignoring case, so "DIFF" selects initDiffContent; each branch stores
   * its own normalized contentType (full, diff, fullMap, diffMap), which the write methods check
   * later.
   */
  private void init()
  throws SQLException
  {
    if ( contentType.equalsIgnoreCase("full") )
    {
      initFullContent();
    }
    else if ( contentType.equalsIgnoreCase("diff") )
    {
      initDiffContent();
    }
    else if ( contentType.equalsIgnoreCase("map") )
    {
      initMappingFull();
    }
    else if ( contentType.equalsIgnoreCase("mapdel") )
    {
      initMappingDiff();
    }
  }

  private void initFullContent()
  throws SQLException
  {
    props.put("contentType", "full");
    // checkTablePrefix accepts a single space, giving " dts_version", so full imports read
    // versions from the connected database's own tables.
    String newContent = " ";
    // initialize content import
    int latestVersionId = getLatestVersionId(newContent, namespaceId);
    String latestVersionName = getLatestVersionName(newContent, latestVersionId, namespaceId);

    // max(id) over no rows is SQL NULL, which getInt reports as 0, and the name lookup for id 0
    // then finds nothing and leaves "". That pair marks a namespace with no versions, and the
    // user-supplied versionIn and versionNumber are used instead.
    if ( latestVersionId == 0 && latestVersionName.trim().equalsIgnoreCase("") )
    {
      // New Version-in and Version number supplied by user
      String latestVersionIn = (String)props.get("versionIn");
      latestVersionName = (String)props.get("versionNumber");
      props.put("newVersionIn", latestVersionIn);
      props.put("versionNumber", latestVersionName);
    }
    else
    {
      // Otherwise the latest stored version supplies both values; for example, max id 42 named R3
      // gives newVersionIn=R3 and versionNumber=42.
      props.put("newVersionIn", latestVersionName);
      props.put("versionNumber", Integer.toString(latestVersionId));
    }
  }

  private void initDiffContent()
  throws SQLException
  {
    props.put("contentType", "diff");

    String newContent = (String)props.get("newContent");

    // A non-blank staging prefix gets a dot appended, so "stage" reads stage.dts_version to find
    // the new version; a blank prefix falls back to the values the user supplied.
    if ( newContent != null && ! newContent.trim().equalsIgnoreCase("") )
    {
      int latestVersionId = getLatestVersionId(newContent + ".", namespaceId);
      String latestVersionName = getLatestVersionName(newContent + ".", latestVersionId, namespaceId);
      props.put("newVersionIn", latestVersionName);
      props.put("versionNumber", String.valueOf(latestVersionId));
    }
    else
    {
      String latestVersionIn = (String)props.get("versionIn");
      String latestVersionName = (String)props.get("versionNumber");
      props.put("newVersionIn", latestVersionIn);
      props.put("versionNumber", latestVersionName);
    }

    // current active version in contract database
    int currentVersionId = getLatestVersionId("", namespaceId);
    String currentVersionName = getLatestVersionName("", currentVersionId, namespaceId);
    props.put("currentVersionName", currentVersionName);
    props.put("currentVersionId", String.valueOf(currentVersionId));
  }

  private void initMappingFull()
  throws SQLException
  {
    // Every lookup here uses the empty prefix, so all versions come from the connected database.
    props.put("contentType", "fullMap");
    String newContent = "";

    int latestVersionId = getLatestVersionId(newContent, namespaceId);
    String latestVersionName = getLatestVersionName(newContent, latestVersionId, namespaceId);
    props.put("newVersionIn", latestVersionName);
    props.put("versionNumber", Integer.toString(latestVersionId));

    // The association keys repeat the same two lookups, so they hold the same values as
    // newVersionIn and versionNumber.
    int assocVersionId = getLatestVersionId(newContent, namespaceId);
    String assocVersionName = getLatestVersionName(newContent, assocVersionId, namespaceId);
    props.put("currentVersionAssociationName", assocVersionName);
    props.put("currentVersionAssociationId",Integer.toString(assocVersionId));

    // getNamespaceId returns -1 for an unknown name; the version lookups then match no rows, which
    // gives id 0 and an empty name.
    int sourceNamespaceId = getNamespaceId((String)props.get("source"));
    int latestSourceVersionId = getLatestVersionId(newContent, sourceNamespaceId);
    String latestSourceVersionName = getLatestVersionName(newContent, latestSourceVersionId, sourceNamespaceId);
    props.put("currentVersionSourceName", latestSourceVersionName);
    props.put("currentVersionSourceId", String.valueOf(latestSourceVersionId));

    int targetNamespaceId = getNamespaceId((String)props.get("target"));
    int latestTargetVersionId = getLatestVersionId(newContent, targetNamespaceId);
    String latestTargetVersionName = getLatestVersionName(newContent, latestTargetVersionId, targetNamespaceId);
    props.put("currentVersionTargetName", latestTargetVersionName);
    props.put("currentVersionTargetId", String.valueOf(latestTargetVersionId));
  }

  private void initMappingDiff()
  throws SQLException
  {
    props.put("contentType", "diffMap");
    // The staging prefix gets a trailing dot; an empty prefix becomes ".", which checkTablePrefix
    // rejects with SQLException, so a mapping diff needs a staging prefix.
    String newContent = props.get("newContent") + ".";

    // All the version lookups below read the staging tables, including those for source and
    // target, while getNamespaceId resolves the names against the connected database's
    // dts_namespace.
    int latestVersionId = getLatestVersionId(newContent, namespaceId);
    String latestVersionName = getLatestVersionName(newContent, latestVersionId, namespaceId);
    props.put("newVersionIn", latestVersionName);
    props.put("versionNumber", Integer.toString(latestVersionId));

    int assocVersionId = getLatestVersionId(newContent, namespaceId);
    String assocVersionName = getLatestVersionName(newContent, assocVersionId, namespaceId);
    props.put("currentVersionAssociationName", assocVersionName);
    props.put("currentVersionAssociationId",Integer.toString(assocVersionId));

    int sourceNamespaceId = getNamespaceId((String)props.get("source"));
    int latestSourceVersionId = getLatestVersionId(newContent, sourceNamespaceId);
    String latestSourceVersionName = getLatestVersionName(newContent, latestSourceVersionId, sourceNamespaceId);
    props.put("currentVersionSourceName", latestSourceVersionName);
    props.put("currentVersionSourceId", String.valueOf(latestSourceVersionId));

    int targetNamespaceId = getNamespaceId((String)props.get("target"));
    int latestTargetVersionId = getLatestVersionId(newContent, targetNamespaceId);
    String latestTargetVersionName = getLatestVersionName(newContent, latestTargetVersionId, targetNamespaceId);
    props.put("currentVersionTargetName", latestTargetVersionName);
    props.put("currentVersionTargetId", String.valueOf(latestTargetVersionId));
  }

  /**
   * Generates and writes content config file to the Writer supplied.
   * Writes a checksum for each of the table files supplied in miscProps.
   *
   * NOTE: Make sure properties exists for the keys
   * "currentNamespaceName" (String), 
   * "newVersionIn" (String) and 
   * "versionNumber" (String)
   * @param writer Destination of the generated XML.
   * @param miscProps Optional additional properties, may be null.
   * @throws IOException when generation of checksums or writing the file fails.
   */
  public void writeContentConfigFile(Writer writer, Properties miscProps)
  throws IOException, SQLException
  {
    // sanity check
    String namespace = (String)props.get("currentNamespaceName");
    // These checks depend on the constructor and init having run; once dispose has cleared props,
    // the first check throws.
    if ( namespace == null )
    {
      throw new IllegalArgumentException("No namespace property specified");
    }

    String currentVersionName = (String)props.get("newVersionIn");
    if ( currentVersionName == null )
    {
      throw new IllegalArgumentException("No currentVersionName property specified");
    }

    String currentVersionId = (String)props.get("versionNumber");
    if ( currentVersionId == null )
    {
      throw new IllegalArgumentException("No currentVersionId property specified");
    }

    String contentType = (String)props.get("contentType");
    if ( contentType == null )
    {
      throw new IllegalArgumentException("No contentType property specified");
    }

    // Only content types pass this check; a generator built for mappings holds fullMap or diffMap
    // and is rejected here.
    if ( ! contentType.equalsIgnoreCase("full")
        && ! contentType.equalsIgnoreCase("diff")
    )
    {
      throw new IllegalArgumentException("Wrong contentType property specified for content import."
          + " Please provide full or diff as value."
      );
    }

    String newContent = (String)props.get("newContent");
    StringBuffer namespaceRelatedXML = new StringBuffer(1000);
    // The namespace element carries a single add=true property and is followed by a blank line
    // before any version properties.
    namespaceRelatedXML.append ( "  <namespace name=\"" + namespace + "\">" +  LS);
    namespaceRelatedXML.append ( "   " + buildPropElem("add", "true"));
    namespaceRelatedXML.append ("  </namespace>" + LS + LS);

    // current version in contracted database
    if ( contentType.equalsIgnoreCase("diff") )
    {
      // Diff configs also record the version that was active in the target when the file was
      // generated, followed by the commented placeholders from generateOtherVersion.
      namespaceRelatedXML.append
      (
          buildPropElem("currentVersionId", (String) props.get("currentVersionId"))
      );
      namespaceRelatedXML.append
      (
          buildPropElem("currentVersionName", (String) props.get("currentVersionName")) + LS
      );
      namespaceRelatedXML.append ( generateOtherVersion());
    }

    // get list of table files for checksum generation
    if ( miscProps != null )
    {
      // The table list is copied into the shared props so that generateCommonXml can emit
      // checksums; it stays there, so later writes from the same generator reuse it even when
      // miscProps is null.
      ArrayList cdfTableList = (ArrayList)miscProps.get("cdfTableList");

      if ( cdfTableList != null && cdfTableList.size() > 0 )
      {
        props.put("cdfTableList", cdfTableList);
      }

      // Check if namespace is an external ontylog extension namespace
      String nspType = (String)miscProps.get("namespaceType");
      if ( nspType != null
          && nspType.equalsIgnoreCase("E")
          && printExtLinkInfo
      )
      {
        // Link data for an extension namespace is read from the database and stored back into the
        // caller's miscProps, which getLinkNamespaceInfo then reads; the caller's object is
        // therefore modified.
        String [] values = getOntylExtNspLinkInfo(namespaceId);

        miscProps.put("linkNamespaceName", values[0]);
        miscProps.put("linkNamespaceVersionId", values[1]);
        miscProps.put("linkNamespaceVersionName", values[2]);

        namespaceRelatedXML.append(getLinkNamespaceInfo(miscProps));
      }

      // Check if namespace is a local NSP but has links via associations/synonyms/on either ends(from and to)
      String isLocal = (String)miscProps.get("isNamespaceLocal");
      if ( isLocal != null && isLocal.equalsIgnoreCase("true") &&
          printLocalLinkInfo
      )
      {
        // Order matters here. The full id-to-name map must be loaded first because
        // execLocalNspQuery uses it to name namespaces in its messages. findAllLinkNamespaces must
        // also run before getNamespaceNames, because it rebuilds finalNspList.
        getAllNamespaceNames();
        String miscInfo = findAllLinkNamespaces(namespaceId, namespace);
        // getNamespaceNames fills nspIdNameMap, which generateLinkNamespaceVersion then reads for
        // the names it writes.
        HashMap nspMap = getNamespaceNames(finalNspList);//call for nspIdNameMap in summary
        Iterator it = nspMap.keySet().iterator();
        Categories.dataDb().info("Summary : ");
        while ( it.hasNext() )
        {
          // Both maps are keyed by namespace ids as strings, so keys from nspMap index directly
          // into allNspIdNameMap.
          Categories.dataDb().info("Namespace ["+namespace+"] has links to namespace ["+allNspIdNameMap.get(it.next())+"]");
        }

        // The version list comes before the XML comment that details link counts, which matches
        // the word "Above" used in that comment.
        namespaceRelatedXML.append(generateLinkNamespaceVersion(newContent, finalNspList));
        namespaceRelatedXML.append(miscInfo);
      }
    }

    // The writer is flushed but left open; closing it is the caller's job, as main does.
    String finalXmlStr = generateCommonXml(namespaceRelatedXML.toString());
    writer.write(finalXmlStr);
    writer.flush();
  }

  private String getLinkNamespaceInfo(Properties miscProps)
  {
    // Builds an XML comment heading, then writes a property for each of the three link values that
    // is non-blank; each value written is also copied into props.
    StringBuffer linkStr = new StringBuffer(200);

    linkStr.append(LS + "<!-- " + LS
        + "     Ontylog Extension link namespace information" + LS
        + "-->" + LS);

    String linkNspName = (String)miscProps.get("linkNamespaceName");
    if ( linkNspName != null && linkNspName.trim().length() > 0 )
    {
      props.put("linkNamespaceName", linkNspName);
      linkStr.append
      (
          buildPropElem("linkNamespaceName", linkNspName)
      );
    }

    String linkNspVerId = (String)miscProps.get("linkNamespaceVersionId");
    if ( linkNspVerId != null && linkNspVerId.trim().length() > 0 )
    {
      props.put("linkNamespaceVersionId", linkNspVerId);
      linkStr.append
      (
          buildPropElem("linkNamespaceVersionId", linkNspVerId)
      );
    }

    String linkNspVerName = (String)miscProps.get("linkNamespaceVersionName");
    if ( linkNspVerName != null && linkNspVerName.trim().length() > 0 )
    {
      props.put("linkNamespaceVersionName", linkNspVerName);
      linkStr.append
      (
          buildPropElem("linkNamespaceVersionName", linkNspVerName) + LS
      );
    }

    return linkStr.toString();
  }

  /**
   * Emits an explanatory comment, then three empty placeholders, otherCurrentVersionId#1 to #3,
   * wrapped in a second XML comment, so they have no effect until someone uncomments and fills
   * them.
   */
  private String generateOtherVersion()
  {
    StringBuffer sb = new StringBuffer(150);

    sb.append (LS + "<!-- " + LS
        + "     Proceed with import if any one of the versions below " + LS
        + "     are latest in the target database. Caution: to be used " + LS
        + "     only when known that intermediate versions has no updates " + LS
        + "     and is OK to skip intermediate versions." + LS
        + "-->" + LS);
    sb.append("<!--" + LS);
    for ( int i = 1; i <= 3; i++ )
    {
      sb.append
      (
          buildPropElem("otherCurrentVersionId#" + i, "")
      );
    }
    sb.append("-->" + LS);

    return sb.toString();
  }

  /**
   * For each linked namespace id, writes its name, latest version name and latest version id under
   * 1-based numbered keys; for example, the list ["12","40"] yields localLinkNamespaceName#1 for
   * 12 and localLinkNamespaceName#2 for 40.
   */
  private String generateLinkNamespaceVersion(String newContent, ArrayList nspList)
  throws SQLException
  {
    StringBuffer sb = new StringBuffer(150);
    sb.append (LS + "<!-- " + LS
        + "     List of namespaces that are linked to the local namespace " + LS
        + "     via either associations or properties or synonyms. " + LS
        + "     These namespaces with their latest versions (given below) must exist " + LS
        + "     in the target database for the import of local namespace to succeed." + LS
        + "-->" + LS
    );

    for ( int i = 1; i <= nspList.size(); i++ )
    {
      String nspId = (String)nspList.get(i-1);

      // Versions are read with the empty prefix, so they come from the connected database; a
      // namespace without versions yields id 0 and an empty name.
      int versionId = getLatestVersionId("", Integer.parseInt(nspId));
      String versionName = getLatestVersionName("", versionId, Integer.parseInt(nspId));

      // The name comes from nspIdNameMap, which getNamespaceNames must already have filled for
      // these ids; an id missing from the map is written as the text null.
      sb.append
      (
          buildPropElem("localLinkNamespaceName#" + i, (String)nspIdNameMap.get(String.valueOf(nspId)))
      );

      sb.append
      (
          buildPropElem("localLinkCurrentVersionName#" + i, versionName)
      );

      sb.append
      (
          buildPropElem("localLinkCurrentVersionId#" + i, String.valueOf(versionId)) + LS
      );
    }

    return sb.toString();
  }

  /**
   * Generates and writes mapping config file to the Writer supplied.
   * Writes a checksum for each of the table files supplied in miscProps.
   *
   * NOTE: Make sure properties exists for the keys
   * "source" (String),
   * "target" (String),
   * "association"(String),
   * "currentVersionSourceName" (String),
   * "currentVersionSourceId" (String),
   * "currentVersionTargetName" (String),
   * "currentVersionTargetId" (String),
   * "currentVersionAssociationName" (String),
   * "currentVersionAssociationId" (String),
   * "mapName"(String),
   * "newMapVersionId"(String),
   * "currentMapVersionId" (String),
   * @param writer Destination of the generated XML.
   * @param miscProps Optional additional properties, may be null.
   * @throws IOException when generation of checksums or writing the file fails.
   */
  public void writeMappingConfigFile(Writer writer, Properties miscProps)
  throws IOException
  {
    // sanity check
    String sourceNamespace = (String)props.get("source");
    // Every key listed in the Javadoc must be present; newVersionIn and versionNumber are checked
    // later, in generateCommonXml.
    if ( sourceNamespace == null )
    {
      throw new IllegalArgumentException("No source property specified");
    }

    String targetNamespace = (String)props.get("target");
    if ( targetNamespace == null )
    {
      throw new IllegalArgumentException("No target property specified");
    }

    String assocNamespace = (String)props.get("association");
    if ( assocNamespace == null )
    {
      throw new IllegalArgumentException("No association property specified");
    }

    String currentVersionSourceName = (String)props.get("currentVersionSourceName");
    if ( currentVersionSourceName == null )
    {
      throw new IllegalArgumentException("No currentVersionSourceName property specified");
    }

    String currentVersionSourceId = (String)props.get("currentVersionSourceId");
    if ( currentVersionSourceId == null )
    {
      throw new IllegalArgumentException("No currentVersionSourceId property specified");
    }

    String currentVersionTargetName = (String)props.get("currentVersionTargetName");
    if ( currentVersionTargetName == null )
    {
      throw new IllegalArgumentException("No currentVersionTargetName property specified");
    }

    String currentVersionTargetId = (String)props.get("currentVersionTargetId");
    if ( currentVersionTargetId == null )
    {
      throw new IllegalArgumentException("No currentVersionTargetId property specified");
    }

    String currentVersionAssocName = (String)props.get("currentVersionAssociationName");
    if ( currentVersionAssocName == null )
    {
      throw new IllegalArgumentException("No currentVersionAssociationName property specified");
    }

    String currentVersionAssocId = (String)props.get("currentVersionAssociationId");
    if ( currentVersionAssocId == null )
    {
      throw new IllegalArgumentException("No currentVersionAssociationId property specified");
    }

    String newMapVersionId = (String)props.get("newMapVersionId");
    if ( newMapVersionId == null )
    {
      throw new IllegalArgumentException("No newMapVersionId property specified");
    }

    String mapName = (String)props.get("mapName");
    if ( mapName == null )
    {
      throw new IllegalArgumentException("No mapName property specified");
    }

    String currentMapVersionId = (String)props.get("currentMapVersionId");
    if ( currentMapVersionId == null )
    {
      throw new IllegalArgumentException("No currentMapVersionId property specified");
    }

    String contentType = (String)props.get("contentType");
    if ( contentType == null )
    {
      throw new IllegalArgumentException("No contentType property specified");
    }


    // A generator built for content holds full or diff and is rejected by this check.
    if ( ! contentType.equalsIgnoreCase("fullMap")
        && ! contentType.equalsIgnoreCase("diffMap")
    )
    {
      throw new IllegalArgumentException("Wrong contentType property specified for mappings import."
          + " Please provide fullMap or diffMap as value.");
    }

    // As on the content path, the table list is kept in props and reused by later writes.
    if ( miscProps != null )
    {
      ArrayList cdfTableList = (ArrayList)miscProps.get("cdfTableList");
      if ( cdfTableList != null && cdfTableList.size() > 0 )
      {
        props.put("cdfTableList", cdfTableList);
      }
    }

    StringBuffer nspRelatedXML = new StringBuffer(1000);
    // Three namespace elements tag the source, target and association namespaces by role; they are
    // followed by the version names and ids that initMappingFull or initMappingDiff recorded.
    nspRelatedXML.append ( "  <namespace name=\"" + sourceNamespace + "\">" +  LS);
    nspRelatedXML.append ( "   " + buildPropElem("type", "source"));
    nspRelatedXML.append ("  </namespace>" +  LS);
    nspRelatedXML.append ( "  <namespace name=\"" + targetNamespace + "\">" +  LS);
    nspRelatedXML.append ( "   " + buildPropElem("type", "target"));
    nspRelatedXML.append ("  </namespace>" + LS);
    nspRelatedXML.append ( "  <namespace name=\"" + assocNamespace + "\">" + LS);
    nspRelatedXML.append ( "   " + buildPropElem("type", "association"));
    nspRelatedXML.append ("  </namespace>" + LS + LS);

    nspRelatedXML.append
    (
        buildPropElem("currentVersionSourceName", currentVersionSourceName) + LS
    );
    nspRelatedXML.append
    (
        buildPropElem("currentVersionSourceId", currentVersionSourceId) + LS
    );

    nspRelatedXML.append
    (
        buildPropElem("currentVersionTargetName", currentVersionTargetName) + LS
    );
    nspRelatedXML.append
    (
        buildPropElem("currentVersionTargetId", currentVersionTargetId) + LS
    );

    nspRelatedXML.append
    (
        buildPropElem("currentVersionAssociationName", currentVersionAssocName) + LS
    );
    nspRelatedXML.append
    (
        buildPropElem("currentVersionAssociationId", currentVersionAssocId) + LS
    );

    nspRelatedXML.append
    (
        buildPropElem("mapName", mapName) + LS
    );

    nspRelatedXML.append
    (
        buildPropElem("newMapVersionId", newMapVersionId) + LS
    );

    // currentMapVersionId is already known to be non-null, so only the empty-string case matters
    // here: an empty value leaves the property out entirely.
    if ( (null != currentMapVersionId) && (! currentMapVersionId.equals("")))
    {
    	nspRelatedXML.append
        (
            buildPropElem("currentMapVersionId", currentMapVersionId) + LS
        );
    }

    String finalXmlStr = generateCommonXml(nspRelatedXML.toString());
    writer.write(finalXmlStr);
    writer.flush();
  }

  /**
   * Assembles the document in a fixed order: header, contentType, newVersionIn, versionNumber, a
   * constant versionOut of NOT_RETIRED, the caller's fragment, optional checksum properties, and
   * finally the closing DBConfig tag.
   */
  private String generateCommonXml(String nspRelatedInfo)
  throws IOException
  {
    String contentType = (String)props.get("contentType");
    if ( contentType == null )
    {
      throw new IllegalArgumentException("No contentType property specified");
    }

    String newVersionIn = (String)props.get("newVersionIn");
    if ( newVersionIn == null )
    {
      throw new IllegalArgumentException("No newVersionIn property specified");
    }

    String versionNumber = (String)props.get("versionNumber");
    if ( versionNumber == null )
    {
      throw new IllegalArgumentException("No versionNumber property specified");
    }

    // cdfTableList is present only if some write call supplied a non-empty list; without it, no
    // checksum properties are written.
    ArrayList cdfTableList = (ArrayList)props.get("cdfTableList");

    StringBuffer outputXML = new StringBuffer(1000);

    outputXML.append(getXMLHeaderSection());

    // properties section
    outputXML.append(buildPropElem("contentType", contentType) + LS);
    outputXML.append(buildPropElem("newVersionIn", newVersionIn));
    outputXML.append(buildPropElem("versionNumber", versionNumber));
    outputXML.append(buildPropElem("versionOut", "NOT_RETIRED") + LS);
    outputXML.append(nspRelatedInfo + LS);

    // properties fields- list of "file checksums" for secondary files
    if ( cdfTableList != null )
    {
      outputXML.append( generateFileChecksums(cdfTableList));
    }

    outputXML.append(getXMLTailSection());
    return outputXML.toString();
  }

  /**
   * Returns the XML declaration, a DOCTYPE that names the DBConfig DTD, and the opening root tag
   * followed by a blank line.
   */
  private String getXMLHeaderSection()
  {
    StringBuffer headerXML = new StringBuffer(1000);
    headerXML.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + LS );
    headerXML.append( "<!DOCTYPE DBConfig SYSTEM "
        + "\"http://vendor.example/dtd/util/db/dbconfig.dtd\">" + LS );
    headerXML.append( "<DBConfig>" + LS + LS);
    return headerXML.toString();
  }

  /**
   * Returns the closing root tag with no trailing line separator, so the generated file ends
   * without a newline.
   */
  public String getXMLTailSection()
  {
    return "</DBConfig>";
  }

  /**
   * Values are inserted exactly as given; for example, key add and value true give two spaces,
   * then <property name="add" value="true" />, then the line separator.
   */
  private String buildPropElem (String key, String value)
  {
    return "  <property name=\"" + key + "\" value=\"" + value +"\" />" + LS;
  }

  /**
   * Adds one property per non-blank file path, keyed by ChecksumUtil.getChecksumKey and valued by
   * the checksum in decimal; null or blank entries are skipped.
   */
  private String generateFileChecksums(ArrayList tableList)
  throws IOException
  {
    StringBuffer checksumBuffer = new StringBuffer(500);

    for (int i = 0; i < tableList.size(); i++)
    {
      String tableNameFile = (String)tableList.get(i);

      if ( tableNameFile != null && tableNameFile.trim().length() > 0 )
      {
        long cs = ChecksumUtil.getFileChecksum(tableNameFile);
        String key = ChecksumUtil.getChecksumKey(tableNameFile);
        String value = String.valueOf(cs);

        checksumBuffer.append( buildPropElem(key, value));
      }
    }
    return checksumBuffer.toString();
  }

  /**
   * The prepared statement is created on first use and kept in nspNameStmt for later calls until
   * dispose closes it. The result is -1 when the name matches no row, and the last row's id when
   * several rows match.
   */
  private int getNamespaceId(String namespaceName)
  throws SQLException
  {
    int nspId = -1;
    if (nspNameStmt == null)
      nspNameStmt = conn.prepareStatement(GET_NAMESPACE_ID);

    nspNameStmt.setString(1, namespaceName);

    ResultSet rs = null;
    try
    {
      rs = nspNameStmt.executeQuery();

      if (rs != null)
      {
        while (rs.next())
        {
          nspId = rs.getInt(1);
        }
      }
    }
    finally
    {
      if (rs != null)
        rs.close();
    }

    return nspId;
  }

  /**
   * Puts the checked prefix in place of ## and the namespace id in place of #nsp#; for example,
   * prefix "stage." and id 7 give FROM stage.dts_version WHERE namespace_id = 7. The id <
   * 2147483647 filter leaves out any version whose id is Integer.MAX_VALUE.
   */
  private int getLatestVersionId(String newContent, int namespaceId)
  throws SQLException
  {
    // The value -1 remains only if no row comes back; an aggregate max returns one row, NULL when
    // there are no versions, and getInt turns that NULL into 0.
    int verId = -1;

    String query = GET_LATEST_VERSION_ID;
    // replace treats ## literally, while replaceAll parses #nsp# as a regex; it still matches
    // literally because # has no special meaning there.
    query = query.replace("##", checkTablePrefix(newContent));
    query = query.replaceAll("#nsp#", String.valueOf(namespaceId));

    Statement getLatestVerIdStmt = conn.createStatement();
    try
    {
      ResultSet rs = getLatestVerIdStmt.executeQuery(query);

      if (rs != null)
      {
        while (rs.next())
        {
          verId = rs.getInt(1);
        }
      }
    }
    finally
    {
      if (getLatestVerIdStmt != null)
        getLatestVerIdStmt.close();
    }

    return verId;
  }

  /**
   * Looks up the name of one version by id; returns "" when no row matches, and the last row's
   * name if several do.
   */
  private String getLatestVersionName(String newContent, int versionId, int namespaceId)
  throws SQLException
  {
    String verName = "";

    String query = GET_LATEST_VERSION_NAME;
    query = query.replace("##", checkTablePrefix(newContent));
    query = query.replaceAll("#nsp#", String.valueOf(namespaceId));
    query = query.replaceAll("#id#", String.valueOf(versionId));

    Statement getLatestVerNameStmt = conn.createStatement();
    try
    {
      ResultSet rs = getLatestVerNameStmt.executeQuery(query);

      if (rs != null)
      {
        while (rs.next())
        {
          verName = rs.getString(1);
        }
      }
    }
    finally
    {
      if (getLatestVerNameStmt != null)
        getLatestVerNameStmt.close();
    }

    return verName;
  }

  /**
   * Accepts a table name prefix made of plain SQL identifiers separated by dots.
   */
  private static String checkTablePrefix(String prefix)
  throws SQLException
  {
    // Accepts optional whitespace around zero or more identifier-plus-dot pairs and an optional
    // final identifier, where an identifier starts with a letter or underscore. So "", " ",
    // "stage.", "a.b." and "stage" pass, while ".", "a b." or anything containing quotes or
    // semicolons throws SQLException.
    String ident = "[\\p{L}_][\\p{L}\\p{N}_$#@]*";
    if ( ! prefix.matches("\\s*(?:" + ident + "\\.)*(?:" + ident + ")?\\s*") )
    {
      throw new SQLException("Invalid staging database prefix: " + prefix);
    }
    return prefix;
  }

  /**
   * Get database information for an ontylog extension namespace.
   * Gives information on its local link namespace [namespace name, version id, version name].
   * @param extNspId Namespace id for ontylog extension namespace.
   * @return String array
   */
  private String[] getOntylExtNspLinkInfo(int extNspId)
  throws SQLException
  {
    // Joins the linkage row on namespace id and on version name to get the linked namespace's
    // name, version id and version name; with several rows the last one wins, and with none all
    // three elements stay null.
    String [] values = new String[3];

    Statement stmt = null;
    try
    {
      stmt = conn.createStatement();
      String query = GET_LINK_NSP_INFO;
      query = query.replaceAll("#nsp#", String.valueOf(extNspId));

      ResultSet rs = stmt.executeQuery(query);
      while (rs.next())
      {
        values[0] = rs.getString(1);
        values[1] = String.valueOf(rs.getInt(2));
        values[2] = rs.getString(3);
      }
    }
    finally
    {
      if (stmt != null)
        stmt.close();
    }

    return values;
  }

  /**
   * Get database information for a local namespace.
   * Gives information on what the namespace is linked to.
   * @param localNspId namespace id for a local namespace.
   * @param localNspName name of the local namespace.
   * @return XML comment describing the links found
   */
  private String findAllLinkNamespaces(int localNspId, String localNspName)
  throws SQLException
  {
    Categories.dataDb().info("#### Querying for all linked namespaces to namespace ["+namespaceId+"]:");

    // finalNspList is reset on every call and filled by the five execLocalNspQuery calls below;
    // ids from all link kinds are merged without duplicates, in the order first seen.
    finalNspList = new ArrayList(10);
    StringBuffer messageBuffer = new StringBuffer(250);
    // The returned text opens an XML comment, each query adds one line per linked namespace, and
    // the final append closes the comment.
    messageBuffer.append ("<!--" + LS
        + "     Above local ["+localNspName+"] to other namepace links details: " + LS);

    Categories.dataDb().info("- Querying for all linked namespaces to namespace ["+namespaceId+"] via local concept associations...");
    String msg = execLocalNspQuery(localNspId, GET_LINK_LOCAL_CON_ASSNS, "concept associations");
    messageBuffer.append(msg);

    Categories.dataDb().info("- Querying for all linked namespaces to namespace ["+namespaceId+"] via local synonyms...");
    msg = execLocalNspQuery(localNspId, GET_LINK_LOCAL_SYNONYMS, "synonyms");
    messageBuffer.append(msg);

    Categories.dataDb().info("- Querying for all linked namespaces to namespace ["+namespaceId+"] via local concept properties...");
    msg = execLocalNspQuery(localNspId, GET_LINK_LOCAL_CON_PROPS, "concept properties");
    messageBuffer.append(msg);

    Categories.dataDb().info("- Querying for all linked namespaces to namespace ["+namespaceId+"] via local term associations...");
    msg = execLocalNspQuery(localNspId, GET_LINK_LOCAL_TERM_ASSNS, "term associations");
    messageBuffer.append(msg);

    Categories.dataDb().info("- Querying for all linked namespaces to namespace ["+namespaceId+"] via local term properties...");
    msg = execLocalNspQuery(localNspId, GET_LINK_LOCAL_TERM_PROPS, "term properties");
    messageBuffer.append(msg + LS + "-->" + LS);

    Categories.dataDb().info(messageBuffer.toString());

    return messageBuffer.toString();
  }

  /**
   * Fills the #MIN_GID# and #MAX_GID# placeholders with elements 0 and 1 of the namespace's gid
   * range, then reads rows of (count, namespace id). For example, the row (5, 12) adds a line "Has
   * [5] local synonyms to [...]" using the name of namespace 12, and adds "12" to finalNspList if
   * it is not already there.
   */
  private String execLocalNspQuery(int localNspId, String query, String type)
  throws SQLException
  {
    Statement stmt = null;
    StringBuffer buff = new StringBuffer(100);
    try
    {
      stmt = conn.createStatement();
      long [] gidRange = GidGenerator.getNamespaceMaxAndMinGID(localNspId, true);

      // Reassigning the parameter leaves the field template untouched, so later calls still find
      // the placeholders in it.
      query = query.replaceAll(MIN_GID_HOLDER, String.valueOf(gidRange[0]));
      query = query.replaceAll(MAX_GID_HOLDER, String.valueOf(gidRange[1]));
      ResultSet rs = stmt.executeQuery(query);
      while (rs.next())
      {
        int count = rs.getInt(1);
        int nspId = rs.getInt(2);
        // allNspIdNameMap must be loaded before this point; an id missing from it is printed as
        // null.
        buff.append ("     - Has [" + count + "] local " + type + " to [" + allNspIdNameMap.get(String.valueOf(nspId)) + "]" + LS);
        if ( ! finalNspList.contains(String.valueOf(nspId))) // add it to the list
        {
          finalNspList.add(String.valueOf(nspId));
        }
      }
    }
    finally
    {
      if (stmt != null)
        stmt.close();
    }

    return buff.toString();
  }

  /**
   * Joins the ids with commas into an IN list; for example, ["3","7"] gives WHERE id IN (3,7).
   * Results are added to the nspIdNameMap field, which is returned and keeps entries from earlier
   * calls. A null or empty list returns a new empty map without querying.
   */
  private HashMap getNamespaceNames(ArrayList nspIds)
  throws SQLException
  {
    if ( nspIds == null || nspIds.size() == 0 )
    {
      return new HashMap(0);
    }

    Statement getNspNameStmt = conn.createStatement();
    try
    {
      String ids = "";
      for ( int i = 0; i < nspIds.size(); i++ )
      {
        if ( i < (nspIds.size() - 1) )
        {
          ids = ids + nspIds.get(i) + ",";
        }
        else
        {
          ids = ids + nspIds.get(i);
        }
      }

      String query = GET_NAMESPACE_NAMES + " (" + ids+ ")";
      ResultSet rs = getNspNameStmt.executeQuery(query);

      if (rs != null)
      {
        while (rs.next())
        {
          nspIdNameMap.put(String.valueOf(rs.getInt(1)), rs.getString(2));
        }
      }
    }
    finally
    {
      if (getNspNameStmt != null)
        getNspNameStmt.close();
    }

    return nspIdNameMap;
  }

  /**
   * Loads every namespace id and name into allNspIdNameMap, keyed by the id as a string; repeated
   * calls overwrite existing entries but never remove any.
   */
  private void getAllNamespaceNames()
  throws SQLException
  {
    Statement getNspNameStmt = conn.createStatement();
    try
    {
      String query = GET_ALL_NAMESPACE_NAMES;
      ResultSet rs = getNspNameStmt.executeQuery(query);

      if (rs != null)
      {
        while (rs.next())
        {
          allNspIdNameMap.put(String.valueOf(rs.getInt(1)), rs.getString(2));
        }
      }
    }
    finally
    {
      if (getNspNameStmt != null)
        getNspNameStmt.close();
    }
  }

  /**
   * Clears all generated properties and closes the cached prepared statement; the connection is
   * left open for its owner, and afterwards the write methods throw IllegalArgumentException
   * because their keys are gone.
   */
  public void dispose()
  throws SQLException
  {
    props.clear();

    if ( nspNameStmt != null )
    {
      nspNameStmt.close();
    }
  }

  /**
   * Both flags default to false and are read only in writeContentConfigFile, so they must be set
   * before that method is called.
   */
  public void printLocalLinkInfo(boolean print)
  {
    this.printLocalLinkInfo = print;
  }

  public void printExtLinkInfo(boolean print)
  {
    this.printExtLinkInfo = print;
  }

  /**
   * Interactively generates a content config file for a namespace.
   */
  public static void main(String[] args)
  {
    // Prompts for connection details, namespace id and name, content type, a staging prefix when
    // the type is diff, and an output file. It then writes a content config with both link
    // sections switched on and no miscProps.
    try
    {
      System.out.println(System.getProperty("user.dir"));
      System.out.println("** This program generates a subscription content import XML configuration file for a given namespace present in a database **");
      BufferedReader in = new  BufferedReader (new InputStreamReader (System.in));
      
      System.out.println("Provide master database connection below:");
      Connection conn = ConfigFileGenerator.promptDbConnection();
      if ( conn != null ) System.out.println("Successfully connected to the database.");

      System.out.println(">> Enter Id of namespace (must have version): ");
      String nspId = in.readLine();

      System.out.println(">> Enter Name of namespace : ");
      String nspName = in.readLine();

      System.out.println(">> Enter ContentType (full or diff): ");
      String contentType = in.readLine();
      String newContent = "";
      if ( contentType.equalsIgnoreCase("diff") )
      {
        System.out.println(">> Enter staging database user : ");
        // The staging database user becomes the table prefix; initDiffContent appends the dot, so
        // "stage" reads stage.dts_version.
        newContent = in.readLine();
      }

      System.out.println( ">> Enter output filename : ");
      String filename = in.readLine();

      System.out.println("Generating XML file: " + filename + "...");
      // The empty version array means the constructor copies no version details.
      ConfigFileGenerator cfg = new ConfigFileGenerator(conn, Integer.parseInt(nspId), contentType, newContent, nspName, new String [] {});
      cfg.printLocalLinkInfo(true);
      cfg.printExtLinkInfo(true);
      File file = new File(filename);
      FileWriter fileWriter = new FileWriter(file);
      // Nested finally blocks close the file, then call dispose, then close the connection, so
      // each step runs even if an earlier one throws; any exception ends at printStackTrace.
      try
      {
        cfg.writeContentConfigFile(fileWriter, null);
      }
      finally
      {
        try
        {
          fileWriter.close();
        }
        finally
        {
          try
          {
            cfg.dispose();
          }
          finally
          {
            conn.close();
          }
        }
      }


      System.out.println("Generated file " + file.getAbsolutePath() + ".");
      in.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Uses the prompted values by position, as user, password, host, port and instance, then opens a
   * connection with them.
   */
  private static Connection promptDbConnection() throws IOException, SQLException
  {
    String[] connInfo = SQL.promptFullConnectionArgs();
    ConnectionParams params = new ConnectionParams();
    params.setUserName(connInfo[0]);
    params.setPassword(connInfo[1]);
    params.setHostName(connInfo[2]);
    params.setPort(connInfo[3]);
    params.setInstance(connInfo[4]);

    return SQL.getConnection(params);
  }

  /**
   * Line separator used in all generated XML and log messages, so output line endings follow the
   * platform the code runs on.
   */
  private String LS = System.getProperty("line.separator");
  private Connection conn = null;
  /**
   * Created lazily by getNamespaceId and closed by dispose.
   */
  private PreparedStatement nspNameStmt = null;
  /**
   * Set by findAllLinkNamespaces; holds linked namespace ids as strings.
   */
  private ArrayList finalNspList;
  private HashMap allNspIdNameMap = new HashMap(5); // namespace ids and names map for all namespaces in a database
  private HashMap nspIdNameMap = new HashMap(0); // namespace ids and names map for the linked namespaces

  // options for printing local and or external links for namespace
  private boolean printLocalLinkInfo = false;
  private boolean printExtLinkInfo = false;

  // main props
  private int namespaceId = -1;
  /**
   * Central store shared by the constructors, init methods and write methods; every value is a
   * String except cdfTableList, which is an ArrayList.
   */
  private Properties props = new Properties();
  /**
   * Holds the raw constructor argument, such as "map"; the normalized value used in the output is
   * kept in props under contentType.
   */
  private String contentType = null;
  private String GET_NAMESPACE_ID
  = " SELECT id \n"
    + " FROM dts_namespace \n"
    + " WHERE name = ?";
  private String GET_NAMESPACE_NAMES
  = " SELECT id, name \n"
    + " FROM dts_namespace \n"
    + " WHERE id IN ";

  private String GET_ALL_NAMESPACE_NAMES
  = " SELECT id, name \n"
    + " FROM dts_namespace \n";

  /**
   * ## is replaced by the staging prefix and #nsp# by the namespace id before the query runs.
   */
  private String GET_LATEST_VERSION_ID
  = " SELECT max(id) \n"
    + " FROM ##dts_version \n"
    + " WHERE namespace_id = #nsp# \n"
    + " AND id < 2147483647 ";
  private String GET_LATEST_VERSION_NAME
  = " SELECT name \n"
    + " FROM ##dts_version \n"
    + " WHERE namespace_id = #nsp# \n"
    + " AND id = #id# ";
  /**
   * #nsp# is the extension namespace id; the linked version is matched by name, not by id.
   */
  private String GET_LINK_NSP_INFO = "SELECT n.name, v.id, v.name\n"
    + "FROM dts_namespace_linkage l, dts_namespace n, dts_version v\n"
    + "WHERE l.namespace_id = #nsp# \n"
    + "ANd l.subs_namespace_id = n.id\n"
    +"AND l.subs_version = v.name";

  // queries for local link namespace checking
  private String MIN_GID_HOLDER = "#MIN_GID#";
  private String MAX_GID_HOLDER = "#MAX_GID#";
  /**
   * Counts concept associations whose gid lies in the local namespace's range and that have
   * exactly one end concept outside that range, grouped by the outside concept's namespace; the
   * first half covers outgoing links and the second half incoming ones.
   */
  private String GET_LINK_LOCAL_CON_ASSNS
    = " SELECT count(c.namespace_id), c.namespace_id\n"
    + " FROM dts_concept_association a, dts_concept c\n"
    + " WHERE \n"
    + " (association_gid >= #MIN_GID# AND association_gid <= #MAX_GID#) \n"
    + " AND NOT (to_concept_gid >= #MIN_GID# AND to_concept_gid <= #MAX_GID#) \n"
    + " AND (FROM_concept_gid >= #MIN_GID# AND FROM_concept_gid <= #MAX_GID#)  \n"
    + " AND a.to_concept_gid = c.concept_gid\n"
    + " GROUP BY c.namespace_id\n"
    + " UNION\n"
    + " SELECT count(c.namespace_id), c.namespace_id\n"
    + " FROM dts_concept_association a, dts_concept c\n"
    + " WHERE \n"
    + " (association_gid >= #MIN_GID# AND association_gid <= #MAX_GID#) \n"
    + " AND (to_concept_gid >= #MIN_GID# AND to_concept_gid <= #MAX_GID#) \n"
    + " AND NOT (FROM_concept_gid >= #MIN_GID# AND FROM_concept_gid <= #MAX_GID#)  \n"
    + " AND a.FROM_concept_gid = c.concept_gid\n"
    + " GROUP BY c.namespace_id";

  /**
   * Same pattern for synonyms in range: a term outside the range with a concept inside counts
   * under the term's namespace, and a concept outside with a term inside counts under the
   * concept's namespace.
   */
  private String GET_LINK_LOCAL_SYNONYMS
    = " SELECT count(t.namespace_id), t.namespace_id\n"
    + " FROM dts_synonym_class s, dts_term t\n"
    + " WHERE \n"
    + " (s.association_gid >= #MIN_GID# AND s.association_gid <= #MAX_GID#) \n"
    + " AND NOT (s.term_gid >= #MIN_GID# AND s.term_gid <= #MAX_GID#) \n"
    + " AND (s.concept_gid >= #MIN_GID# AND s.concept_gid <= #MAX_GID#)  \n"
    + " AND s.term_gid = t.term_gid\n"
    + " GROUP BY t.namespace_id\n"
    + " UNION\n"
    + " SELECT count(c.namespace_id), c.namespace_id\n"
    + " FROM dts_synonym_class s, dts_concept c\n"
    + " WHERE \n"
    + " (s.association_gid >= #MIN_GID# AND s.association_gid <= #MAX_GID#) \n"
    + " AND (s.term_gid >= #MIN_GID# AND s.term_gid <= #MAX_GID#) \n"
    + " AND NOT (s.concept_gid >= #MIN_GID# AND s.concept_gid <= #MAX_GID#)  \n"
    + " AND s.concept_gid = c.concept_gid\n"
    + " GROUP BY c.namespace_id";

  /**
   * Counts indexable and searchable concept properties whose gid is in range but whose concept
   * lies outside it, grouped by the concept's namespace; the lines starting with -- are SQL
   * comments that end at each newline.
   */
  private String GET_LINK_LOCAL_CON_PROPS
    = " -- Local concept indexable properties (concept NOT in local localnamespace, but stored in local namespace)\n"
    + " SELECT count(c.namespace_id), c.namespace_id\n"
    + " FROM dts_indexable_concept_property p, dts_concept c\n"
    + " WHERE  \n"
    + " (p.property_gid >= #MIN_GID# AND p.property_gid <= #MAX_GID#) \n"
    + " AND NOT (p.concept_gid >= #MIN_GID# AND p.concept_gid <= #MAX_GID#) \n"
    + " AND p.concept_gid = c.concept_gid\n"
    + " GROUP BY c.namespace_id\n"
    + " UNION\n"
    + " -- Local concept searchable properties (concept NOT in local localnamespace, but stored in local namespace)\n"
    + " SELECT count(c.namespace_id), c.namespace_id\n"
    + " FROM dts_searchable_con_prop p, dts_concept c\n"
    + " WHERE  \n"
    + " (p.property_gid >= #MIN_GID# AND p.property_gid <= #MAX_GID#) \n"
    + " AND NOT (p.concept_gid >= #MIN_GID# AND p.concept_gid <= #MAX_GID#) \n"
    + " AND p.concept_gid = c.concept_gid\n"
    + " GROUP BY c.namespace_id";

  /**
   * Term-association counterpart of GET_LINK_LOCAL_CON_ASSNS, grouped by the namespace of the term
   * that lies outside the range.
   */
  private String GET_LINK_LOCAL_TERM_ASSNS
    = " SELECT count(c.namespace_id), c.namespace_id\n"
    + " FROM dts_term_association a, dts_term c\n"
    + " WHERE \n"
    + " (association_gid >= #MIN_GID# AND association_gid <= #MAX_GID#) \n"
    + " AND NOT (to_term_gid >= #MIN_GID# AND to_term_gid <= #MAX_GID#) \n"
    + " AND (FROM_term_gid >= #MIN_GID# AND FROM_term_gid <= #MAX_GID#)  \n"
    + " AND a.to_term_gid = c.term_gid\n"
    + " GROUP BY c.namespace_id\n"
    + " UNION\n"
    + " SELECT count(c.namespace_id), c.namespace_id\n"
    + " FROM dts_term_association a, dts_term c\n"
    + " WHERE \n"
    + " (association_gid >= #MIN_GID# AND association_gid <= #MAX_GID#) \n"
    + " AND (to_term_gid >= #MIN_GID# AND to_term_gid <= #MAX_GID#) \n"
    + " AND NOT (FROM_term_gid >= #MIN_GID# AND FROM_term_gid <= #MAX_GID#)  \n"
    + " AND a.FROM_term_gid = c.term_gid\n"
    + " GROUP BY c.namespace_id";

  /**
   * Counts term properties in range that are attached to terms outside the range, grouped by the
   * term's namespace.
   */
  private String GET_LINK_LOCAL_TERM_PROPS
    = " SELECT count(c.namespace_id), c.namespace_id\n"
    + " FROM dts_term_property p, dts_term c\n"
    + " WHERE  \n"
    + " (p.property_gid >= #MIN_GID# AND p.property_gid <= #MAX_GID#) \n"
    + " AND NOT (p.term_gid >= #MIN_GID# AND p.term_gid <= #MAX_GID#) \n"
    + " AND p.term_gid = c.term_gid\n"
    + " GROUP BY c.namespace_id";

}
