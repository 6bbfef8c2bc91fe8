/*
 * Stands for a null value: it equals null or itself and prints as null.
 */
package unnamed;

final class NullValue {

  NullValue() {
    super();
  }
  
  public final boolean equals( Object obj ) {
    if( obj == null || obj == this ) {
      return true;
    } else {
      return false;
    }
  }

  public final String toString() {
    return "null";
  }
  
}
