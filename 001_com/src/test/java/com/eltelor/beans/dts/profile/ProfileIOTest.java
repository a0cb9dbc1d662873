/*
 * Tests two round trips of a namespace profile. The first test builds a profile with an
 * association, a property, two qualifiers, a kind, a role and a validator. It writes the profile
 * to an XML file, reads it back, and compares the names, description, inverse, validator link,
 * role range and list values. The second test saves a profile with one validator on a local server
 * and finds it again among the namespace profiles by its timestamped name. It compares the list
 * and tooltip and deletes the profile in finally. Only the second test needs a server.
 */
package com.eltelor.beans.dts.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.ServerConnectionEJB;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A namespace profile exported to a file (the profile editor's File, Export) and imported back
 * (File, Import) keeps its name, description and the names and settings of its types.
 */
class ProfileIOTest {

  @Test
  void exportedProfileImportsWithItsTypes(@TempDir Path dir) throws Exception {
    Profile prof = new Profile("E4 Profile", Profile.Type.NAMESPACE);
    // The ampersand and angle brackets in the description must come through writing and reading
    // the XML unchanged.
    prof.setDescription("types & <more>");
    AssociationAttribute assn = new AssociationAttribute("has part");
    assn.setInverse("part of");
    prof.addAssociation(assn);
    PropertyAttribute prop = new PropertyAttribute("Definition", Profile.Type.NAMESPACE);
    // Links the property by name to the validator "Codes" that is added below.
    prop.setValidator("Codes");
    prof.addProperty(prop);
    prof.addQualifier(new QualifierAttribute("Source", Profile.Type.NAMESPACE));
    // The qualifier name with non-ASCII letters checks that the file keeps those characters.
    prof.addQualifier(new QualifierAttribute("Gr\u00f6\u00dfe", Profile.Type.NAMESPACE));
    prof.addKind(new KindAttribute("Disease Kind"));
    RoleAttribute role = new RoleAttribute("has site");
    // Both the domain and the range name the kind added above. Only the range is checked after
    // reading.
    role.setDomain("Disease Kind");
    role.setRange("Disease Kind");
    prof.addRole(role);
    ValidatorAttribute val = new ValidatorAttribute("Codes");
    // The values are expected back in the order A1, B2.
    val.addValue("A1");
    val.addValue("B2");
    prof.addValidator(val);

    File file = dir.resolve("profile.xml").toFile();
    ProfileIO.writeProfile(file, prof);
    Profile back = ProfileIO.readProfile(file);

    assertEquals("E4 Profile", back.getName());
    assertEquals("types & <more>", back.getDescription());
    assertEquals(Profile.Type.NAMESPACE, back.getType());
    AssociationAttribute a = back.getAssociations().get(0);
    assertEquals("has part", a.getName());
    assertEquals("part of", a.getInverse());
    // Compared with whatever value the original attribute holds, so the check does not depend on
    // its default.
    assertEquals(assn.getItemsConnected(), a.getItemsConnected());
    PropertyAttribute p = back.getProperties().get(0);
    assertEquals("Definition", p.getName());
    assertEquals(prop.getModifiesItemType(), p.getModifiesItemType());
    assertEquals("Codes", p.getValidator());
    // Qualifiers are checked by position, so reading must keep the order in which they were added.
    assertEquals("Source", back.getQualifiers().get(0).getName());
    assertEquals("Gr\u00f6\u00dfe", back.getQualifiers().get(1).getName());
    assertEquals("Disease Kind", back.getKinds().get(0).getName());
    RoleAttribute r = back.getRoles().get(0);
    assertEquals("has site", r.getName());
    assertEquals("Disease Kind", r.getRange());
    ValidatorAttribute v = back.getValidators().get(0);
    assertEquals("Codes", v.getName());
    assertEquals(java.util.List.of("A1", "B2"), v.getValueList());
  }

  /** A profile saved on the server (the profile editor's Save) and listed again keeps its validator's list. */
  @Test
  void savedProfileKeepsListValuesWithDelimiters() throws Exception {
    int port = Integer.getInteger("dts.port", 8080);
    try (Socket s = new Socket()) {
      s.connect(new InetSocketAddress("127.0.0.1", port), 2000);
    } catch (IOException e) {
      assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + port);
    }
    DTSAppManager.getDtsQuery().setConnection(new ServerConnectionEJB("127.0.0.1", port, "dtsjboss", "dts", "dts-pass1"));
    // The timestamp lets the lookup below find the profile saved by this run.
    Profile prof = new Profile("E4 List " + System.currentTimeMillis(), Profile.Type.NAMESPACE);
    ValidatorAttribute val = new ValidatorAttribute("Contacts");
    val.addValue("desk@example.org");
    // A value that contains a vertical bar must come back as one value, so the list stays at three
    // entries.
    val.addValue("red|green");
    val.addValue("C3");
    val.setToolTip("Ask desk@example.org");
    prof.addValidator(val);
    ProfileManager.getInstance().saveProfile(prof);
    try {
      // If the saved profile is not listed, get() throws and the test fails.
      Profile back = ProfileManager.getInstance().getNamespaceProfiles().stream()
          .filter(p -> p.getName().equals(prof.getName())).findFirst().get();
      ValidatorAttribute v = back.getValidators().get(0);
      assertEquals(java.util.List.of("desk@example.org", "red|green", "C3"), v.getValueList());
      assertEquals("Ask desk@example.org", v.getToolTip());
    } finally {
      // The profile is deleted in finally, even when an assertion above has failed.
      ProfileManager.getInstance().deleteProfile(prof);
    }
  }
}
