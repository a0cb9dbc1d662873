/*
 * Shows the first step of the import wizard: a welcome image, a short introduction and radio
 * buttons for Oracle, SQL Server and MySQL. The chosen database type is kept in connectionType. It
 * starts as SQL.ORACLE, can be restored from KbImportGui.wizardConfig when the content panel is
 * first built, and is then updated by each button's listener. Panels and buttons are created
 * lazily by getters and cached in fields, so repeated calls return the same Swing objects. When
 * the user moves on, next() writes the type into the shared wizard context for the
 * connection-parameter panel that follows.
 */
package com.eltelor.apps.dts.kbimport.gui;

import com.eltelor.beans.dts.BeanUtilities;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.wizard.EltelorWelcomeWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class is the first wizard panel in the import
 * wizard. It asks user to select db type.
 */
public class WelcomeWizardPanel extends EltelorWelcomeWizardPanel
{
  private static final String ORACLE_CONNECTION_TYPE = "Oracle";
  private static final String SQL2K_CONNECTION_TYPE = "SQL Server";
  private static final String CACHE_CONNECTION_TYPE = "Cache";
  private static final String DB2_CONNECTION_TYPE = "DB2";
  private static final String MYSQL_CONNECTION_TYPE = "MySQL";

  /**
   * Holds an SQL constant, not a button label. It may be replaced by a saved value in
   * getContentPanel and is overwritten on each button click; next() passes it on.
   */
  private String connectionType = SQL.ORACLE;

  private String subTitle = "<html><font size=4 face=arial>This wizard helps you import new subscription data into your DTS Knowledgebase<br><br></font></html>";
  private String instruction = "<html><font size=4 face=arial>Please select the database type you are using:<br><br></font></html>";

  private JPanel graphicPanel = null;
  private JPanel chooseConnectionTypePanel = null;

  private ButtonGroup group = null;
  private JRadioButton oracleConnectionTypeBtn = null;
  private JRadioButton  sql2kConnectionTypeBtnTypeBtn = null;
  private JRadioButton  cacheConnectionTypeBtnType = null;
  private JRadioButton db2ConnectionTypeBtnType = null;
  private JRadioButton mysqlConnectionTypeBtnType = null;

  public WelcomeWizardPanel()
  {
    displayPanels();
  }

  /**
   * Builds the image panel once and caches it. The image path starts with a slash, so it is
   * resolved from the classpath root. If the image is not found, the error is logged and the label
   * is added without an icon.
   */
  public JPanel getGraphicPanel()
  {
    if(graphicPanel == null)
    {
      try
      {
        graphicPanel = new JPanel();
        graphicPanel.setLayout(new BorderLayout());
        graphicPanel.setBorder(BorderFactory.createEmptyBorder());
        JLabel imgLabel = new JLabel();
        ImageIcon image = null;
        URL imageURL = getClass().getResource("/com/eltelor/apps/dts/kbimport/gui/images/welcome.gif");
        if (imageURL == null)
        {
          Categories.dataDb().error("Cannot load image [" + "welcome.gif" + "]");
        }
        else
        {
          image = new ImageIcon(imageURL);
        }
        if(image != null)
          imgLabel.setIcon(image);
        graphicPanel.add(imgLabel);
      }
      catch (Exception e)
      {
        // If anything throws after the panel is created, the partly built panel stays cached, and
        // later calls return it without retrying.
        Categories.app().error(e);
      }
    }
    return graphicPanel;
  }

  public JPanel getContentPanel()
  {
    if(chooseConnectionTypePanel == null)
    {
      try
      {
        // Saved properties are read before any button exists, because each button getter picks its
        // initial selection from connectionType. If loading returns false, the default SQL.ORACLE
        // stays.
        if(KbImportGui.wizardConfig.loadProperties())
          connectionType = KbImportGui.wizardConfig.getProperty("connectionType",SQL.ORACLE);

        chooseConnectionTypePanel = new JPanel();
        chooseConnectionTypePanel.setLayout(new BoxLayout(chooseConnectionTypePanel,BoxLayout.Y_AXIS));
          chooseConnectionTypePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

          JLabel connectLabel = new JLabel(subTitle);
          chooseConnectionTypePanel.add(connectLabel);

          JLabel instructLabel = new JLabel(instruction);
          chooseConnectionTypePanel.add(instructLabel);

          // Creates the group and, through the getters, the three buttons. The getter calls below
          // return those same cached instances, so each button sits in both the group and the
          // panel.
          getButtonGroup();

          JRadioButton oracleConnectionTypeBtn = getOracleConnectionTypeBtnTypeBtn();
          chooseConnectionTypePanel.add(oracleConnectionTypeBtn);

          JRadioButton sql2kConnectionTypeBtn = getSql2kConnectionTypeBtnTypeBtn();
          chooseConnectionTypePanel.add(sql2kConnectionTypeBtn);

          JRadioButton mysqlConnectionTypeBtn = getMySQLConnectionTypeBtnTypeBtn();
          chooseConnectionTypePanel.add(mysqlConnectionTypeBtn);
      }
      catch (Exception e)
      {
        Categories.app().error(e);
      }
    }
    return chooseConnectionTypePanel;
  }

  /**
   * Puts the Oracle, SQL Server and MySQL buttons into one group, so selecting one clears the
   * others.
   */
  private ButtonGroup getButtonGroup()
  {
    if(group == null)
    {
      try
      {
        group = new ButtonGroup();
        group.add(getOracleConnectionTypeBtnTypeBtn());
        group.add(getSql2kConnectionTypeBtnTypeBtn());
        group.add(getMySQLConnectionTypeBtnTypeBtn());
      }
      catch (Exception e)
      {
        Categories.app().error(e);
      }
    }
    return group;
  }
  /**
   * Creates the Oracle button on the first call only. getButtonGroup and getContentPanel both call
   * this getter and share that single instance.
   */
  private JRadioButton getOracleConnectionTypeBtnTypeBtn()
  {
    if(oracleConnectionTypeBtn == null)
    {
      try
      {
        oracleConnectionTypeBtn = new JRadioButton(ORACLE_CONNECTION_TYPE);
        oracleConnectionTypeBtn.setActionCommand(ORACLE_CONNECTION_TYPE);
          // setSelected fires no ActionEvent, so the listener runs only on user clicks;
          // connectionType already equals the preselected value. If the saved type matches none of
          // the three grouped buttons, none is selected, and that saved value is kept.
          if(connectionType.equals(SQL.ORACLE))
          {
            oracleConnectionTypeBtn.setSelected(true);
          }
          // A click stores the SQL constant, not the action command label, in connectionType.
          oracleConnectionTypeBtn.addActionListener(new ActionListener()
              {
                public void actionPerformed(ActionEvent e)
                {
                  connectionType = SQL.ORACLE;
                }
              });
      }
      catch (Exception e)
      {
        Categories.app().error(e);
      }
    }
    return oracleConnectionTypeBtn;
  }
  /**
   * Follows the same lazy pattern: it is preselected when connectionType equals SQL.DB2, and its
   * listener sets SQL.DB2.
   */
  private JRadioButton getDB2ConnectionTypeBtnTypeBtn()
  {
    if(db2ConnectionTypeBtnType == null)
    {
      try
      {
        db2ConnectionTypeBtnType = new JRadioButton(DB2_CONNECTION_TYPE);
        db2ConnectionTypeBtnType.setActionCommand(DB2_CONNECTION_TYPE);
        if(connectionType.equals(SQL.DB2))
        {
          db2ConnectionTypeBtnType.setSelected(true);
        }
        db2ConnectionTypeBtnType.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                connectionType = SQL.DB2;
              }
            });
      }
      catch (Exception e)
      {
        Categories.app().error(e);
      }
    }
    return db2ConnectionTypeBtnType;
  }
  private JRadioButton getMySQLConnectionTypeBtnTypeBtn()
  {
    if(mysqlConnectionTypeBtnType == null)
    {
      try
      {
        mysqlConnectionTypeBtnType = new JRadioButton(MYSQL_CONNECTION_TYPE);
        mysqlConnectionTypeBtnType.setActionCommand(MYSQL_CONNECTION_TYPE);
        if(connectionType.equals(SQL.MYSQL))
        {
          mysqlConnectionTypeBtnType.setSelected(true);
        }
        mysqlConnectionTypeBtnType.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                connectionType = SQL.MYSQL;
              }
            });
      }
      catch (Exception e)
      {
        Categories.app().error(e);
      }
    }
    return mysqlConnectionTypeBtnType;
  }
  private JRadioButton getSql2kConnectionTypeBtnTypeBtn()
  {
    if(sql2kConnectionTypeBtnTypeBtn == null)
    {
      try
      {
        sql2kConnectionTypeBtnTypeBtn = new JRadioButton(SQL2K_CONNECTION_TYPE);
        sql2kConnectionTypeBtnTypeBtn.setActionCommand(SQL2K_CONNECTION_TYPE);
        if(connectionType.equals(SQL.SQL2K))
        {
          sql2kConnectionTypeBtnTypeBtn.setSelected(true);
        }
        sql2kConnectionTypeBtnTypeBtn.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                connectionType = SQL.SQL2K;
              }
            });
      }
      catch (Exception e)
      {
        Categories.app().error(e);
      }
    }
    return sql2kConnectionTypeBtnTypeBtn;
  }

  /**
   * Follows the same lazy pattern: it is preselected when connectionType equals SQL.CACHE, and its
   * listener sets SQL.CACHE.
   */
  private JRadioButton getCacheConnectionTypeBtnTypeBtn()
  {
    if(cacheConnectionTypeBtnType == null)
    {
      try
      {
        cacheConnectionTypeBtnType = new JRadioButton(CACHE_CONNECTION_TYPE);
        cacheConnectionTypeBtnType.setActionCommand(CACHE_CONNECTION_TYPE);
        if(connectionType.equals(SQL.CACHE))
        {
          cacheConnectionTypeBtnType.setSelected(true);
        }
        cacheConnectionTypeBtnType.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                connectionType = SQL.CACHE;
              }
            });
      }
      catch (Exception e)
      {
        Categories.app().error(e);
      }
    }
    return cacheConnectionTypeBtnType;
  }

  public void display()
  {

  }



  /**
   * Moving on is always allowed, since connectionType always starts with a default value.
   */
  public boolean hasNext()
  {
    return true;
  }



  public boolean validateNext(List list)
  {
    return true;
  }



  /**
   * Stores this panel's wizard context in the static KbImportGui.wizardContext and puts
   * connectionType into it under "connectionType". Each call returns a new
   * EnterConnectionParamWizardPanel.
   */
  public WizardPanel next()
  {
    KbImportGui.wizardContext = getWizardContext();
    KbImportGui.wizardContext.setAttribute("connectionType",connectionType);

    WizardPanel nextPanel = new EnterConnectionParamWizardPanel();
    return nextPanel;
  }

  /**
   * The wizard cannot finish from this first panel. validateFinish also returns false, and finish
   * does nothing.
   */
  public boolean canFinish()
  {
    return false;
  }

  public boolean validateFinish(List list)
  {
    return false;
  }

  public void finish()
  {

  }

  public boolean hasHelp()
  {
    return true;
  }

  /**
   * Opens the help page dtsimportwizard.htm through BeanUtilities.showHelp.
   */
  public void help()
  {
    BeanUtilities.showHelp("dtsimportwizard.htm");
  }
}
