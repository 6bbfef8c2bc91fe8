/*
 * Holds one loaded wall page: its PlayerProfile entries and three integers that SelectionScreen2
 * reads as the list level, the index of the first entry and the total count. All three integers
 * start at -1 and the entries start as an empty array, so an unfilled page has zero entries. The
 * setters are protected and the class is final, so only this package can fill it.
 */
package unnamed;

/**
 * Data object for one loaded page: the list of entries plus the values used
 * for paging.
 *
 * @see unnamed.PlayerProfile
 */
public final class PostsData extends OwnerHolder {

    private int level;
    private int moveIndex;
    private int score;
    private PlayerProfile[] entries;

    public PostsData() {
        level = -1;
        moveIndex = -1;
        score = -1;
        entries = new PlayerProfile[0];
    }

    protected final void setLevel(int l) {
        level = l;
    }

    public final int getLevel() {
        return level;
    }

    protected final void setMoveIndex(int i) {
        moveIndex = i;
    }

    public final int getMoveIndex() {
        return moveIndex;
    }

    protected final void setScore(int s) {
        score = s;
    }

    public final int getScore() {
        return score;
    }

    protected final void setEntries(PlayerProfile[] p) {
        entries = p;
    }

    public final PlayerProfile[] getEntries() {
        return entries;
    }
}
