/*
 * Holds a title, level, weight and owner callback as read-only values for subclasses, which must
 * implement refresh; getIndex returns the title and getPrimary the weight.
 */
package unnamed;

public abstract class Element
{
  private String title;
  private int level = 0;
  private int weight;
  private StringCallback owner = null;

  protected Element(String title, int level, int weight, StringCallback owner) {
    this.title = "";

    this.level = 0;

    this.owner = null;
    // A null title leaves the empty string, so getIndex never returns null.
    if (title != null)
      this.title = title;
    this.level = level;
    this.weight = weight;
    this.owner = owner;
  }

  public final String getIndex() {
    return this.title;
  }

  public final int getLevel() {
    return this.level;
  }

  public final int getPrimary() {
    return this.weight;
  }

  public final StringCallback getOwner() {
    return this.owner;
  }

  public abstract void refresh();
}
