/*
 * Abstract base giving subclasses an int id, 0 unless set through the one-argument constructor or
 * setId.
 */
package unnamed;

public abstract class Numbered {
	private int id = 0;

	// ---------------------------------------------------------------

	public Numbered() {
	}

	// ---------------------------------------------------------------

	public Numbered(int id) {
		this.id = id;
	}

	// ---------------------------------------------------------------

	public final int getId() {
		return id;
	}

	// ---------------------------------------------------------------

	public final void setId(int id) {
		this.id = id;
	}

	// ---------------------------------------------------------------
}
