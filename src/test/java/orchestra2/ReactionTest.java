/*
 * Builds reactions by hand on three dissolved components and checks Reaction's algebra and output.
 * The reaction helper attaches coefficients from value and entity pairs and stores the result as
 * the species' formation reaction, which rewriteInComponents and swap read. The tests cover
 * substituting a secondary species by its own reaction, swapping a species with a component,
 * charge balance, the two line formats of toString and the XML written by write.
 */
package orchestra2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ReactionTest {
	Phase diss = new Phase("diss");
	Entity h = new Entity("H+", diss), w = new Entity("H2O", diss), fe = new Entity("Fe+3", diss);

	Reaction reaction(Entity species, double logK, Object... pairs) {
		Reaction r = new Reaction(logK, species);
		for (int i = 0; i < pairs.length; i += 2)
			r.addCoefficient(new Coefficient(r, (Double) pairs[i], (Entity) pairs[i + 1]));
		species.formationReaction = r;
		return r;
	}

	double coefficient(Reaction r, String name) { return ((Coefficient) r.coefficients.get(name)).value; }

	@Test
	void rewriteInComponentsMergesAndDropsCoefficients() {
		Entity feoh = new Entity("FeOH+2", diss), y = new Entity("Y", diss);
		reaction(feoh, -2.19, 1.0, fe, 1.0, w, -1.0, h);
		// Y forms from FeOH+2 + H+ + H2O with logK 1. Replacing FeOH+2 by Fe+3 + H2O - H+ cancels
		// H+ to zero, which drops it, and leaves 2 H2O. The logKs add: 1 + -2.19 = -1.19.
		Reaction r = reaction(y, 1.0, 1.0, feoh, 1.0, h, 1.0, w);
		y.rewriteInComponents();
		assertEquals(2, r.coefficients.size());
		assertEquals(1.0, coefficient(r, "Fe+3"));
		assertEquals(2.0, coefficient(r, "H2O"));
		assertFalse(r.coefficients.containsKey("H+"));
		assertEquals(-1.19, r.logK, 1e-12);
	}

	@Test
	void swapMakesTheFirstUnselectedReactantSecondary() {
		Entity feoh = new Entity("FeOH+2", diss);
		reaction(feoh, -2.19, 1.0, fe, 1.0, w, -1.0, h);
		// With H+ and H2O selected, Fe+3 is the first reactant that is not selected, so it becomes
		// the species expressed through FeOH+2.
		h.selected = true;
		w.selected = true;
		feoh.formationReaction.swap();
		assertTrue(feoh.isPrimary() && feoh.selected);
		Reaction r = fe.formationReaction;
		assertSame(fe, r.entity);
		// The reversed reaction negates logK and moves terms across: Fe+3 = FeOH+2 - H2O + H+,
		// with logK 2.19.
		assertEquals(2.19, r.logK, 1e-12);
		assertEquals(1.0, coefficient(r, "FeOH+2"));
		assertEquals(-1.0, coefficient(r, "H2O"));
		assertEquals(1.0, coefficient(r, "H+"));
		assertNull(r.coefficients.get("Fe+3"));
	}

	@Test
	void chargeOfReactionsAndNames() {
		Entity oh = new Entity("OH-", diss);
		// The numbers match reactant charges weighted by coefficients minus the species' charge:
		// -1·(+1) - (-1) = 0 with H+, and 0 - (-1) = 1 without it.
		assertEquals(0.0, reaction(oh, -14, 1.0, w, -1.0, h).calculateCharge());
		assertEquals(1.0, reaction(oh, -14, 1.0, w).calculateCharge());
		// Charge is read from the end of the name, either as a signed number or as repeated signs;
		// a name with no sign gives 0.
		assertEquals(-2, Reaction.charge("CO3-2"));
		assertEquals(-2, Reaction.charge("SO4--"));
		assertEquals(3, Reaction.charge("Fe+3"));
		assertEquals(0, Reaction.charge("H2O"));
	}

	@Test
	void toStringWritesReactionLinesWithRoundedCoefficients() {
		Entity oh = new Entity("OH-", diss);
		Reaction r = reaction(oh, -14, 0.5, w, -1.0, h);
		// Without uselogk the line gives K, 10^-14, in exponent form; with it, logK -14 in fixed
		// form.
		assertEquals("@reaction(OH-,    1.00000000000e-14,       -1.0, H+,       0.5, H2O)\n", r.toString("OH-"));
		r.uselogk = true;
		assertEquals("@logKreaction(OH-,       -14.0000000000,       -1.0, H+,       0.5, H2O)\n", r.toString("OH-"));
		// A reaction that is not neutral gets a trailing warning comment stating its charge.
		assertEquals("@logKreaction(OH-,       -400.000000000,        1.0, H2O)"
				+ " // ****** This reaction is not (exactly) neutral! **** charge = 1.0\n", reaction(oh, -400, 1.0, w).toString("OH-"));
	}

	@Test
	void writeElementHoldsKAndCoefficients() throws Exception {
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = d.createElement("Reaction");
		d.appendChild(root);
		// logK 2 is stored as K 100.0, and each coefficient gets its own ReactionCoefficient
		// element holding reactant and value.
		reaction(new Entity("OH-", diss), 2, 1.0, w, -1.0, h).write(root);
		assertEquals("100.0", root.getElementsByTagName("K").item(0).getTextContent());
		Element c = (Element) root.getElementsByTagName("ReactionCoefficient").item(0);
		assertEquals("H+", c.getElementsByTagName("Reactant").item(0).getTextContent());
		assertEquals("-1.0", c.getElementsByTagName("Value").item(0).getTextContent());
		assertEquals(2, root.getElementsByTagName("ReactionCoefficient").getLength());
	}
}
