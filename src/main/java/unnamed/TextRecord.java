/*
 * Holds four optional strings, each null until set. The setters are protected, so only this
 * package or subclasses can fill them, while the getters are public for any reader.
 */
package unnamed;

public final class TextRecord extends OwnerHolder {
  private String  primaryText = null;

  private String  secondaryText = null;

  private String  tertiaryText = null;

  private String  extraText = null;

  protected final void setPrimaryText(String primaryText) {
    this.primaryText = primaryText;
  }

  public final String getPrimaryText() {
    return this.primaryText;
  }

  protected final void setSecondaryText(String secondaryText) {
    this.secondaryText = secondaryText;
  }

  public final String getSecondaryText() {
    return this.secondaryText;
  }

  protected final void setTertiaryText(String tertiaryText) {
    this.tertiaryText = tertiaryText;
  }

  public final String getTertiaryText() {
    return this.tertiaryText;
  }

  protected final void setExtraText(String extraText) {
    this.extraText = extraText;
  }

  public final String getExtraText() {
    return this.extraText;
  }
}
