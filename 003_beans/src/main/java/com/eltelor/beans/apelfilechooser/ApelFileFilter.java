package com.eltelor.beans.apelfilechooser;

import javax.swing.filechooser.FileFilter;

/**
 * This is the simple file filter. Which is just an extension of javax.swing.filechooser.FileFilter.
 */

public class ApelFileFilter extends FileFilter {
  private String fDescription;
  protected boolean fAcceptsDirs = true;
  protected java.util.Vector fAcceptedExtensions;

  /**
   * Convenience constructor
   */
  public ApelFileFilter() {
    super();
  }

  /**
   * Constructor
   * @param newAcceptsDirs boolean
   */
  public ApelFileFilter(boolean newAcceptsDirs) {
    this();
    setAcceptsDirs(newAcceptsDirs);
  }

  /**
   * Returns true if the given file is allowed.
   * @param file java.io.File
   * @return boolean
   */
  public boolean accept(java.io.File file) {
    // if its a directory make sure allowed
    if (file.isDirectory()) {
      return acceptsDirs();
    }

    // get file name: if matches an accepted extension, we can return true
    java.util.Enumeration extensions = acceptedExtensions().elements();
    while (extensions.hasMoreElements()) {
      String curExt = (String) extensions.nextElement();
      // Matching ignores case only because validateExtensions upper-cases the stored list.
      // Extensions added straight to the vector from acceptedExtensions() are not upper-cased.
      if (file.getName().toUpperCase().endsWith(curExt)) {
        return true;
      }
    }
    return false;
  }


  public String getDescription() {
    return fDescription;
  }

  protected boolean acceptsDirs() {
    return fAcceptsDirs;
  }

  public void setAcceptsDirs(boolean newAcceptsDirs) {
    fAcceptsDirs = newAcceptsDirs;
  }

  /**
   * Sets the accepted extensions; a null array is ignored.
   * @param newAcceptedExtensions java.lang.String[]
   */
  public void setAcceptedExtentions(String[] newAcceptedExtensions) {
    // A null array is ignored here, while the setAcceptedExtensions(String[]) overload throws on
    // null.
    if (newAcceptedExtensions != null) {
      setAcceptedExtensions(newAcceptedExtensions);
    }
  }

  /**
   * Sets the accepted extensions, then validates them.
   */
  public void setAcceptedExtensions(String[] newAcceptedExtensions) {
    // The Vector copies the array, so later changes to the array have no effect.
    setAcceptedExtensions(new java.util.Vector(java.util.Arrays.asList(newAcceptedExtensions)));
  }

  /**
   * Sets the accepted extensions, then validates them.
   */
  protected void setAcceptedExtensions(java.util.Vector newAcceptedExtensions) {
    // The caller's vector is kept and upper-cased in place.
    fAcceptedExtensions = newAcceptedExtensions;
    validateExtensions();
  }

  /**
   * Get the accepted extensions
   * @return java.util.Vector
   */
  public java.util.Vector acceptedExtensions() {
    if (fAcceptedExtensions == null) {
      fAcceptedExtensions = new java.util.Vector();
    }
    return fAcceptedExtensions;
  }

  /**
   * Convenience method for adding an extension
   * @param newExtension java.lang.String
   */
  public void addExtension(String newExtension) {
    acceptedExtensions().add(newExtension);
    validateExtensions();
  }

  public void setDescription(String newDescription) {
    fDescription = newDescription;
  }

  /**
   * Sets the description to the upper-cased extensions, comma separated, in parentheses.
   * @param extensions java.util.Enumeration
   */
  protected void setDescription(java.util.Enumeration extensions) {
    String curExt;
    StringBuffer buf = new StringBuffer(256);
    buf.append("(");
    while (extensions.hasMoreElements()) {
      curExt = ((String) extensions.nextElement()).toUpperCase();
      buf.append(curExt);
      buf.append(",");
    }
    // Drops the trailing comma. Example: "txt","xml" gives "(TXT,XML)".
    if (buf.charAt(buf.length() - 1) == ',') {
      buf.setLength(buf.length() - 1);
    }
    buf.append(")");
    setDescription(buf.toString());
  }

  /**
   * Converts the extensions to upper case and resets the description.
   */
  protected void validateExtensions() {
    java.util.Enumeration newExtensions = acceptedExtensions().elements();
    java.util.Vector newAcceptedExtensions = new java.util.Vector();
    while (newExtensions.hasMoreElements()) {
      String curExt = ((String) newExtensions.nextElement()).toUpperCase();
      newAcceptedExtensions.add(curExt);
    }
    // The same vector is refilled instead of replaced, so references from acceptedExtensions()
    // stay valid. Duplicates are kept, and a null entry throws.
    acceptedExtensions().clear();
    acceptedExtensions().addAll(newAcceptedExtensions);
    setDescription(acceptedExtensions().elements());
  }



}
