/*
 * Builds a Swing panel for managing listeners held by the remote DAO, with an entry form at the
 * bottom and a scrollable grid of all existing listeners in the centre. The form's combo boxes are
 * filled from the DAO when the panel is constructed. Add New validates the form, checks for a
 * duplicate, stores the listener and rebuilds the grid. Each grid row has Delete and Edit buttons;
 * Delete removes the row's listener and rebuilds the grid, while Edit opens an edit dialog that
 * receives this panel so it can refresh it. The grid lives as the single card of a CardLayout
 * panel, which is how a rebuilt grid replaces the old one.
 */
package com.eltelor.modules.dts.editor.notifiersconfig.listeners;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.dao.remote.DtsListenerDao;
import com.eltelor.dtsserver.types.TDtsListener;
import com.eltelor.modules.dts.editor.notifiersconfig.listeners.edit.EditListenerJDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

	public class ConfigListenersJPanel extends ListenerTypeGuiComponent 
	{
	private static final long serialVersionUID = 1L;

	/**
	 * Both combo boxes query the DAO in their constructors, so building this panel needs a live
	 * remote connection.
	 */
	private ListenerTargetsCmb listenerTargetsCmb = new ListenerTargetsCmb();
	private ListenerTypeCmb listenerTypeCmb = new ListenerTypeCmb();	
	private JTextField namespaceIdTxt = new JTextField();
	
	private JButton addNewBtn= new JButton("Add New Listener");
	
	/**
	 * Replaced with a new dialog on every Edit click.
	 */
	private EditListenerJDialog editListenerJDialog;
	private JPanel listOfAllListenersJPanel;
	/**
	 * Only ever holds one card, the current grid, so showing the first card shows that grid.
	 */
	private CardLayout listOfAllListenersCards;
	/**
	 * Set to this at the end of init() so inner listeners can pass the outer panel to the edit
	 * dialog.
	 */
	private ConfigListenersJPanel configListenersJPanel;
	private Component listOfAllListenersGuiComponent;
	
public ConfigListenersJPanel ()
	{
	init();	
	}	
	
/**
 * The combo's first entry wraps null, so leaving the blank entry selected yields null here.
 */
public String getListenerTypeId()
	{
	String rtn = null;
	if (listenerTypeCmb.getSelected() != null)
		rtn = listenerTypeCmb.getSelected().getListenerTypeId();
	return rtn;	
	}
	
public String getListenerTargetId()
	{
	String rtn = null;
	if (listenerTargetsCmb.getSelected() != null)
		rtn = listenerTargetsCmb.getSelected().getListenerId();
	return rtn;	
	}
	
/**
 * Blank text yields null, but any other text that isn't an integer throws NumberFormatException,
 * which validate() relies on to report a bad namespace.
 */
public Integer getNamespaceId()
	{
	Integer rtn = null;
	String str = namespaceIdTxt.getText();
	if (str != null && str.trim().length() > 0)
		rtn = Integer.parseInt(str.trim());
	return rtn;	
	}
	
/**
 * Shows "NULL" in the delete confirmation when the stored namespace is null or whitespace, as with
 * one saved from a blank form field.
 */
public String getNamespaceIdDisplayString(
	TDtsListener listener)
	{
	String str = listener.getNamespaceId();
	if(str != null && str.trim().length() > 0)
		return str;
	else
		return "NULL";
	}
	
/**
 * The retry text fields placed by createAddNewPanel come from the superclass, whose field
 * initializers have already run by the time this constructor body calls init().
 */
private void init()
	{
	setLayout(new BorderLayout());
	add(createAddNewPanel(), BorderLayout.SOUTH);
	listOfAllListenersCards = new CardLayout();
	listOfAllListenersGuiComponent = createGuiComponentWithListOfAllListeners();
	listOfAllListenersJPanel = new JPanel();
	listOfAllListenersJPanel.setLayout(listOfAllListenersCards);
	listOfAllListenersJPanel.add(listOfAllListenersGuiComponent);
	add(listOfAllListenersJPanel, BorderLayout.CENTER);
	configListenersJPanel = this;
	}

/**
 * Lays out five label/input rows (type, target, namespace, retry count, retry wait) in columns 0
 * and 1 of a grid, with the Add button centred below; the one constraints object is reused and
 * only gridx/gridy change between adds.
 */
private Component createAddNewPanel()
	{
	GridBagLayout layout = new GridBagLayout();
	JPanel panel = new JPanel(layout);
	GridBagConstraints cs = new GridBagConstraints();
	cs.fill = GridBagConstraints.HORIZONTAL;
	
	JLabel listenerUrlLbl = new JLabel("Listener Type: ");
	cs.gridx = 0;
	cs.gridy = 0;
	panel.add(listenerUrlLbl, cs);										
	
	cs.gridx = 1;
	cs.gridy = 0;
	panel.add(listenerTypeCmb, cs);						

	JLabel listenerDescriptionLbl = new JLabel("Listener Target: ");
	cs.gridx = 0;
	cs.gridy = 1;
	panel.add(listenerDescriptionLbl, cs);
	
	cs.gridx = 1;
	cs.gridy = 1;
	panel.add(listenerTargetsCmb, cs);
		
	JLabel namespaceLbl = new JLabel("Namespace ID: ");
	cs.gridx = 0;
	cs.gridy = 2;
	panel.add(namespaceLbl, cs);
									
	cs.gridx = 1;
	cs.gridy = 2;
	panel.add(namespaceIdTxt, cs);						
	
	JLabel retryCountLbl = new JLabel("Retry Count: ");
	cs.gridx = 0;
	cs.gridy = 3;
	panel.add(retryCountLbl, cs);
									
	cs.gridx = 1;
	cs.gridy = 3;
	panel.add(retryCountTxt, cs);						
	
	JLabel retryWaitLbl = new JLabel("Retry Wait: ");
	cs.gridx = 0;
	cs.gridy = 4;
	panel.add(retryWaitLbl, cs);
									
	cs.gridx = 1;
	cs.gridy = 4;
	panel.add(retryWaitTxt, cs);	

	addNewBtn.addActionListener(new AddNewListenerActionListener(this));
	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new FlowLayout());
	buttonPanel.add(addNewBtn);
	
	JPanel addNewPanel = new JPanel();
	addNewPanel.setLayout(new BorderLayout());
	addNewPanel.add(panel, BorderLayout.CENTER);
	addNewPanel.add(buttonPanel, BorderLayout.SOUTH);
	return addNewPanel;
	}

/**
 * Row 0 is a read-only header of twelve columns and each listener from the DAO fills row 1, 2 and
 * so on, with the Delete and Edit buttons in columns 0 and 1.
 */
private Component createGuiComponentWithListOfAllListeners()
	{
	List<TDtsListener> listeners = findAllListeners();
	JPanel pan = new JPanel();
	pan.setLayout(new GridBagLayout());
	GridBagConstraints cs = new GridBagConstraints();

	cs.insets = new Insets(3,3,3,3);
	cs.fill = GridBagConstraints.HORIZONTAL;
	
	cs.gridx = 0;
	cs.gridy = 0;
	pan.add(new TextField("Delete"), cs);

	cs.gridx = 1;
	cs.gridy = 0;
	pan.add(new TextField("Edit"), cs);
	
	cs.gridx = 2;
	cs.gridy = 0;
	pan.add(new TextField("Listener ID"), cs);

	cs.gridx = 3;
	cs.gridy = 0;
	pan.add(new TextField("Namespace ID"), cs);		

	cs.gridx = 4;
	cs.gridy = 0;
	pan.add(new TextField("Retry Count"), cs);		

	cs.gridx = 5;
	cs.gridy = 0;
	pan.add(new TextField("Retry Wait"), cs);		

	cs.gridx = 6;
	cs.gridy = 0;
	pan.add(new TextField("Listener Type ID"), cs);		

	cs.gridx = 7;
	cs.gridy = 0;
	pan.add(new TextField("Listener Type Code"), cs);		

	cs.gridx = 8;
	cs.gridy = 0;
	pan.add(new TextField("Listener Type Description"), cs);		

	cs.gridx = 9;
	cs.gridy = 0;
	pan.add(new TextField("Listener Target ID"), cs);	

	cs.gridx = 10;
	cs.gridy = 0;
	pan.add(new TextField("Listener Target URL"), cs);			
	
	cs.gridx = 11;
	cs.gridy = 0;
	pan.add(new TextField("Listener Target Description"), cs);			
	
	int cnt = 1;
	for(TDtsListener listener : listeners)
		{
		String listenerType = listener.getListenerTypeCode();
		// Integer.parseInt throws if a stored listener type id isn't numeric, which stops the
		// whole grid from being built.
		int listenerTypeId = Integer.parseInt(listener.getListenerTypeId());
		String listenerTarget = listener.getListenerId();
		String namespaceId = listener.getNamespaceId();		
		int retryCount = listener.getRetryCount();
		int retryWait = listener.getRetryWait();
		
		cs.gridx = 0;
		cs.gridy = cnt;
		pan.add(new DeleteButton(this, listener), cs);			

		cs.gridx = 1;
		cs.gridy = cnt;
		// The Edit button captures these values now, so the dialog shows the listener as it was
		// when the grid was last rebuilt.
		pan.add(new EditButton(this, listenerType, listenerTypeId, listenerTarget, namespaceId, retryCount, retryWait), cs);					
		
		cs.gridx = 2;
		cs.gridy = cnt;
		pan.add(new TextField(listener.getListenerTypeListenerId()+""), cs);	

		cs.gridx = 3;
		cs.gridy = cnt;
		pan.add(new TextField(listener.getNamespaceId()), cs);		

		cs.gridx = 4;
		cs.gridy = cnt;
		// A retry count or wait of zero or less, such as the -1 saved for a blank field, is shown
		// as an empty cell.
		pan.add(new TextField(listener.getRetryCount() > 0? listener.getRetryCount()+"" : ""), cs);		

		cs.gridx = 5;
		cs.gridy = cnt;
		pan.add(new TextField(listener.getRetryWait() > 0? listener.getRetryWait()+"" : ""), cs);	
		
		cs.gridx = 6;
		cs.gridy = cnt;
		pan.add(new TextField(listener.getListenerTypeId()+""), cs);

		cs.gridx = 7;
		cs.gridy = cnt;
		pan.add(new TextField(listener.getListenerTypeCode()), cs);

		cs.gridx = 8;
		cs.gridy = cnt;
		pan.add(new TextField(listener.getListenerTypeDescription()), cs);

		cs.gridx = 9;
		cs.gridy = cnt;
		pan.add(new TextField(listener.getListenerId()+""), cs);

		cs.gridx = 10;
		cs.gridy = cnt;
		pan.add(new TextField(listener.getListenerUrl()), cs);
		
		cs.gridx = 11;
		cs.gridy = cnt;
		pan.add(new TextField(listener.getListenerDescription()), cs);					
		
		cnt++;
		}
		
	Insets insets = new Insets(3,3,3,3);	
	JPanel holder = new JPanel();	
	holder.setLayout(new BorderLayout());
	// Placing the grid at NORTH of one holder and that holder at WEST of another keeps it at its
	// preferred size in the top-left corner instead of stretching to fill the scroll pane.
	holder.add(pan, BorderLayout.NORTH);
	
	pan.setBorder(new LineBorder(Color.GRAY));
	JPanel holderHolder = new JPanel();
	holderHolder.setLayout(new BorderLayout());
	holderHolder.add(holder, BorderLayout.WEST);
	holderHolder.setBorder(new EmptyBorder(insets));	

	JScrollPane scr = new JScrollPane(holderHolder);
		
	return scr;
	}

	
/**
 * Entry 0 wraps null and stands for no selection; the remaining entries are the listener types
 * from the DAO.
 */
private class ListenerTypeCmb extends JComboBox<ListenerTypeSelectItem>
	{
	public ListenerTypeCmb()
		{
		List<TDtsListener> types = findAllListenerTypes();
		addItem(new ListenerTypeSelectItem(null));
		for(TDtsListener type : types)
			{
			addItem(new ListenerTypeSelectItem(type));
			}
		}
	public TDtsListener getSelected()
		{
		// Returns null when the blank first entry is selected.
		return ((ListenerTypeSelectItem) getSelectedItem()).getType();
		}
	}

private class ListenerTypeSelectItem
	{
	private TDtsListener type;
	public ListenerTypeSelectItem(TDtsListener type)
		{
		this.type = type;
		}
	public TDtsListener getType()
		{
		return type;
		}
	/**
	 * Shown in the combo as, for example, "[2] CODE" for type id 2; the blank entry shows as an
	 * empty string.
	 */
	public String toString()
		{
		if (type == null)
			return "";
		else			
			return "["+ type.getListenerTypeId() + "] " + type.getListenerTypeCode(); 		
		}
	}
	
private class AddNewListenerActionListener implements ActionListener
	{
	private ConfigListenersJPanel pan;
	public AddNewListenerActionListener(ConfigListenersJPanel pan)
		{
		this.pan = pan;
		}
	/**
	 * All validation messages are gathered and shown together in one dialog, one per line; nothing
	 * is sent to the DAO unless the list is empty.
	 */
	public void actionPerformed(ActionEvent e)
		{
		ArrayList<String> errors = validate();
		if (errors.size() > 0)	
			{
			String msg = "";
			for(String str : errors)
				msg += str + "\n";
			JOptionPane.showMessageDialog(pan, msg);
			}
		else
			{
			try
				{
				ListenerTypeSelectItem selectedType = (ListenerTypeSelectItem) listenerTypeCmb.getSelectedItem();
				TDtsListener lis = new TDtsListener();
				lis.setListenerTypeId(getListenerTypeId());
				lis.setListenerId(getListenerTargetId());
				// A blank namespace is stored as an empty string, and an integer such as 42 is
				// stored as the string "42".
				if (getNamespaceId() == null)
					lis.setNamespaceId("");
				else
					lis.setNamespaceId(getNamespaceId()+"");					
				// Blank retry fields become -1 here, which the grid later shows as empty cells.
				lis.setRetryCount(getRetryCount());
				lis.setRetryWait(getRetryWait());
				// The DAO is asked whether a listener with the same namespace, type and target
				// already exists before anything is added.
				boolean listenerExists = listenerExists(lis);
				if (listenerExists)
					JOptionPane.showMessageDialog(pan,"Listener could not be created.  Listener already exists for namespace, type, and target.");
				else
					{				
					addNewDtsListener(lis);
					// Rebuilds the grid so the new row appears.
					updateListOfAllListeners();
					JOptionPane.showMessageDialog(pan,"Listener successfully created.");					
					}
				}
			catch(Exception exp)
				{
				exp.printStackTrace();
				JOptionPane.showMessageDialog(pan,"An error occured (see the application log for details)");
				}
			}
		}
	private ArrayList<String> validate()
		{
		ArrayList<String> rtn = new ArrayList<String>();
		if (getListenerTypeId() == null)
			rtn.add("Listener Type must be selected.");
		
		if (getListenerTargetId() == null)
			rtn.add("Listener Target must be selected.");
		
		// Type id "2" needs an integer namespace and type id "1" needs it blank; for any other
		// type the namespace text isn't checked here, so text that isn't an integer fails later in
		// actionPerformed and ends in the generic error message.
		if ("2".equals(getListenerTypeId()))
			{
			try
				{
				Integer namespaceId = getNamespaceId();
				if (namespaceId == null)				
					rtn.add("Namespace must be entered.");
				}
			catch(Exception exp)
				{
				rtn.add("Namespace ID must be an integer.");
				}				
			}
		else if ("1".equals(getListenerTypeId()))
			{
			if (namespaceIdTxt.getText().trim().length() > 0)
				rtn.add("Namespace must be null for a namespace create listener.");
			}
			
			// The retry checks sit outside the type branches and run for every listener type;
			// blank passes because it parses to -1.
			try
				{
				getRetryCount();
				}
			catch(Exception exp)
				{
				rtn.add("Retry count must be an integer (or blank).");
				}
			
			try
				{
				getRetryWait();
				}
			catch(Exception exp)
				{
				rtn.add("Retry wait must be an integer (or blank).");
				}
				
		return rtn;		
		}
	}

	
/**
 * Holds the listener it was built for, so a click always deletes that row's listener.
 */
private class DeleteButton extends JButton
	{
	private Component parent;
	public DeleteButton(Component parent, TDtsListener listener)
		{
		this.parent = parent;
		setText("Delete");
		addActionListener(new DeleteButtonActionListener(listener));
		}
	private class DeleteButtonActionListener implements ActionListener
		{
		private TDtsListener listener;
		public DeleteButtonActionListener(TDtsListener listener)
			{
			this.listener = listener;
			}
		public void actionPerformed(ActionEvent e)
			{
			String msg = "";
			msg += "OK TO DELETE LISTENER?" + "\n";			
			// The confirmation lists the row's id, type, target URL, namespace and retry values,
			// with "NULL" shown for a blank namespace or for a retry value of zero or less.
			msg += "ID: " + listener.getListenerTypeListenerId() + "\n";			
			msg += "TYPE: " + listener.getListenerTypeCode() + "\n";			
			msg += "TARGET: " + listener.getListenerUrl() + "\n";			
			msg += "NAMESPACE ID: " + getNamespaceIdDisplayString(listener) + "\n";			
			msg += "RETRY COUNT: " + getRetryCount(listener) + "\n";						
			msg += "RETRY WAIT: " + getRetryWait(listener) + "\n";						
			// Only Yes deletes. No, Cancel and closing the dialog all do nothing.
			int doIt = JOptionPane.showConfirmDialog(parent, msg);
			if (doIt == JOptionPane.YES_OPTION)
				{ 
				// Deletion uses the listener-type-listener id, the same value shown in the grid's
				// Listener ID column, and the grid is then rebuilt from the DAO.
				deleteListener( listener.getListenerTypeListenerId());		
				updateListOfAllListeners();
				}
			}
		}
	}
	
private class EditButton extends JButton
	{
	public EditButton(Component parent, String listenerType, int listenerTypeId, String listenerTarget, String namespaceId, int retryCount, int retryWait)
		{
		setText("Edit");
		addActionListener(new EditButtonActionListener(parent, listenerType, listenerTypeId, listenerTarget, namespaceId, retryCount, retryWait));
		}
	private class EditButtonActionListener implements ActionListener
		{	
		private Component parent;
		private String listenerType;
		private int listenerTypeId;		
		private String listenerTarget;
		private String namespaceId;	
		private int retryCount;		
		private int retryWait;		
		public EditButtonActionListener(Component parent, String listenerType, int listenerTypeId, String listenerTarget, String namespaceId, int retryCount, int retryWait)
			{
			this.parent = parent;
			this.listenerType = listenerType;
			this.listenerTypeId = listenerTypeId;					
			this.listenerTarget = listenerTarget;
			this.namespaceId = namespaceId;			
			this.retryCount = retryCount;						
			this.retryWait = retryWait;					
			}
		public void actionPerformed(ActionEvent e)
			{
			// Passes the outer panel so the dialog can reach updateListOfAllListeners() and the
			// other public methods here, plus the row component as the dialog's parent.
			editListenerJDialog = new EditListenerJDialog(configListenersJPanel, parent, listenerType, listenerTypeId, listenerTarget, namespaceId, retryCount, retryWait);
			editListenerJDialog.setVisible(true);
			}
		}
	}
	
/**
 * Read-only field used both for the header cells and for the data cells of the grid.
 */
private class TextField extends JTextField
	{
	public TextField(String str)
		{
		setEditable(false);
		setText(str);
		}	
	}
	
/**
 * A raw JComboBox, so any object could be added; getSelected() assumes every item is a
 * ListenerTargetSelectItem.
 */
private class ListenerTargetsCmb extends JComboBox
	{
	public ListenerTargetsCmb()
		{
		List<TDtsListener> list = findAllListenerTargets();			
		updateList(list);
		}
		
	/**
	 * Clears the combo and re-adds the blank entry first, so index 0 always means no target
	 * selected even after a refresh.
	 */
	public void updateList(List<TDtsListener> list)
		{
		removeAllItems();
		addItem(new ListenerTargetSelectItem(null));
		for(TDtsListener type : list)
			{
			addItem(new ListenerTargetSelectItem(type));
			}
		}
		
	
	public TDtsListener getSelected()
		{
		return ((ListenerTargetSelectItem) getSelectedItem()).getTarget();
		}
	}

private class ListenerTargetSelectItem
	{
	private TDtsListener target;
	public ListenerTargetSelectItem(TDtsListener target)
		{
		this.target = target;
		}
	public TDtsListener getTarget()
		{
		return target;
		}
	public String toString()
		{
		if (target == null)
			return "";
		else			
			return "["+ target.getListenerId() + "] " + target.getListenerUrl(); 		
		}
	}	
	
public void updateListOfAllListenerTargets(List<TDtsListener> list)
	{
	listenerTargetsCmb.updateList(list);
	}
	
/**
 * The new grid is added before the old one is removed, and after removal it is the only card, so
 * first() makes it the one shown; the field is updated last so the next refresh removes this grid.
 */
public void updateListOfAllListeners()
	{
	Component currentExistingList = listOfAllListenersGuiComponent;
	Component newExistingList = createGuiComponentWithListOfAllListeners();
	listOfAllListenersJPanel.add(newExistingList);
	listOfAllListenersJPanel.remove(currentExistingList);
	listOfAllListenersCards.first(listOfAllListenersJPanel);
	listOfAllListenersGuiComponent = newExistingList;
	}
	
private List<TDtsListener> findAllListeners()
	{
	// Every DAO helper fetches a fresh DAO through the DTSAppManager chain instead of keeping one
	// in a field.
	DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
	List<TDtsListener> rtn = dao.findAllListeners();
	return rtn;
	}

private List<TDtsListener> findAllListenerTypes()
	{
	DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
	List<TDtsListener> rtn = dao.findAllListenerTypes();
	return rtn;
	}
	
private List<TDtsListener> findAllListenerTargets()
	{
	DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
	List<TDtsListener> rtn = dao.findAllListenerTargets();
	return rtn;
	}	
	
private boolean listenerExists(TDtsListener listener) 
	{
	DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
	boolean rtn = dao.listenerExists(listener);
	return rtn;
	}
	
private void addNewDtsListener(TDtsListener listener) 
	{
	DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
	TDtsListener addedListenerTarget = dao.addNewListener(listener); 
	// Logs the target id of the listener the DAO returns, not of the one that was passed in.
	LoggerForListeners.get().info("ADDED NEW LISTENER: " + addedListenerTarget.getListenerId());
	}

private void deleteListener(String id) 
	{
	DtsListenerDao dao = DTSAppManager.getDtsQuery().getEjbConnection().getClient().createDtsListenerDao();
	dao.deleteListener(id);	
	}

}
