package orchestra2;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import orchestra2.kernel.IO;

class ComponentTableModel extends AbstractTableModel implements RDBListener {
    int maxcoef = 12;

    /**
     * the headers of the table
     */
    String[] headers;

    /**
     * the components shown in the table
     */
    ArrayList<Entity> components;

    /**
     * pointer to the Finder which owns this ComponentTableModel
     */
    Finder2 finder;

    int nrrows;

    /**
     * Constructor
     * <br>
     * Creates the headers of the table model.
     *
     * @param tmpcomponents the components
     * @param fnd           the owning Finder
     */
    public ComponentTableModel(ArrayList tmpcomponents, Finder2 fnd) {
        components = tmpcomponents;
        finder = fnd;
        headers = new String[7];

        headers[0] = "Include";
        headers[1] = "Primary entity";
        headers[2] = "Fix Log activity";
        headers[3] = "Log activity";
        headers[4] = "Concentration";
        headers[5] = "Phase";
        headers[6] = "Synonym";
    }

    /**
     * Method to implement the abstract AbstractTableModel
     * <br>
     * Returns a value for the cell at column and row.
     *
     * @param rowIndex    the row whose value is to be queried
     * @param columnIndex the column whose value is to be queried
     * @return the value Object at the specified cell
     * @see #setValueAt
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Only a warning is shown; the get below still throws for an index out of range.
        if (rowIndex > components.size()) IO.showMessage("foutje Finder2.java 876");
        Entity e = components.get(rowIndex);
        // ComponentInfo is created lazily here. setValueAt relies on this having happened first.
        if (e.ci == null) e.ci = new ComponentInfo(e);

        // Column 0 always shows checked. Unchecking it removes the entity from the list in
        // setValueAt.
        if (columnIndex == 0)
            return new Boolean(true);
        else if (columnIndex == 1)
            if (e.ci.logact) return e.ci.getpname();
            else return e.name;
        else if (columnIndex == 2) return new Boolean(e.ci.activityFixed);
        else if (columnIndex == 3)
            if (!e.ci.activityFixed) return "    ";
            else if (e.ci.logact) return new Double(-e.ci.unknownValue);
            else return new Double(e.ci.unknownValue);
        else if (columnIndex == 4)
            if (e.ci.activityFixed) return "    ";
            else
                return new Double(e.ci.equationValue);
        else if (columnIndex == 5)
            if (e.ci.activityFixed) return "    ";
            else
                return e.ci.phase;
        else if (columnIndex == 6) return e.ci.synonym;

        return null;
    }

    /**
     * Method to implement the abstract AbstractTableModel
     * <br>
     * Sets a value to a cell. Implementation depending on the column.
     *
     * @param anObject    the new value
     * @param rowIndex    the row whose value is to be changed
     * @param columnIndex the column whose value is to be changed
     * @see #getValueAt
     */
    public void setValueAt(Object anObject, int rowIndex, int columnIndex) {
        Entity e = components.get(rowIndex);
        if (columnIndex == 0) {
            // Unselecting the entity and refreshing the finder takes the row out of the table.
            finder.rdb.unSelectPrimaryEntity(e.name);
            finder.lastString = e.name;
            finder.lastType = e.phase();
            finder.refresh();
        }
        if (columnIndex == 2) {
            e.ci.activityFixed = !e.ci.activityFixed;
            // When the activity is unfixed, the phase falls back to the last phase entered.
            if (!e.ci.activityFixed) e.ci.phase = defaultphase;
            finder.refresh();
        }
        if (columnIndex == 3) {
            try {
                // Entering 7 for a pH-style component stores -7. Entering any activity also fixes
                // it.
                if (e.ci.logact) e.ci.unknownValue = -Double.parseDouble(anObject.toString());
                else e.ci.unknownValue = Double.parseDouble(anObject.toString());
                e.ci.activityFixed = true;
                finder.refresh();
            } catch (NumberFormatException t) {
            }
        }
        if (columnIndex == 4) {
            try {
                e.ci.equationValue = Double.parseDouble(anObject.toString());
                // Entering a concentration switches the component back to a calculated activity.
                e.ci.activityFixed = false;
                finder.refresh();
            } catch (NumberFormatException t) {
            }
        }
        if (columnIndex == 5) {
            e.ci.phase = anObject.toString();
            e.ci.equation = e.name + '.' + e.ci.phase;
            // The equation is rebuilt as name.phase, and this phase becomes the default for later
            // unfixing.
            defaultphase = anObject.toString();
        }
        if (columnIndex == 6) {
            e.ci.synonym = anObject.toString();
            // An empty synonym falls back to the entity name.
            if (anObject.toString().length() < 1) e.ci.synonym = e.name;
            finder.refresh();
            // Notifies the database listeners of the new synonym.
            finder.rdb.fireChanged();
        }

    }

    /**
     * Method to implement the abstract AbstractTableModel
     * <br>
     * All cells except those in column 1 are editable.
     *
     * @param rowIndex    the row whose value is to be queried
     * @param columnIndex the column whose value is to be queried
     * @return whether the cell is editable
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 1) return (false);
        return (true);
    }

    /**
     * Method to implement the abstract AbstractTableModel
     * <br>
     * The number of rows depends on the size of components.
     *
     * @return the number of rows in the model
     */
    public int getRowCount() {
        return components.size();
    }

    /**
     * Method to implement the abstract AbstractTableModel
     * <br>
     * The number of columns are 7 fixed by the headers.
     *
     * @return the number of columns in the model
     */
    public int getColumnCount() {
        return headers.length;
    }

    /**
     * Method to implement the abstract AbstractTableModel
     * <br>
     * Returns the column name for each column
     *
     * @param column the column whose name has to be determined
     * @return the column name as a String
     */
    public String getColumnName(int column) {
        return headers[column];
    }

    /**
     * Method to implement the abstract AbstractTableModel
     * <br>
     * Returns the class of each column
     *
     * @param columnIndex the column whose value is to be queried
     * @return the class of the column
     */
    public Class getColumnClass(int columnIndex) {
        // Boolean columns make the table draw checkboxes.
        if (columnIndex == 0) {
            return Boolean.class;
        } else if (columnIndex == 2) {
            return Boolean.class;
        } else {
            return super.getColumnClass(columnIndex);
        }

    }

    /**
     * The last phase filled in, used as default phase.
     */
    String defaultphase = "tot";

    /**
     * RDBListener synchronises the model.
     */
    public void RDBChanged() {
        fireTableDataChanged();
        // The structure event also makes the table rebuild its columns.
        fireTableStructureChanged();
    }
}
