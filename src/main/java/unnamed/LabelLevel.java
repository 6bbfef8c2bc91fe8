/*
 * Mutable pair of a text label and an integer level, starting as null and 0.
 */
package unnamed;

public final class LabelLevel
{
    private String label;
    private int level;

    public final void setLabel(String label)
    {
        this.label = label;
    }

    public final String getLabel()
    {
        return label;
    }

    public final void setLevel(int level)
    {
        this.level = level;
    }

    public final int getLevel()
    {
        return level;
    }

}
