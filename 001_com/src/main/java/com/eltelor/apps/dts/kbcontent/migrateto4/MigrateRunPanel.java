/*
 * Wizard step that runs the migration chosen on earlier panels and shows its progress. display()
 * calls doMigrate, which reads every setting from the wizard context and checks both connections.
 * It then queues one task on the Swing event thread that writes a header, hands the work to
 * MigrationController according to the operation, records whether errors occurred, switches the
 * title to done and refreshes the wizard buttons. hasNext stays false while isRunning is true, and
 * next passes migrationErrors on to MigrateFinishPanel. writeMessage and appendText need textArea
 * and contentPanel, which are both created in getContentPanel.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.apps.dts.kbcontent.migrateto4.dvo.namespace.NamespaceDvoForMigrationWizard;
import com.eltelor.beans.dts.subset.builder.Status;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.dao.client.DtsServiceClient;
import com.eltelor.wizard.Wizard;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 *  Implements GUI Panel with controls and display for migration utilty.
 */
public class MigrateRunPanel extends MigrateBasePanel implements MessageWriterForDtsMigrators {
    /** The component containing the panel content. */
    private JPanel contentPanel = null;

    /**
     * Title texts: RUNNING is shown from the moment the panel is built and is replaced by DONE at
     * the end of the queued task.
     */
    private static final String RUNNING = "<html><b>Performing Migration...</b></html>";
    private static final String DONE = "<html><b>Migration complete. Press Next to continue.</b></html>";

    private JLabel title;

    private JTextArea textArea;

    /**
     * Set true at the start of doMigrate and false only at the end of the queued task; hasNext
     * reads it, so Next stays disabled until the migration ends.
     */
    private boolean isRunning = false;
    /**
     * Becomes true when a connection check fails, when a controller call reports errors, or when
     * an exception is caught; handed to the finish panel.
     */
    private boolean migrationErrors = false;

    /**
     * Constructor.
     */
    public MigrateRunPanel() {
        super();
        displayPanels();
    }

	/**
	 * @see com.eltelor.wizard.WizardPanel#getContentPanel()
	 */
	public JPanel getContentPanel() {
	    if (contentPanel == null) {
	        try {
	            // create base content panel
	            contentPanel = new JPanel();
	            contentPanel.setLayout(new BorderLayout());
	            contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));

	            // title panel
	            JPanel titlePanel = new JPanel(new BorderLayout());
	            titlePanel.setBorder(new EmptyBorder(5, 0, 10, 0));
	            title = new JLabel(RUNNING);
	            titlePanel.add(title, BorderLayout.CENTER);
	            contentPanel.add(titlePanel, BorderLayout.NORTH);

	            // add display area
                textArea = new JTextArea();
	            contentPanel.add(getMessageArea(), BorderLayout.CENTER);
	        }
	        catch (Exception ex) {
	            // The error is only logged, and whatever was built is still returned; because
	            // contentPanel is already non-null, later calls will not rebuild it.
	            Categories.app().error(ex);
	        }
	    }
	    return contentPanel;
	}

	public void writeMessage(String msg){
	    // Each message is logged at info level and also shown in the progress area.
	    Categories.app().info(msg);
	    appendText(msg);
	}

	public void appendText(String msg){
        textArea.append(msg + "\n");
        // Paints now instead of queuing a repaint, because the migration steps run inside a task
        // on the event thread and a queued repaint would appear only after the whole migration.
        textArea.update(textArea.getGraphics());
        contentPanel.validate();
    }

	private JPanel getMessageArea() {
       JPanel panel = new JPanel(new BorderLayout());
       panel.setBorder(new TitledBorder("Progress"));
       textArea = new JTextArea();
       // Matching the panel's background and font makes the log read like label text; word
       // wrapping avoids horizontal scrolling.
       textArea.setBackground(panel.getBackground());
       textArea.setFont(panel.getFont());
       textArea.setLineWrap(true);
       textArea.setWrapStyleWord(true);
       panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
       return panel;
	}

	private void doMigrate(){
	    isRunning = true;
	    boolean dbValidated = true;
	    // initialize queries for specified databases
	    MigrationQueryStore.getInstance();

        // get data from wizard context
	    final String op = (String)getWizardContext().getAttribute(MigrateTo4Gui.OPERATION_KEY);
	    final Status statusModifier = (Status) getWizardContext().getAttribute(MigrateTo4Gui.STATUS_MODIFIER);
	    final List<NamespaceDvoForMigrationWizard> versionMappings = (List) getWizardContext().getAttribute(MigrateTo4Gui.MAPPED_NAMESPACE_LIST_KEY);
	    final Connection sourceConnection = (Connection)getWizardContext().getAttribute(MigrateTo4Gui.SOURCE_CONNECTION_KEY);
	    final Connection targetConnection = (Connection)getWizardContext().getAttribute(MigrateTo4Gui.TARGET_CONNECTION_KEY);
	    // Both database types must be present in the context; a missing one throws
	    // NullPointerException here, before any connection check or message.
	    final String sourceDbType = ((String)getWizardContext().getAttribute(MigrateTo4Gui.SOURCE_DBTYPE_KEY)).toLowerCase();
	    final String targetDbType = ((String)getWizardContext().getAttribute(MigrateTo4Gui.TARGET_DBTYPE_KEY)).toLowerCase();
	    final String[] objects = (String[])getWizardContext().getAttribute(MigrateTo4Gui.OBJECT_LIST_KEY);
	    final List<String> dependantNames = (List<String>)getWizardContext().getAttribute(MigrateTo4Gui.DEPENDANT_NAMESPACES_KEY);
        final Object temp =  getWizardContext().getAttribute(MigrateTo4Gui.OPTION_GID_TRANSFORM);
        // An absent option means false; otherwise the string form is parsed, so Boolean.TRUE or
        // "true" in any case enables it and anything else disables it.
        final boolean enableGidTransform = temp == null ? false : Boolean.parseBoolean(temp.toString());
        // Kept so the anonymous Runnable can pass the panel itself, because inside it "this"
        // refers to the Runnable.
        final MigrateRunPanel thisRunPanel = this;


	    // test connections
	    if(sourceConnection == null){
            writeMessage("Unable to connect to Source Database.");
            dbValidated = false;
        }
        else {
            if (!MigrationController.validateSourceConnection(sourceConnection, sourceDbType)) {
                writeMessage("Source Database does not appear to be the correct version.");
                dbValidated = false;
            }
        }
	    if(targetConnection == null){
            writeMessage("Unable to connect to Target Database.");
            dbValidated = false;
	    }
        else {
            if (!MigrationController.validateTargetConnection(targetConnection, targetDbType)) {
                writeMessage("Target Database does not appear to be the correct version.");
                dbValidated = false;
            }
        }

        // The final copy is needed because the anonymous Runnable cannot read the reassigned
        // dbValidated.
        final boolean connectionsValid = dbValidated;
        // run the migration on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            thisRunPanel.writeMessage("***************");
            thisRunPanel.writeMessage("Begin Migration");
            thisRunPanel.writeMessage("---------------");
            thisRunPanel.writeMessage("Operation: " + op);
            // objects may be null, for example when no object list was put in the context; the
            // list is then skipped.
            if(objects != null){
                thisRunPanel.writeMessage("selected objects:");
                for(String obj : objects){
                    writeMessage("   " + obj);
                }
            }
            // continue with copy migration
            try{

                // When a connection is invalid, no controller call is made, but the finishing
                // lines below still run, so the panel shows done with errors flagged.
                if(!connectionsValid){
                    migrationErrors = true;
                }
                else if(op.equalsIgnoreCase(MigrateTo4Gui.NAMESPACE_OPERATION)){
                    // Each controller call returns true when errors occurred. An operation that
                    // matches none of the three branches leaves migrationErrors false.
                    migrationErrors = MigrationController.migrateNamespaces(sourceConnection, targetConnection, sourceDbType, targetDbType, objects, dependantNames, enableGidTransform, thisRunPanel);
                }
                else if(op.equalsIgnoreCase(MigrateTo4Gui.USER_OPERATION)){
                    migrationErrors = MigrationController.migrateUserPermissions(sourceConnection, targetConnection, sourceDbType, targetDbType, thisRunPanel);
                }
                else if(op.equalsIgnoreCase(MigrateTo4Gui.SUBSET_OPERATION)){
                    // Unboxing a missing attribute throws NullPointerException, which the catch
                    // below reports as a migration error.
                    boolean buildAfterMigration = (Boolean)getWizardContext().getAttribute(MigrateTo4Gui.BUILD_SUBSETS_AFTER_MIGRATION_KEY);
                    DtsServiceClient client = (DtsServiceClient)getWizardContext().getAttribute(MigrateTo4Gui.DTS_SERVICE_CLIENT_KEY);
                    migrationErrors = MigrationController.migrateSubsets(sourceConnection, targetConnection, sourceDbType, targetDbType, objects, thisRunPanel, statusModifier, versionMappings, buildAfterMigration, client);
                }
            }
            catch(Exception e){
                // The stack trace goes to standard error. A null exception message is appended as
                // "null".
                e.printStackTrace();
                thisRunPanel.writeMessage("*******");
                thisRunPanel.writeMessage("Error encountered during migration:");
                thisRunPanel.writeMessage(e.getMessage());
                migrationErrors = true;
            }
            // These lines run after the try/catch on every path, so the panel always leaves the
            // running state.
            isRunning = false;
            title.setText(DONE);
            // Called after isRunning is cleared, so the wizard sees hasNext return true and
            // enables Next.
            refreshButtons();
            thisRunPanel.writeMessage("---------------");
            thisRunPanel.writeMessage("Finished");
            thisRunPanel.writeMessage("***************");
          }
        });

	}

    /**
     * Refresh the next, previous, finish, cancel buttons.
     */
    private void refreshButtons() {
        // Relies on the panel sitting in a JFrame whose content pane is the Wizard; otherwise the
        // cast or the lookup fails.
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(this);
        Wizard wizard = (Wizard) frame.getContentPane();
        wizard.refreshButtons();
    }



	/**
	 * @see com.eltelor.wizard.WizardPanel#display()
	 */
	public void display() {
		// The migration starts each time the wizard displays this panel.
		doMigrate();
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#hasBack()
	 */
	public boolean hasBack() {
		// Back is never offered once the migration has started.
		return false;
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#isBackAllowed()
	 */
	public boolean isBackAllowed() {
		return false;
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#hasNext()
	 */
	public boolean hasNext() {
		return !isRunning;
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#validateNext(List)
	 */
	public boolean validateNext(List list) {
		return true;
	}

	/**
	 * @see com.eltelor.wizard.WizardPanel#next()
	 */
	public WizardPanel next() {
		// A new finish panel is created on each call, carrying the current error flag.
		return new MigrateFinishPanel(migrationErrors);
	}
}
