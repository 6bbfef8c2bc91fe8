/*
 * Holds a level's id, score and title; setting the id also looks up the title through
 * GameLoader.screenStack, so the title stays null until setLevelId runs.
 */
package unnamed;

import common.GameLoader;

public final class LevelData
{

    public LevelData()
    {
        levelName = null;
    }

    public final int getLevelId()
    {
        return levelId;
    }

    public final int getScore()
    {
        return score;
    }

    public final String getLevelName()
    {
        return levelName;
    }

    public final void setLevelId(int id)
    {
        levelId = id;
        levelName = GameLoader.screenStack.findTitle(id);
    }

    public final void setScore(int score)
    {
        this.score = score;
    }

    private int levelId;
    private int score;
    private String levelName;
}
