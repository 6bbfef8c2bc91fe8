package unnamed;

/**
 * Three yes-or-no state queries. The interface defines no relation between them.
 */
public interface Checkable {
    boolean isReady();

    boolean isEnabled();

    boolean isVisible();
}
