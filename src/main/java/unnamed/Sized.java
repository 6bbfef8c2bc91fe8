package unnamed;

/**
 * Size and position queries. Only the x coordinate is exposed, not y.
 */
public interface Sized {

  boolean isVisible3();

  int getWidth();

  int getX();

  int getHeight();

}
