package com.eltelor.apps.dts.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * This class creates a splash screen that appears while the application loads up.
 */

public class DTSEditorSplash extends JDialog
{
  /**
   * Read by the inner icon on every paint; null means no status line is drawn.
   */
  private String message;
  private Font font;
  private Font boldFont;

  /**
   * Constructor.
   * @param imagename The splash screen image.
   */
  public DTSEditorSplash(String imagename) {
    setUndecorated(true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    JPanel panel = new JPanel(new BorderLayout());
 
   	panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED)); 
    panel.add(new JLabel(new SplashIcon(imagename)), BorderLayout.CENTER);

    setContentPane(panel);
  }

  /**
   * Sets the message to be handed over to the splash screen.
   * @param mess Message to be displayed.
   */
  public void setMessage(String mess) {
    message = mess;

    repaint(); 
  }

  /**
   * Displays the splash screen.
   */
  public void displaySplash() {
    pack();

    // The default font of a fresh JPanel, which is the look-and-feel's panel font.
    font = new JPanel().getFont();
    boldFont = font.deriveFont(Font.BOLD);

    // Clamping keeps the centring offset non-negative; an 800-pixel-wide dialog on a 640-pixel
    // screen is treated as 640 wide and placed at x 0.
    Dimension sSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dSize = getSize();
    if (dSize.height > sSize.height)
      dSize.height = sSize.height;
    if (dSize.width > sSize.width)
      dSize.width = sSize.width;

    setLocation((sSize.width - dSize.width)/2, (sSize.height - dSize.height)/2);
    setVisible(true);
  }

  /**
   * Inner class to load and paint the screen image.
   */
  public class SplashIcon implements Icon {
    private final static int MESSAGE_X = 40;
    private final static int MESSAGE_Y = 225;
    private final static int COPYRIGHT_X = 20;
    private final static int COPYRIGHT_Y = 245;

    BufferedImage image;
    int width;
    String copyright;

    public SplashIcon(String filename) {
      try {
        // The resource is resolved relative to this class; a missing or unreadable image lands in
        // the catch, leaving image null so the icon has zero size and paints nothing.
        image = ImageIO.read(getClass().getResource(filename));
        width = image.getWidth();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The year is taken once, when the icon is built.
        copyright = "\u00a9 " + year + " Example Corp. All rights reserved.";
      } catch(Exception e) {
        e.printStackTrace();
        image = null;
      }
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (image == null)
        return;
      // Draws at the icon's own origin and ignores the x and y passed in.
      g.drawImage(image, 0, 0, getIconWidth(), getIconHeight(), 0, 0, getIconWidth(), getIconHeight(), null);

      g.setColor(Color.black);
      g.setFont(font);
      FontMetrics fm = g.getFontMetrics();
      int w = (int)fm.getStringBounds(copyright, g).getWidth();
      writeString(g, copyright, width - w - COPYRIGHT_X, COPYRIGHT_Y);

      g.setFont(boldFont);
      if (message != null)
        writeString(g, message, MESSAGE_X, MESSAGE_Y);
    }
    /**
     * Method to write a string to the splash screen.
     */
    private void writeString(Graphics g, String s, int x, int y) {
      // Right-to-left locales mirror the x position across the image width; x 40 with
      // 100-pixel-wide text in a 400-pixel image is drawn at 260.
      if(ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) {
        g.drawString(s, x, y);
      } else {
        FontMetrics fm = g.getFontMetrics();
        int w = (int)fm.getStringBounds(s, g).getWidth();
        g.drawString(s, width - x - w, y);
      }
    }

    public int getIconWidth() { return image == null ? 0 : image.getWidth(); }
    public int getIconHeight() { return image == null ? 0 : image.getHeight(); }
  }
}
