/*
 * Drives a Finder2 built on the reaction database file the way a user would, by firing clicks on
 * its tab lists and writing cells of its table model. It then reads the text its viewer shows. The
 * helpers share one finder. click picks a tab list by the first character of a name. text waits
 * for pending Swing events before reading. edit finds table rows by the entity's position in
 * finder.components. The tests check that clicks add table rows and reaction lines, that edits
 * change the written Var lines, and that Save writes text a Calculator can read.
 */
package orchestra2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import orchestra2.kernel.Calculator;

class Finder2Test {
	@TempDir
	Path dir;
	Finder2 finder;

	Finder2Test() throws Exception {
		finder = new Finder2(new ReactionDatabase(Files.readString(Paths.get("data/database.txt"))), "unused");
	}

	void click(String name) {
		// Tab lists are keyed by the first character of the entity name, so "Fe+3" is looked up in
		// tab 'F'.
		Tablist t = (Tablist) finder.tablists.get(Character.valueOf(name.charAt(0)));
		t.setSelectedIndex(t.entities.indexOf(finder.rdb.entities.get(name)));
		// The selection is set first so that the dispatched single click acts on the chosen
		// entity.
		t.list.dispatchEvent(new MouseEvent(t.list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
	}

	String text() throws Exception {
		// Running an empty task on the event thread and waiting lets updates already queued there
		// finish before the viewer is read.
		SwingUtilities.invokeAndWait(() -> { });
		return finder.viewer.getData();
	}

	void edit(String name, int column, Object value) {
		// Rows are found by the entity's index in finder.components, not by its name.
		finder.tableModel.setValueAt(value, finder.components.indexOf(finder.rdb.entities.get(name)), column);
	}

	@Test
	void aClickInATabSelectsTheEntity() throws Exception {
		click("H+");
		click("H2O");
		assertEquals(2, finder.tableModel.getRowCount());
		assertEquals("pH", finder.tableModel.getValueAt(0, 1));
		assertTrue(text().contains("@Var: H2O.logact -9.0  // H2O\n"));
		assertTrue(text().contains("@logKreaction(OH-,"));
		click("Fe+3");
		assertTrue(text().contains("@logKreaction(Fe2(OH)2+4,"));
		// Once selected, Fe+3 is no longer offered in tab 'F', and the table grows to three rows.
		assertFalse(((Tablist) finder.tablists.get(Character.valueOf('F'))).entities.contains(finder.rdb.entities.get("Fe+3")));
		assertEquals(3, finder.tableModel.getRowCount());
	}

	@Test
	void tableEditsChangeTheWrittenText() throws Exception {
		click("H+");
		click("H2O");
		click("Fe+3");
		// Column 3 takes a value that is written negated as logact (7 becomes -7.0), column 4 a
		// total and column 6 the trailing comment. Setting column 2 of H2O to true leaves its -9.0
		// line unchanged.
		edit("H+", 3, "7");
		edit("H2O", 2, Boolean.TRUE);
		edit("Fe+3", 4, "0.001");
		edit("H+", 6, "proton");
		String text = text();
		assertTrue(text.contains("@Var: H+.logact -7.0  // proton\n@Var: H2O.logact -9.0  // H2O\n"), text);
		assertTrue(text.contains("@Var: Fe+3.tot 0.001\n"));
		// Clearing column 0 deselects Fe+3: its lines vanish, the table drops back to two rows,
		// and tab 'F' lists and selects it again.
		edit("Fe+3", 0, Boolean.FALSE);
		assertFalse(text().contains("Fe"));
		assertEquals(2, finder.tableModel.getRowCount());
		Tablist f = (Tablist) finder.tablists.get(Character.valueOf('F'));
		assertEquals(f.entities.indexOf(finder.rdb.entities.get("Fe+3")), f.list.getSelectedIndex());
		assertTrue(f.list.getSelectedIndex() >= 0);
	}

	@Test
	void saveWritesTheTextThatTheKernelReads() throws Exception {
		click("H+");
		click("H2O");
		click("Fe+3");
		// Points the viewer at a file in the temporary directory before Save is pressed.
		finder.viewer.filename = dir.resolve("input.txt").toString();
		// Waits for pending updates so the saved text includes all three clicks.
		text();
		find(finder).doClick();
		Calculator c = new Calculator(Files.readString(dir.resolve("input.txt")));
		assertTrue(c.nodeType.index("Fe+3.tot") >= 0 && c.species.contains("FeOH+2"));
	}

	/**
	 * Depth-first search of the component tree for the first button labelled Save; returns null if
	 * there is none.
	 */
	JButton find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && ((JButton) child).getText().equals("Save")) return (JButton) child;
			JButton found = child instanceof Container ? find((Container) child) : null;
			if (found != null) return found;
		}
		return null;
	}
}
