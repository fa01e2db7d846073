/*
 * Shows a text file in a scrollable area using the logical DialogInput font at the given size, and
 * adds itself to the given panel. getData returns the text and records the caret position. A later
 * setData restores that caret after replacing the text, so reading and writing back keeps the
 * cursor in place.
 */
package orchestra2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

// TextViewer - panel with scrollable text view
class TextViewer extends Viewer {
	JTextArea textArea = new JTextArea();
	static String type = "File:";
	int caretPosition = 0;

	TextViewer(JPanel tabbedPane, String filename, int fontSize) {
		setLayout(new BorderLayout());
		this.filename = filename;
		textArea.setBackground(Color.WHITE);
		textArea.setForeground(Color.BLACK);
		textArea.setCaretColor(Color.BLACK);
		textArea.setFont(new Font("DialogInput", Font.BOLD, fontSize));
		add(new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
		tabbedPane.add(this);
	}

	String getData() { caretPosition = textArea.getCaretPosition(); return textArea.getText(); }

	void setData(String data) {
		// Windows line endings are converted to \n before display.
		final String normalized = data.replace("\r\n", "\n");
		// The text is set on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				textArea.setText(normalized);
				// If the stored caret lies beyond the end of the new text, setCaretPosition
				// throws; the exception is swallowed and the caret stays where setText left it.
				try { textArea.setCaretPosition(caretPosition);
				} catch (Exception exc) {}
			}
		});
	}
	String type() { return type; }
}
