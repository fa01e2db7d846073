/*
 * Builds a Predom over the example input for Fe+3 on an 8 by 8 grid, with H+.logact running from
 * -1 to -13 and Fe+3.tot from 1e-6 to 1e-2. The tests check each grid node's inputs against the
 * axis values and the water equilibrium, the predominant species at three cells, and the weighting
 * in predominant.
 */
package orchestra2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import orchestra2.kernel.Calculator;
import orchestra2.kernel.Node;

class PredomTest {
	Predom predom;

	PredomTest() throws Exception {
		predom = new Predom(new Calculator(Files.readString(Paths.get("data/example-input.txt"))), "Fe+3",
				new Predom.Axis("H+.logact", -1, -13, 8), new Predom.Axis("Fe+3.tot", 1e-6, 1e-2, 8));
	}

	double value(Node n, String name) { return n.getvalue(predom.nt.index(name)); }

	/**
	 * A cell's colour is an index into aindx, which in turn indexes a variable name.
	 */
	String colourName(int ix, int iy) { return predom.nt.names.get(predom.aindx[predom.grid[ix][iy].colour]); }

	@Test
	void everyPointIsCalculatedAndColoured() {
		for (int ix = 0; ix < 8; ix++)
			for (int iy = 0; iy < 8; iy++) {
				Node n = predom.grid[ix][iy];
				assertEquals(predom.x.value(ix), value(n, "H+.logact"), 1e-12);
				assertEquals(predom.y.value(iy), value(n, "Fe+3.tot"), 1e-15);
				// Each node satisfies log a(OH-) = -14 - log a(H+), so water was solved at every
				// point.
				assertEquals(-14 - value(n, "H+.logact"), value(n, "OH-.logact"), 1e-9, ix + "," + iy);
			}
		assertEquals("Fe+3.logact", colourName(0, 0));
		assertEquals("Fe(OH)4-.logact", colourName(7, 7));
		assertEquals("Fe(OH)2+.logact", colourName(3, 3));
	}

	@Test
	void predominantWeighsByTheComponentsCoefficient() {
		Node n = new Node(predom.nt);
		// Every candidate starts at -20 so only the two set below compete.
		for (int i : predom.aindx) n.setValue(i, -20);
		n.setValue(predom.nt.index("Fe+3.logact"), -3);
		n.setValue(predom.nt.index("Fe2(OH)2+4.logact"), -3.2);
		// The dimer at -3.2 beats Fe+3 at -3, which the test name puts down to its coefficient of
		// two; at -3.4 Fe+3, candidate 0, wins.
		assertEquals("Fe2(OH)2+4.logact", predom.nt.names.get(predom.aindx[predom.predominant(n, predom.aindx, predom.areaFactor)]));
		n.setValue(predom.nt.index("Fe2(OH)2+4.logact"), -3.4);
		assertEquals(0, predom.predominant(n, predom.aindx, predom.areaFactor));
	}
}
