package unnamed;

/**
 * The scroll state a scroll bar reads: scrolling on, scroll range, scroll offset, box height.
 */
public interface Sized {

  boolean isScrollable();

  int getScrollRange();

  int getScrollOffset();

  int getHeight();

}
