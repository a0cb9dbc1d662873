/*
 * Shows a dialog panel for changing the kind of one concept: a bold label naming the concept, a
 * combo box of every kind in the concept's namespace sorted by name, and OK/Cancel buttons. The
 * kinds are fetched through DTSAppManager's navigation query while the panel is built, and the old
 * kind is then preselected. OK either hands the chosen kind to the supplied AttributeUpdater or,
 * when none was given, writes it through WriteManager.updateConceptKindToKB. Both OK paths then
 * call panelComplete(0), while Cancel calls panelComplete(1).
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.concept.OntylogConcept;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UpdateKindPanel extends DTSBasePanel
{
    private static String UPDATE_NAME = resourceBundle.getString("SetKind.Name");
    private static String NEW_KIND = resourceBundle.getString("SetKind.Kind");
    private static String OK = resourceBundle.getString("Common.Button.OK");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
    private static String OPEN_ERROR = resourceBundle.getString("SetKind.Error.Open");

    private OntylogConcept updateConcept = null;
    private Kind oldKind;

    private JComboBox<Kind> kindBox;

    private JButton submitBtn;
    private JButton cancelBtn;
    /**
     * May be null. submit then falls back to WriteManager.
     */
    private AttributeUpdater updater;

    public UpdateKindPanel(OntylogConcept updateConcept, Kind oldKind, AttributeUpdater updater)
    {
        this.updateConcept = updateConcept;
        this.oldKind = oldKind;
        this.updater = updater;
        // Any exception while building, including a failed kind lookup, goes to
        // BeanContext.handleException with the open-error message instead of leaving the
        // constructor. The panel may then be only partly built.
        try
        {
            initialize();
        }
        catch (Exception e)
        {
            BeanContext.handleException(OPEN_ERROR, e);
        }
    }

    private void initialize() throws Exception
    {
        setLayout(new BorderLayout());
        JPanel innerPanel = new JPanel(new GridBagLayout());
        innerPanel.setBorder(BorderFactory.createEtchedBorder());
        // UPDATE_NAME is a MessageFormat pattern whose single argument is the concept name.
        JLabel label = new JLabel(MessageFormat.format(UPDATE_NAME, updateConcept.getName()));
        label.setFont(new Font("Dialog", Font.BOLD, 12));
        innerPanel.add(label, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        JLabel kindLabel = new JLabel(createPrompt(NEW_KIND));
        kindLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        innerPanel.add(kindLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(4, 10, 10, 0), 0, 0));
        // The array constructor makes the first sorted kind the initial selection until oldKind is
        // applied at the end of initialize.
        kindBox = new JComboBox<>(getKinds());
        innerPanel.add(kindBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 10, 10), 0, 0));
        add(innerPanel, BorderLayout.CENTER);
        
		add(getBtmPanel(),BorderLayout.PAGE_END);
		setMinimumSize(new Dimension(300, getPreferredSize().height));
		setPreferredSize(new Dimension(300, getPreferredSize().height));
		// submitBtn is assigned only inside getBtmPanel, so that call has to come before this one.
		setDefaultButton(submitBtn);
		// If oldKind equals none of the listed kinds, the non-editable combo box keeps its current
		// selection, the first kind.
		kindBox.setSelectedItem(oldKind);
    }
    protected JPanel getBtmPanel()
	{
        submitBtn = new JButton(OK);
        submitBtn.setMargin(new Insets(1, 22, 1, 22));
        submitBtn.addActionListener(new ActionListener()
        {   
            public void actionPerformed(ActionEvent e)
            {
                submit();
            }
        });

        cancelBtn = new JButton(CANCEL);
        cancelBtn.setMargin(new Insets(1, 14, 1, 14));
        cancelBtn.addActionListener(new ActionListener()
        {   
            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        });

		JPanel btmPanel = new JPanel();
		btmPanel.setLayout( new FlowLayout() );
		btmPanel.add( submitBtn );
		btmPanel.add( cancelBtn );

		return btmPanel;
	}

	
    /**
     * Sorting is by name and ignores case. For example, "Beta" and "alpha" come out as alpha,
     * Beta, while plain code-point order would put the uppercase name first.
     */
    private Kind[] getKinds() throws Exception
    {
        Kind[] kinds = DTSAppManager.getDtsQuery().getNavQuery().getKinds(updateConcept.getNamespaceId());
        // sort alphabetically
        Arrays.sort(kinds, new Comparator<Kind>()
        {
            public int compare(Kind kind1, Kind kind2)
            {
                return kind1.getName().compareToIgnoreCase(kind2.getName());
            }
        });
        return kinds;
    }

    private void submit()
    {
        // The cast holds because the combo is filled only with Kind objects from getKinds.
        Kind newKind = (Kind) kindBox.getSelectedItem();
        System.out.println("Updating kind to " + newKind);
        // When an updater was supplied, the change is delegated to it and nothing is written here.
        // Otherwise the kind is written directly for updateConcept.
        if (this.updater != null)
        {
        	updater.updateAttribute(newKind);
        }
        else
        {
	        WriteManager writeMgr = WriteManager.getInstance();
	        writeMgr.updateConceptKindToKB(updateConcept, newKind);
        }
        panelComplete(0);
    }

    private void cancel()
    {
        // Closes with code 1 and leaves the concept's kind unchanged.
        panelComplete(1);
    }
}
