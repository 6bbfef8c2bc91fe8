/*
 * A mutable record of a sprite's position, size, type, frame, visibility and timestamp; baseHeight
 * keeps the height given at construction.
 */
package unnamed;

final class Sprite2 {

	public int x,y,width, height;
	public int type;
	public int frame;
	
	public boolean visible;
	public int baseHeight;
	public long timestamp;
	
	public Sprite2(int x_,int y_,int width_,int height_, int type_, int frame_) {
	    	
		x=x_;
		y=y_;
		width=width_;
		height=height_;
		type=type_;
		frame=frame_;
		visible=true;
		baseHeight=height;
	}
}
