/*
 * Callback that receives a DataHolder reply, such as the page data GameScreen3 applies.
 */
package unnamed;

public interface ResultListener {
	public void onResult (DataHolder response);
}
