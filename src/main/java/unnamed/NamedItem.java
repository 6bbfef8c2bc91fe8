/*
 * Holds an optional name on top of OwnerHolder; hasName counts both null and the empty string as
 * no name.
 */
package unnamed;

public final class NamedItem extends OwnerHolder {
	private String name = null;

	protected final void setName(String value) {
		this.name = value;
	}

	public final String getName() {
		return this.name;
	}

	public final boolean hasName() {
		if (this.name == null || "".equals(this.name)) {
			return false;
		}
		return true;
	}
}
