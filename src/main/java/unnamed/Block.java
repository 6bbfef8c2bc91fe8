package unnamed;

final class Block {
  
  public int blockType;
  public int blockID;
  public int height;
  public int col;
  public int row;
  public int frame;
  public boolean active;
  public int origin;
  public long lastTick;
  
  /**
   * The particle starts active on frame 0, and origin takes the col value. The last argument is
   * not stored.
   */
  public Block( int blockType, int blockID, int height, int col, int row, int x ) {
    this.blockType = blockType;
    this.blockID = blockID;
    this.height = height;
    this.col = col;
    this.row = row;
    this.frame = 0;
    this.active = true;
    this.origin = this.col;
  }
  
}
