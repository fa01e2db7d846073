/*
 * Shows a label beside a ten-column text field and copies the field's text into value after every
 * insertion, removal or attribute change, so readers of value always get the latest edit.
 */
package orchestra2;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A labelled text field; value follows the field as the user edits it.
 */
class EString extends JPanel {
	/**
	 * Starts as the text the field was built with; setting it from outside does not change the
	 * field.
	 */
	String value;

	EString(String label, String value) {
		this.value = value;
		final JTextField field = new JTextField(value, 10);
		add(new JLabel(label));
		add(field);
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { EString.this.value = field.getText(); }
			public void removeUpdate(DocumentEvent e) { EString.this.value = field.getText(); }
			public void changedUpdate(DocumentEvent e) { EString.this.value = field.getText(); }
		});
	}
}
