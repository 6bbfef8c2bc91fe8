package unnamed;

/**
* Base class for all menu item classes that can be executed.
* 
*/
public abstract class MenuItem2
{
    // Name of the item (empty by default) and the command Id it executes.
    private String name = "";
    private int code = 0;
    
    // Position value of the item.
    private int position = 0;
    
    // Callback assigned to the item; may be null.
    private ResultCallback action = null;
    
    /**
    * Construct the item with a given name.
    * 
    * @param name
    *            Name of the item; null keeps the empty default name.
    * @param commandId
    *            Game command that is executed by the item upon a default
    *            action.
    * @param position
    *            Position value of the item.
    * @param action
    *            Callback assigned to the item.
    */
    protected MenuItem2(String name, int commandId, int position,
            ResultCallback action)
    {
        // If the name parameter is not null then assign to internal
        // member variable. Otherwise use the default value.
        if(name != null) this.name = name;
        // A null name never replaces the default, so getName never returns null.
        this.code = commandId;
        // Stored as given; no range is checked.
        this.position = position;
        // May be null; callers of getAction must allow for that.
        this.action = action;
    }
    
    /**
    * Return the Item name.
    */
    public final String getName()
    {
        return name;
    }
    
    /**
    * Return the Item command Id.
    */
    public final int getCode()
    {
        return code;
    }
    
    /**
    * Return the position value of the item.
    */
    public final int getPosition()
    {
        return position;
    }
    
    /**
    * Return the callback assigned to this item.
    */
    public final ResultCallback getAction()
    {
        return action;
    }
    
    /**
    * Executes method of the Item; each instance implementing
    * this class must override this method.
    */
    public abstract void execute();
}
