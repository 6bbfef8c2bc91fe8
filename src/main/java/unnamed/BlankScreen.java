/*
 * Declares a final subclass of OwnerHolder that adds no members of its own.
 */
package unnamed;

public final class BlankScreen extends OwnerHolder {
}
