/*
 * Holds two mutable string values, each starting as null, with a getter and a setter for each, on
 * top of OwnerHolder.
 */
package unnamed;

public final class StringPair extends OwnerHolder {
   private String first = null;
   private String second = null;

   public final String getFirst() {
      return this.first;
   }

   public final void setFirst(String first) {
      this.first = first;
   }

   public final String getSecond() {
      return this.second;
   }

   public final void setSecond(String second) {
      this.second = second;
   }
}
