/*
 * Three queries: can content scroll up, down, or at all.
 */
package unnamed;

public interface Checkable {
    boolean canScrollUp();

    boolean canScrollDown();

    boolean canScroll();
}
