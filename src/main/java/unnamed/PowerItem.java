package unnamed;

/**
 * A falling power-up of PopcornGame: its position and its kind, 0 to 9.
 */
final class PowerItem {
    int x;
    int y;
    int kind;

    PowerItem(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }
}
