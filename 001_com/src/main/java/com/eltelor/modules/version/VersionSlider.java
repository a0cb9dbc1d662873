package com.eltelor.modules.version;

import com.eltelor.dts.client.namespace.ContentVersion;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Custom slider used to display content versions.
 * Slider value 0 means no version is selected; value n selects the n-th version
 * in release date order.
 */
public class VersionSlider extends JPanel {
   private static final int DELTA = 10;
   private static final int INSET = 8;
   private VSlider slider;
   private VersionObj[] versions;
   private DateFormat formatter;
   private int oldValue;
   private static final int EVENT_ID = 0;
   private static final String EVENT_NAME = "version select";

   /**
    * The slider runs from 0 to the number of versions, with one snapping tick per version;
    * position 0 stands for no selection.
    */
   public VersionSlider() {
      super(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
      slider = new VSlider(JSlider.HORIZONTAL);
      slider.setSnapToTicks(true);
      slider.setPaintTicks(true);
      slider.setMinimum(0);
      slider.setMajorTickSpacing(1);
      slider.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent ce) {
            if (!slider.getValueIsAdjusting()) {
               // 
               // if the value was moved back to 0, restore the old value;
               // otherwise notify listeners when the value changed.
               //
               int val = slider.getValue();
               // Once a version has been chosen, a drag back to 0 snaps to the previous value.
               // That setValue raises another change with val equal to oldValue, so no event fires
               // for it.
               if (val == 0 && oldValue > 0) {
                  slider.setValue(oldValue);
               } else if (val != oldValue) {
                  fireActionPerformed(EVENT_NAME, EVENT_ID);
                  // oldValue is updated only after the listeners run. Listeners read the new
                  // position through getSelectedVersion, not through oldValue.
                  oldValue = val;
            }
         }
      }
   
      });
      formatter = DateFormat.getDateTimeInstance();
      add(slider, BorderLayout.CENTER);
      clear();
   }
   
   /**
    *	Return selected version.
    *	Returns null if no versions have been set.
    * Returns null if version at location 0 is selected.
    *
    *
    * @return The selectedVersion value
    */
   public ContentVersion getSelectedVersion() {
      if (versions.length == 0) return null;
      int value = slider.getValue();
      if (value == 0) return null;
      // Slider position n maps to array index n-1, because position 0 is reserved for no
      // selection.
      return versions[value-1].version;
   }

   /** Clear the versions and reset the slider*/
   public void clear () {
      // -1 never equals a slider value, so the next settled value, including 0, notifies
      // listeners.
      oldValue = -1;
      //
      // setMaximum then setValue
      // otherwise value may get set to 0 and cause a change event
      //
      slider.setMaximum(0);
      slider.setValue(0);
      versions = new VersionObj [0];
   }
   
   /**
    * Sets the versions shown by the slider, sorted by release date.
    *
    * @param vers The new versions value
    */
   public void setVersions(ContentVersion [] vers) {
      versions = new VersionObj [vers.length];
      for (int n = 0; n < vers.length; ++n){
         versions[n] = new VersionObj(vers[n]);
      }
		// The slider order is by release date, so the slider positions do not follow the order of
		// the input array.
		Arrays.sort(versions, 
		new Comparator<VersionObj>() {
			public int compare(VersionObj o1, VersionObj o2) {
			   return o1.version.getReleaseDate().compareTo(o2.version.getReleaseDate());
			}
        });
      // The value drops to 0 before the maximum grows, so an old position is never read against
      // the new array.
      oldValue = -1;
      slider.setValue(0);
      slider.setMaximum(versions.length);
   }

   /**
    * Selects the given version on the slider.
    *
    * @param ver The new version
    * @return false if version not in list
    */
   public boolean setVersion(ContentVersion ver) {
      for (int n=0;n<versions.length; n++) {
         if (versions[n].version.equals(ver) ) {
            // Position n+1 maps to index n.
            oldValue = -1; // make sure will differ
            slider.setValue(n + 1);
            return true;
         }
      }
      return false;
   }
   

   /**
    * Holds a version and its location on the slider.
    */
   private class VersionObj {
      int location;
      ContentVersion version;

      VersionObj(ContentVersion ver) {
         version = ver;
         location = 0;
      }
   }

   /**
    * Builds the tooltip text for a version: its name and release date.
    *
    * @param version the version to describe
    * @return The versionDescriptor value
    */
   private String getVersionDescriptor(ContentVersion version) {
      String ret = version.getName() + " " + formatter.format(version.getReleaseDate());
      return ret;
   }
   

   /**
    * Slider that shows the version under the mouse as its tooltip.
    */
   private class VSlider extends JSlider {
      VSlider(int direction) {
         super(direction);
         // A non-null tooltip registers the slider with Swing's tooltip manager, which makes it
         // call getToolTipText(MouseEvent). Returning null shows no tooltip.
         setToolTipText("");
      }

     
      /**
       * Returns the string to be used as the tooltip for event.
       *
       * @param me the mouse event
       * @return The toolTipText value
       */
      public String getToolTipText(MouseEvent me) {
         String tip = null;
         int x = me.getX();
         if (versions.length == 0) return null;
         // Ticks are taken as evenly spaced after a left inset, and the hit zone is DELTA pixels
         // either side. For example, a width of 216 with 4 versions gives dx 50 and ticks at 58,
         // 108, 158 and 208.
         int dx = (slider.getSize().width - INSET*2) / (versions.length);
         int pos = INSET;
         for (int n = 0; n < versions.length; n++) {
            pos += dx;
            if (x > pos - DELTA && x < pos + DELTA) {
               tip = getVersionDescriptor(versions[n].version);
               break;
            }
         }
         return tip;
      }

   }
   
   /**
    * Listeners are notified in the order they were added. A listener added twice is called twice,
    * and each removal drops only one copy.
    */
   ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
   public void addActionListener(ActionListener al) {
      listeners.add(al);
   }
   public void removeActionListener(ActionListener al) {
      listeners.remove(al);
   }
   public void fireActionPerformed(String value, int id) {
      for (ActionListener al:listeners) {
         al.actionPerformed(new ActionEvent(this, id, value));
      }
   }
}
