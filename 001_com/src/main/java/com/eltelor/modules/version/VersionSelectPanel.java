package com.eltelor.modules.version;

import com.eltelor.beans.dts.data.VersionEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.term.Term;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Panel to select a namespace/subset version or a Snapshot date,
 * with a calendar popup utility.
 */
public class VersionSelectPanel extends JPanel
{
	// i18n
	private static ResourceBundle	resourceBundle = ResourceBundle.getBundle("dtseditor");
	private static String VERSION = resourceBundle.getString("Common.Version");
	private static String CALENDAR_TIP = resourceBundle.getString("Calendar.Tip");
	private static String CALENDAR_TITLE = resourceBundle.getString("Calendar.Title");
	private static String DATE_FORMAT = resourceBundle.getString("Common.DateFormat");
	private static String DATE_TIME_FORMAT = resourceBundle.getString("Common.DateTimeFormat");

	private static final String CALENDAR_IMAGE = "calendar-blue.png";
	private static ImageIcon calendarIcon = new ImageIcon(VersionSelectPanel.class.getResource(CALENDAR_IMAGE));

	public static final String VERSION_SELECT_COMMAND = "version-selected";
	public static final int VERSION_SELECTED = 1;
	public static final int DATE_SELECTED = 2;
	
	private JComboBox versionCombo;
	private JButton calendarButton;
	private JLabel dateLabel;
	private String dateFormat;
	private String dateTimeFormat;

	private Date selectedDate;
	private boolean isLoad;
	private boolean isCalendar;

	/**
	 * Constructor.
	 */
	public VersionSelectPanel()
	{
		this(true);
	}

	/**
	 * Constructor.
	 * @param doLabel 'Version' label to be included
	 */
	public VersionSelectPanel(boolean doLabel)
	{
		super();
		setDateFormat(DATE_FORMAT);
		setDateTimeFormat(DATE_TIME_FORMAT);
		buildPanel(doLabel);

		// initialize
		isCalendar = false;
		isLoad = false;

		// initial state
		enablePanel(false);
	}

	/**
	 * Enable or disable panel.
	 * Clears if not enabled, otherwise leaves current values.
	 * @param enable true to enable, false to disable
	 */
	public void enablePanel(boolean enable)
	{
		// Disabling always clears, while enabling keeps the current values.
		enablePanel(enable, !enable);
	}

	/**
	 * Enable or disable panel, possibly clearing contents.
	 * @param enable true to enable, false to disable
	 * @param doClear will clear contents if true
	 */
	public void enablePanel(boolean enable, boolean doClear)
	{
		if (doClear)
			clear();

		versionCombo.setEnabled(enable);
		calendarButton.setEnabled(enable);
	}

	/**
	 * Clears any previous state, and loads corresponding list of namespace versions.
	 * @param namespaceId namespace to load, selects current version.
	 * A negative namespace id will clear the panel.
	 * @throws DTSException
	 */
	public void loadNamespaceVersions(int namespaceId)
		throws DTSException
	{
		Date date = null;

		// A negative id only clears, and no query is made.
		if (namespaceId < 0)
		{
			clear();
			setDate(date);
		}
		else
		try
		{
			// load all versions
			isLoad = true;
			// isLoad is set above so that selections caused by loading do not fire
			// VERSION_SELECTED.
			ContentVersion[] vers =
				DTSAppManager.getDtsQuery().getNamespaceQuery().getVersions(namespaceId);
			loadVersions(vers);

			// to set to the latest, also date back to current
			setDate(date);
			// A null date selects index 0, the most current version, and leaves the label at the
			// current time.
			selectVersionByDate(date);

			isLoad = false;
		}
		catch (DTSException e)
		{
			e.printStackTrace();
			clear();
			throw e;
		}
	}

	/**
	 * Clears any previous state, and loads corresponding list of subset versions.
	 * @param subsetId subset to load, selects current version.
	 * A negative subset id will clear the panel.
	 * @throws DTSException
	 */
	public void loadSubsetVersions(int subsetId)
		throws DTSException
	{
		Date date = null;

		if (subsetId < 0)
		{
			clear();
			setDate(date);
		}
		else
		try
		{
			// load all versions
			isLoad = true;
			ContentVersion[] vers =
				DTSAppManager.getDtsQuery().getSubsetQuery().getVersions(subsetId);
			loadVersions(vers);

			setDate(date);
			selectVersionByDate(date);

			isLoad = false;
		}
		catch (DTSException e)
		{
			e.printStackTrace();
			clear();
			throw e;
		}
	}

	/**
	 * Clears any previous state, and loads corresponding list of namespace versions.
	 * Selects the version used by the object, using a date comparison.
	 * @param obj concept or term whose namespace versions are loaded.
	 * Any other object clears the panel and throws.
	 * @throws DTSException
	 */
	public void loadVersion(DTSObject obj)
		throws DTSException
	{
		try
		{
			int namespaceId;
			Date date;
			if (obj instanceof DTSConcept)
			{
				DTSConcept concept = (DTSConcept)obj;
				date = concept.getSnapshotDate();
				namespaceId = concept.getNamespaceId();
			}
			else if (obj instanceof Term)
			{
				Term term = (Term)obj;
				date = term.getSnapshotDate();
				namespaceId = term.getNamespaceId();
			}
			else
				throw new DTSException("Improper Version object.");

			isLoad = true;
			ContentVersion[] versions = DTSAppManager.getDtsQuery().getNamespaceQuery().getVersions(namespaceId);
			loadVersions(versions);

			// set to object version
			selectVersionByDate(date);
			// Selection comes first, so the label then shows the chosen version's release date, or
			// the current time when a working version or nothing is selected.
			setDate(getVersionDate());
			isLoad = false;
		}
		catch (DTSException e)
		{
			e.printStackTrace();
			clear();
			throw e;
		}
	}

	/**
	 * Sets the current version to be the selected version,
	 * selects latest version available.
	 * @param date to be used
	 */
	public void setVersionForDate(Date date)
	{
		setDate(date);

		// select corresponding item without triggering event
		isLoad = true;
		selectVersionByDate(date);
		isLoad = false;
	}

	/**
	 * Gets the current date format, used internally
	 */
	public String getDateFormat()
	{
		return dateFormat;
	}

	/**
	 * Sets the date format to be used internally (does not affect Calendar popup)
	 */
	public void setDateFormat(String format)
	{
		dateFormat = format;
	}

	/**
	 * Sets the date time format to be used internally (does not affect Calendar popup)
	 */
	public void setDateTimeFormat(String format)
	{
		dateTimeFormat = format;
	}

	/**
	 * Gets the current Date (that is displayed).
	 * @return current date, or new date
	 */
	public Date getSelectedDate()
	{
		// Without a selected date, each call returns the current time rather than a stored value.
		return (selectedDate == null) ? new Date() : selectedDate;
	}

	/**
	 * Gets the current Date representing the backdated version.
	 * Returns null if the current version is not backdated
	 * (not for a specific version)
	 * @return version date, or null
	 */
	public Date getVersionDate()
	{
		int idx = versionCombo.getSelectedIndex();
		if (idx < 0)
			return null;
		else
		{
			ContentVersion version = ((VersionEntry)versionCombo.getItemAt(idx)).getVersion();
			// A working version or no selection yields null, meaning the view is not backdated.
			if (version.isWorkingVersion())
				return null;
			else
				return version.getReleaseDate();
		}
	}

	/**
	 * Gets the current ending Date representing the backdated version.
	 * For the latest version, returns today unless its release date is later.
	 * @return ending date, or null if nothing is selected
	 */
	public Date getEndingDate()
	{
		Date today	= new Date();
		int idx = versionCombo.getSelectedIndex();
		if (idx < 0)
			return null;
		else
		{
			ContentVersion version = ((VersionEntry)versionCombo.getItemAt(idx)).getVersion();
			Date release = version.getReleaseDate();

			// Subsets and local namespaces end at their own release date, whatever their position
			// in the list.
			if (version.getContentType() == ContentType.SUBSET)
			{
				return release;
			}
			else
			{
				int nsid = version.getContentId();
				if (NamespaceManager.findNamespaceById(nsid).isLocal())
					return release;
			}

			// Index 0 is the latest version. Its range ends today, or at its release date if that
			// is later.
			if (idx == 0)
			{
				return (release.before(today) ? today : release);
			}
			else
			{
				// Index idx-1 is the next later version. If its release is at 10,000 ms, this
				// range ends at 9,999 ms. If it is a working version, the own release date is
				// returned instead.
				ContentVersion nextVersion = ((VersionEntry)versionCombo.getItemAt(idx-1)).getVersion();
				if (nextVersion.isWorkingVersion())
					return version.getReleaseDate();
				else
					return new Date(nextVersion.getReleaseDate().getTime()-1);	// 1 millisec before next date
			}
		}
	}

	/**
	 * Determines if the current version selected is the most current version.
	 * @return true if most current.
	 */
	public boolean isCurrentVersion()
	{
		// With nothing selected the index is -1, so this returns false.
		return (versionCombo.getSelectedIndex() == 0);
	}

	/**
	 * Return a selected version.
	 * @return selected version
	 */
	public ContentVersion getSelectedVersion()
	{
        VersionEntry entry = (VersionEntry)versionCombo.getSelectedItem();
		if (entry == null)
			return null;
		else
	        return entry.getVersion();
	}

	/**
	 * Gets the current calendar icon.
	 */
	public static ImageIcon getCalendarIcon()
	{
		return calendarIcon;
	}

	/**
	 * Removes all display values.
	 */
	public void clear()
	{
		// An empty model drops all entries, so getVersionDate and getEndingDate return null
		// afterwards.
		versionCombo.setModel(new DefaultComboBoxModel<VersionEntry>());
		setDate(null);
	}

	/**
	 * Utility to retrieve proper ContentVersion for a namespace
	 * (without using this panel), given a specific date.
	 * @param namespaceId
	 * @param date
	 * @return ContenVersion at the given date, or null
	 */
	static public ContentVersion getNamespaceVersionForDate(int namespaceId, Date date)
	{
		try
		{
			ContentVersion[] versions = DTSAppManager.getQuery().getNamespaceQuery().getVersions(namespaceId);
			return getVersionForDate(versions, date);
		}
		catch (Exception e)
		{
			Categories.app().error("Error accessing ContentVersions for NamespaceId="+namespaceId);
		}
		return null;
	}

	/**
	 * Utility to retrieve proper ContentVersion for a subset
	 * (without using this panel), given a specific date.
	 * @param subsetId
	 * @param date
	 * @return ContenVersion at the given date, or null
	 */
	static public ContentVersion getSubsetVersionForDate(int subsetId, Date date)
	{
		try
		{
			ContentVersion[] versions = DTSAppManager.getDtsQuery().getSubsetQuery().getVersions(subsetId);
			return getVersionForDate(versions, date);
		}
		catch (Exception e)
		{
			Categories.app().error("Error accessing ContentVersions for SubsetId="+subsetId);
		}
		return null;
	}

	/**
	 * Utility to retrieve proper ContentVersion from a list of versions,
	 * given a specific date.
	 * @param versions
	 * @param date
	 * @return ContenVersion at the given date, or null
	 */
	static public ContentVersion getVersionForDate(ContentVersion[] versions, Date date)
	{
		// Same walk as selectVersionByDate. Example with W, Mar, Jan in that order: Feb gives Jan,
		// Mar gives Mar, Apr gives index 0 (W), and a date before Jan gives null.
		boolean working = false;
		int idx;
		Sorter.sort(versions);

		for (idx = 0; idx < versions.length; idx++)
		{
			if (versions[idx].isWorkingVersion())
				working = true;
			else if (date.compareTo(versions[idx].getReleaseDate())>=0)
			{
				// old version
				if (date.compareTo(versions[idx].getReleaseDate())>0)
					// check if between widest extreme
					if (working)
						return versions[0];
				return versions[idx];
			}
			else
				working = false;
		}

		// The flag is still set here only when the last entry is a working version, which maps the
		// date to index 0.
		if (working)
			return versions[0];
		return null;
	}

	/**
	 * Build main layout
	 */
	private void buildPanel(boolean doLabel)
	{
		this.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.LINE_END;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.gridx = 0; gc.gridy = 0;
		gc.weightx = 0.0;
		gc.weighty = 0.0;

		Insets insets = new Insets(0, 0, 0, 5);

		// Create Version Label if necessary //

		if (doLabel)
			addComponent(new JLabel(DTSBasePanel.createPrompt(VERSION)), gc, 0, 0, 1, 0, insets);

		// Create version drop down an add it //

		versionCombo = new JComboBox();
		versionCombo.setRenderer(new DefaultListCellRenderer());
		versionCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Runs for every selection, including those made while loading. isLoad and
				// isCalendar suppress only the VERSION_SELECTED event, not this date update.
				setDate(getVersionDate());
				if (!isLoad && !isCalendar)
					fireActionEvent(VERSION_SELECTED, VERSION_SELECT_COMMAND);
				isCalendar = false;
			}
		});
		addComponent(versionCombo, gc, 1, 0, 1, 1.0, insets);


		// Create Calendar button and add it //

		calendarButton = new JButton();
		URL url = this.getClass().getResource(CALENDAR_IMAGE);
		calendarIcon = new ImageIcon(url, "PNG");
		calendarButton.setIcon(calendarIcon);
		calendarButton.setMargin(new Insets(1, 1, 1, 1));
		calendarButton.setBorderPainted(false);
		calendarButton.setToolTipText(CALENDAR_TIP);
		calendarButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				Point pt = calendarButton.getLocation();
				// The popup is placed 30 px right of the button's position in this panel and opens
				// on the shown date.
				Date newDate = DTSCalendar.showCalendar(VersionSelectPanel.this, pt.x + 30, pt.y, CALENDAR_TITLE, getSelectedDate());
				if (newDate != null)
				{
					// Select first, then set the date. The combo listener triggered by the
					// selection shows the version's date, and setDate(newDate) must come after it
					// to keep the picked date. DATE_SELECTED fires whatever isCalendar is.
					selectVersionByDate(newDate);
					setDate(newDate);
					fireActionEvent(DATE_SELECTED, VERSION_SELECT_COMMAND);
				}
			}
		});
		addComponent(calendarButton, gc, 2, 0, 1, 0, insets);

		// Create display label //

		dateLabel = new JLabel(" ");
		setDate(null);
		Dimension pref = dateLabel.getPreferredSize();
		// A fixed 80 px width keeps the layout from shifting as the date text changes. The height
		// is taken after setDate has filled the label.
		dateLabel.setMinimumSize(new Dimension(80, pref.height));
		dateLabel.setMaximumSize(new Dimension(80, pref.height));
		dateLabel.setPreferredSize(new Dimension(80, pref.height));
		addComponent(dateLabel, gc, 3, 0, 1, 0, insets);
	}

	/**
	 * Utility method for layout.
	 */
	private void addComponent(JComponent comp, GridBagConstraints gc,
		int x, int y, int width, double weight, Insets insets)
	{
		gc.gridx = x;
		gc.gridy = y;
		gc.gridwidth = width;
		gc.weightx = weight;
		gc.insets = insets;
		this.add(comp, gc);
	}

	/**
	 * Set display date text.
	 */
	private void setDate(Date newdate)
	{
		selectedDate = newdate;
		// A null date is stored as null, so getSelectedDate returns the current time, while the
		// label shows the current time.
		Date date = (newdate == null) ? new Date() : newdate;
		dateLabel.setText(getDateString(date));
		dateLabel.setToolTipText(getDateTimeString(date));
	}

	/**
	 * Get the display date text.
	 */
	private String getDateString(Date date)
	{
		if (date == null)
			return "";
		return new SimpleDateFormat(dateFormat).format(date);
	}

	/**
	 * Get the display date time text.
	 */
	private String getDateTimeString(Date date)
	{
		if (date == null)
			return "";
		return new SimpleDateFormat(dateTimeFormat).format(date);
	}

	/**
	 * Load version combo box.
	 */
	private void loadVersions(ContentVersion[] vers)
	{
		// convert to show version name //
		VersionEntry[] entries = new VersionEntry[vers.length];
		Sorter.sort(vers);
		for (int i=0; i<vers.length; i++)
			entries[i] = new VersionEntry(vers[i], dateFormat);

		// ready for combo box
		DefaultComboBoxModel model = new DefaultComboBoxModel(entries);
		versionCombo.setModel(model);
	}

	/**
	 * Select the latest entry which is before the date passed in.
	 * Sets the combobox selection on that item.
	 * If the date is null, selects the default latest.
	 * If no existing date in the combobox works, then nothing is selected.
	 */
	private void selectVersionByDate(Date date)
	{
		// Set before any selection so the combo listener skips VERSION_SELECTED for selections
		// made here. The listener resets it.
		isCalendar = true;
		DefaultComboBoxModel model = (DefaultComboBoxModel)versionCombo.getModel();
		if (date == null)
		{
			if (versionCombo.getItemCount()>0)
				versionCombo.setSelectedIndex(0);
			return;
		}

		// Walks from index 0, the most current entry. A release earlier than the date that comes
		// right after a working version means the date lies inside the working version's range.
		// Example with W, Mar, Jan in that order: Feb selects Jan, Mar selects Mar, Apr selects W
		// at index 0, and a date before Jan selects nothing.
		boolean wasWorking = false;

		for (int idx = 0; idx < model.getSize(); idx++)
		{
			ContentVersion ver = ((VersionEntry)model.getElementAt(idx)).getVersion();
			if (ver.isWorkingVersion())
				wasWorking = true;
			else if (date.compareTo(ver.getReleaseDate())==0)
			{
				// found
				versionCombo.setSelectedIndex(idx);
				return;
			}
			else if (date.compareTo(ver.getReleaseDate())>0)
			{
				// check if date exists in a range as set by a working version
				if (wasWorking)
				{
					// preceeds working version, so date must be between two versions
					break;
				}
				else
				{
					// found
					versionCombo.setSelectedIndex(idx);
					return;
				}
			}
			else
				wasWorking = false;
		}

		// Reached by the break or when the last entry is a working version, and both cases select
		// index 0. Otherwise the date predates every release.
		if (wasWorking)
			versionCombo.setSelectedIndex(0);
		else
			versionCombo.setSelectedIndex(-1);
	}


	/**
	 * Common event listener list.
	 */
	EventListenerList listenerList = new EventListenerList();
	
	/**
	 * Register listener for Action event.
	 * Supports common ActionListener notification.
	 * Registered for version and date select commands.
	 */
	public void addActionListener(ActionListener al)
	{
		listenerList.add(ActionListener.class, al);
	}
	
	/**
	 * Remove listener for Action event.
	 */
	public void removeActionListener(ActionListener al)
	{
		listenerList.remove(ActionListener.class, al);
	}
	
	/**
	 * Notifies registered listeners for Action event.
	 * Listeners are notified in reverse order of registration.
	 *
	 * @param id type of action selected
	 * @param command action command
	 */
	protected void fireActionEvent(int id, String command)
	{
		ActionEvent ae = new ActionEvent(this, id, command);
		// Guaranteed to return non-null array
		Object[] listeners = listenerList.getListeners(ActionListener.class); 
		
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-1; i>=0; i-=1)
			((ActionListener)listeners[i]).actionPerformed(ae);
	}
}
