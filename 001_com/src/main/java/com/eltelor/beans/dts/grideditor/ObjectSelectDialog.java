/*
 * A non-modal dialog in which the user builds a list of DTS concepts or terms to load into the
 * grid editor. Both lists accept drag and drop through ObjectDropHandler, which calls back
 * objectsDropped, and each drop resets the dialog's namespace state from the first dropped object.
 * Add and Remove move objects between the container list and the selected list, each kept sorted
 * by name with no repeats. Children and Descendants query the server for the one selected
 * container concept and add the results to the selected list. OK hands the selected list to the
 * editor's loadObjects, while closing with a non-empty selection first asks for confirmation.
 */
package com.eltelor.beans.dts.grideditor;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.dts.grideditor.beans.GridState;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.MessagePanel;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.ConceptChild;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.NavChildContext;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ObjectSelectDialog extends JDialog implements DTSObjectDropListener {

    private static ResourceBundle  resourceBundle   = ResourceBundle.getBundle("dtseditor");

    private static String TITLE = resourceBundle.getString("GridEditor.Title.SelectDialog");
    private static String CONCEPTS_IN = resourceBundle.getString("GridEditor.ConceptsIn");
    private static String TERMS_IN    = resourceBundle.getString("GridEditor.TermsIn");

    private static String OK = resourceBundle.getString("Common.Button.OK");
    private static String CLOSE = resourceBundle.getString("Common.Button.Close");

    private static String CONTAINER_LABEL = resourceBundle.getString("GridEditor.ContainerLabel");
    private static String SELECTED_LABEL  = resourceBundle.getString("GridEditor.SelectedLabel");

    private static String REMOVE   = resourceBundle.getString("GridEditor.Remove");
    private static String CHILDREN = resourceBundle.getString("GridEditor.Children");
    private static String GETTING_CHILDREN = resourceBundle.getString("GridEditor.Message.GettingChildren");
    private static String DESCENDANTS = resourceBundle.getString("GridEditor.Descendants");
    private static String GETTING_DESCENDANTS = resourceBundle.getString("GridEditor.Message.GettingDescendants");
    private static String ADD      = resourceBundle.getString("GridEditor.Add");

    private static String CONCEPTS_LOADED = resourceBundle.getString("GridEditor.Message.ConceptsAdded");
    private static String TERMS_LOADED = resourceBundle.getString("GridEditor.Message.TermsAdded");
    private static String CONFIRM_CLOSE = resourceBundle.getString("GridEditor.Message.ConfirmSelectClose");

    private static String CHILDREN_ERROR = resourceBundle.getString("GridEditor.Error.Children");

    /**
     * Association name looked up in non-Ontylog namespaces to find a concept's children.
     */
    private static final String PARENT_ASSOC_TYPE = "Parent Of";
    private static final ConceptAttributeSetDescriptor NO_CASD = ConceptAttributeSetDescriptor.NO_ATTRIBUTES;

    private JList<DTSObject> containerList;
    private JList<DTSObject> selectedList;
    private JLabel selectedLabel;
    private JButton removeBtn;
    private JButton childrenBtn;
    private JButton descendantsBtn;
    private JButton addBtn;
    private JButton okBtn;
    private JButton closeBtn;

    private GridEditorPanel  editor;
    private ObjectDropHandler dropHandler;
    private MessagePanel      messagePanel;
    private GridState         state;
    private AssociationType   parentType;
    /**
     * Gains the inverse parent association in setPanelState for non-Ontylog namespaces, or defined
     * view attributes for Ontylog ones.
     */
    private ConceptAttributeSetDescriptor parentCASD = new ConceptAttributeSetDescriptor("parent");

    /**
     * Create new Dialog
     */
    private ObjectSelectDialog( final Window win, final GridEditorPanel parent, final GridState state ) {
        super(win);
        this.editor = parent;
        // The drop handler must exist before createMainPanel, because createObjectDropList
        // installs it on both lists.
        dropHandler = new ObjectDropHandler(this, state);
        JPanel panel = new JPanel( new BorderLayout() );
        panel.setBorder( BorderFactory.createEmptyBorder(0, 10, 0, 10) );

        panel.add( createMainPanel(),   BorderLayout.CENTER );
        panel.add( createButtonPanel(), BorderLayout.PAGE_END );

        JPanel outer = new JPanel( new BorderLayout() );
        outer.add(panel, BorderLayout.CENTER);

        messagePanel = new MessagePanel();
        outer.add( messagePanel, BorderLayout.PAGE_END );

        setContentPane( outer );
        // Runs after the panels are built because it shows or hides childrenBtn and
        // descendantsBtn; updateButtons likewise needs every button to exist.
        setPanelState( state );
        updateButtons();
        getRootPane().setDefaultButton( okBtn );

        panel.setPreferredSize( new Dimension(600, 300) );

    }

    public static void showDialog( final GridEditorPanel parent, final GridState state ) {
        // The dialog is owned by the editor's window and centred over it.
        Window win = SwingUtilities.getWindowAncestor(parent);

        final ObjectSelectDialog dialog = new ObjectSelectDialog( win, parent, state );
        // The close box does nothing by itself; the listener sends it through okToClose so a
        // non-empty selection is confirmed first.
        dialog.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
        dialog.setModal(false);
        dialog.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent we ) {
                dialog.okToClose();
            }
        });
        dialog.pack();

        // Example: a window at x=100 with width 800 and a dialog 620 wide gives x = 100 +
        // (800-620)/2 = 190.
        int x = win.getLocation().x + (win.getSize().width - dialog.getSize().width)/2;
        int y = win.getLocation().y + (win.getSize().height - dialog.getSize().height)/2;
        dialog.setLocation(x, y);

        dialog.getRootPane().setDefaultButton(dialog.okBtn);
        dialog.setVisible( true );
    }

    /**
     * Column 0 holds the container list, column 2 the selected list, and column 1 the Remove,
     * Children, Descendants and Add buttons in rows 1 to 4. The lists span rows 1 to 5 with weight
     * 1.0, so they take any extra space.
     */
    private JComponent createMainPanel() {
        JPanel panel = new JPanel( new GridBagLayout() );

        panel.add( new JLabel(CONTAINER_LABEL),
                   new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                          GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                          new Insets(10, 10, 5, 10),
                                          0, 0) );

        containerList = createObjectDropList();
        panel.add( new JScrollPane(containerList),
                   new GridBagConstraints(0, 1, 1, 5, 1.0, 1.0,
                                          GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
                                          new Insets(0, 10, 0, 10),
                                          0, 0) );

        selectedLabel = new JLabel();
        panel.add( selectedLabel,
                   new GridBagConstraints(2, 0, 1, 1, 0, 0,
                                          GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                                          new Insets(10, 10, 5, 10),
                                          0, 0) );
        selectedList = createObjectDropList();
        // Called only once both selectedLabel and selectedList exist, since it reads the one and
        // writes the other.
        updateSelectedCount();

        panel.add( new JScrollPane( selectedList ),
                   new GridBagConstraints(2, 1, 1, 5, 1.0, 1.0,
                                          GridBagConstraints.LINE_START, GridBagConstraints.BOTH,
                                          new Insets(0, 10, 0, 10),
                                          0, 0) );

        removeBtn = new JButton( REMOVE );
        removeBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                // The selection is captured before removal and then handed back to the container
                // list, so Remove moves objects rather than deleting them.
                List<DTSObject> list = selectedList.getSelectedValuesList();
                for (DTSObject obj : list) {
                    ((DefaultListModel) selectedList.getModel()).removeElement(obj);
                }
                updateSelectedCount();
                addToList( containerList, list );
                selectedList.clearSelection();
                updateButtons();
            }
        });
        panel.add(removeBtn,
                  new GridBagConstraints(1, 1, 1, 1, 0, 0,
                                         GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                         new Insets(10, 10, 5, 10),
                                         0, 0) );
        childrenBtn = new JButton( CHILDREN );
        childrenBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                setWaitCursor( true );
                messagePanel.showMessage( GETTING_CHILDREN );

                SwingUtilities.invokeLater( new Runnable() {
                    @SuppressWarnings ("unchecked")
                    public void run() {
                        // The button is enabled only when exactly one container item is selected
                        // (see updateButtons), so get(0) is that item. Deferring the query with
                        // invokeLater lets the current event finish, so the wait cursor and
                        // message can appear before the query blocks the event thread.
                        List<DTSObject> list = getChildrenList( (DTSConcept)containerList.getSelectedValuesList().get(0) );
                        // addToList replaces the "getting children" message with a count of the
                        // objects that were actually added.
                        addToList( selectedList, list );
                        updateSelectedCount();
                        setWaitCursor( false );
                        updateButtons();
                    }
                });
            }
        });
        panel.add( childrenBtn,
                   new GridBagConstraints(1, 2, 1, 1, 0, 0,
                                          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 10, 5, 10),
                                          0, 0) );

        descendantsBtn = new JButton( DESCENDANTS );
        descendantsBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                setWaitCursor( true );
                messagePanel.showMessage( GETTING_DESCENDANTS );

                SwingUtilities.invokeLater( new Runnable() {
                    @SuppressWarnings ("unchecked")
                    public void run() {
                        // Collects the whole subtree beneath the selected concept. addToList then
                        // skips any object the selected list already contains.
                        List<DTSObject> list = getDescendantsList( (DTSConcept)containerList.getSelectedValuesList().get(0) );
                        addToList( selectedList, list );
                        updateSelectedCount();
                        setWaitCursor( false );
                        updateButtons();
                    }
                });
            }
        });
        panel.add( descendantsBtn,
                   new GridBagConstraints(1, 3, 1, 1, 0, 0,
                                          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 10, 5, 10),
                                          0, 0) );

        addBtn = new JButton( ADD );

        addBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                // Add is the mirror of Remove: it takes the container items out of the container
                // list and puts them into the selected list in sorted order.
                List<DTSObject> list = containerList.getSelectedValuesList();
                for (DTSObject obj : list) {
                    ((DefaultListModel) containerList.getModel()).removeElement(obj);
                }
                addToList( selectedList, list );
                updateSelectedCount();
                containerList.clearSelection();
                updateButtons();
            }
        });
        panel.add( addBtn,
                   new GridBagConstraints(1, 4, 1, 1, 0, 0,
                                          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 10, 10, 10),
                                          0, 0) );
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel buttons = new JPanel();
        okBtn = new JButton( OK );
        // Starts disabled; updateButtons enables it once the selected list has at least one entry.
        okBtn.setEnabled( false );

        okBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                // Copies the model in display order, which is sorted by name, because addToList
                // inserts in that order.
                ArrayList<DTSObject> objList = new ArrayList<DTSObject>();
                for (int idx=0; idx<selectedList.getModel().getSize(); idx++) {
                    objList.add( selectedList.getModel().getElementAt(idx) );
                }
                ObjectSelectDialog.this.setVisible( false );
                editor.loadObjects( objList );
                ObjectSelectDialog.this.dispose();
            }
        });

        buttons.add( okBtn );
        closeBtn = new JButton( CLOSE );
        closeBtn.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae ) {
                okToClose();
            }
        });
        buttons.add( closeBtn );
        return buttons;
    }

    /**
     * The || short-circuits, so an empty selection closes without a prompt. Otherwise the dialog
     * closes only when the user answers OK.
     */
    private void okToClose() {
        if (selectedList.getModel().getSize()==0 ||
            JOptionPane.showConfirmDialog( this,
                                             CONFIRM_CLOSE,
                                             MessageFormat.format(TITLE, ""),
                                             JOptionPane.OK_CANCEL_OPTION,
                                             JOptionPane.QUESTION_MESSAGE )
              == JOptionPane.OK_OPTION) {
            setVisible( false );
            this.dispose();
        }
    }

    /**
     * Builds the list type used for both sides: a DefaultListModel, insert-style drops through the
     * shared drop handler, and a selection listener that keeps the buttons in step.
     */
    private JList<DTSObject> createObjectDropList() {
        JList<DTSObject> list = new JList<DTSObject>( new DefaultListModel() );
        // A 30-character prototype fixes the cell size, so the list does not have to measure every
        // element.
        list.setPrototypeCellValue( new DTSConcept("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX", -1) );
        list.setDropMode( DropMode.INSERT );
        list.setBorder( BorderFactory.createEtchedBorder() );
        list.setTransferHandler( dropHandler );
        list.addListSelectionListener( new ListSelectionListener() {
            public void valueChanged( ListSelectionEvent lse ) {
                updateButtons();
            }
        });
        return list;
    }


    private void setWaitCursor( final boolean b ) {
        setCursor(b ? Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) : Cursor.getDefaultCursor());
    }

    /**
     * OK needs a non-empty selected list, Remove needs a selection in it, Children and Descendants
     * need exactly one container item selected, and Add needs at least one.
     */
    private void updateButtons() {
        okBtn.setEnabled( selectedList.getModel().getSize() > 0 );
        removeBtn.setEnabled( selectedList.getSelectedValuesList().size() > 0 );
        childrenBtn.setEnabled( containerList.getSelectedValuesList().size() == 1 );
        descendantsBtn.setEnabled( containerList.getSelectedValuesList().size() == 1 );
        addBtn.setEnabled( containerList.getSelectedValuesList().size() > 0 );
    }

    /**
     * Derives a GridState from a single dropped object.
     */
    private void setPanelState(final DTSObject obj) {
        setPanelState( new GridState(obj) );
    }

    /**
     * A null state only sets a title with an empty argument. Otherwise the title names the kind of
     * object and the namespace, and parentType decides how getChildren walks the hierarchy.
     * Non-Ontylog namespaces use the "Parent Of" association, found by name in that namespace.
     * Ontylog namespaces and their extensions leave parentType null and use defining navigation.
     */
    private void setPanelState(final GridState state) {
        this.state = state;
        if (state==null) {
            setTitle( MessageFormat.format(TITLE, "") );
        }
        else {
            Namespace space = NamespaceManager.findNamespaceById(state.getNamespaceId());
            String name = (state.isConcept() ? CONCEPTS_IN : TERMS_IN) + " [" + space.getName() + "]";
            setTitle( MessageFormat.format(TITLE, name ) );
            if (space.getNamespaceType()!=NamespaceType.ONTYLOG &&
                space.getNamespaceType()!=NamespaceType.ONTYLOG_EXTENSION) {
                try {
                    parentType = DTSAppManager.getDtsQuery().getAssociationQuery().findAssociationTypeByName(PARENT_ASSOC_TYPE, state.getNamespaceId());
                    parentCASD.addInverseConceptAssociationType( parentType );
                }
                catch (DTSException e) {
                    e.printStackTrace();
                    // A failed lookup leaves parentType null, which sends getChildren down the
                    // defining-navigation branch.
                    parentType = null;
                }
            }
            else {
                parentType = null;                
                parentCASD.setDefinedViewAttributes(true);                
            }

            // Children and descendants are offered only when the state holds concepts.
            childrenBtn.setVisible( state.isConcept() );
            descendantsBtn.setVisible( state.isConcept() );
        }
    }

    /**
     * Accepts every drop.
     */
    public boolean canImport() {
        return true;
    }

    /**
     * The state is reset from the first dropped object before the add, so showLoadedMessage
     * reports concepts or terms to match what was dropped. Afterwards that object is selected, and
     * the true argument scrolls it into view.
     */
    public void objectsDropped( final JComponent comp, final List<DTSObject> objList ) {
        if (objList.size() > 0) {
            setPanelState( objList.get(0) );
        }
        addToList( (JList)comp, objList );
        updateSelectedCount();
        ((JList)comp).clearSelection();
        if (objList.size() > 0) {
            ((JList)comp).setSelectedValue( objList.get(0), true );
        }
    }

    @SuppressWarnings ("unchecked")
    private void addToList( final JList<DTSObject> list, final List<DTSObject> objList ) {
        int n = 0;
        for (DTSObject obj : objList) {
            if (!((DefaultListModel<DTSObject>)list.getModel()).contains(obj)) {
                addToList(list, obj);
                n++;
            }
        }
        showLoadedMessage(list, n);
        updateButtons();
    }

    @SuppressWarnings ("unchecked")
    private void addToList( final JList<DTSObject> list, final DTSObject obj ) {
        DefaultListModel<DTSObject> model = (DefaultListModel<DTSObject>)list.getModel();
        int idx = 0;
        while (idx<model.getSize() && model.get(idx).getName().compareToIgnoreCase(obj.getName())<=0) {
            idx++;
        }
        model.insertElementAt(obj, idx);
    }

    private void updateSelectedCount() {
        int n = selectedList.getModel().getSize();
        // Example: three entries show the label followed by ": 3", while an empty list leaves the
        // number blank.
        selectedLabel.setText( SELECTED_LABEL + ": " + (n==0 ? "" : n) );
    }

    private void showLoadedMessage( final JList<DTSObject> list, final int n ) {
        // Argument 0 of the message is the label of the list that received the objects, and
        // argument 1 is how many were added.
        String mess = MessageFormat.format(state.isConcept() ? CONCEPTS_LOADED : TERMS_LOADED,
                                           (list==containerList ? CONTAINER_LABEL : SELECTED_LABEL), n);
        messagePanel.showMessage(mess);
    }

    private List<DTSObject> getChildrenList(final DTSConcept con) {
        // Wraps the child array as a fixed-size list; after an error the list is empty.
        return Arrays.asList( (DTSObject[]) getChildren(con) );
    }

    private List<DTSObject> getDescendantsList(final DTSConcept con) {
        ArrayList<DTSObject> objList = new ArrayList<DTSObject>();
        addDescendants(con, objList);
        return objList;
    }

    /**
     * Depth-first and pre-order: each child is appended and then followed by its own subtree, one
     * recursive query per child.
     */
    private void addDescendants(final DTSConcept con, final ArrayList<DTSObject> objList) {
        ConceptChild[] children = getChildren(con);
        for (DTSConcept child : children) {
            objList.add(child);
            addDescendants(child, objList);
        }
    }

    /**
     * With parentType null it asks for defining children of the concept as an Ontylog concept in
     * its namespace; otherwise it asks for children along parentType. Any failure shows an error
     * and returns an empty array, so callers add nothing.
     */
    private ConceptChild[] getChildren(final DTSConcept con) {
        try{
            NavChildContext ncc;
            if (parentType==null) {
                ncc = DTSAppManager.getDtsQuery().getNavQuery().
                        getDefiningNavChildContext((OntylogConcept)con, NO_CASD, NamespaceManager.findNamespaceById(con.getNamespaceId()));
            }
            else {
                ncc = DTSAppManager.getDtsQuery().getNavQuery().getNavChildContext( con, NO_CASD, parentType );
            }
            return ncc.getChildren();
        }
        catch(Exception e) {
            ApelApp.showErrorMsg(CHILDREN_ERROR, this);
            return new ConceptChild[0];
        }
    }
}
