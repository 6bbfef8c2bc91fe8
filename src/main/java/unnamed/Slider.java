/*
 * Tracks two counts, leftCount and rightCount, and shows them as stacks of small images beside a
 * sprite. Every change goes through updateState, which condenses the counts into state: 0 when
 * both are zero, -1 or -2 when the left or right count is exactly one, and 1 or 2 otherwise.
 * tryMove, canAdvance, isMoving and render read that state together with the counts. setCount sets
 * one side and zeroes the other, shift moves one unit across, and advance takes one away. A static
 * counter shared by every slider and stepped by cycleCounter offsets the overlay sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Slider
{
  /**
   * Cycles through 1, -1 and 0 under cycleCounter, because reaching 2 wraps it to -1.
   */
  private static int counter = 0;
  private int x;
  private int y;
  private int direction;
  private boolean visible;
  private boolean hasExtra;
  private boolean vertical;
  private int leftCount = 0;
  private int rightCount = 0;
  private int state;
  private boolean showOverlay;

  public Slider(int x, int y, boolean vertical)
  {
    this.leftCount = 0;
    this.rightCount = 0;

    this.x = x;
    this.y = y;
    this.vertical = vertical;
    // Sprite transform 0 is TRANS_NONE and 1 is TRANS_MIRROR_ROT180, so horizontal sliders draw
    // their sprite and overlay mirrored and rotated.
    this.direction = (vertical ? 0 : 1);
    this.visible = false;
    this.hasExtra = false;
    this.state = 0;
    this.showOverlay = false;
    updateState();
  }

  public final void reset(int newX, int newY)
  {
    this.leftCount = 0;
    this.rightCount = 0;
    updateState();
  }

  private void updateState()
  {
    // The rightCount == 1 test comes first, so left 1 and right 1 give -2; left 3 and right 0 give
    // 1, and left 0 and right 3 give 2.
    if ((this.rightCount == 0) && (this.leftCount == 0))
      this.state = 0;
    else if (this.rightCount == 1)
      this.state = -2;
    else if (this.leftCount == 1)
      this.state = -1;
    else if (this.leftCount > 0)
      this.state = 1;
    else
      this.state = 2;
  }

  public final boolean tryMove(boolean left)
  {
    // Idle always allows a move. Otherwise left is refused only in state 2 and right only in state
    // 1, because states -2, -1 and 1 pass the left test and -1, -2 and 2 pass the right one.
    if (this.state != 0) {
      if ((left) && ((this.state == -2) || (canAdvance(true))))
        return true;
      if ((!left) && ((this.state == -1) || (canAdvance(false)))) {
        return true;
      }
      return false;
    }
    return true;
  }

  public final void setCount(boolean left, int count)
  {
    if (left) {
      this.rightCount = 0;
      this.leftCount = count;
      updateState();
      return;
    }
    this.rightCount = count;
    this.leftCount = 0;
    updateState();
  }

  public final int getX() {
    return this.x;
  }

  public final int getY() {
    return this.y;
  }

  public final void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final void render(Graphics graphics, Sprite sprite, Image firstImage, Image secondImage, Image thirdImage, Image fourthImage, Sprite overlaySprite)
  {
    if (this.visible) {
      sprite.setTransform(this.direction);
      sprite.setPosition(this.x, this.y);
      sprite.paint(graphics);
    }
    if (this.state != 0)
    {
      Image primaryImage;
      Image primaryExtraImage;
      int primaryCount;
      Image secondaryImage;
      Image secondaryExtraImage;
      int secondaryCount;
      // Left-side states (-1 and 1) draw the left count first with the second and fourth images;
      // right-side states start with the right count and the first and third images.
      if ((this.state != -2) && (this.state != 2)) {
        primaryImage = secondImage;
        primaryExtraImage = fourthImage;
        primaryCount = this.leftCount;
        secondaryImage = firstImage;
        secondaryExtraImage = thirdImage;
        secondaryCount = this.rightCount;
      } else {
        primaryImage = firstImage;
        primaryExtraImage = thirdImage;
        primaryCount = this.rightCount;
        secondaryImage = secondImage;
        secondaryExtraImage = fourthImage;
        secondaryCount = this.leftCount;
      }

      int drawX = this.x - (sprite.getWidth() - primaryImage.getWidth()) / 2;

      // Vertical stacks grow downward from y; otherwise they grow upward, starting one image above
      // the sprite's bottom edge.
      int step = this.vertical ? primaryImage.getHeight() : -primaryImage.getHeight();

      int startY = this.vertical ? this.y : this.y + sprite.getHeight() + step;

      int drawY = startY;
      int rowStartY = startY;

      int offset = 2;
      int inRow = 0;
      int total = primaryCount + secondaryCount;
      // With hasExtra the last slot holds an extra image instead of a count image.
      if (this.hasExtra) {
        total--;
      }
      // images are stacked in columns of five, each new column shifted slightly
      for (int i = 0; i < total; i++) {
        if (i < primaryCount)
          graphics.drawImage(primaryImage, drawX, drawY, 20);
        else {
          graphics.drawImage(secondaryImage, drawX, drawY, 20);
        }
        inRow++;
        // After five images the next column restarts 2, then 4, then 6 pixels past the first
        // column's start and 2 pixels to the right. Seven vertical images of height 8 land at y,
        // y+8 and so on up to y+32, then at y+2 and y+10.
        if (inRow == 5) {
          inRow = 0;
          drawY = rowStartY + (this.vertical ? offset : -offset);
          drawX += 2;
          offset += 2;
        }
        else {
          drawY += step;
        }
      }
      if (this.hasExtra)
      {
        Image extraImage;
        // The extra image belongs to the primary side when the other count is zero, otherwise to
        // the secondary side.
        if (secondaryCount == 0)
          extraImage = primaryExtraImage;
        else {
          extraImage = secondaryExtraImage;
        }
        graphics.drawImage(extraImage, drawX, drawY, 20);
      }
    }

    if (this.showOverlay) {
      overlaySprite.setTransform(this.direction);
      // The overlay sits just below the sprite when vertical and just above it otherwise, moved by
      // the shared counter.
      if (this.vertical)
        overlaySprite.setPosition(this.x, this.y + sprite.getHeight() + counter);
      else
        overlaySprite.setPosition(this.x, this.y - overlaySprite.getHeight() - counter);
      overlaySprite.paint(graphics);
    }
  }

  public final void setHasExtra(boolean hasExtra)
  {
    this.hasExtra = hasExtra;
  }

  public final void setShowOverlay(boolean showOverlay) {
    this.showOverlay = showOverlay;
  }

  public final boolean canAdvance(boolean left) {
    if (!isIdle()) {
      if ((left) && ((this.state == -1) || (this.state == 1)))
      {
        return true;
      }
      // For right, only states -2 and 2 return true; idle returns false for both sides.
      if ((left) || ((this.state != -2) && (this.state != 2))) {
        return false;
      }
      return true;
    }

    return false;
  }

  public final boolean isMoving() {
    if ((!isIdle()) && ((this.state == -1) || (this.state == 1))) {
      return true;
    }
    return false;
  }

  public final boolean isIdle() {
    if (this.state == 0) {
      return true;
    }
    return false;
  }

  public final void advance() {
    if (!isIdle()) {
      // A left-side state removes one from leftCount and any other state removes one from
      // rightCount; either removal clears hasExtra.
      if ((isMoving()) && (this.leftCount > 0)) {
        this.leftCount -= 1;
        this.hasExtra = false;
      }
      else if (this.rightCount > 0) {
        this.rightCount -= 1;
        this.hasExtra = false;
      }
    }

    updateState();
  }

  public final boolean shift(boolean left) {
    boolean bool = false;

    // Returns true when the opposite count was above zero and lost one; for example, left 0 and
    // right 2 become left 1 and right 1.
    if (left) {
      this.leftCount += 1;
      if (this.rightCount > 0) {
        this.rightCount -= 1;
        bool = true;
      }
    }
    else {
      this.rightCount += 1;
      if (this.leftCount > 0) {
        this.leftCount -= 1;
        bool = true;
      }
    }

    updateState();
    return bool;
  }

  public static void cycleCounter()
  {
    counter += 1;
    if (counter == 2)
      counter = -1;
  }

  public final int getCount(boolean left)
  {
    if (left) {
      return this.leftCount;
    }
    return this.rightCount;
  }

  public static int getCounter()
  {
    return counter;
  }
}
