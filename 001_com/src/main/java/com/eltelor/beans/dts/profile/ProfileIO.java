/*
 * Reads and writes an indexing profile as XML. readProfile configures an Apache Commons Digester
 * whose rules map the profile element and its six attribute sections onto a Profile and its lists,
 * then returns the first profile collected. writeProfile emits the same element and attribute
 * names by hand, so the rules and the writers must change together. Text values go through encode,
 * which escapes the four XML-special characters before they are placed in attributes or element
 * bodies. Both public methods print and rethrow any exception.
 */
package com.eltelor.beans.dts.profile;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.attribute.Validator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.commons.digester3.Digester;

public class ProfileIO extends JPanel {

  /**
   * Together with the user name and save time added by getHeader, these form an XML comment after
   * the declaration; the Digester rules ignore it.
   */
  private static final String HEADER_START = "<!-- Profile V1";
  private static final String HEADER_END = " -->";
  /**
   * Day without padding, abbreviated month name, four-digit year and 24-hour time, formatted in
   * the default locale.
   */
  private static final String DATE_FORMAT = "d MMM yyyy HH:mm:ss";


  /**
   * Reads a Indexing Profile and returns a Profile object.
   */
  public static Profile readProfile(File file) throws Exception {

    // Sits at the bottom of the Digester stack; the profile rule's addElement call appends each
    // parsed profile here.
    Vector<Profile> objList = new Vector<Profile>();

    try {
      System.out.println("ProfileIO.reading " + file.getAbsolutePath());
      Digester digester = new Digester();

      // Do not resolve external entities or DTDs
      digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
      digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

      // Must be pushed before parsing so the profile SetNext rule has a parent object to call
      // addElement on.
      digester.push(objList);

      // Rules for parsing
      digester.addObjectCreate("profile",
                               "com.eltelor.beans.dts.profile.Profile");
      // Copies the element's XML attributes onto Profile bean properties of the same name.
      digester.addSetProperties("profile");
      digester.addSetNext("profile", "addElement", "java.lang.Object");

      // Every section follows the same pattern. An ArrayList is pushed when the section opens.
      // Each attribute element is created, filled from its XML attributes and added to that list.
      // When the section closes, the list is passed to the Profile setter, replacing the default
      // list.
      digester.addObjectCreate("profile/associations", 
                               "java.util.ArrayList");
      digester.addObjectCreate("profile/associations/attribute", 
                               "com.eltelor.beans.dts.profile.AssociationAttribute");
      digester.addSetProperties("profile/associations/attribute");
      digester.addSetNext("profile/associations/attribute", 
                          "add", "java.lang.Object");
      // SetNext fires at the end of the section element, after all its attribute children have
      // been added.
      digester.addSetNext("profile/associations", "setAssociations");

      digester.addObjectCreate("profile/kinds", 
                               "java.util.ArrayList");
      digester.addObjectCreate("profile/kinds/attribute", 
                               "com.eltelor.beans.dts.profile.KindAttribute");
      digester.addSetProperties("profile/kinds/attribute");
      digester.addSetNext("profile/kinds/attribute", 
                          "add", "java.lang.Object");
      digester.addSetNext("profile/kinds", "setKinds");

      digester.addObjectCreate("profile/roles", 
                               "java.util.ArrayList");
      digester.addObjectCreate("profile/roles/attribute", 
                               "com.eltelor.beans.dts.profile.RoleAttribute");
      digester.addSetProperties("profile/roles/attribute");
      digester.addSetNext("profile/roles/attribute", 
                          "add", "java.lang.Object");
      digester.addSetNext("profile/roles", "setRoles");

      digester.addObjectCreate("profile/properties", 
                               "java.util.ArrayList");
      digester.addObjectCreate("profile/properties/attribute", 
                               "com.eltelor.beans.dts.profile.PropertyAttribute");
      digester.addSetProperties("profile/properties/attribute");
      digester.addSetNext("profile/properties/attribute", 
                          "add", "java.lang.Object");
      digester.addSetNext("profile/properties", "setProperties");

      digester.addObjectCreate("profile/qualifiers", 
                               "java.util.ArrayList");
      digester.addObjectCreate("profile/qualifiers/attribute", 
                               "com.eltelor.beans.dts.profile.QualifierAttribute");
      digester.addSetProperties("profile/qualifiers/attribute");
      digester.addSetNext("profile/qualifiers/attribute", 
                          "add", "java.lang.Object");
      digester.addSetNext("profile/qualifiers", "setQualifiers");

      digester.addObjectCreate("profile/validators", 
                               "java.util.ArrayList");
      digester.addObjectCreate("profile/validators/attribute", 
                               "com.eltelor.beans.dts.profile.ValidatorAttribute");
      digester.addSetProperties("profile/validators/attribute");
      // With zero parameters the element's body text is passed, so the regex content goes to
      // setRegex and each value body goes to addValue.
      digester.addCallMethod("profile/validators/attribute/regex", 
                             "setRegex", 0);
      digester.addCallMethod("profile/validators/attribute/values/value", 
                             "addValue", 0);
      digester.addSetNext("profile/validators/attribute", 
                          "add", "java.lang.Object");
      digester.addSetNext("profile/validators", "setValidators");

      // Parse the document and return results
      digester.parse(file);

    } catch (Exception e) {
      // Printed here and rethrown so the caller still sees the failure.
      e.printStackTrace();
      throw e;
    }

    // Only the first profile is returned; if the file has no profile root element, the vector is
    // empty and elementAt throws ArrayIndexOutOfBoundsException.
    Profile prof = objList.elementAt(0);

    return prof;
  }


  /**
   * Write out an Indexing Profile represented by the Profile object.
   */
  public static void writeProfile(File file, Profile prof) throws Exception {

    // Starts null so the finally block closes the stream only if it was opened and not already
    // closed.
    PrintWriter outWriter = null;

    try {
      System.out.println("ProfileIO.writing profile '" + 
                         prof.getName() + "' to " + file.getAbsolutePath());
      // FileOutputStream truncates any existing file.
      outWriter = new PrintWriter(new BufferedWriter(
        new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1")));

      // XML header
      outWriter.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
      // The header comment comes after the XML declaration, which must be the first thing in the
      // file.
      outWriter.println(getHeader());

      // Profile
      outWriter.print("<profile");
      outWriter.print(" name=\"" + encode(prof.getName()) + "\"");
      // Writes the enum's constant name, which setType(String) matches ignoring case when reading.
      outWriter.print(" type=\"" + prof.getType() + "\"");
      outWriter.print(" description=\"" + encode(prof.getDescription()) + "\"");
      // Written as true or false, text that setIsSystem(String) reads back.
      outWriter.print(" system=\"" + booleanToString(prof.isSystem()) + "\"");
      outWriter.println(" >");

      // Sections are written in this fixed order; the reader's rules match by element path, so
      // their order in the file does not affect reading.
      writeAssociations(outWriter, prof.getAssociations());
      writeKinds(outWriter, prof.getKinds());
      writeRoles(outWriter, prof.getRoles());
      writeProperties(outWriter, prof.getProperties());
      writeQualifiers(outWriter, prof.getQualifiers());
      writeValidators(outWriter, prof.getValidators());

      outWriter.println("</profile>");

      // Close the output file.
      outWriter.close();
      // PrintWriter does not throw on write failures, so checkError after close is the only place
      // such a failure appears; it is turned into an IOException here.
      if (outWriter.checkError()) {
        throw new IOException("Error writing profile file " + file.getAbsolutePath());
      }
      // Cleared so the finally block does not close the writer a second time.
      outWriter = null;

    } catch (Exception e) {
      // Errors are printed and rethrown, so the caller can report them.
      System.out.println(e);
      throw e;
    } finally {
      // The writer is still non-null here only when an exception interrupted writing; the partly
      // written file is left on disk.
      if (outWriter != null) {
        outWriter.close();
      }
    }
  }



  // Write out the Association Attributes
  private static void writeAssociations(PrintWriter writer, 
                                        List<AssociationAttribute> list) {

    // The wrapper element is written even for an empty list, giving an empty section that reads
    // back as an empty list.
    writer.println("  <associations>");

    // List attributes
    for (AssociationAttribute assn : list) {
      writer.print("    <attribute");
      writer.print(" name=\"" + encode(assn.getName()) + "\"");
      writer.print(" connects=\"" + assn.getConnects() + "\"");
      writer.println(" inverse=\"" + encode(assn.getInverse()) + "\"/>");
    }

    writer.println("  </associations>");
  }


  // Write out the Kind Attributes
  private static void writeKinds(PrintWriter writer, 
                                 List<KindAttribute> list) {

    writer.println("  <kinds>");

    // List attributes
    for (KindAttribute kind : list) {
      writer.print("    <attribute");
      writer.print(" name=\"" + encode(kind.getName()) + "\"");
      writer.println("/>");
    }

    writer.println("  </kinds>");
  }


  // Write out the Role Attributes
  private static void writeRoles(PrintWriter writer, 
                                 List<RoleAttribute> list) {

    writer.println("  <roles>");

    // List attributes
    for (RoleAttribute role : list) {
      writer.print("    <attribute");
      writer.print(" name=\"" + encode(role.getName()) + "\"");
      writer.print(" domain=\"" + encode(role.getDomain()) + "\"");
      // Namespace attributes are written only when non-empty.
      if (!role.getDomainNamespace().equals("")) {
        writer.print(" domainNamespace=\"" + 
                     encode(role.getDomainNamespace()) + "\"");
      }
      writer.print(" range=\"" + encode(role.getRange()) + "\"");
      if (!role.getRangeNamespace().equals("")) {
        writer.print(" rangeNamespace=\"" + 
                     encode(role.getRangeNamespace()) + "\"");
      }

      // rightIdentityNamespace is written only together with a non-empty rightIdentity, and
      // parentNamespace below only together with a non-empty parent.
      if (!role.getRightIdentity().equals("")) {
        writer.print(" rightIdentity=\"" + 
                     encode(role.getRightIdentity()) + "\"");
        if (!role.getRightIdentityNamespace().equals("")) {
          writer.print(" rightIdentityNamespace=\"" + 
                       encode(role.getRightIdentityNamespace()) + "\"");
        }
      }

      if (!role.getParent().equals("")) {
        writer.print(" parent=\"" + encode(role.getParent()) + "\"");
        if (!role.getParentNamespace().equals("")) {
          writer.print(" parentNamespace=\"" + 
                       encode(role.getParentNamespace()) + "\"");
        }
      }

      writer.println("/>");
    }
    writer.println("  </roles>");
  }


  // Write out the Property Attributes
  private static void writeProperties(PrintWriter writer, 
                                      List<PropertyAttribute> list) {

    writer.println("  <properties>");

    // List attributes
    for (PropertyAttribute prop : list) {
      writer.print("    <attribute");
      writer.print(" name=\"" + encode(prop.getName()) + "\"");
      writer.print(" modifies=\"" + prop.getModifiesItemType() + "\"");
      // The validator attribute is left out when it is empty.
      if (!prop.getValidator().equals("")) {
        writer.print(" validator=\"" + encode(prop.getValidator()) + "\"");
      }
      writer.println("/>");
    }

    writer.println("  </properties>");
  }


  // Write out the Qualifier Attributes
  private static void writeQualifiers(PrintWriter writer, 
                                      List<QualifierAttribute> list) {

    writer.println("  <qualifiers>");

    // List attributes
    for (QualifierAttribute qual : list) {
      writer.print("    <attribute");
      writer.print(" name=\"" + encode(qual.getName()) + "\"");
      writer.print(" qualifies=\"" + qual.getQualifiesItemType() + "\"");
      if (!qual.getValidator().equals("")) {
        writer.print(" validator=\"" + encode(qual.getValidator()) + "\"");
      }
      writer.println("/>");
    }

    writer.println("  </qualifiers>");
  }


  // Write out the Validator Attributes
  private static void writeValidators(PrintWriter writer, 
                                      List<ValidatorAttribute> list) {

    writer.println("  <validators>");

    // List attributes
    for (ValidatorAttribute validator : list) {
      writer.print("    <attribute");
      writer.print(" name=\"" + encode(validator.getName()) + "\"");
      // toolTip and errorText are written only when non-empty.
      if (!validator.getToolTip().equals("")) {
        writer.print(" toolTip=\"" + encode(validator.getToolTip()) + "\"");
      }
      if (!validator.getErrorText().equals("")) {
        writer.print(" errorText=\"" + encode(validator.getErrorText()) + "\"");
      }
      // Unlike the other sections, each validator attribute has a body that holds its regex or its
      // value list.
      writer.println(">");

      // REGEX writes a single regex child and every other method writes a values list, matching
      // the two CallMethod rules in readProfile.
      if (validator.getMethod() == Validator.ValidatorMethod.REGEX) {
        writer.println("      <regex>" + 
                       encode(validator.getRegex()) + "</regex>");
      } else {
        List<String> values = 
          validator.getValueList();
        writer.println("      <values>");
        for (String value : values) {
          writer.println("        <value>" + encode(value) + "</value>");
        }  
        writer.println("      </values>");      
      }

      writer.println("    </attribute>");
    }

    writer.println("  </validators>");
  }


  // Get the header string
  private static String getHeader() {

    StringBuffer sb = new StringBuffer();

    sb.append(HEADER_START);
    sb.append(" saved by ");
    // The user name is inserted without passing through encode.
    sb.append(DTSAppManager.getUser());
    sb.append(" on ");
    sb.append(new SimpleDateFormat(DATE_FORMAT).format(new Date()));
    sb.append(HEADER_END);

    return sb.toString();
  }


  // Convert boolean properties to XML
  private static String booleanToString(boolean b) {
    return b ? "true" : "false";
  }


  //
  // Supported HTML and associated escape sequences
  //
  private static String[] plainStr = { "&", "<", ">", "\""};
  /**
   * Paired by index with plainStr: each occurrence of plainStr[i] is replaced with cipherStr[i].
   */
  private static String[] cipherStr = { "&amp;", "&lt;", "&gt;", "&quot;" };


  //
  // Replace HTML characters in 'str' that need to be escaped
  //
  private static String encode(String in) {
    // Input must be non-null. For example, the text a "b" & c becomes a &quot;b&quot; &amp; c.
    String str = in;
    // The ampersand must be replaced first. Otherwise, for x<y, the &lt; inserted later would
    // itself become &amp;lt;. Going first, x<y ends as x&lt;y.
    for (int i = 0; i < plainStr.length; i++) {
      str = replace(str, plainStr[i], cipherStr[i]);
    }
    return str;
  }


  //
  // Un-escape esaped HTML characters in 'str'
  //
  private static String decode(String in) {
    String str = in;
    for (int i = 0; i < plainStr.length; i++) {
      str = replace(str, cipherStr[i], plainStr[i]);
    }
    return str;
  }


  //
  // Replace 'in' with 'out' in String 's'
  //
  private static String replace(String str, String in, String out) {
    String s = str;
    // Starting at -1 makes the first ++i search from index 0.
    int i = -1;
    // Each search restarts one character after the start of the last match, so the ampersand that
    // begins an inserted "&amp;" is not matched again. For example, replace("a&b", "&", "&amp;")
    // gives "a&amp;b".
    while ((i = s.indexOf(in, ++i)) >= 0) {
      // Each match builds a new string, and the next search runs over that updated string.
      s = s.substring(0, i) + out + s.substring(i + in.length());
    }
    return s;
  }
}
