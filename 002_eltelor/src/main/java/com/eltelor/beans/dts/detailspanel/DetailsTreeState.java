/*
 * Two shared constants name the details tree's view modes, each with a display title, and the
 * private constructor keeps other instances from being made outside the class.
 */
package com.eltelor.beans.dts.detailspanel;

public class DetailsTreeState
{
  private String fViewTitle = "";

  public static final DetailsTreeState DEFINED_VIEW =
    new DetailsTreeState("Defined View");
  public static final DetailsTreeState NORMAL_VIEW =
    new DetailsTreeState(" ");

  private DetailsTreeState(String viewTitle)
  {
    this.fViewTitle=viewTitle;
  }

  /**
   * @return The viewTitle.
   */
  public String getViewTitle()
  {
    return fViewTitle;
  }

  public boolean equals(Object obj)
  {
    if (this==obj)
      return true;
    if (!(obj instanceof DetailsTreeState))
      return false;
    DetailsTreeState other = (DetailsTreeState)obj;

    if (!fViewTitle.equals(other.fViewTitle)) return false;
    return true;
  }

  public int hashCode()
  {
    // Derived from the title alone, matching equals so equal states hash alike.
    return fViewTitle.hashCode();
  }
}
