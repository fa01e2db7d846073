/*
 * Builds a surface site of an adsorption model from a parameter list. Item 2 goes to the Entity
 * constructor, item 3 is the density, and up to three charge/plane pairs follow at indexes 4-5,
 * 6-7 and 8-9. write emits these back as one @surfsite line with the model's short name for the
 * site.
 */
package orchestra2;

import java.io.IOException;
import java.io.Writer;

import orchestra2.kernel.ParameterList;

class SurfSite extends Entity {
	AdsModel		model;
	String			density, charge, plane, charge2, plane2, charge3, plane3;

	SurfSite(AdsModel model, Phase phase, ParameterList list, boolean selected) {
		super(phase.name, phase, list.get(2));
		this.model = model;
		density = list.get(3);
		if (list.size()>=5) { charge = list.get(4); plane = list.get(5); }
		if (list.size()>=7) { charge2 = list.get(6); plane2 = list.get(7); }
		if (list.size()>=9) { charge3 = list.get(8); plane3 = list.get(9); }

		if (selected) phase.selected = true;
	}

	void write(Writer ocd) throws IOException {
		ocd.write("@surfsite("+model.name+", "+model.shortName(name)+", "+factor+", "+density);
		// Each pair is written only if its charge was read, so the output has as many pairs as the
		// input list supplied.
		if (charge!=null) ocd.write(", "+charge+", "+plane);
		if (charge2!=null) ocd.write(", "+charge2+", "+plane2);
		if (charge3!=null) ocd.write(", "+charge3+", "+plane3);
		ocd.write(")\n");
	}
}
