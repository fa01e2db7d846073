/*
 * Reads the reaction database file and checks what ReactionDatabase.write produces after
 * selections made the way a tab-list click makes them. Selecting a component pulls in its
 * dependent dissolved species. Selecting a species that has a formation reaction turns it primary
 * and rewrites the reactions around it. Unselecting a component drops its dependents, and an
 * adsorption model is written only once its particle is selected too. The last tests cover
 * removing a model child by name and the errors raised for malformed input.
 */
package orchestra2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import orchestra2.exception.ReadException;

class ReactionDatabaseTest {
	ReactionDatabase rdb;

	ReactionDatabaseTest() throws Exception {
		rdb = new ReactionDatabase(Files.readString(Paths.get("data/database.txt")));
	}

	/** Selects as a click in a Tablist does. */
	Entity select(String name) {
		Entity e = (Entity) rdb.entities.get(name);
		rdb.selectPrimaryEntity(e);
		// Dependents are looked up only among entities selectable in the diss phase, and each one
		// found is selected as well.
		for (Object dependent : rdb.getDependentEntities(e, rdb.getSelectableEntities("diss"))) ((Entity) dependent).select();
		return e;
	}

	String written() throws Exception {
		StringWriter w = new StringWriter();
		rdb.write(w);
		return w.toString();
	}

	@Test
	void writesTheSelectedComponentsAndTheirSpecies() throws Exception {
		select("H+");
		select("H2O");
		select("Fe+3");
		String text = written();
		assertTrue(text.startsWith("@Var: T 25.0  // temperature in C\n"));
		// A component writes a logact line with its name as the comment, then a tot line; 1.0E-9
		// is 10^-9.
		assertTrue(text.contains("@Var: H+.logact -9.0  // H+\n@Var: H+.tot 1.0E-9\n"));
		assertTrue(text.contains("@Var: Fe+3.logact -9.0  // Fe+3\n"));
		for (String species : new String[] { "OH-", "FeOH+2", "Fe(OH)2+", "Fe(OH)3", "Fe(OH)4-", "Fe2(OH)2+4" })
			assertTrue(text.contains("@logKreaction(" + species + ","), species);
		// After logK come coefficient and reactant pairs: 2 Fe+3, -2 H+ and 2 H2O form the dimer.
		assertTrue(text.contains("@logKreaction(Fe2(OH)2+4,       -2.95000000000,        2.0, Fe+3,       -2.0, H+,        2.0, H2O)\n"));
		// Carbonate, the hfo model and Ferrihydrite do not appear, as none of them was selected.
		for (String absent : new String[] { "CO3", "hfo", "Ferrihydrite" }) assertFalse(text.contains(absent), absent);
	}

	@Test
	void selectingASecondaryEntitySwapsItToPrimary() throws Exception {
		select("H+");
		select("H2O");
		// FeOH+2 has a formation reaction, so selecting it swaps it to primary. Fe+3 is then
		// written through FeOH+2 with K 154.88, which is 10^2.19, and Fe(OH)2+ is rewritten over
		// FeOH+2.
		Entity feoh = select("FeOH+2");
		assertTrue(feoh.isPrimary());
		String text = written();
		assertTrue(text.contains("@Var: FeOH+2.logact"));
		assertTrue(text.contains("@reaction(Fe+3,        154.881661891,        1.0, FeOH+2,        1.0, H+,       -1.0, H2O)\n"));
		assertTrue(text.contains("@logKreaction(Fe(OH)2+,       -3.48000000000,        1.0, FeOH+2,       -1.0, H+,        1.0, H2O)\n"));
	}

	@Test
	void unselectingAComponentDropsItsDependents() throws Exception {
		select("H+");
		select("H2O");
		select("Fe+3");
		// Dropping H2O removes every logK reaction and unselects FeOH+2, while Fe+3 itself stays.
		rdb.unSelectPrimaryEntity("H2O");
		String text = written();
		assertFalse(text.contains("H2O"));
		assertFalse(text.contains("@logKreaction"));
		assertFalse(((Entity) rdb.entities.get("FeOH+2")).isSelected());
		assertTrue(text.contains("@Var: Fe+3.logact"));
	}

	@Test
	void anIncludedModelOnASelectedParticleIsWrittenAndRenamed() throws Exception {
		select("H+");
		AdsModel model = (AdsModel) rdb.models.get(0);
		// The model is selected before its particle, yet no adsmodel line appears until
		// Ferrihydrite is selected.
		model.setSelected(true);
		assertFalse(written().contains("@adsmodel"));
		select("Ferrihydrite");
		String text = written();
		assertTrue(text.contains("@solid_solution(Ferrihydrite,min)\n"));
		// Surface reactions are written with K rather than logK, and surface species are named
		// model_site, such as hfo_sOH.
		assertTrue(text.contains("@adsmodel(hfo, Ferrihydrite ,600000, DDL)\n"
				+ "@surfplane(hfo, plane0)\n@surfsite(hfo, sOH, 1, 0.2, 0, plane0)\n"
				+ "@surfspecies(hfo, sO-)\n@surfreaction(hfo_sO-,    1.17490000000e-09,       -1.0, H+,        1.0, hfo_sOH)\n"
				+ "@surfspecies(hfo, sOH2+)\n@surfreaction(hfo_sOH2+,        19498446.0000,        1.0, H+,        1.0, hfo_sOH)\n"), text);
		// Renaming changes the prefix on every model line and surface species, so no hfo remains
		// anywhere.
		model.rename("goe");
		text = written();
		assertTrue(text.contains("@adsmodel(goe,") && text.contains("@surfplane(goe, plane0)") && text.contains("@surfsite(goe, sOH,")
				&& text.contains("@surfreaction(goe_sOH2+,        19498446.0000,        1.0, H+,        1.0, goe_sOH)"), text);
		assertFalse(text.contains("hfo"));
	}

	@Test
	void removingAModelChildByNameDropsItFromTheTree() {
		AdsModel model = (AdsModel) rdb.models.get(0);
		Object site = rdb.entities.get("hfo_sOH");
		assertTrue(model.getIndexOfChild(site) >= 0);
		// Children are removed by name, after which the same site object is no longer found among
		// the model's children.
		model.removeChild("hfo_sOH");
		assertEquals(-1, model.getIndexOfChild(site));
	}

	@Test
	void aMalformedLineThrowsNamingIt() {
		ReadException e = assertThrows(ReadException.class, () -> new ReactionDatabase("@Var: T 25\n@reaction(OH-, 1e-14, x, H2O)\n"));
		assertTrue(e.getMessage().contains("line 2: @reaction(OH-, 1e-14, x, H2O)"));
		assertThrows(ReadException.class, () -> new ReactionDatabase("@unknown(a, b)"));
	}
}
