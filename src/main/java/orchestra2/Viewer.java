package orchestra2;

import javax.swing.JPanel;

/**
 * A panel that shows a file.
 */
class Viewer extends JPanel {
	String filename;
}
