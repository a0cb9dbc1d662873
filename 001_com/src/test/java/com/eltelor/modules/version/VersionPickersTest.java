package com.eltelor.modules.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.eltelor.beans.dts.data.VersionEntry;
import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.namespace.ContentVersion;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The date and version pickers of the version panels: the calendar dialog's grid, and the order of
 * version entries.
 */
class VersionPickersTest {

	private Locale saved;
	private JFrame frame;

	/** The calendar cases run in a Monday-first locale, from a frame of their own. */
	@BeforeEach
	void openFrameInUkLocale() {
		saved = Locale.getDefault();
		Locale.setDefault(Locale.UK);
		frame = new JFrame();
	}

	@AfterEach
	void restoreLocaleAndDisposeFrame() throws Exception {
		Locale.setDefault(saved);
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** With a Monday-first locale each day of June 2025 (starting on a Sunday) sits under its own weekday. */
	@Test
	void calendarPutsEachDayUnderItsWeekday() throws Exception {
		AtomicReference<JTable> table = showJune2025(frame, new CompletableFuture<>());
		List<String> days = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JTable t = table.get();
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColumnCount(); c++)
					if (!t.getValueAt(r, c).equals(""))
						days.add(t.getValueAt(r, c) + " " + t.getColumnName(c));
			SwingUtilities.getWindowAncestor(t).dispose();
		});
		List<String> expected = new ArrayList<>();
		for (int d = 1; d <= 30; d++)
			expected.add(d + " " + new GregorianCalendar(2025, Calendar.JUNE, d)
					.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.UK));
		assertEquals(expected, days);
	}

	/** A blank cell clicked first, a day clicked in the same row (only the column changes) is picked. */
	@Test
	void calendarPicksADayInTheRowOfABlankCell() throws Exception {
		CompletableFuture<Date> picked = new CompletableFuture<>();
		AtomicReference<JTable> table = showJune2025(frame, picked);
		SwingUtilities.invokeAndWait(() -> {
			table.get().changeSelection(0, 0, false, false);
			table.get().changeSelection(0, 6, false, false);
		});
		assertEquals(new GregorianCalendar(2025, Calendar.JUNE, 1).getTime(), picked.get(10, TimeUnit.SECONDS));
	}

	/** A blank cell clicked first, the next month's button moves on past December to January 2026, where a day is then picked. */
	@Test
	void calendarMovesOnFromABlankCell() throws Exception {
		CompletableFuture<Date> picked = new CompletableFuture<>();
		AtomicReference<JTable> table = showJune2025(frame, picked);
		SwingUtilities.invokeAndWait(() -> {
			table.get().changeSelection(0, 0, false, false);
			Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
					.forEach(w -> { for (int i = 0; i < 7; i++) findButton((Container) w, ">").doClick(); });
			table.get().changeSelection(1, 0, false, false);
		});
		assertEquals(new GregorianCalendar(2026, Calendar.JANUARY, 5).getTime(), picked.get(10, TimeUnit.SECONDS));
	}

	/** The current entry, which has no release date, sorts first, then the latest release. */
	@Test
	void versionEntriesSortWithTheCurrentEntryFirst() {
		VersionEntry current = VersionEntry.getCurrentEntry(ContentType.NAMESPACE, 1);
		VersionEntry older = new VersionEntry(new ContentVersion("1", 1, "", 1, new Date(1000L)));
		VersionEntry newer = new VersionEntry(new ContentVersion("2", 2, "", 1, new Date(2000L)));
		List<VersionEntry> entries = new ArrayList<>(Arrays.asList(older, current, newer));
		Collections.sort(entries);
		assertEquals(Arrays.asList(current, newer, older), entries);
	}

	/** Opens the calendar on 15 June 2025 from frame; picked completes with the date it returns. */
	private static AtomicReference<JTable> showJune2025(JFrame frame, CompletableFuture<Date> picked) throws Exception {
		Date june = new GregorianCalendar(2025, Calendar.JUNE, 15).getTime();
		SwingUtilities.invokeLater(() -> {
			frame.setContentPane(new JPanel());
			picked.complete(DTSCalendar.showCalendar((JPanel) frame.getContentPane(), "Date", june));
		});
		AtomicReference<JTable> table = new AtomicReference<>();
		for (int i = 0; i < 100 && table.get() == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows())
					.filter(w -> w instanceof JDialog && w.isShowing()).forEach(w -> table.set(find((Container) w))));
		}
		assertNotNull(table.get(), "calendar not shown");
		return table;
	}

	private static JButton findButton(Container c, String text) {
		for (Component x : c.getComponents()) {
			if (x instanceof JButton && text.equals(((JButton) x).getText())) return (JButton) x;
			if (x instanceof Container && findButton((Container) x, text) != null) return findButton((Container) x, text);
		}
		return null;
	}

	private static JTable find(Container c) {
		for (Component x : c.getComponents()) {
			if (x instanceof JTable) return (JTable) x;
			if (x instanceof Container && find((Container) x) != null) return find((Container) x);
		}
		return null;
	}
}
