/*
 * Checks that ThreeDNew fills its surface model from a Viewer2dTask grid and reloads it when
 * another variable is chosen in its combo box. Also checks the z range that
 * SurfacePlotModel.autoMaxMin picks for several 2 by 2 grids.
 */
package orchestra2.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import orchestra2.kernel.Calculator;
import orchestra2.kernel.Viewer2dTask;

class ThreeDNewTest {
	@Test
	void refreshLoadsTheChosenVariableInGridOrder() throws Exception {
		Calculator c = new Calculator(Files.readString(Paths.get("data/example-input.txt")));
		Viewer2dTask task = new Viewer2dTask(c, "H+.logact", -2, -5, "Fe+3.tot", 1, 4, 4);
		JPanel panel = new JPanel();
		ThreeDNew view = new ThreeDNew(panel, task, "Fe+3.tot", c.nodeType);
		view.init();
		// After refresh, data[ix][iy] holds the shown variable at grid point (ix, iy): Fe+3.tot
		// runs from 1 to 4 along the second index and H+.logact from -2 to -5 along the first.
		view.refresh(0);
		for (int i = 0; i < 4; i++) {
			assertEquals(1 + i, view.model.data[0][i], 1e-12);
			assertEquals(1, view.model.data[i][0], 1e-12);
		}
		((JComboBox) panel.getComponent(0)).setSelectedItem("H+.logact");
		assertEquals("H+.logact", view.model.getZAxisLabel());
		for (int i = 0; i < 4; i++) assertEquals(-2 - i, view.model.data[i][3], 1e-12);
	}

	SurfacePlotModel model(double... values) {
		SurfacePlotModel m = new SurfacePlotModel();
		// One division gives a grid of two points on each side.
		m.calcDivisions = 1;
		m.data = new double[][] { { values[0], values[1] }, { values[2], values[3] } };
		m.autoMaxMin();
		return m;
	}

	@Test
	void autoMaxMinRanges() {
		SurfacePlotModel m = model(-3, 2, 0, 1);
		assertEquals(-3, m.getZMin());
		assertEquals(2, m.getZMax());
		m = model(7.5, 12, 9, 10);
		assertEquals(7, m.getZMin());
		assertEquals(13, m.getZMax());
		m = model(3, 35, 10, 20);
		assertEquals(0, m.getZMin());
		assertEquals(65.536, m.getZMax(), 1e-9);
		m = model(1000, 1032, 1010, 1020);
		assertEquals(983.04, m.getZMin(), 1e-9);
		assertEquals(1048.576, m.getZMax(), 1e-9);
		// A flat grid keeps zmin equal to zmax, both 5.
		m = model(5, 5, 5, 5);
		assertEquals(5, m.getZMin());
		assertEquals(5, m.getZMax());
	}
}
