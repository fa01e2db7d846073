/*
 * Links a numeric stoichiometric coefficient to a reactant entity and its reaction.
 */
package orchestra2;

import orchestra2.kernel.IO;

class Coefficient {
    double value;
    Entity reactant;
    Reaction reaction;

    /**
     * Class instantiation
     */
    Coefficient(Reaction r, double f, Entity ef) {
        reaction = r;
        value = f;
        reactant = ef;
    }

    String getRoundedValue(int base, int exp) {
        String s = IO.format(value, base, exp);
        String res;
        if (s.contains(".")) {
            // Keeps the integer part, then takes the fraction minus its final character.
            res = s.substring(0, s.lastIndexOf('.'));
            s = s.substring(s.lastIndexOf('.') + 1, s.length() - 1).trim();
// remove trailing zeros
            s += ' ';
            while (s.contains("0 ")) s = s.replace("0 ", " ");
            s = s.trim();
            if (s.length() == 0) s = "0";   //guarantee 1 digit

            res += "." + s;
        } else
            res = value + " ";
        return res;
    }
}
