/*
 * A Swing panel for adding or editing one concept filter in a subset tree. The user drags a
 * concept onto a read-only field and picks a modifier and a status. On OK the choices become a
 * bare SEConcept, an SEConceptFilter or an SEConceptExcludeFilter, which is handed to the
 * SETreeEditorModel, and then the panel reports completion. In edit mode the constructor reads the
 * node's current filter into the same fields and keeps it as oldFilter, so that OK only calls the
 * model when isModified finds a difference. The constructor must run initialize before load,
 * because load fills the combos that initialize creates.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.beans.apeldnd.ApelDNDPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.builder.node.AbstractFilterNode;
import com.eltelor.beans.dts.subset.builder.node.ConceptFilterNode;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.TItemStatus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.TransferHandler;

/** 
 * Allows the user to add a filter on a concept.
 *   
 */
public class ConceptFilterEditor extends ApelDNDPanel implements ActionListener
{
	/**
	 * Every label, title and error text below is looked up once from the "dtseditor" bundle when
	 * the class loads.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

	private static final String ALL = resourceBundle.getString("Common.ConceptFilterModifier.All");
	private static final String CONCEPT = resourceBundle.getString("Common.Concept");
	private static final String STATUS = resourceBundle.getString("Common.Status");
	private static final String MODIFIER = resourceBundle.getString("Subset.Modifier");

	private static final String CREATE_CONCEPT_TITLE = resourceBundle.getString("Subset.Filter.AddConcept");
	private static final String EDIT_CONCEPT_TITLE = resourceBundle.getString("Subset.Filter.EditConcept");

	private static final String ERROR_TITLE = resourceBundle.getString("Subset.Title.EditorError");
	private static final String ADD_ERROR = resourceBundle.getString("Subset.Error.Add");
	private static final String NO_ONLY_ERROR = resourceBundle.getString("Subset.Error.OnlyModifier");

	
	
	private ConceptDropField conceptField;
	private JComboBox<Status> statusCbo;
	private JComboBox<String> modifierCbo;
	private JButton okBtn;
	private JButton cancelBtn;


	/**
	 * oldFilter is the node's filter as it was when editing began (null when adding), and
	 * newFilter is what buildNewFilter produces; isModified compares the two.
	 */
	private Object oldFilter;
	private Object newFilter;
	
	/**
	 * concept, modifier and status hold the current choices. concept stays null in add mode until
	 * a drop succeeds, which is why OK starts disabled then.
	 */
	private SEConcept concept;
	private String modifier;
	private Status status;
	private SETreeEditorModel model;
	private AbstractFilterNode node;
	private boolean isEdit;
	/**
	 * parentId is the namespace id passed in; it checks dropped concepts and is stamped onto built
	 * filters when positive.
	 */
	private int parentId;
	
	/**
	 * A non-null parentStatus locks the status combo to the parent's status.
	 */
	private TItemStatus parentStatus;
	private boolean isExclude;
	
	/**
	 * isAdd selects the mode. In add mode, node is the parent the new filter is added under; in
	 * edit mode it must be a ConceptFilterNode, whose filter is unpacked below.
	 */
	public ConceptFilterEditor(SETreeEditorModel model, AbstractFilterNode node, boolean isAdd, int namespaceId, TItemStatus parentStatus, EditorSettings settings) throws Exception
	{
        this.model = model;
        this.node = node;
		newFilter = null;
		this.parentId = namespaceId;
		this.parentStatus = parentStatus;
		// Decided from the node's current filter type, or from its parent's for a bare concept, so
		// editing under an exclude node always produces an SEConceptExcludeFilter.
		this.isExclude = isExclude(node);
     	isEdit = !isAdd;
     	status = Status.ACTIVE;
     	// The add-mode modifier defaults to the one in the editor settings; edit mode overwrites
     	// it from the existing filter.
     	modifier = ConceptFilterNode.getModifierName(settings.getConceptModifier());
     	oldFilter = null;
     	
		if (isEdit)
		{  
			Object filter = ((ConceptFilterNode)node).getNewFilter();
			
			// A bare SEConcept stands for the ONLY modifier with no status of its own; isModified
			// treats its status as ALL.
			if (filter instanceof SEConcept)
			{
				concept = (SEConcept)filter;
				this.isExclude = isExclude((AbstractFilterNode)node.getParent());
				this.modifier = ConceptFilterNode.ONLY;
				status = Status.ACTIVE;
				oldFilter = filter;
			}
			else if (isExclude)
			{
				concept = ((SEConceptExcludeFilter)filter).getConcept();
				modifier = ConceptFilterNode.getModifierName(((SEConceptExcludeFilter)filter).getModifier());
				status = Status.getStatus(((SEConceptExcludeFilter)filter).getStatus());
				oldFilter = filter;
			}
			else
			{
				concept = ((SEConceptFilter)filter).getConcept();
				modifier = ConceptFilterNode.getModifierName(((SEConceptFilter)filter).getModifier());
				status = Status.getStatus(((SEConceptFilter)filter).getStatus());
 		        oldFilter = filter;
			}
		}  
        
		initialize();
		load();
	}
	
	public String getEditorTitle()
	{
		return isEdit? EDIT_CONCEPT_TITLE : CREATE_CONCEPT_TITLE;
	}
	
	public Object getFilter()
	{
		return newFilter;
	}
	
	private void initialize() throws Exception
	{
		setLayout(new GridBagLayout());
		
		conceptField = new ConceptDropField();
		statusCbo = new JComboBox<Status>();
		modifierCbo = new JComboBox<String>();
		// The modifier listener keeps the status combo consistent. Status is editable only with no
		// parent status and a modifier other than ONLY.
		modifierCbo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae)
			{
				modifierCbo.hidePopup();
				String newMod = (String)modifierCbo.getSelectedItem();
				
				// Choosing ONLY is refused while editing a node that still has children not marked
				// REMOVE. The dialog then appears and the previous modifier is put back. The check
				// compares the selected item with ConceptFilterNode.ONLY by reference.
				if (!isEdit || !hasCurrentChildren(node) || newMod != ConceptFilterNode.ONLY)
				{
					modifier = newMod;
					statusCbo.setEnabled(parentStatus == null && !modifier.equals(ConceptFilterNode.ONLY));
				}
				else
				{
					JOptionPane.showMessageDialog(ConceptFilterEditor.this, NO_ONLY_ERROR, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
					modifierCbo.setSelectedItem(modifier);
				}
			}
		});
		
		// Grid rows are 0 concept, 1 modifier, 2 status and 3 buttons; the add calls are not in
		// row order.
		add(new JLabel(DTSBasePanel.createPrompt(CONCEPT)), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 5, 2), 0, 0));
		add(conceptField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 5, 10), 0, 0));

		add(new JLabel(DTSBasePanel.createPrompt(STATUS)), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 10, 2), 0, 0));
		add(statusCbo, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 10, 10), 0, 0));	
		
		add(new JLabel(DTSBasePanel.createPrompt(MODIFIER)), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 2), 0, 0));
		add(modifierCbo, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 5, 10), 0, 0));	
		
		okBtn = new JButton("OK");
		okBtn.addActionListener(this);
		// In add mode OK stays disabled until a concept has been dropped, so buildNewFilter never
		// runs with a null concept.
		okBtn.setEnabled(isEdit);
		
		cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(this);	
	 
		JPanel btnPanel = new JPanel();
		btnPanel.add(okBtn);
		btnPanel.add(cancelBtn);
			
		add(btnPanel, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
		
        Dimension dim = getPreferredSize();
		// The width is fixed at 400 pixels and the height comes from the layout's preferred size.
		setPreferredSize(new Dimension(400, dim.height));
		setSize(getPreferredSize());
	}

	/**
	 * OK builds the filter and passes it to the model. A model exception is reported through
	 * BeanContext, yet the panel still completes with code 0. Cancel completes with code 1 and
	 * changes nothing.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		
		if (src == okBtn)
		{
            buildNewFilter();
			try
			{
				if (isEdit)
				{
					// An unchanged edit skips the model call, so nothing is recorded for it.
					if (isModified())
						model.modifyConceptFilter((ConceptFilterNode)node, getFilter());
				}
				else
					model.addConceptFilter(node, getFilter());
			}
			catch (Exception e1)
			{
				BeanContext.handleException(ADD_ERROR, e1);
			}
            panelComplete(0);
		}
		else if (src == cancelBtn)
			panelComplete(1);	
	}
	
	
	
	/**
	 * In edit mode the field shows the qualified name of the existing concept. The status combo
	 * shows the parent's status when one is given, otherwise the filter's status, or ACTIVE when
	 * adding.
	 */
	private void load()
	{
		conceptField.setText(isEdit? getQualifiedName(concept) : "");
		statusCbo.setModel(new DefaultComboBoxModel<Status>(Status.values()));
		
		if (parentStatus == null)
		{
			statusCbo.setSelectedItem(isEdit? status : Status.ACTIVE);
			statusCbo.setEnabled(true);
		}
		else
		{
			statusCbo.setSelectedItem(Status.getStatus(parentStatus));
			statusCbo.setEnabled(false);
		}
		
		modifierCbo.setModel(new DefaultComboBoxModel<String>(ConceptFilterNode.getModifierNames()));
		modifierCbo.setSelectedItem(modifier);
		
		// Setting the selection here can fire the modifier listener. This check then applies the
		// ONLY lock directly.
		if (modifierCbo.getSelectedItem().equals(ConceptFilterNode.ONLY))
			statusCbo.setEnabled(false);
	}
	
	/**
	 * Returns true when at least one child is not marked REMOVE; a node with no children, or only
	 * removed ones, gives false.
	 */
	private boolean hasCurrentChildren(AbstractFilterNode node)
	{
		for (int i=0;i<node.getChildCount();i++)
		{
			AbstractFilterNode child = (AbstractFilterNode)node.getChildAt(i);
			if (child.getState() != AbstractFilterNode.State.REMOVE)
				return true;
		}
		return false;
	}
	
	/**
	 * Any filter that is an SEExcludeFilter marks the node as an exclude node.
	 */
	private boolean isExclude(AbstractFilterNode node)
	{
		return node.getNewFilter() instanceof SEExcludeFilter;
	}
	
	/**
	 * Copies the chosen concept into a fresh SEConcept and looks up its namespace name by id. This
	 * lookup throws if no namespace matches.
	 */
	private void buildNewFilter()
	{
		SEConcept secon = new SEConcept();
		secon.setName(concept.getName());
		secon.setId(concept.getId());
		secon.setNamespaceId(concept.getNamespaceId());
		secon.setNamespaceName(NamespaceManager.findNamespaceById(concept.getNamespaceId()).getName());

		// A modifier name that maps to null gives a bare SEConcept with no status or namespace.
		// Otherwise the filter class follows isExclude.
		if (ConceptFilterNode.getModifier((String)modifierCbo.getSelectedItem()) == null)
		{
			newFilter = secon;
		}
		else if (isExclude)
		{
			SEConceptExcludeFilter filter = new SEConceptExcludeFilter();
			filter.setConcept(secon);
			// A parentId of 0 or less leaves the filter's namespace fields unset.
			if (parentId > 0)
			{
				filter.setNamespaceId(parentId);
				filter.setNamespaceName(NamespaceManager.findNamespaceById(parentId).getName());
			}

			filter.setStatus(((Status)statusCbo.getSelectedItem()).getTItemStatus());
			filter.setModifier(ConceptFilterNode.getModifier((String)modifierCbo.getSelectedItem()));
			newFilter = filter;
		}
		else
		{
			SEConceptFilter filter = new SEConceptFilter();
			filter.setConcept(secon);
			if (parentId > 0)
			{
				filter.setNamespaceId(parentId);
				filter.setNamespaceName(NamespaceManager.findNamespaceById(parentId).getName());
			}

			filter.setStatus(((Status)statusCbo.getSelectedItem()).getTItemStatus());
			filter.setModifier(ConceptFilterNode.getModifier((String)modifierCbo.getSelectedItem()));
			newFilter = filter;
		}		

	}
	
	 /**
	  * With no oldFilter (add mode) this always reports a change. Otherwise both filters are
	  * reduced to concept, modifier name and status, and any difference counts. Example: the old
	  * filter is SEConcept X and the new one is an SEConceptFilter on X with ONLY and ALL; the two
	  * compare equal.
	  */
	 boolean isModified()
	{
		if (oldFilter == null)
			return true;
		
		
		SEConcept oldConcept;
		String oldModifier;
		Status oldStatus;
		
		if (oldFilter instanceof SEConcept)
		{
			oldConcept = (SEConcept)oldFilter;
			oldModifier = ConceptFilterNode.ONLY;
			oldStatus = Status.ALL;
		}
		else if (oldFilter instanceof SEConceptFilter)
		{
			oldConcept = ((SEConceptFilter)oldFilter).getConcept();
			oldModifier = ConceptFilterNode.getModifierName(((SEConceptFilter)oldFilter).getModifier());
			oldStatus = Status.getStatus(((SEConceptFilter)oldFilter).getStatus());
		}
		else
		{
			oldConcept = ((SEConceptExcludeFilter)oldFilter).getConcept();
			oldModifier = ConceptFilterNode.getModifierName(((SEConceptExcludeFilter)oldFilter).getModifier());
			oldStatus = Status.getStatus(((SEConceptExcludeFilter)oldFilter).getStatus());
		}
		
		SEConcept newConcept;
		String newModifier;
		Status newStatus;
		
		if (newFilter instanceof SEConcept)
		{
			newConcept = (SEConcept)newFilter;
			newModifier = ConceptFilterNode.ONLY;
			newStatus = Status.ALL;
		}
		else if (newFilter instanceof SEConceptFilter)	
		{
			newConcept = ((SEConceptFilter)newFilter).getConcept();
			newModifier = ConceptFilterNode.getModifierName(((SEConceptFilter)newFilter).getModifier());
			newStatus = Status.getStatus(((SEConceptFilter)newFilter).getStatus());
		}
		else
		{
			newConcept = ((SEConceptExcludeFilter)newFilter).getConcept();
			newModifier = ConceptFilterNode.getModifierName(((SEConceptExcludeFilter)newFilter).getModifier());
			newStatus = Status.getStatus(((SEConceptExcludeFilter)newFilter).getStatus());
		}
		
		if (!isSameConcept(oldConcept, newConcept))
			return true;
		
		if (!oldModifier.equals(newModifier))
			return true;
		
		if (oldStatus != newStatus)
			return true;
		
		return false;
	}

	/**
	 * Concepts count as the same when name and namespace id match; the concept id is not compared.
	 */
	private boolean isSameConcept(SEConcept con1, SEConcept con2)
	{
		if (!con1.getName().equals(con2.getName()))
			return false;
		
		return con1.getNamespaceId() == con2.getNamespaceId();
	}
	
	/**
	 * Builds the display form name[namespace], e.g. concept "Heart" in namespace "Core" shows as
	 * "Heart[Core]".
	 */
	private String getQualifiedName(SEConcept concept)
	{
		String nsname = NamespaceManager.findNamespaceById(concept.getNamespaceId()).getName();
		return concept.getName() + "[" + nsname + "]";
	}

	/**
	 * The text field is read-only, so a drag-and-drop of a concept is the only way to fill it.
	 */
	private class ConceptDropField extends JTextField
	{
	   ConceptDropField()
       {
	        setEditable(false);
	        setBackground(Color.white);
			setTransferHandler(new ConceptDropHandler());
        }
        
		private class ConceptDropHandler extends TransferHandler
		{
        	/**
        	 * Only transfers that offer the DTS concept flavor are accepted.
        	 */
        	public boolean canImport(TransferHandler.TransferSupport info)
            {
           		if (!info.isDataFlavorSupported(DTSDataFlavor.conceptFlavor))
               		return false;
               	return true;
           }
	 		
			public boolean importData(JComponent comp, Transferable trans) 
			{
				try
				{
					DTSConcept con = (DTSConcept)trans.getTransferData(DTSDataFlavor.conceptFlavor);
					// validateSubConcept rejects a concept whose namespace doesn't fit parentId.
					// Its message is shown and the drop fails. Any other exception rejects the
					// drop without a message.
					SETreeEditorModel.validateSubConcept(parentId, con.getNamespaceId());

					concept = new SEConcept();
					concept.setName(con.getName());
					concept.setId(con.getId());
					concept.setNamespaceId(con.getNamespaceId());

					((ConceptDropField)comp).setText(getQualifiedName(concept));
					((ConceptDropField)comp).fireActionPerformed();
					// A successful drop is what makes OK usable in add mode.
					okBtn.setEnabled(true);
					return true;
				}
				catch (DTSValidationException dve)
				{
					JOptionPane.showMessageDialog(ConceptFilterEditor.this, dve.getMessage(), ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
					return false;
				}
				catch (Exception e)
				{
					return false;
				}
	    	}
	    	
	    	public int getSourceActions(JComponent c)
            {  
            	return COPY_OR_MOVE;
            }
       }
    }
}
