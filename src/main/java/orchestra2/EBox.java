package orchestra2;

import javax.swing.JCheckBox;

/**
 * A check box that tells its adsorption model of each click.
 */
class EBox extends JCheckBox {
	EBox(String label, boolean selected, final AdsModel owner) {
		super(label, selected);
		// Passes the state after the click, so the model always sees the new value.
		addActionListener(e -> owner.listenToclick(isSelected()));
	}
}
