/*
 * Builds the chemistry editor around one ReactionDatabase: tabs of unselected non-surface entities
 * grouped by the first character of their names, a table of selected primary entities, the
 * adsorption model editors, and a text view of the chemistry input with a Save button. refresh
 * rebuilds the tab lists and the components list from the entities' selection state, fires the
 * database's listeners so the table sees the new list, and rewrites the text. The constructor
 * creates a Tablist for every first character before calling refresh, so every lookup of a tab
 * list in refresh finds one.
 */
package orchestra2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import orchestra2.kernel.IO;

/**
 * The chemistry editor: tabs of entities to pick as primary entities, the table of picked
 * components, the adsorption model editors and the chemistry input that the database writes.
 */
class Finder2 extends JPanel {
	ReactionDatabase	rdb;
	Font				font = new Font("SansSerif", Font.PLAIN, 14);
	/**
	 * Name and phase of the entity to pick again after a refresh; an empty lastString means
	 * nothing is picked again.
	 */
	String				lastString = "", lastType = "";
	JTabbedPane			tabs = new JTabbedPane();
	TreeMap				tablists = new TreeMap();  // of Tablist, by first character
	/**
	 * Shared with tableModel, which reads this same list, so refresh refills it in place rather
	 * than replacing it.
	 */
	ArrayList			components = new ArrayList();
	ComponentTableModel	tableModel = new ComponentTableModel(components, this);
	TextViewer			viewer;

	Finder2(ReactionDatabase rdb, String outputFile) {
		this.rdb = rdb;
		// Registering the table model here lets the fireChanged call in refresh update the table.
		rdb.listeners.add(tableModel);
		setLayout(new BorderLayout());
		for (Iterator it = rdb.entities.values().iterator(); it.hasNext(); ) {
			Entity e = (Entity) it.next();
			Character c = Character.valueOf(e.name.charAt(0));
			// Surface entities get no tab; the check on the key makes one Tablist per first
			// character, e.g. two names starting with 'C' share the 'C' tab.
			if (!rdb.surfEntities.contains(e) && !tablists.containsKey(c)) tablists.put(c, new Tablist(c.charValue(), tabs, this));
		}
		JPanel top = new JPanel(new GridLayout(1, 2));
		top.add(tabs);
		JTable table = new JTable(tableModel);
		table.setFont(font);
		top.add(new JScrollPane(table));
		add(top, BorderLayout.NORTH);

		JPanel models = new JPanel();
		models.setLayout(new BoxLayout(models, BoxLayout.Y_AXIS));
		for (Iterator it = rdb.models.iterator(); it.hasNext(); ) models.add(((AdsModel) it.next()).getEditor());
		add(models, BorderLayout.SOUTH);

		JPanel text = new JPanel(new BorderLayout());
		text.setPreferredSize(new Dimension(900, 300));
		viewer = new TextViewer(text, outputFile, 14);
		JButton save = new JButton("Save");
		save.addActionListener(ae -> {
			try {
				// Writes the viewer's current text to its file with the platform's default
				// charset; an IOException is printed to standard error and the panel stays open.
				Files.write(Paths.get(viewer.filename), viewer.getData().getBytes());
			} catch (IOException e) {
				IO.showMessage(e);
			}
		});
		text.add(save, BorderLayout.SOUTH);
		add(text, BorderLayout.CENTER);
		// Runs last because refresh writes into viewer, which is created just above.
		refresh();
	}

	/**
	 * Refills the lists and the table, rewrites the text and brings back the last choice.
	 */
	void refresh() {
		// Clears the old lists first so entities are not added twice on each refresh.
		for (Iterator it = tablists.values().iterator(); it.hasNext(); ) ((Tablist) it.next()).entities.clear();
		components.clear();
		for (Iterator it = rdb.entities.values().iterator(); it.hasNext(); ) {
			Entity e = (Entity) it.next();
			if (rdb.surfEntities.contains(e)) continue;
			// An unselected entity goes to the tab of its first character and a selected primary
			// entity to the table; a selected secondary entity goes to neither.
			if (!e.isSelected()) ((Tablist) tablists.get(Character.valueOf(e.name.charAt(0)))).entities.add(e);
			else if (e.isPrimary()) components.add(e);
		}
		for (Iterator it = tablists.values().iterator(); it.hasNext(); ) {
			Tablist t = (Tablist) it.next();
			t.list.setListData(t.entities);
		}
		// Fired after components is refilled so the table model reads the new contents.
		rdb.fireChanged();
		StringWriter w = new StringWriter();
		try {
			// On an IOException the message is printed and whatever text was written before the
			// failure is still shown.
			rdb.write(w);
		} catch (IOException e) {
			IO.showMessage(e);
		}
		viewer.setData(w.toString());

		// The tab is found by the first character of lastString; if no Tablist has that character,
		// the tab and list selection are left as they are.
		Tablist last = lastString.length() == 0 ? null : (Tablist) tablists.get(Character.valueOf(lastString.charAt(0)));
		if (last == null) return;
		tabs.setSelectedIndex(tabs.indexOfTab(String.valueOf(last.start)));
		for (int i = 0; i < last.entities.size(); i++) {
			Entity e = (Entity) last.entities.get(i);
			// Both name and phase must match; if several entries match, the last one stays
			// selected.
			if (e.name.equals(lastString) && e.phase().equals(lastType)) last.setSelectedIndex(i);
		}
	}

	/**
	 * Arguments: database file, output file.
	 */
	public static void main(String[] args) throws Exception {
		ReactionDatabase rdb = new ReactionDatabase(Files.readString(Paths.get(args[0])));
		JFrame frame = new JFrame("Finder: " + args[0]);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(new Finder2(rdb, args[1]));
		frame.pack();
		frame.setVisible(true);
	}
}
