package com.eltelor.beans.dts.panels;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.DTSSwingWorker;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.TaskSessionPanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * PublishPanel is a panel that is used to publish namespaces or subsets.
 * The user must enter a name of the version to be published.
 * A background task is started to perform the actual publishing.
 */

public class PublishPanel extends TaskSessionPanel{

	/**
	 * Message templates are filled with MessageFormat, so the placeholder positions in these
	 * resources must match the argument order passed below.
	 */
	private static String NAME = resourceBundle.getString("Common.VersionName");
	private static String PROMPT = resourceBundle.getString("Publish.Prompt");
	private static String NAMESPACE = resourceBundle.getString("Common.Namespace");
	private static String SUBSET = resourceBundle.getString("Common.Subset");
	private static String PUBLISH = resourceBundle.getString("Common.Button.Publish");
	private static String CLOSE = resourceBundle.getString("Common.Button.Close");
	private static String START = resourceBundle.getString("Publish.Message.Start");
	private static String END = resourceBundle.getString("Publish.Message.End");
	private static String DONE = resourceBundle.getString("Common.Done");
	private static String CONFIRM_TITLE = resourceBundle.getString("Publish.Title.Confirm");
	private static String CONFIRM_MESS = resourceBundle.getString("Publish.Confirm");
	private static String ERROR_TITLE = resourceBundle.getString("Publish.Title.Error");
	private static String NAME_ERROR = resourceBundle.getString("Publish.Error.Name");
	private static String DUP_NAME_ERROR = resourceBundle.getString("Publish.Error.DupName");
	private static String WORKING_NAME_ERROR = resourceBundle.getString("Publish.Error.WorkingName");
	private static String PUBLISH_ERROR = resourceBundle.getString("Publish.Error.Publish");
	private static String VERSION_ERROR = resourceBundle.getString("Detail.Error.Version");

	/**
	 * Exactly one of these is set by the constructors; isNamespacePublish() only tests
	 * selectedNamespace, so a null namespace is handled as a subset publish.
	 */
	private Namespace selectedNamespace = null;
	private Subset selectedSubset = null;
	private Date selectedDate;

	private JTextField nameField;
	private JButton bPublish;
	private JButton bClose;

	/**
	 * Creates a PublishPanel to publish a namespace.
	 */
	public PublishPanel(Namespace space){
		this.selectedNamespace = space;
		initialize();
	}

	/**
	 * Creates a PublishPanel to publish a subset
	 */
	public PublishPanel(Subset subset){
		this.selectedSubset = subset;
		initialize();
	}

	/**
	 * creates the components
	 */
	private void initialize(){

		// create inner panel

		JPanel innerPanel = new JPanel(new GridBagLayout());
		innerPanel.setBorder(BorderFactory.createEtchedBorder());
		// This one constraints object is reused for every cell; addComponent overwrites position,
		// width, weight and insets, while anchor, fill and height carry over.
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0;
		gc.weighty = 0;

		// add prompt

		addComponent(innerPanel,new JLabel(MessageFormat.format(PROMPT,
																getObjectType(),
																getObjectName())),
					gc,0,0,3,1.0,new Insets(10,10,10,10));

		// add name field

		addComponent(innerPanel,new JLabel(createPrompt(NAME)),gc,0,1,1,0.0,new Insets(5,10,20,5));
		// The field spans columns 1 and 2 and takes the extra width, so the prompt row above
		// (three columns) and this row line up.
		addComponent(innerPanel,getNameField(),gc,1,1,2,1.0,new Insets(5,0,20,10));

		// init main panel
		JPanel panel = getMainPanel();
		panel.setLayout(new BorderLayout());
		panel.add(innerPanel,BorderLayout.CENTER);
		panel.add(getBtmPanel(),BorderLayout.PAGE_END);

		// set panel size
		Dimension dim = panel.getPreferredSize();
		// The width is fixed at 400 but the height comes from the preferred size, so this must run
		// after every component has been added.
		panel.setMinimumSize(new Dimension(400,dim.height));
		panel.setPreferredSize(new Dimension(400,dim.height));

		// set the default button
		setDefaultButton(bPublish);
	}

	/**
	 * Adds a component to a container at the specified position
	 */
	private void addComponent(Container cont,JComponent comp,GridBagConstraints gc,int x,int y,int width,double weight,Insets insets){
		gc.gridx = x;
		gc.gridy = y;
		gc.gridwidth = width;
		gc.weightx = weight;
		gc.insets = insets;
		cont.add(comp,gc);
	}

	/**
	 * Returns the type of object to be published
	 */
	private String getObjectType(){
		if (isNamespacePublish()){
			return NAMESPACE;
		}
		else{
			return SUBSET;
		}
	}

	/**
	 * Returns the name of the object to be published
	 */
	private String getObjectName(){
		if (isNamespacePublish()){
			return selectedNamespace.getName();
		}
		else{
			return selectedSubset.getName();
		}
	}

	/**
	 * Returns true if a namespace is being published
	 */
	private boolean isNamespacePublish(){
		return selectedNamespace != null;
	}

	/**
	 * Returns the text field that contains the name of the version
	 */
	private JTextField getNameField(){
		if (nameField == null){
			nameField = new JTextField();
		}
		return nameField;
	}

	/**
	 * Returns a panel with the publish and close buttons
	 */
	private JPanel getBtmPanel(){
		JPanel btmPanel = new JPanel(new FlowLayout());

		// create the buttons
		bPublish = new JButton(PUBLISH);
		bPublish.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				doPublish();
			}
		});

		bClose = new JButton(CLOSE);
		bClose.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				doCancel();
			}
		});

		// add to panel
		btmPanel.add(bPublish);
		btmPanel.add(bClose);

		return btmPanel;
	}

	/**
	 * Close the panel
	 */
	protected void doCancel(){
		// Closing passes 1, the same code the rename panel's cancel path uses.
		panelComplete(1);
	}

	/**
	 * Publish the namespace or subset
	 */
	protected void doPublish(){

		// get name field
		String name = getNameField().getText();

		// check field
		if (name.length() == 0){
			JOptionPane.showMessageDialog(this,
										  NAME_ERROR,
										  ERROR_TITLE,
										  JOptionPane.ERROR_MESSAGE);
			return;
		}

		// check name against working and duplicate versions
		try{
			// check working
			if (isWorkingName(name)){
				JOptionPane.showMessageDialog(this,
											  MessageFormat.format(WORKING_NAME_ERROR,name),
											  ERROR_TITLE,
											  JOptionPane.ERROR_MESSAGE);
				return;
			}

			// check dups
			if (isDuplicateName(name)){
				JOptionPane.showMessageDialog(this,
											  MessageFormat.format(DUP_NAME_ERROR,name),
											  ERROR_TITLE,
											  JOptionPane.ERROR_MESSAGE);
				return;
			}

		}catch (Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,
										  VERSION_ERROR,
										  ERROR_TITLE,
										  JOptionPane.ERROR_MESSAGE);
			return;
		}

		// set the new version date
		selectedDate = new Date();

		// confirm

		String mess = MessageFormat.format(CONFIRM_MESS,getObjectType(),getObjectName(),name);
		// Cancel or closing the dialog leaves the button enabled so the user can retry.
		if ( (JOptionPane.showConfirmDialog(this,mess,CONFIRM_TITLE,JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE))
			  != JOptionPane.OK_OPTION){
			return;
		}

		// disable button
		bPublish.setEnabled(false);

		// publish the namespace

		if (isNamespacePublish()){

			// create the version information
			final ContentVersion version = new ContentVersion(name,-1,selectedNamespace.getId(),ContentType.NAMESPACE,selectedDate);

			// create worker
			DTSSwingWorker worker = new DTSSwingWorker(){
				// Both success and failure return DONE, so finished() runs and fires the change
				// event even when adding the version failed.
				public Object construct(){
					DTSQuery query = DTSAppManager.getDtsQuery();
					try{
						// display status and add the version
						String mess = MessageFormat.format(START,getObjectType(),getObjectName());
						getStatusBar().startProgress(mess,0,100);
						query.getNamespaceQuery().addVersion(version);
						getStatusBar().endProgress(END,true);
						return DONE;
					} catch (Exception e){
						// display error
						getStatusBar().clearStatus();
						Categories.uiController().error("Exception creating version.",e);
						BeanContext.handleException(PUBLISH_ERROR,PUBLISH_ERROR,e,PublishPanel.this);
						bPublish.setEnabled(true);
						return DONE;
					} finally {
						try{
							query.close();
						} catch (Exception e){
							Categories.ui().warn("Publish failed to close query - " + e.getMessage());
						}
					}
				}
				// This fetches the query again for the notification, because the query used in
				// construct() has already been closed.
				public void finished(){
					// notify manager
					DTSAppManager.getDtsQuery().getNamespaceQuery().fireNamespaceAction(new NamespaceEvent(PublishPanel.this,selectedNamespace,selectedNamespace));
				}
			};

			worker.start();

		}
		else{
			// publish the subset

			// create version
			final ContentVersion version = new ContentVersion(name,-1,selectedSubset.getId(),ContentType.SUBSET,selectedDate);

			// create worker
			DTSSwingWorker worker = new DTSSwingWorker(){
				// Mirrors the namespace worker, but adds the version through the subset query.
				public Object construct(){
					DTSQuery query = DTSAppManager.getDtsQuery();
					try{
						// display status and add the version
						String mess = MessageFormat.format(START,getObjectType(),getObjectName());
						getStatusBar().startProgress(mess,0,100);
						query.getSubsetQuery().addVersion(version);
						getStatusBar().endProgress(END,true);
						return DONE;
					} catch (Exception e){
						// display error
						getStatusBar().clearStatus();
						Categories.uiController().error("Exception creating version.",e);
						BeanContext.handleException(PUBLISH_ERROR,PUBLISH_ERROR,e,PublishPanel.this);
						bPublish.setEnabled(true);
						return DONE;
					} finally {
						try{
							query.close();
						} catch (Exception e){
							Categories.ui().warn("Publish failed to close query - " + e.getMessage());
						}
					}
				}
				public void finished(){
					// notify manager
					DTSAppManager.getDtsQuery().getSubsetQuery().fireSubsetEvent(new SubsetEvent(PublishPanel.this,SubsetEvent.ACTION_MODIFY,selectedSubset.getId()));
				}
			};

			worker.start();

		}
	}

	/**
	 * Returns true if the name matches the name of the working version
	 */
	private boolean isWorkingName(String name) throws Exception{

		ContentVersion version;

		if (isNamespacePublish()){
			version = DTSAppManager.getDtsQuery().getNamespaceQuery().getContentVersion(selectedNamespace.getId());
		}
		else{
			version = DTSAppManager.getDtsQuery().getSubsetQuery().getContentVersion(selectedSubset.getId());
		}

		// The comparison ignores case, so "Beta" clashes with a working version named "beta".
		return version.getName().equalsIgnoreCase(name);
	}

	/**
	 * Returns true if the name matches the name of an existing version
	 */
	private boolean isDuplicateName(String name) throws Exception{

		ContentVersion[] versions;

		if (isNamespacePublish()){
			versions = DTSAppManager.getDtsQuery().getNamespaceQuery().getVersions(selectedNamespace.getId());
		}
		else{
			versions = DTSAppManager.getDtsQuery().getSubsetQuery().getVersions(selectedSubset.getId());
		}

		// An empty version list gives false; the match, like the working check, ignores case.
		for (ContentVersion version : versions) {
			if (version.getName().equalsIgnoreCase(name))
				return true;
		}

		return false;
	}
}
