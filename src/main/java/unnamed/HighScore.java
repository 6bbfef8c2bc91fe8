package unnamed;

/**
 * One score entry; the title is looked up once from the score when created and never recomputed,
 * as the score cannot change.
 */
public final class HighScore {
    private int score;
    private String name;
    private String title;

    public HighScore(int score, String name) {
        this.score = score;
        this.name = name;
        this.title = common.GameLoader.connection.titleFor(score);
    }

    // Get the user's score
    public final int getScore() {
        return this.score;
    }

    // Get the name of the high scorer
    public final String getName() {
        return this.name;
    }

    // Get the title of the high scorer
    public final String getTitle() {
        return this.title;
    }
}
