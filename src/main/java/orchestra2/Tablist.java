/*
 * Builds one tab of the finder: a JList over the entities Vector, in a scroll pane next to two
 * empty 200x450 panels, added to the tabbed pane with the single character c as its title. A
 * single click on an item selects that item as primary in finder.rdb. It then selects each entity
 * that depends on it among the "diss" selectable entities, stores the item's name and phase in
 * finder, and refreshes finder.
 */
package orchestra2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

class Tablist {
	char				start;
	Vector				entities = new Vector();  // of Entity
	final JList	list;
	
	Tablist(char c, JTabbedPane tp, final Finder2 finder) {
		this.start = c;

		list = new JList(entities);
		list.setForeground(Color.black);
		list.setFont(finder.font);

		JPanel scrollpanel = new JPanel();
		// GridLayout with no arguments lays the three panels out in one row of equal-width cells.
		scrollpanel.setLayout(new GridLayout());
		JScrollPane scrollPane = new JScrollPane(list);
		scrollpanel.add(scrollPane);
		JPanel p2 = new JPanel(); p2.setPreferredSize(new Dimension(200, 450));
		scrollpanel.add(p2);
		p2 = new JPanel(); p2.setPreferredSize(new Dimension(200, 450));
		scrollpanel.add(p2);
		tp.add(scrollpanel, String.valueOf(c));
		scrollPane.setPreferredSize(new Dimension(200, 450));

		list.addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A click registers only when it is a single click and an item is selected; double
				// clicks are ignored.
				if (e.getClickCount() == 1 && list.getSelectedValue() != null) {
					Entity selected = (Entity)list.getSelectedValue();
					finder.rdb.selectPrimaryEntity(selected);
					// Select all dependent entities
					ArrayList react = finder.rdb.getDependentEntities(selected, finder.rdb.getSelectableEntities("diss"));
					Iterator it = react.iterator();
					while (it.hasNext()) {
						Entity dep = (Entity)it.next();
						dep.select();
					}
					finder.lastString = selected.name;
					finder.lastType = selected.phase();
					finder.refresh();
				}
			}
		});
	}
	
	void setSelectedIndex(int i) { list.setSelectedIndex(i); }
}
