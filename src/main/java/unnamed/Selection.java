/*
 * Holds a chosen row, column and label. Row and column read -1 and the label reads null until
 * their setters are called, and nothing checks the values.
 */
package unnamed;

public final class Selection {

  private int row = -1;
  private int col = -1;
  private String label = null;
  
  public Selection() {
    super();
  }
  
  public final void setRow( int row ) {
    this.row = row;
  }
  
  public final int getRow() {
    return row;
  }
  
  public final void setCol( int col ) {
    this.col = col;
  }
  
  public final int getCol() {
    return col;
  }
  
  public final void setLabel( String label ) {
    this.label = label;
  }
  
  public final String getLabel() {
    return label;
  }
  
}
