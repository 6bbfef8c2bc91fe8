/*
 * Plain data holder for one entry, with a getter and setter pair per field and no logic between
 * them. Because the class is final, its protected setters can be called only from within the
 * unnamed package, while the getters are public. Numeric fields read -1 and reference fields read
 * null until they are set.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemData2 {

  private String title = null;
  private Image icon = null;
  private String subtitle = null;
  /**
   * -1 marks the number as not set, and count uses the same default, so callers can tell an unset
   * value from a real zero.
   */
  private int number = -1;
  private String description = null;
  private String url = null;
  private int count = -1;
  private String phone = null;
  private String email = null;
  private String address = null;
  
  public ItemData2() {
    super();
  }

  protected final void setTitle( final String title ) {
    this.title = title;
  }

  public final String getTitle() {
    return title;
  }

  protected final void setIcon( final Image icon ) {
    this.icon = icon;
  }

  public final Image getIcon() {
    return icon;
  }

  protected final void setSubtitle( final String subtitle ) {
    this.subtitle = subtitle;
  }

  public final String getSubtitle() {
    return subtitle;
  }

  protected final void setNumber( int number ) {
    this.number = number;
  }

  public final int getNumber() {
    return number;
  }

  protected final void setDescription( final String description ) {
    this.description = description;
  }

  public final String getDescription() {
    return description;
  }

  protected final void setUrl( final String url ) {
    this.url = url;
  }

  public final String getUrl() {
    return url;
  }

  protected final void setCount( int count ) {
    this.count = count;
  }

  public final int getCount() {
    return count;
  }

  protected final void setPhone( final String phone ) {
    this.phone = phone;
  }

  public final String getPhone() {
    return phone;
  }

  protected final void setEmail( final String email ) {
    this.email = email;
  }

  public final String getEmail() {
    return email;
  }

  protected final void setAddress( final String address ) {
    this.address = address;
  }

  public final String getAddress() {
    return address;
  }
  
}
