package unnamed;

final class Particle {
  
  public int left;
  public int top;
  public int width;
  public int height;
  public int speed;
  public int frame;
  public boolean active;
  public int baseY;
  public long lastTick;
  
  /**
   * The particle starts active on frame 0, and baseY takes the height value. The last argument is
   * not stored.
   */
  public Particle( int left, int top, int width, int height, int speed, int x ) {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
    this.speed = speed;
    this.frame = 0;
    this.active = true;
    this.baseY = this.height;
  }
  
}
