/*
 * Holds two fee strings, written through protected setters and read through public getters.
 */
package unnamed;

/**
 * The fee limits of a short details reply.
 */
public final class FeesData extends OwnerHolder {
	/**
	 * Each value stays null until its setter runs.
	 */
	private String maxFee = null;
	private String minFee = null;

	protected final void setMaxFee(String maxFee) {
		this.maxFee = maxFee;
	}

	protected final void setMinFee(String minFee) {
		this.minFee = minFee;
	}

	public final String getMaxFee() {
		return maxFee;
	}

	public final String getMinFee() {
		return minFee;
	}
}
