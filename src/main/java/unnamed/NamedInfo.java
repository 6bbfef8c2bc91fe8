/*
 * Result object holding a name and a description; the setters are protected in a final class, so
 * only code in this package can fill it.
 */
package unnamed;

public final class NamedInfo extends OwnerHolder {

	private String name = null;

	private String description = null;

	protected final void setName(String s) {
		name = s;
	}

	public final String getName() {
		return name;
	}

	protected final void setDescription(String s) {
		description = s;
	}

	public final String getDescription() {
		return description;
	}
}
