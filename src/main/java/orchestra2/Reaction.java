/*
 * Models a chemical reaction that forms one entity from reactants, with a stoichiometric
 * coefficient per reactant and an equilibrium constant kept as log K. rewriteInComponents rewrites
 * the reaction in terms of primary reactants by substituting formation reactions, and swap inverts
 * it so that a reactant becomes the formed entity. The same coefficients and log K are written out
 * as reaction text, a readable summary or XML elements. Charge balance is checked from charge
 * signs at the end of species names.
 */
package orchestra2;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import orchestra2.kernel.IO;
import orchestra2.kernel.XML;

import org.w3c.dom.Element;

class Reaction {
  /**
   * Shared by every instance, these digit counts set how K, log K and the coefficients are
   * formatted in each text output.
   */
  static int decimalDigits=12;
  static int totalDigits=20;
  Entity entity;
  /**
   * Maps a reactant name (String) to its Coefficient, so a reactant appears at most once and
   * output follows sorted name order; addCoefficient keeps zero entries out.
   */
  TreeMap coefficients = new TreeMap();
  double logK;
  boolean uselogk=false;
  /**
   * Checked before forceLinKreactions in toString(String), so it wins if both are set.
   */
  static boolean forceLogKreactions=false;
  static boolean forceLinKreactions=false;
  Reaction(double logK, Entity e){this.logK=logK;entity=e; }
  /**
   * A reaction is selected if all reactants that are in the equation are selected.
   */
  boolean isSelected(){
    for (Iterator i=coefficients.values().iterator(); i.hasNext(); ){
      Coefficient c=(Coefficient) i.next();
      if (!c.reactant.isSelected()) return false;
    }
    return true;
  }
  /**
   * Recursive: each non-primary reactant first rewrites its own formation reaction, so the
   * substituted terms are already primary. With coefficient 2 on B, whose formation reaction has
   * log K 3, A at 1 and C at -1, log K grows by 6, A gains 2 and C gains -2. Changes are collected
   * in lists and applied after the loop because the map cannot be changed while it is being
   * iterated.
   */
  void rewriteInComponents(){
    ArrayList replacementCoefficients = new ArrayList();
    ArrayList coefficientsToRemove = new ArrayList();
    for (Iterator i=coefficients.values().iterator(); i.hasNext(); ){
      Coefficient c=(Coefficient) i.next();
      if (!c.reactant.isPrimary()) {
        coefficientsToRemove.add(c);
        //the non-primary reactant is replaced by the components of its formation reaction
        if (c.reactant==null) IO.showMessage("we have a null reactant! when rewriting in components");
        c.reactant.rewriteInComponents();
        logK+=c.value*c.reactant.formationReaction.logK;
        for (Iterator j=c.reactant.formationReaction.coefficients.values().iterator(); j.hasNext(); ){
          Coefficient componentCoefficient=(Coefficient) j.next();
          replacementCoefficients.add(new Coefficient(this,c.value*componentCoefficient.value,componentCoefficient.reactant));
        }
      }
    }
    for (Iterator i=replacementCoefficients.iterator(); i.hasNext(); ){
      Coefficient replacement=(Coefficient) i.next();
      addCoefficient(replacement);
    }
    for (Iterator i=coefficientsToRemove.iterator(); i.hasNext(); ){
      Coefficient removal=(Coefficient) i.next();
      coefficients.remove(removal.reactant.name);
    }

  }

  /**
   * Merges by reactant name. For an existing entry the values are summed, and the entry is dropped
   * if the sum is exactly 0 (2 plus -2 removes it). A new coefficient of 0 is never inserted.
   */
  void addCoefficient(Coefficient coefficient){
    if (coefficients.containsKey(coefficient.reactant.name)){
      Coefficient original_coefficient=(Coefficient) coefficients.get(coefficient.reactant.name);
      original_coefficient.value+=coefficient.value;
      if (original_coefficient.value==0.0)
        coefficients.remove(original_coefficient.reactant.name);
    }
    else if (coefficient.value!=0)
          coefficients.put(coefficient.reactant.name,coefficient);
  }
  /**
   * A bound of ±300 keeps 10^logK inside the range of a double, which ends near 1.8e308.
   */
  boolean isLogKOverflow(){
    return logK>300 || logK < -300;
  }

  public String toString(){
    StringBuilder answer=new StringBuilder();
    // Only a notice is printed; the linear K is still formatted from Math.pow even when it
    // overflows.
    if  (isLogKOverflow())IO.println("log K overflow for reaction: "+toHTMLString());
    answer.append(IO.format(Math.pow(10,logK),totalDigits,decimalDigits));
    for (Iterator i=coefficients.values().iterator(); i.hasNext(); ){
      Coefficient c=(Coefficient) i.next();
      answer.append(", "+ c.getRoundedValue(totalDigits,decimalDigits)+", "+c.reactant.name);
    }
    return answer.toString();
  }

  public String toString(String name){
      StringBuilder answer=new StringBuilder();
      if (forceLogKreactions) {
          answer.append("@logKreaction("+name+", ");
          answer.append(IO.format(logK,totalDigits,decimalDigits));
      }
      else if (forceLinKreactions){
          answer.append("@reaction("+name+", ");
          answer.append(IO.format(Math.pow(10,logK),totalDigits,decimalDigits));
      }
      else if (uselogk || isLogKOverflow()) {
        answer.append("@logKreaction("+name+", ");
        answer.append(IO.format(logK,totalDigits,decimalDigits));
      }
      else {
        answer.append("@reaction("+name+", ");
        answer.append(IO.format(Math.pow(10,logK),totalDigits,decimalDigits));
      }
      for (Iterator i=coefficients.values().iterator(); i.hasNext(); ){
          Coefficient c=(Coefficient) i.next();
          answer.append(", "+ c.getRoundedValue(totalDigits,decimalDigits)+", "+c.reactant.name);
      }
      answer.append(")");
      // The test is exact, so any rounding left in the coefficients makes the warning appear.
      if(calculateCharge()!=0){
        answer.append(" // ****** This reaction is not (exactly) neutral! **** charge = "+calculateCharge());
      }
      answer.append("\n");
      return answer.toString();
  }
  /**
   * Each term is first prefixed with ", ". The final replacements turn "+ -" into a minus sign and
   * every comma into a space. Only log K goes through the four-decimal formatter.
   */
  public String toHTMLString(){
        StringBuilder answer=new StringBuilder();
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumIntegerDigits(1);
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(4);
        for (Iterator i=coefficients.values().iterator(); i.hasNext(); ){
          Coefficient c=(Coefficient) i.next();
          answer.append(", "+ c.getRoundedValue(totalDigits,decimalDigits)+", "+c.reactant.name);
          if (i.hasNext())answer.append("  + ");
        }
        answer.append("     \tlogK\t =\t "+formatter.format(logK));
        return answer.toString().replace("+ -"," - ").replace(","," ");
    }

  /**
   * Turns this reaction around, so that what was a secondary becomes the new primary and vice versa
   */
  void swap(){
    Entity primary=entity;
    Coefficient newPrimaryCoefficient=null;
    Iterator i=coefficients.values().iterator();
    while (i.hasNext()){
      newPrimaryCoefficient=(Coefficient) i.next();
      if (!newPrimaryCoefficient.reactant.selected)break;
    }
    Entity secondary= newPrimaryCoefficient.reactant;
    double alpha=1.0/newPrimaryCoefficient.value;
    Reaction newFormationReaction=new Reaction(-alpha*logK,secondary);
    newFormationReaction.addCoefficient(new Coefficient(newFormationReaction,alpha, primary));
    i=coefficients.values().iterator();
    Coefficient oldPrimaryCoefficient=null;
    while (i.hasNext()){
      oldPrimaryCoefficient=(Coefficient) i.next();
      if (oldPrimaryCoefficient.reactant==secondary) continue; //this reactant is the entity of the new reaction
      newFormationReaction.addCoefficient(new Coefficient(newFormationReaction,-alpha*oldPrimaryCoefficient.value, oldPrimaryCoefficient.reactant));
    }
    // Afterwards the old entity has no formation reaction and is marked selected.
    secondary.formationReaction=newFormationReaction;
    primary.formationReaction=null;
    primary.selected=true;
  }
  /**
   * @param primary
   * @return coefficient of the given reactant if the reaction is selected, otherwise 0
   */
  double dependsOn(Entity primary){
      if (isSelected()){
         for (Iterator i=coefficients.values().iterator(); i.hasNext(); ){
            Coefficient reactantDependence=(Coefficient)i.next();
            // Matching is by object identity, not by name.
            if (reactantDependence.reactant==primary) {
                return reactantDependence.value;
            }
         }
      }
      return 0;
  }

    void write(Element parent){
        // K is stored linear, not as log K, unless it would overflow (as in toString(String)).
        parent.appendChild(isLogKOverflow() ? XML.createElement(parent,"logK",logK+"") : XML.createElement(parent,"K",Math.pow(10,logK)+""));
        Element l=XML.createElement(parent,"Coefficients");
        parent.appendChild(l);
        for (Iterator i=coefficients.values().iterator(); i.hasNext(); ){
            Coefficient c=(Coefficient) i.next();
            Element coefficientElement=XML.createElement(parent,"ReactionCoefficient");
            l.appendChild(coefficientElement);
            // The reactant is written through its toString and the value without rounding, unlike
            // the text outputs.
            coefficientElement.appendChild(XML.createElement(parent,"Reactant",c.reactant.toString()));
            coefficientElement.appendChild(XML.createElement(parent,"Value",c.value+""));
        }

    }
   /**
    * Computes the sum of coefficient times reactant charge, minus the formed entity's charge; 0
    * means the reaction is balanced. Example: one "Na+" plus one "Cl-" forming "NaCl" gives 1 - 1
    * - 0 = 0.
    */
   double calculateCharge() {
        double charge=0.0;
        for (Iterator i=coefficients.values().iterator(); i.hasNext(); ){
            Coefficient c=(Coefficient)i.next();
            charge += c.value*charge(c.reactant.name);
        }
        charge-=charge(entity.name);
        return charge;
    }
    /**
     * Derives the charge from the trailing signs or sign-digit suffix of a species name.
     * @param name
     */
    static int charge(String name){
        int maxIndex =name.length()-1;
        int charge = 0;
        if (name.charAt(maxIndex)=='-'){
            int pos;
            for (pos=maxIndex;name.charAt(pos)=='-'&&pos>=0;pos--){
                charge--;
            }
            return charge;
        }
        if (name.charAt(maxIndex)=='+'){
            int pos;
            for (pos=maxIndex;name.charAt(pos)=='+'&&pos>=0;pos--){
                charge++;
            }
            return charge;
        }
        if (name.charAt(maxIndex)>='0'&&name.charAt(maxIndex)<='9'){
            //charge written as a sign followed by a single digit, e.g. X-1
            int q = Integer.parseInt(""+name.charAt(maxIndex));
            maxIndex--;
            if (name.charAt(maxIndex)=='-'){
                return -q;
            }
            if (name.charAt(maxIndex)=='+'){
                return q;
            }
        }
        return 0;
    }

}
