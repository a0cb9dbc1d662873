/*
 * Builds the DTS Editor's main Swing toolbar: a row of icon buttons in groups split by separators,
 * and each click is forwarded to a handler on the parent frame's main menu, so toolbar and menu
 * share one action path. The constructor stores the parent frame and then runs initialize, which
 * loads the icons, creates each button through its lazy getter, adds it and sets the initial
 * enabled state. Each getter builds its button once, on the first call, and returns that same
 * instance on later calls. setUIConnected and setUIDisconnected switch the enabled states when a
 * server session starts or ends.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.common.log4j.Categories;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/** ****************************************************************************
 * MainToolBar class builds a toolbar for the DTS Editor Application.
 ********************************************************************************/

public class MainToolbar extends JToolBar {

    //-----------------
    // Instance Data
    //-----------------

    ImageIcon iconConnect;
    /**
     * The icons are loaded once in initialize and read by the getters when each button is first
     * built; the two subset buttons load their own icons and have no field here.
     */
    ImageIcon iconDisconnect;
    ImageIcon iconTree;
    ImageIcon iconWalker;
    ImageIcon iconSearch;
    ImageIcon iconLocNmsp;
    ImageIcon iconDetails;
    ImageIcon iconAssocEd;
    ImageIcon iconSynonEd;
    ImageIcon iconPropEd;
    ImageIcon iconClassify;
    ImageIcon iconHelp;

    /**
     * Each button field stays null until its getter first runs, and then holds the single instance
     * that the toolbar shows and that the enable and disable calls change.
     */
    JButton bMainToolBConnect;
    JButton bMainToolBDisconnect;
    JButton bMainToolBSearch;
    JButton bMainToolBNewTree;
    JButton bMainToolBNewWalker;
    JButton bMainToolBLocNmsp;
    JButton bMainToolBClassify;
    JButton bMainToolBNewDetails;
    JButton bMainToolBNewAssocEd;
    JButton bMainToolBNewSynonEd;
    JButton bMainToolBNewPropEd;
    JButton bMainToolBSubsetList;
    JButton bMainToolBSubsetEditor;
    JButton bMainToolBHelp;

    /**
     * Read only when a button is clicked, to reach the main menu, so a null parent does not stop
     * construction but would throw NullPointerException on the first click.
     */
    private DTSEditor_AppFrame parent = null;

    //-----------------
    // Constructors
    //-----------------

    /************************************************************************
     * Constructor connecting this to the parent, which is the application
     * @param parent reference to the application frame
     ***********************************************************************/

    public MainToolbar(DTSEditor_AppFrame parent) {
        // The JToolBar default constructor gives a horizontal toolbar, which initialize then
        // fills.
        super();
        try {
            // The parent must be stored before initialize runs, because the listeners that
            // initialize attaches read it later.
            this.parent = parent;
            initialize();
        } catch ( Exception e ) {
            // A failure is logged and not rethrown, so the caller still gets a toolbar, but it may
            // be empty or only partly filled, holding just the buttons added before the failing
            // step.
            Categories.uiController().error("Exception in MainToolbar Constructor", e);
        }
    }

    //-----------------------
    // Helper methods
    //-----------------------

    /********************************************************************
     * Initialize the toolbar for the application
     *******************************************************************/

    void initialize() throws Exception {
        // All icons must be loaded before any button getter is called, because each getter reads
        // its icon field only once, when it first creates the button; a getter called earlier
        // would set a null icon and leave that button without an image.
        iconConnect = ApelResourceMgr.getImageIcon("connect.gif");
        iconDisconnect = ApelResourceMgr.getImageIcon("disconnect.gif");
        iconTree = ApelResourceMgr.getImageIcon("tree.gif");
        iconWalker = ApelResourceMgr.getImageIcon("walker.gif");
        iconSearch = ApelResourceMgr.getImageIcon("search.gif");
        iconLocNmsp = ApelResourceMgr.getImageIcon("set_namespace.gif");
        iconClassify = ApelResourceMgr.getImageIcon("classify.gif");
        iconDetails = ApelResourceMgr.getImageIcon("details.gif");
        iconAssocEd = ApelResourceMgr.getImageIcon("association_editor.gif");
        iconSynonEd = ApelResourceMgr.getImageIcon("synonym_editor.gif");
        iconPropEd = ApelResourceMgr.getImageIcon("property_editor.gif");
        iconHelp = ApelResourceMgr.getImageIcon("help.gif");

        // The component name is separate from any visible text, since the toolbar shows no label.
        setName("Main Toolbar");

        // Passing null as the constraints argument adds each button at the end, so the order of
        // these calls sets the left-to-right order: connection, view openers and search, namespace
        // and classify, editors, subsets, then help.
        add(getConnectBtn(),null);
        add(getDisconnectBtn(), null);
        addSeparator();
        add(getNewTreeBtn(),null);
        add(getNewWalkerBtn(),null);
        add(getSearchBtn(),null);
        addSeparator();
        add(getLocNmspBtn(), null);
        add(getClassifyBtn(),null);
        addSeparator();
        add(getDetailsBtn(),null);
        add(getAssocEdBtn(), null);
        add(getSynonEdBtn(), null);
        add(getPropEdBtn(),null);
        addSeparator();
        add(getSubsetListBtn(), null);
        add(getSubsetEditorBtn(), null);
        addSeparator();
        add(getHelpBtn(), null);

        // The start state matches setUIDisconnected, with only Connect and Help usable; Help is
        // never changed by either connection method, so it stays enabled all the time.
        getConnectBtn().setEnabled(true);
        getDisconnectBtn().setEnabled(false);
        getNewTreeBtn().setEnabled(false);
        getNewWalkerBtn().setEnabled(false);
        getSearchBtn().setEnabled(false);
        getLocNmspBtn().setEnabled(false);
        getDetailsBtn().setEnabled(false);
        getAssocEdBtn().setEnabled(false);
        getSynonEdBtn().setEnabled(false);
        getPropEdBtn().setEnabled(false);
        getClassifyBtn().setEnabled(false);
        getSubsetListBtn().setEnabled(false);
        getSubsetEditorBtn().setEnabled(false);
        getHelpBtn().setEnabled(true);


    }


//-----------------------------------------------------------------------------------
//	Methods to create toolbar buttons
//-----------------------------------------------------------------------------------

    public JButton getConnectBtn() {
        // On the first call the button is built and stored; later calls skip this block, so
        // callers elsewhere can call the getter again to reach the same button.
        if (bMainToolBConnect == null) {
            try {
                bMainToolBConnect = new JButton();
                bMainToolBConnect.setIcon(iconConnect);
                bMainToolBConnect.setToolTipText("Connect to DTS Server");
                // A one-pixel margin on each side keeps the button just larger than its icon; all
                // the toolbar buttons use the same margin.
                bMainToolBConnect.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBConnect.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                // The anonymous listener calls the toolbar's own action method,
                                // which passes the event on to the main menu's connect handler.
                                actionPerformed_Connect(event);
                            }
                        });
            } catch (Throwable e) {
                // The field is assigned before it is configured, so if a later step throws, the
                // button remains in a partly configured state; if the JButton constructor itself
                // throws, null is returned.
                Categories.uiController().error("Exception getting Connect button", e);
            }
        }
        return bMainToolBConnect;
    }

    /**
     * Works like getConnectBtn; the button it returns starts disabled and is enabled only by
     * setUIConnected.
     */
    public JButton getDisconnectBtn() {
        if (bMainToolBDisconnect == null) {
            try {
                bMainToolBDisconnect = new JButton();
                bMainToolBDisconnect.setIcon(iconDisconnect);
                bMainToolBDisconnect.setToolTipText("Disconnect");
                bMainToolBDisconnect.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBDisconnect.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                actionPerformed_Disconnect(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting Disconnect button", e);
            }
        }
        return bMainToolBDisconnect;
    }

    /**
     * Lazily builds the button that asks the main menu to open a new tree view.
     */
    public JButton getNewTreeBtn() {
        if (bMainToolBNewTree == null) {
            try {
                bMainToolBNewTree = new JButton();
                bMainToolBNewTree.setIcon(iconTree);                 
                bMainToolBNewTree.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBNewTree.setToolTipText("Open New Tree");
                bMainToolBNewTree.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                actionPerformed_NewTree(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting New Tree button", e);
            }
        }
        return bMainToolBNewTree;
    }

    /**
     * Lazily builds the button that asks the main menu to open a new walker view.
     */
    public JButton getNewWalkerBtn() {
        if (bMainToolBNewWalker == null) {
            try {
                bMainToolBNewWalker = new JButton();
                bMainToolBNewWalker.setIcon(iconWalker);
                bMainToolBNewWalker.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBNewWalker.setToolTipText("Open New Walker");
                bMainToolBNewWalker.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                actionPerformed_NewWalker(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting New Walker button", e);
            }
        }
        return bMainToolBNewWalker;
    }

    /**
     * Lazily builds the Search button, whose click ends up in the main menu's
     * actionPerformed_NewSearch.
     */
    public JButton getSearchBtn() {
        if (bMainToolBSearch == null) {
            try {
                bMainToolBSearch = new JButton();
                bMainToolBSearch.setIcon(iconSearch);
                bMainToolBSearch.setToolTipText("Search");
                bMainToolBSearch.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBSearch.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                actionPerformed_Search(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting Search button", e);
            }
        }
        return bMainToolBSearch;
    }

    /**
     * Lazily builds the button that sets the current local namespace through the main menu.
     */
    public JButton getLocNmspBtn() {
         if (bMainToolBLocNmsp == null) {
            try {
                bMainToolBLocNmsp = new JButton();
                bMainToolBLocNmsp.setIcon(iconLocNmsp);
                bMainToolBLocNmsp.setToolTipText("Set Current Local Namespace");
                bMainToolBLocNmsp.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBLocNmsp.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                actionPerformed_LocNmsp(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting LocNmsp button", e);
            }
        }
        return bMainToolBLocNmsp;
    }

    /**
     * Lazily builds the Classify button; unlike the other session buttons, it is never enabled by
     * setUIConnected.
     */
    public JButton getClassifyBtn() {
        if (bMainToolBClassify == null) {
            try {
                bMainToolBClassify = new JButton();
                bMainToolBClassify.setIcon(iconClassify);
                bMainToolBClassify.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBClassify.setToolTipText("Classify");
                bMainToolBClassify.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                actionPerformed_Classify(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting PropEd button", e);
            }
        }
        return bMainToolBClassify;
    }

    /**
     * Lazily builds the button that opens a new details panel through the main menu.
     */
    public JButton getDetailsBtn() {
        if (bMainToolBNewDetails == null) {
            try {
                bMainToolBNewDetails = new JButton();
                bMainToolBNewDetails.setIcon(iconDetails);
                bMainToolBNewDetails.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBNewDetails.setToolTipText("Open New Details Panel");
                bMainToolBNewDetails.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                actionPerformed_NewDetails(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting Details button", e);
            }
        }
        return bMainToolBNewDetails;
    }

    /**
     * Lazily builds the button that opens the association editor through the main menu.
     */
    public JButton getAssocEdBtn() {
        if (bMainToolBNewAssocEd == null) {
            try {
                bMainToolBNewAssocEd = new JButton();
                bMainToolBNewAssocEd.setIcon(iconAssocEd);
                bMainToolBNewAssocEd.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBNewAssocEd.setToolTipText("Open Association Editor");
                bMainToolBNewAssocEd.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                actionPerformed_NewAssocEd(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting AssocEd button", e);
            }
        }
        return bMainToolBNewAssocEd;
    }

    /**
     * Lazily builds the button that opens the synonym editor through the main menu.
     */
    public JButton getSynonEdBtn() {
        if (bMainToolBNewSynonEd == null) {
            try {
                bMainToolBNewSynonEd = new JButton();
                bMainToolBNewSynonEd.setIcon(iconSynonEd);
                bMainToolBNewSynonEd.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBNewSynonEd.setToolTipText("Open Synonym Editor");
                bMainToolBNewSynonEd.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                actionPerformed_NewSynonEd(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting SynonEd button", e);
            }
        }
        return bMainToolBNewSynonEd;
    }

    /**
     * Unlike most getters, this one loads its icon from a path under dts/ when the button is first
     * created, and its listener calls the main menu handler directly instead of going through an
     * action method of this class.
     */
    public JButton getSubsetListBtn() {
        if (bMainToolBSubsetList == null) {
            try {
                bMainToolBSubsetList = new JButton();
                bMainToolBSubsetList.setIcon(ApelResourceMgr.getImageIcon("dts/subsets.gif"));

                bMainToolBSubsetList.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBSubsetList.setToolTipText("Open Subset List Panel");
                bMainToolBSubsetList.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                // getMainMenu is called at click time, not when the listener is
                                // created, so each click uses whatever menu the parent returns
                                // then.
                                parent.getMainMenu().actionPerformed_subsetListMenuItem(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting Subset List button", e);
            }
        }
        return bMainToolBSubsetList;
    }

    /**
     * Built like getSubsetListBtn, with its own icon under dts/ and a listener that goes straight
     * to the main menu's subset editor handler.
     */
    public JButton getSubsetEditorBtn() {
          if (bMainToolBSubsetEditor == null) {
            try {
                bMainToolBSubsetEditor = new JButton();
                bMainToolBSubsetEditor.setIcon(ApelResourceMgr.getImageIcon("dts/subsetexp.gif"));

                bMainToolBSubsetEditor.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBSubsetEditor.setToolTipText("Open Subset Expression Editor");
                bMainToolBSubsetEditor.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                 parent.getMainMenu().actionPerformed_subsetEditorMenuItem(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting Subset Editor button", e);
            }
        }
        return bMainToolBSubsetEditor;
    }


    /**
     * Lazily builds the button that opens the property editor through the main menu.
     */
    public JButton getPropEdBtn() {
        if (bMainToolBNewPropEd == null) {
            try {
                bMainToolBNewPropEd = new JButton();
                bMainToolBNewPropEd.setIcon(iconPropEd);
                bMainToolBNewPropEd.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBNewPropEd.setToolTipText("Open Property Editor");
                bMainToolBNewPropEd.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                actionPerformed_NewPropEd(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting PropEd button", e);
            }
        }

        return bMainToolBNewPropEd;
    }


    /**
     * Lazily builds the Help button, which initialize enables and which neither connection method
     * changes.
     */
    public JButton getHelpBtn() {
        if (bMainToolBHelp == null) {
            try {
                bMainToolBHelp = new JButton();
                bMainToolBHelp.setIcon(iconHelp);
                bMainToolBHelp.setMargin(new Insets(1, 1, 1, 1));
                bMainToolBHelp.setToolTipText("Help");
                bMainToolBHelp.addActionListener(
                        new java.awt.event.ActionListener() {
                            public void actionPerformed(ActionEvent event) {
                                actionPerformed_HelpTopics(event);
                            }
                        });
            } catch (Throwable e) {
                Categories.uiController().error("Exception getting Help button", e);
            }
        }
        return bMainToolBHelp;
    }


    //-----------------------------
    // Action Methods
    //-----------------------------

    public void actionPerformed_Connect(ActionEvent event) {
        parent.getMainMenu().actionPerformed_Connect(event);
     }

    /**
     * Each action method asks the parent for its main menu on every call and passes the event on
     * unchanged to the matching menu handler.
     */
    public void actionPerformed_Disconnect(ActionEvent event) {
        parent.getMainMenu().actionPerformed_Disconnect(event);
     }

    public void actionPerformed_NewTree(ActionEvent event) {
        parent.getMainMenu().actionPerformed_NewTree(event);
     }

    public void actionPerformed_NewWalker(ActionEvent event) {
        parent.getMainMenu().actionPerformed_NewWalker(event);
     }

    /**
     * The main menu handler has a different name, actionPerformed_NewSearch, than this method.
     */
    public void actionPerformed_Search(ActionEvent event) {
        parent.getMainMenu().actionPerformed_NewSearch(event);
     }

    public void actionPerformed_LocNmsp(ActionEvent event) {
         parent.getMainMenu().actionPerformed_LocNmsp(event);
     }

    public void actionPerformed_NewDetails(ActionEvent event) {
        parent.getMainMenu().actionPerformed_NewDetails(event);
     }

    public void actionPerformed_NewAssocEd(ActionEvent event) {
        parent.getMainMenu().actionPerformed_NewAssocEd(event);
     }

    public void actionPerformed_NewSynonEd(ActionEvent event) {
       parent.getMainMenu().actionPerformed_NewSynonEd(event);
     }

    public void actionPerformed_NewPropEd(ActionEvent event) {
       parent.getMainMenu().actionPerformed_NewPropEd(event);
     }

    public void actionPerformed_Classify(ActionEvent event) {
       // Passes the event to the main menu's classify menu item handler, so the button and the
       // menu item run the same code.
       parent.getMainMenu().actionPerformed_classifyMenuItem(event);
     }

    public void actionPerformed_HelpTopics(ActionEvent event) {
       parent.getMainMenu().actionPerformed_HelpTopics(event);
     }

    // The Classify button stays disabled when connected.
    public void setUIConnected() {
        // Switches the toolbar to the connected state: Connect is disabled and the buttons that
        // need a session are enabled, the subset buttons included. The order of these calls does
        // not matter, since each call sets one button.
        getConnectBtn().setEnabled(false);
        getDisconnectBtn().setEnabled(true);
        getSearchBtn().setEnabled(true);
        getNewTreeBtn().setEnabled(true);
        getNewWalkerBtn().setEnabled(true);
        getLocNmspBtn().setEnabled(true);
        getDetailsBtn().setEnabled(true);      
        getAssocEdBtn().setEnabled(true);
        getSynonEdBtn().setEnabled(true);
        getPropEdBtn().setEnabled(true);
        getSubsetListBtn().setEnabled(true);
        getSubsetEditorBtn().setEnabled(true);
    }

      /**
       * Undoes setUIConnected and also disables Classify, which brings every button back to the
       * state initialize gives it; Help is left as it is.
       */
      public void setUIDisconnected() {
        getConnectBtn().setEnabled(true);
        getDisconnectBtn().setEnabled(false);
        getSearchBtn().setEnabled(false);
        getNewTreeBtn().setEnabled(false);
        getNewWalkerBtn().setEnabled(false);
        getLocNmspBtn().setEnabled(false);   
        getDetailsBtn().setEnabled(false);
        getAssocEdBtn().setEnabled(false);
        getSynonEdBtn().setEnabled(false);
        getPropEdBtn().setEnabled(false);
        getClassifyBtn().setEnabled(false);
        getSubsetListBtn().setEnabled(false);
        getSubsetEditorBtn().setEnabled(false);
    }

}
