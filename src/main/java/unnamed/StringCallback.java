/*
 * Callback receiving the index and name of a chosen item.
 */
package unnamed;

public interface StringCallback {
    void onItemChosen(int index, String name);
}
