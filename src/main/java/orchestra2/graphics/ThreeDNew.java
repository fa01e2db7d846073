/*
 * Shows one named value of a grid of nodes as a surface plot, with a combo box for choosing which
 * value. The constructor places the selector in the given panel; init then builds the
 * SurfacePlotModel and SurfacePanel, and refresh copies the current node values into the model and
 * repaints. refresh and the selector both rely on the model made by init, so init must run first.
 */
package orchestra2.graphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import orchestra2.kernel.Node;
import orchestra2.kernel.NodeType;
import orchestra2.kernel.Viewer2dTask;

public class ThreeDNew extends JPanel {
	SurfacePlotModel model;
	SurfacePanel surfacePanel;
	public String name = "";	// name of node object being displayed
	NodeType nodeType;			// class containing the node name
	Viewer2dTask viewTask;		// class with the data to be plotted
	long lasttime = 0;				// time of the last update

	public ThreeDNew (
			JPanel panel,
			Viewer2dTask viewTask,
			String name,
			NodeType nodeType) {
		this.name=name;
		this.viewTask=viewTask;
		setLayout(new BorderLayout());
		this.nodeType = nodeType;
		addSelector(panel);
	}

	public void init() {
		// data initialisation
		model = new SurfacePlotModel();
		// xdim points per side give xdim-1 divisions, so the square data array is xdim by xdim.
		model.calcDivisions=viewTask.xdim-1;
		model.initialise();
		model.ZAxisLabel=name;
		model.threeDNew=this;
		surfacePanel = new SurfacePanel();
		surfacePanel.setModel(model);
		add(surfacePanel,BorderLayout.CENTER);
		setVisible(true);
	}

	void getGraphData() {
		int k = nodeType.index(name);
		Iterator<Node> i = viewTask.nodes.iterator();
		// Nodes are read with x varying fastest, so nodes must hold xdim*ydim entries in that
		// order, and ydim must not exceed xdim to fit the array.
		for (int iy=0; iy<viewTask.ydim; iy++) {
			for (int ix=0; ix<viewTask.xdim; ix++) {
				model.data[ix][iy] = i.next().getvalue(k);
			}
		}
		model.autoMaxMin();
	}

	void addSelector(JPanel panel) {
		final JComboBox selector = new JComboBox();
		// take the names from the node type
		// put into a sorted vector...
		Vector<String> sortednames = new Vector<String>();
		for (String s : nodeType.names) {
			// Case-insensitive insertion sort; a name equal to an existing one goes after it.
			int pos=0;
			while (pos<sortednames.size() &&
			s.toLowerCase().compareTo(sortednames.elementAt(pos).toLowerCase())>=0)
				pos++;
			sortednames.insertElementAt(s,pos);
		}
		Enumeration<String> e = sortednames.elements();
		while (e.hasMoreElements()){
			selector.addItem(e.nextElement());
		}
		selector.setFont(new Font("SansSerif",Font.BOLD,15));
		selector.setBackground(Color.lightGray);
		selector.setSelectedIndex(sortednames.indexOf(name));
		panel.add(BorderLayout.NORTH,selector);
		selector.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				name = (String) selector.getSelectedItem();
				model.ZAxisLabel = name;
				// A zero delay always passes the throttle in refresh.
				refresh(0);
			}
		});
	}
	
	public void refresh(long minDelay) {
		// imposes a minimum time of minDelay ms between updates
		if (System.currentTimeMillis()-lasttime<minDelay) return;
		lasttime = System.currentTimeMillis();
		getGraphData();
		repaint();
	}
}
