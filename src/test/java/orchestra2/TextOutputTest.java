/*
 * Checks the text lines written by UIVariable and SolidSolution, and that a TextViewer gives back
 * set text with Windows line ends turned into plain newlines.
 */
package orchestra2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TextOutputTest {
	@Test
	void variablesWriteVarAndGlobalVarLines() throws Exception {
		StringWriter w = new StringWriter();
		UIVariable v = new UIVariable("T", 25, "temp");
		v.write(w);
		// Marking the variable global switches the keyword from Var to GlobalVar.
		v.global = true;
		v.write(w);
		assertEquals("@Var: T 25.0  // temp\n@GlobalVar: T 25.0  // temp\n", w.toString());
	}

	@Test
	void solidSolutionWritesItsLineAndRenamesAParentOfItsOwnName() throws Exception {
		StringWriter w = new StringWriter();
		new SolidSolution("Ferrihydrite", "min", new PhaseEditor()).write(w);
		// When the name equals the second argument, the second field is written as ss instead of
		// ss1.
		new SolidSolution("ss1", "ss1", new PhaseEditor()).write(w);
		assertEquals("@solid_solution(Ferrihydrite,min)\n@solid_solution(ss1,ss)\n", w.toString());
	}

	@Test
	void textViewerGivesBackWhatWasSet() throws Exception {
		TextViewer viewer = new TextViewer(new JPanel(), "out.txt", 12);
		viewer.setData("@Var: T 25.0\r\n@Var: P 1.0\r\n");
		// Waits on the event thread so that setData has taken effect before the text is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("@Var: T 25.0\n@Var: P 1.0\n", viewer.getData());
	}
}
