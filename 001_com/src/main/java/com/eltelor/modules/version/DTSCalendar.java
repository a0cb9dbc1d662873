package com.eltelor.modules.version;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 *
 * DTSCalendar provides a common Calendar dialog for DTS clients.
 * Use showCalendar() to let the user select a date.
 *
 */
public class DTSCalendar extends JPanel {

    //---------------------------------------------------------------------------
    //  Constants
    //---------------------------------------------------------------------------

    /**
     * Color used for the background of the navigation panel and its buttons.
     */
    private static final Color HEADER_BACKGROUND = Color.lightGray;

    /**
     * Insets of the navigation buttons.
     */
    private static final Insets BUTTON_INSETS = new Insets(2, 5, 2, 5);

    /**
     * Maximum width for a cell in the days table.  Used to make the table more
     * compact since we do not need to worry about display different sized numbers
     * (ie 1 vs. 21) and/or dates (ie 12/31/1999 vs. December 31 1999).
     */
    private static final int CELL_WIDTH = 30;

    /**
     * Margins used for the border of the month panel.
     */
    private static final Insets MONTH_INSETS = new Insets(2, 2, 2, 2);

    /**
     * One-pixel gap between day cells, since grid lines are hidden.
     */
    private static final Dimension CELL_SPACING = new Dimension(1,1);

    //---------------------------------------------------------------------------
    //  Widgets used in the calendar.
    //---------------------------------------------------------------------------
    private JButton monthBck, monthFwd, yearBck, yearFwd;
    private JLabel monthLabel;
    private JTable monthTable;

    //---------------------------------------------------------------------------
    //  Other instance variables.
    //---------------------------------------------------------------------------

    private Locale locale;

    private Calendar calendar;
    private String[] dayLabels = new String[7];
    private int firstDayOfWeek;

    //  The odd collection of fields is used to control and display date selection.
    //  The result is displayed as a Date, the currentX fields are used to track the
    //  current date with something other than the calendar being displayed.

    private Date result;
    private int currentDay, currentMonth, currentYear;
    /**
     * Static and shared: showCalendar assigns it before constructing the panel, because
     * updateCalendar packs it and the selection listener disposes it.
     */
    private static JDialog dialog;

    /**
     * Maps short day names in the locale to Calendar day constants, SUNDAY being 1.
     */
    private Map<String,Integer> dayMap;

    //---------------------------------------------------------------------------
    //  Methods related to managing the main panel.
    //---------------------------------------------------------------------------

    /**
     * Construct an instance of the DTS Calendar with a specifed initial date.
     * If date is null, use the current date.
     */

    DTSCalendar(Date date) {
        super(new BorderLayout());

        locale = Locale.getDefault();
        // Both panels must exist before setDate, since updateCalendar writes to monthLabel and
        // monthTable and uses dayLabels.
        add(buildNavPanel(), BorderLayout.PAGE_START);
        add(buildMonthPanel(), BorderLayout.CENTER);

        setDate(date);
        // Stays null unless a day cell is selected, so closing the window returns null.
        result = null;
    }


    private Date getResult() {
        return result;
    }


    //---------------------------------------------------------------------------
    //  Create modal dialog to show the calendar, return the user's selection.
    //---------------------------------------------------------------------------

    /**
     * Display the DTS Calendar and allow the user to select a date.
     *
     * @param comp  a JComponent to be used to position the calendar
     *              window
     * @param title the title of the window.
     * @param date  the initial date to be shown in the calendar.
     *
     * @return the user's selection or <CODE>null<CODE> if none selected.
     */
    public static Date showCalendar(JComponent comp, String title, Date date) {
        // Negative x and y center the dialog on comp's window.
        return showCalendar(comp, -1, -1, title, date);
    }

    //---------------------------------------------------------------------------
    //  Create modal dialog to show the calendar, return the user's selection.
    //---------------------------------------------------------------------------

    /**
     * Display the DTS Calendar and allow the user to select a date.
     *
     * @param comp  a JComponent to be used to position the calendar
     *              window
     * @param x     x position relative to component (if < 0, center on window)
     * @param y     y position relative to component (if < 0, center on window)
     * @param title the title of the window.
     * @param date  the initial date to be shown in the calendar.
     *
     * @return the user's calendar selection; null if no selection made
     */
    public static Date showCalendar(JComponent comp, int x, int y, String title, Date date) {
        Point pt = new Point();
        // comp must have a window ancestor; that window owns the dialog and is used for its size
        // and position.
        Window window = SwingUtilities.getWindowAncestor(comp);

        // Must be assigned before new DTSCalendar, because the constructor ends in updateCalendar,
        // which calls dialog.pack().
        dialog = new JDialog(window, title, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        DTSCalendar cal = new DTSCalendar(date);
        dialog.setContentPane(cal);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.pack();

        // Centered in window coordinates and raised by 50 pixels: an 800x600 window and a 200x180
        // dialog give (300, 185).
        if ((x < 0) || (y < 0)) {
            //  Defaults to the center of the main window
            pt.x = (window.getWidth() - dialog.getPreferredSize().width) / 2;
            pt.y = (window.getHeight() - dialog.getPreferredSize().height - 50) / 2;
        } else {
        // converts from comp to window coordinates
            pt = SwingUtilities.convertPoint(comp, x, y, window);
        }

        // cornerPt is the screen origin in window coordinates; it bounds the shifts below so the
        // dialog is not moved past the screen's left or top edge.
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = dialog.getSize();
        Point screenPt = new Point(pt);
        SwingUtilities.convertPointToScreen(screenPt, window);
        Point cornerPt = new Point(0, 0);
        SwingUtilities.convertPointFromScreen(cornerPt, window);

        // If the dialog would run past the right edge it moves left of the point by its width plus
        // 35; at the bottom edge it moves above the point.
        if ((screenPt.x + size.width) > screenDim.width)
            pt.x = Math.max(pt.x - size.width - 35, cornerPt.x);
        if ((screenPt.y + size.height) > screenDim.height)
            pt.y = Math.max(pt.y - size.height, cornerPt.y);

        // pt is relative to the window, so the window's position is added to place the dialog.
        dialog.setLocation(pt.x + window.getX(), pt.y + window.getY());
        // The dialog is modal, so this blocks until a day is picked or the window is closed;
        // result is read after that.
        dialog.setVisible(true);
        dialog.dispose();

        return cal.getResult();
    }



    private JPanel buildNavPanel() {
        JPanel panel = new JPanel();
        panel.setBackground(HEADER_BACKGROUND);

        GridBagLayout gb = new GridBagLayout();
        panel.setLayout(gb);

        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        gc.gridheight = 1;        // All buttons in same row
        gc.weighty = 0;           // Row does not accept extra height


        // Left-hand buttons get no right inset and right-hand buttons no left inset, so each pair
        // sits together around the label.
        Insets insets = new Insets(2, 5, 2, 0);
        yearBck = new CalButton("<<");
        yearBck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    updateCalendar(Calendar.YEAR, false);
                }
            });
        addComponent(panel, yearBck, gc, 0, 0, 1, 0, insets);

        monthBck = new CalButton("<");
        monthBck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    updateCalendar(Calendar.MONTH, false);
                }
            });
        addComponent(panel, monthBck, gc, 1, 0, 1, 0, insets);

        insets = new Insets(2, 0, 2, 5);
        monthFwd = new CalButton(">");
        monthFwd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    updateCalendar(Calendar.MONTH, true);
                }
            });
        addComponent(panel, monthFwd, gc, 3, 0, 1, 0, insets);

        yearFwd = new CalButton(">>");
        yearFwd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    updateCalendar(Calendar.YEAR, true);
                }
            });
        addComponent(panel, yearFwd, gc, 4, 0, 1, 0, insets);

        monthLabel = new JLabel("", JLabel.CENTER);
        // The month label, in column 2 between the button pairs, is the only cell with weight and
        // takes all spare width.
        addComponent(panel, monthLabel, gc, 2, 0, 1, 1.0, insets);

        return panel;
    }


    //---------------------------------------------------------------------------
    //  Helper method for adding components to the JPanel.
    //---------------------------------------------------------------------------

    private void addComponent(JPanel panel, JComponent comp,
                              GridBagConstraints gc,
                              int x, int y, int width, double weight,
                              Insets insets) {
        // One GridBagConstraints is reused for every call; this works because GridBagLayout copies
        // the constraints when the component is added.
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = width;
        gc.weightx = weight;
        gc.insets = insets;

        panel.add(comp, gc);
    }


   //---------------------------------------------------------------------------
   //  Builds the table showing the days of the month.
   //---------------------------------------------------------------------------


   private JPanel buildMonthPanel() {
        monthTable = new JTable();
        monthTable.setShowGrid(false);
        monthTable.setIntercellSpacing(CELL_SPACING);
        monthTable.setCellSelectionEnabled(true);

        ListSelectionListener dayListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse) {
                // Ignore intermediate events; act once the selection settles.
                if (lse.getValueIsAdjusting()) return;
                int row = monthTable.getSelectedRow();
                int col = monthTable.getSelectedColumn();
                // A new month's model clears the selection, which is no pick.
                if ((row < 0) || (col < 0)) return;

                String val = (String)monthTable.getValueAt(row, col);
                // Blank cells before the first or after the last day are not dates.
                if (!val.equals("")) {
                    // calendar holds the displayed month and year, so only the day needs setting.
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(val));

                    result = calendar.getTime();
                    // Disposing the dialog ends the modal setVisible in showCalendar.
                    dialog.dispose();
                }
            }
        };
        monthTable.getSelectionModel().addListSelectionListener(dayListener);
        // A click in the selected row changes only the column selection.
        monthTable.getColumnModel().getSelectionModel().addListSelectionListener(dayListener);

        Calendar cal = Calendar.getInstance();
        // firstDayOfWeek comes from the default locale; updateCalendar uses it to place day 1.
        firstDayOfWeek = cal.getFirstDayOfWeek();

        dayMap = Calendar.getInstance().getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale);

        cal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        dayLabels = new String[7];
        for (int i=0; i < 7; i++) {
            // Column i is headed with the day i days after firstDayOfWeek.
            dayLabels[i] = getDayOfWeekName(cal.get(Calendar.DAY_OF_WEEK));
            cal.roll(Calendar.DAY_OF_WEEK, true);
        }

        JTableHeader header = monthTable.getTableHeader();
        header.setResizingAllowed(false);
        header.setReorderingAllowed(false);
        header.setDefaultRenderer(new CalendarHeaderRenderer());

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(MONTH_INSETS));

        panel.add(monthTable.getTableHeader(), BorderLayout.PAGE_START);
        panel.add(monthTable, BorderLayout.CENTER);

        return panel;
    }


   /**
    * Reverse lookup in dayMap; gives an empty label if no name maps to n.
    */
   private String getDayOfWeekName(int n) {

       Iterator iter = dayMap.keySet().iterator();
       while (iter.hasNext()) {
            String name = (String)iter.next();
            if (n == dayMap.get(name).intValue()) return name;
        }
        return "";
   }





    //---------------------------------------------------------------------------
    //  Sets the date shown by the calendar.
    //---------------------------------------------------------------------------

    void setDate(Date date) {
        //  Initialize to current date...

        calendar = Calendar.getInstance();
        // A null date keeps the current date from Calendar.getInstance().
        if (date != null)
            calendar.setTime(date);

        // These keep the given date for highlighting: 15 March stays as day 15 while calendar
        // moves to 1 March.
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);

        // Day 1 makes DAY_OF_WEEK give the weekday the month starts on, and moving the month
        // never lands past a shorter month's end.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        updateCalendar();
    }


    //---------------------------------------------------------------------------
    //  Moves the given calendar field up or down and redisplays the month.
    //---------------------------------------------------------------------------

    private void updateCalendar(int field, boolean up) {
        // add carries into larger fields: a month past December moves on to January of the next year.
        calendar.add(field, up ? 1 : -1);
        updateCalendar();
    }


    //---------------------------------------------------------------------------
    //  Calendar value actually set to first day so it can be used to
    //  initialize a Date object with the correct month and year.
    //---------------------------------------------------------------------------

    private void updateCalendar() {
        monthLabel.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale)
                           + " " + calendar.get(Calendar.YEAR));

        //  Day of the week for first day of the month value is through the enum
        //  SUNDAY -  1, MONDAY - 2 etc.

        int dow = calendar.get(Calendar.DAY_OF_WEEK);

        //  DAY_OF_MONTH used as an index so it is numbered starting at 1 -
        //  so it is equal to the number of days in the month.

        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Number of week rows the month spans, for example 5 or 6: the blank cells before day 1
        // and the days, seven to a row.
        int nWeeks = ((dow - firstDayOfWeek + 7) % 7 + daysInMonth + 6) / 7;

        // A fresh model each time, so the column widths and renderers are set again below.
        DefaultTableModel model = new CalendarTableModel(dayLabels, nWeeks);
        monthTable.setModel(model);

        TableCellRenderer calRenderer = new CalendarRenderer();
        for (int i=0; i < 7; i++) {
            TableColumn column = monthTable.getColumnModel().getColumn(i);
            column.setPreferredWidth(CELL_WIDTH);
            column.setResizable(false);
            column.setCellRenderer(calRenderer);
        }

        //  n used to compute which day in the week grid we are at, Each change of n
        //  corresponds to putting the string value of the next day of the month into
        //  a month table cell.  The time increment is one day.
        //
        //  The first day of the month - dow = 1 is at the appropriate slot in the row.  Each
        //  increment of n moves forward one day in the days of the month before non-existent
        //  days (ie SU-SA) show as "".

        //  Update the model cells so each cell contains the day value to be displayed for
        //  the cell.  The model contains String values for each cell displayed.

        int n = 1 - (dow - firstDayOfWeek + 7) % 7;
        // n starts at 1 less the days from firstDayOfWeek to dow: with SUNDAY first and a month
        // starting on WEDNESDAY (4), n = -2, so three cells stay blank and the fourth holds 1; with
        // MONDAY first and a month starting on SUNDAY, n = -5. Cell i goes to row i / 7, column i % 7.
        for (int i=0; i < 7 * nWeeks; i++) {

            // Place "" in cells that do not have an actual day, otherwise
            // place the day of the month value in the cell.

            model.setValueAt(((n < 1) || (n > daysInMonth)) ? "" : ("" + n), i/7, i % 7);
            n++;
        }

        // The row count can change between months, so the dialog is resized to fit.
        dialog.pack();
    }


    /**
     * Cells are read-only so a click only selects, which drives the selection listener.
     */
    class CalendarTableModel extends javax.swing.table.DefaultTableModel {
        CalendarTableModel(String[] labels, int rows) {
            super(labels, rows);
        }

        public boolean isCellEditable(int row, int col) {return false;}
    }


   //---------------------------------------------------------------------------
   //  Renderers used to display the the calendar table.
   //---------------------------------------------------------------------------

    public class CalendarRenderer
        extends JLabel implements TableCellRenderer {

        public CalendarRenderer() {
            setHorizontalAlignment(JLabel.CENTER);
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {
            setText((String) value);
            // Blank cells are skipped before parseInt; only the day given to setDate is
            // highlighted, and only in its own month and year.
            if (!((String) value).equals("") &&
                (calendar.get(Calendar.YEAR) == currentYear) &&
                (calendar.get(Calendar.MONTH) == currentMonth) &&
                (Integer.parseInt((String)value) == currentDay)) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            return this;
        }
    }

    /**
     * Emboldens the text label displayed in the table header.
     */
    public class CalendarHeaderRenderer
        extends JLabel implements TableCellRenderer {

        public CalendarHeaderRenderer() {
            setHorizontalAlignment(JLabel.CENTER);
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {
           // HTML text renders the day name bold.
           setText("<html><b>" + (String)value + "</b></html>");
            return this;
        }
    }


    //---------------------------------------------------------------------------
    //  Utility subclass to set the standard attributes for the buttons
    //  displayed in the navigation panel.
    //---------------------------------------------------------------------------

    private class CalButton extends JButton {
        CalButton(String label) {
            super(label);
            setBackground(HEADER_BACKGROUND);
        }

        /**
         * Fixed insets whatever the look and feel's button border would give.
         */
        public Insets getInsets() {
            return BUTTON_INSETS;
        }
    }
}
