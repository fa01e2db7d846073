/*
 * Represents one adsorption model attached to a parent phase, holding its surface planes, sites
 * and species in name-keyed maps. Each added entity is also registered with the reaction database
 * and appended to a children list that backs the tree view. When both the model and its parent
 * phase are selected, write emits an @adsmodel line followed by its planes, sites and species.
 * refresh rebuilds a Swing panel whose name field and phase combo edit the model in place.
 */
package orchestra2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import orchestra2.kernel.ConcertTaskEditor;
import orchestra2.kernel.ConcertTreeAble;
import orchestra2.kernel.ParameterList;

class AdsModel implements ConcertTreeAble {
    /**
     * Editor panel reused across calls; refresh clears and refills it instead of creating a new
     * one.
     */
    JPanel panel = new JPanel();

    ReactionDatabase rdb;

    EString type;
    TreeMap planes = new TreeMap();
    TreeMap sites = new TreeMap();
    /**
     * Species keyed by full name; write iterates this in key order, so output follows name order
     * rather than add order.
     */
    TreeMap ads_model_species = new TreeMap();
    String name;
    private EBox selectedBox = new EBox("Include:", false, this);

    EString concentration;
    /**
     * Planes, sites and species in the order they were added, possibly with repeats; the tree
     * methods at the end read only this list.
     */
    Vector children = new Vector();
    Phase parentPhase;

    AdsModel(ParameterList plst, ReactionDatabase rdb) {
        this.rdb = rdb;
        this.name = plst.get(0);
        // plst holds, in order: model name, parent phase name, specific surface area and type.
        this.parentPhase = rdb.phases.getPhaseOrCreate(plst.get(1));
        concentration = new EString("Specific surface area m2/kg:",plst.get(2));
        concentration.setToolTipText("Specific surface area in m2/kg particle.\n ");
        type = new EString("Type: ",plst.get(3));
    }

    /**
     * The name field must still hold the old name while the loops run, because shortName strips
     * the old prefix. The maps stay keyed by the old names; only the name fields change.
     */
    void rename(String newname) {
        for (SurfSpecies s : (Collection<SurfSpecies>) ads_model_species.values()) {
            String shortname = shortName(s.name);
            s.name = newname + "_" + shortname;
        }
        for (SurfSite s : (Collection<SurfSite>) sites.values()) {
            String shortname = shortName(s.name);
            s.name = newname + "_" + shortname;
        }
        for (SurfPlane s : (Collection<SurfPlane>) planes.values()) {
            String shortname = shortName(s.name);
            s.name = newname + "_" + shortname;
        }
        name = newname;
    }

    /**
     * Unlike addPlane and addSpecies, this puts and registers without checking for an existing
     * name, so a repeated name replaces the map entry and is registered again.
     */
    void addSite(SurfSite s) {
        sites.put(s.name, s);
        rdb.addSurfEntity(s);
        children.add(s);
    }

    void addPlane(SurfPlane s) {
        // A new plane takes the model's current Include state.
        s.selected = selectedBox.isSelected();
        if (planes.get(s.name) == null) {
            planes.put(s.name, s);
            rdb.addSurfEntity(s);
        }
        // Appended even when the name already existed, so the tree can list the same name twice.
        children.add(s);

    }

    void addSpecies(SurfSpecies s) {
        if (ads_model_species.get(s.name) == null) {
            ads_model_species.put(s.name, s);
            rdb.addSurfEntity(s);
        }
        children.add(s);
    }

    void write(Writer aFileWriter, Writer reactionwriter) throws IOException {
        // Nothing is written unless both the parent phase and this model are selected.
        if (!parentPhase.selected) return;
        if (!isSelected()) return;

        // Produces e.g. "@adsmodel(m1, P ,1000, T)" for name m1, phase P, area 1000 and type T.
        aFileWriter.write("@adsmodel(" + name + ", " + parentPhase.name + " ," + concentration.value + ", "
                + type.value + ")\n");

        Iterator it = planes.values().iterator();
        while (it.hasNext()) {
            SurfPlane s = (SurfPlane) it.next();
            // Writing marks each plane and its phase as selected, so dependent entities are kept.
            s.select();
            s.phase.select();
            s.write(aFileWriter);
        }
        it = sites.values().iterator();
        while (it.hasNext()) {
            SurfSite s = (SurfSite) it.next();
            s.select();
            s.write(aFileWriter);
            s.phase.select();
        }
        it = ads_model_species.values().iterator();
        while (it.hasNext()) {
            SurfSpecies s = (SurfSpecies) it.next();
            // Clears the exclusion set by listenToclick(false) before the selection test.
            s.excluded = false;
            if (!s.isSelected()) continue;
            s.write(aFileWriter);
            aFileWriter.write("@surfreaction(" + s.name + ", " + s.formationReaction.toString() + ")\n");
            // The optional second writer receives only the species name, without the formation
            // reaction.
            if (reactionwriter != null) reactionwriter.write("@surfreaction(" + s.name + ")\n");

        }
    }

    String getHTMLText() {
        String result = "// we will add user friendly description of adsorption model here.\n";

        return result;
    }

    /**
     * True clears the excluded flag on every species, false sets it on every one; planes and sites
     * are untouched.
     */
    void listenToclick(boolean dolisten) {
        if (dolisten) {
            Iterator it = ads_model_species.values().iterator();
            while (it.hasNext()) {
                SurfSpecies s = (SurfSpecies) it.next();
                s.excluded = false;
            }
        } else {
            Iterator it = ads_model_species.values().iterator();
            while (it.hasNext()) {
                SurfSpecies s = (SurfSpecies) it.next();
                s.excluded = true;
            }
        }
    }

    void setSelected(boolean b) {
        selectedBox.setSelected(b);
    }

    boolean isSelected() {
        return selectedBox.isSelected();
    }

    JPanel getEditor() {
        refresh();
        return panel;
    }

    void refresh() {
        panel.removeAll();
        JPanel container = new JPanel();
        panel.add(container);
        container.add(selectedBox);
        container.add(new JLabel("Name:"));
        // The field is final so the listener can read it; rename runs only when Enter is pressed.
        final JTextField nameField = new JTextField(name);
        container.add(nameField);
        nameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rename(nameField.getText());
            }
        });


        container.add(new JLabel("Parent Particle:"));
        // Offers every phase name known to the database.
        final JComboBox combo = new JComboBox(new Vector(rdb.phases.phases.keySet()));
        combo.setSelectedItem(parentPhase.name);
        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Switching the combo changes only parentPhase; already written output is not
                // touched.
                parentPhase = rdb.phases.getPhaseOrCreate((String) (combo.getSelectedItem()));
            }
        });
        container.add(combo);

        container.add(concentration);
        // The border title shows the name at the time of the last refresh.
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createTitledBorder(name)));

    }

    /**
     * Assumes the given name starts with the model name plus one separator, e.g. "goethite" and
     * "goethite_FeOH" give "FeOH". A shorter name throws StringIndexOutOfBoundsException.
     */
    String shortName(String shortname) {
        shortname = shortname.substring(name.length() + 1, shortname.length());
        return shortname;
    }

    Vector getGlobals() {
        return null;
    }

    public ConcertTaskEditor edit() {
        return null;
    }

    public int getChildCount() {
        return children.size();
    }

    public ConcertTreeAble getChild(int i) {
        return (ConcertTreeAble) (children.get(i));
    }

    public boolean isLeaf() {
        return (children.size() == 0);
    }

    public int getIndexOfChild(Object child) {
        return children.indexOf(child);
    }


    public void removeChild(String name) {
        // Removes every child whose toString equals the given name.
        children.removeIf(child -> child.toString().equals(name));
    }
}
