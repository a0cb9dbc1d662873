/*
 * A runnable Swing demo that builds a tree of Split, Leaf and Divider nodes, hands it to a
 * MultiSplitPane and fills each leaf with a button added under the same name as that leaf. TEST_NO
 * picks which of six layouts is built, and only the block whose number matches it runs. Helper
 * methods create buttons with altered preferred, minimum or maximum sizes, so the pane's handling
 * of size limits can be watched in the printed sizes. main schedules construction and display on
 * the event dispatch thread, where showFrame packs, centres and shows the frame.
 */
package com.eltelor.apps.dts.editor.multilayout;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Example extends JFrame
{
	
  private static final int HEIGHT = 50;

  private static final int WIDTH = 200;

  /**
   * Selects the one layout block that runs; with 6, only the north, center and south stack is
   * built.
   */
  private static final int TEST_NO = 6;

  Split root;
  Split top;
  Split bottom;
  Leaf leaf;

  MultiSplitPane pane;

  public Example(String title)
  {
    super(title);

    try
    {
      // This look and feel exists only on some platforms; elsewhere the exception is printed and
      // the frame keeps the default look.
      UIManager
          .setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    if (TEST_NO == 1)
    {
      root = new Split(1);

      leaf = new Leaf("left");
      root.addChild(leaf);

      root.addChild(new Divider());

      leaf = new Leaf("right");
      root.addChild(leaf);

      pane = new MultiSplitPane(root);

      // Each component is added with the same string as a Leaf name in the tree, which pairs the
      // component with that cell.
      pane.add(createFixedButton("left"), "left");
      pane.add(createFixedButton("right a very long right label"), "right");
    }

    if (TEST_NO == 2)
    {
      root = new Split(1);

      leaf = new Leaf("top");
      root.addChild(leaf);

      leaf = new Leaf("middle");
      root.addChild(leaf);

      leaf = new Leaf("bottom");
      root.addChild(leaf);

      pane = new MultiSplitPane(root);

      pane.add(createFixedButton("top fixed"), "top");
      // The middle button can vary in size while its neighbours keep their default limits.
      pane.add(createLimitedButton("variable middle", 2), "middle");
      pane.add(createFixedButton("bottom long fixed"), "bottom");
    }

    if (TEST_NO == 3)
    {
      root = new Split(1);

      top = new Split(2);

      leaf = new Leaf("left-top");
      top.addChild(leaf);

      top.addChild(new Divider());

      leaf = new Leaf("left-bot");
      top.addChild(leaf);

      root.addChild(top);

      root.addChild(new Divider());

      Split bot = new Split(1);

      leaf = new Leaf("right-left");
      bot.addChild(leaf);

      bot.addChild(new Divider());

      leaf = new Leaf("right-right");
      bot.addChild(leaf);

      root.addChild(bot);

      pane = new MultiSplitPane(root);

      pane.add(createFixedButton("left top"), "left-top");
      pane.add(createFixedButton("left bot"), "left-bot");
      pane.add(createLimitedButton("right left", 2), "right-left");
      pane.add(createFixedButton("right right"), "right-right");
    }

    if (TEST_NO == 4)
    {
      root = new Split(2);

      top = new Split(1);

      leaf = new Leaf("left-top");
      top.addChild(leaf);

      leaf = new Leaf("mid-top");
      // This is the only leaf in these tests that is given an explicit weight.
      leaf.setWeight(0.4);
      top.addChild(leaf);
      top.addChild(new Divider());

      leaf = new Leaf("right-top");
      top.addChild(leaf);

      root.addChild(top);

      root.addChild(new Divider());

      Split bot = new Split(1);

      leaf = new Leaf("left-bot");
      bot.addChild(leaf);

      bot.addChild(new Divider());

      leaf = new Leaf("mid-bot");
      bot.addChild(leaf);

      leaf = new Leaf("right-bot");
      bot.addChild(leaf);

      root.addChild(bot);

      pane = new MultiSplitPane(root);

      pane.add(createFixedButton("left top"), "left-top");
      pane.add(createFixedButton("mid top"), "mid-top");
      pane.add(createFixedButton("right top"), "right-top");
      pane.add(createFixedButton("left bot"), "left-bot");
      pane.add(createFixedButton("mid bot"), "mid-bot");
      pane.add(createFixedButton("right bot"), "right-bot");
    }

    if (TEST_NO == 5)
    {
      root = new Split(1);

      leaf = new Leaf("west");
      root.addChild(leaf);

      leaf = new Leaf("center");
      root.addChild(leaf);

      leaf = new Leaf("east");
      root.addChild(leaf);

      pane = new MultiSplitPane(root);

      pane.add(createStandardButton("west", 1, 1), "west");

      pane.add(createStandardButton("center", 1, 2), "center");

      pane.add(createStandardButton("east", 1, 1), "east");
    }

    if (TEST_NO == 6)
    {
      root = new Split(2);

      leaf = new Leaf("north");

      root.addChild(leaf);

      leaf = new Leaf("center");

      root.addChild(leaf);

      leaf = new Leaf("south");

      root.addChild(leaf);

      pane = new MultiSplitPane(root);

      pane.add(createStandardButton("north", 1, 1), "north");
      // Only center is doubled in width (2, 1), so its preferred size differs from north and
      // south.
      pane.add(createStandardButton("center", 2, 1), "center");
      pane.add(createStandardButton("south", 1, 1), "south");
    }

    // Configured after the tree and all components are in place, and before the pane becomes the
    // content pane.
    pane.setProportionalGrowth(true);

    setContentPane(pane);

    pane.setDividerPainter(new DefaultDividerPainter());

    // Printed once all buttons are added, so the value reflects every leaf's component.
    System.out.println("preferred size=" + pane.getPreferredSize());
  }

  /**
   * Return a button whose maximum and minimum sizes are its preferred size
   * multiplied and divided by the given factor.
   */

  private JButton createLimitedButton(final String label, int factor)
  {

    JButton button = new JButton(label);

    Dimension pref = button.getPreferredSize();

    System.out.println("pref=" + button.getPreferredSize());
    System.out.println("min=" + button.getMinimumSize());
    System.out.println("max=" + button.getMaximumSize());

    button.setMaximumSize(new Dimension(pref.width * factor, pref.height
        * factor));

    button.setMinimumSize(new Dimension(pref.width / factor, pref.height
        / factor));

    button.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent ae)
      {
        System.out.println(label);

        Toolkit.getDefaultToolkit().beep();
      }

    });

    return button;
  }

  private JButton createUnlimitedButton(final String label)
  {

    JButton button = new JButton(label);

    Dimension pref = button.getPreferredSize();

    // A maximum of 9999x9999 and a minimum of 1x1 let the layout give this button almost any size.
    button.setMaximumSize(new Dimension(9999, 9999));

    button.setMinimumSize(new Dimension(1, 1));

    button.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent ae)
      {
        System.out.println(label);

        Toolkit.getDefaultToolkit().beep();
      }

    });

    return button;
  }

  private JButton createFixedButton(final String label)
  {

    // Minimum, maximum and preferred sizes are left as the look and feel computes them.
    JButton button = new JButton(label);

    Dimension pref = button.getPreferredSize();

    button.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent ae)
      {
        System.out.println(label);

        Toolkit.getDefaultToolkit().beep();
      }

    });

    return button;
  }

  private JButton createStandardButton(final String label, int wfactor,
      int hfactor)
  {

    JButton button = new JButton(label);

    Dimension pref = button.getPreferredSize();

    // Scales only the preferred size, for example 60x24 with factors (2, 1) gives 120x24; minimum
    // and maximum stay untouched.
    button.setPreferredSize(new Dimension(pref.width * wfactor, pref.height
        * hfactor));

    button.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent ae)
      {
        System.out.println(label);

        Toolkit.getDefaultToolkit().beep();
      }

    });

    System.out.println("preferred size of '" + label + "' is "
        + button.getPreferredSize());

    return button;
  }

  private static void showFrame(JFrame frame)
  {
    // Packing first makes the preferred size used for centring reflect the laid-out content.
    frame.pack();

    // Centres the frame horizontally and places it 25 pixels above vertical centre, e.g. a
    // 1920x1080 screen and a 400x200 frame give (760, 415).
    frame.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - frame
        .getPreferredSize().width) / 2, (Toolkit.getDefaultToolkit()
        .getScreenSize().height - frame.getPreferredSize().height - 50) / 2);

    frame.setVisible(true);

    // Closing disposes only this frame rather than exiting the JVM.
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    frame.requestFocus();
  }

  public static void main(String argv[])
  {
    // Swing components are created and shown on the event dispatch thread rather than the main
    // thread.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        Example.showFrame(new Example("Test"));
      }
    });
  }

}
