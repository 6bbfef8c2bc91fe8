/*
 * Models one lane object that scrolls sideways and wraps around the playfield. It is either a
 * strip tiled from left, middle and right log images or a row of turtle sprite copies. The
 * constructor picks the look, length and direction from the type, then fixes the start x as
 * targetX, the reference point for the trigger logic. Each tick, update moves x by speed and sets
 * hit, and draw paints the object in its lane unless that same hit test holds. After
 * trigger(true), sprite rows change frame as x passes the triggerX thresholds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MovingObstacle
{
    /**
     * Selects the look and also the lane: draw places the object at baseY + type * laneHeight.
     */
    private int type;
    private int x;
    private int imageWidth;
    /**
     * The start x, fixed once the constructor ends; hit, hiding and frame choice are all measured
     * from it.
     */
    private int targetX;
    private int speed = 2;

    private boolean triggered = false;
    private boolean hit = false;
    /**
     * How many pixels left of targetX a triggered object may move before it counts as hit and
     * stops being drawn.
     */
    private int offset = 0;

    /**
     * Reversed objects move left; the rest move right.
     */
    private boolean reversed = false;
    private Image image = null;
    private int baseY;
    private int frameCount;
    private Sprite sprite;
    private boolean animated = false;
    private int frameWidth;
    private int[] triggerX;

    public MovingObstacle( int obstacleType, int startX, FroggerGame game )
    {
        this.reversed = false;
        this.type = obstacleType;
        boolean isLog = false;

        // Types 0, 2 and 3 are tiled strips with 3, 4 and 1 middle segments; types 1 and 4 are
        // rows of 2 and 3 sprite copies that move left.
        switch( this.type )
        {
            case 0:
                this.image = this.buildTiledImage( 3, game );
                isLog = true;
                break;

            case 1:
                this.sprite = this.buildSprite( 2, game );
                this.reversed = true;
                break;

            case 2:
                this.image = this.buildTiledImage( 4, game );
                isLog = true;
                break;

            case 3:
                this.image = this.buildTiledImage( 1, game );
                isLog = true;
                break;

            case 4:
                this.sprite = this.buildSprite( 3, game );
                this.reversed = true;
                break;
        }

        // On playfields 360 or wider, tiled-strip start positions are scaled by 1.2 with integer
        // division, so 100 becomes 120.
        if( GameScreen2.getPlayfieldWidth() >= 360 && isLog )
        {
            startX = ( startX * 120 / 100 );
        }

        this.targetX = startX;
        this.x = this.targetX;
        // Recomputed here because targetX is only known now; the call inside buildSprite still saw
        // targetX as 0.
        this.updateTriggers();
        this.baseY = Layout.laneTop;
    }

    public final void update()
    {
        if( !this.reversed )
        {
            this.x += this.speed;

            // Wrapping to -imageWidth puts the whole object just off the left edge, so it slides
            // back in; the reversed branch mirrors this on the right.
            if( this.x > GameScreen2.getPlayfieldWidth() )
            {
                this.x = 0 - this.imageWidth;
            }
        }
        else
        {
            this.x -= this.speed;

            if( this.x < 0 - this.imageWidth )
            {
                this.x = GameScreen2.getPlayfieldWidth();
            }
        }

        // Hit means triggered and more than offset pixels left of targetX: with targetX 100 and
        // offset 10, x of 89 or less is a hit.
        if(
                this.triggered &&
                ( this.targetX - this.x ) > this.offset )
        {
            this.hit = true;
        }
        else
        {
            this.hit = false;
        }
    }

    public final void draw( Graphics graphics )
    {
        // Same test as in update, so a hit object is not drawn.
        if(
                this.triggered &&
                ( this.targetX - this.x ) > this.offset )
        {
             return;
        }

        if( this.animated )
        {
            // Frame 2 is the default; when triggered with targetX 100 and offset 0, x below 104
            // gives frame 0 and x from 104 to 107 gives frame 1.
            int nextFrame = 2;

            if( this.triggered )
            {
                if( this.triggerX[ 1 ] > this.x )
                {
                    nextFrame = 0;
                }
                else if( this.triggerX[ 0 ] > this.x )
                {
                    nextFrame = 1;
                }
            }

            this.sprite.setFrame( nextFrame );

            // Every copy shows the same frame, spaced frameWidth apart.
            for( int i= 0; i < this.frameCount; i++ )
            {
                this.sprite.setPosition( this.x + ( i * this.frameWidth ), this.baseY + ( this.type * Layout.laneHeight ) );
                this.sprite.paint( graphics );
            }
        }
        else
        {
            graphics.drawImage(this.image, this.x, this.baseY + (this.type * Layout.laneHeight), 20);
        }
    }

    private Image buildTiledImage(int frameCount, FroggerGame game)
    {
        // Wide playfields drop one middle segment unless there is only one, so 3 becomes 2, 4
        // becomes 3 and 1 stays 1.
        if(frameCount > 1 && GameScreen2.getPlayfieldWidth() >= 360)
        {
            frameCount--;
        }

        this.frameCount= frameCount;

        Image logLeft = game.getLogLeftImage();
        Image logMiddle = game.getLogMiddleImage();
        Image logRight = game.getLogRightImage();

        // Width is left + middle * n + right, and height comes from the left piece: 10 + 16 * 2 +
        // 10 = 52.
        Image img = Image.createImage(logLeft.getWidth() + logMiddle.getWidth() * frameCount + logRight.getWidth(), logLeft.getHeight());
        Graphics graphics = img.getGraphics();

        graphics.drawImage(logLeft, 0, 0, 20);

        int i;
        for( i= 0; i < frameCount; i++ ) {
            graphics.drawImage(logMiddle, logLeft.getWidth() + logMiddle.getWidth() * i, 0, 20);
        }

        // After the loop i equals frameCount, so the right end sits right after the last middle
        // piece.
        graphics.drawImage(logRight, logLeft.getWidth() + logMiddle.getWidth() * i, 0, 20);

        // update uses this width to decide when to wrap.
        this.imageWidth = img.getWidth();

        return img;
    }

    private Sprite buildSprite( int frameCount, FroggerGame game )
    {
        this.frameCount = frameCount;
        Image image = game.getTurtleImage();
        // The turtle image is split into three frames of equal width.
        Sprite sprite = new Sprite( image, image.getWidth() / 3, image.getHeight() );
        this.animated = true;
        this.frameWidth = sprite.getWidth();
        // The total width of all copies, used for wrapping.
        this.imageWidth = ( sprite.getWidth() * frameCount );

        this.updateTriggers();

        return sprite;
    }

    public final void setOffset(int offset)
    {
        this.offset = offset;
        this.updateTriggers();
    }

    public final void trigger(boolean val)
    {
        this.triggered = val;
    }

    public final int getSpeed()
    {
        return this.speed;
    }

    public final void setSpeed( int val )
    {
        this.speed = val;
        this.updateTriggers();
    }

    /**
     * The thresholds depend only on targetX and offset, so they are rebuilt whenever those can
     * change.
     */
    private void updateTriggers()
    {
        this.triggerX= new int[] {
            this.targetX + 8 - this.offset,
            this.targetX + 4 - this.offset
        };
    }

    public final int getWidth2()
    {
        return this.imageWidth;
    }

    public final int getType()
    {
        return this.type;
    }

    public final int getX()
    {
        return this.x;
    }

    public final boolean isReversed()
    {
    	return reversed;
	}

    public final boolean isHit()
    {
        return this.hit;
    }
}
