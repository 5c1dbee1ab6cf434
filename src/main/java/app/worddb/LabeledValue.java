/*
 * Pairs a text label with an int value; both fields are mutable.
 */
package app.worddb;

public final class LabeledValue {
   public int value;
   public String label;

   public LabeledValue(String label, int value) {
      this.value = value;
      this.label = label;
   }
}
