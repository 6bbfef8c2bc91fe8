/*
 * Holds a style as read-only values. The index constructor always makes type 6 with layout
 * defaults and tertiary 0. The other constructor accepts types 1 to 8 except 6 and leaves index at
 * -1, so getIndex returns -1 for those styles.
 */
package unnamed;

public final class Style
{
  private int type;
  private int primary;
  private int secondary;
  private int tertiary;
  private int index = -1;

  public Style(int index) {
    this.type = 6;
    this.index = index;
    this.primary = Layout.DEFAULT_PRIMARY;
    this.secondary = Layout.DEFAULT_SECONDARY;
  }

  public Style(int type, int primary, int secondary, int tertiary) {
    this.type = type;
    // Type 6 can only come from the index constructor.
    if ((type == 6) || (type > 8) || (type < 1))
    {
      throw new IllegalArgumentException("Unsupported type");
    }
    this.primary = primary;
    this.secondary = secondary;
    this.tertiary = tertiary;
  }

  public final int getIndex()
  {
    return this.index;
  }

  public final int getPrimary()
  {
    return this.primary;
  }

  public final int getSecondary()
  {
    return this.secondary;
  }

  public final int getType()
  {
    return this.type;
  }

  public final int getTertiary()
  {
    return this.tertiary;
  }
}
