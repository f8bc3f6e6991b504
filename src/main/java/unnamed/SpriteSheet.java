package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One row of equal frames cut from a sprite set's image; as a bitmap font, frame = character - 32
 * and spacing is the gap after each glyph.
 */
public class SpriteSheet {
   public int width;
   public int height;
   private final int spacing;
   private final ImageBuffer[] frames;

   SpriteSheet(Image strip, int y, int width, int height, int count, int spacing) {
      this.width = width;
      this.height = height;
      this.spacing = spacing;
      this.frames = new ImageBuffer[count];
      for (int i = 0; i < count; ++i) {
         // Frames are cut left to right from x 0 on row y, so the strip must be at least count *
         // width wide.
         this.frames[i] = new ImageBuffer(Image.createImage(strip, i * width, y, width, height, Sprite.TRANS_NONE));
      }
   }

   /**
    * The frame is ignored, since every frame has the same size.
    */
   public int getWidth(int frame) {
      return this.width;
   }

   public int getHeight(int frame) {
      return this.height;
   }

   public int getSpacing(int gaps) {
      // For example, spacing 1 over 3 gaps is 3.
      return this.spacing * gaps;
   }

   public void draw(GraphicsContext g, int x, int y, int frame) {
      // Frames are anchored at their top-left corner.
      g.drawImage(this.frames[frame], x, y, Graphics.TOP | Graphics.LEFT);
   }
}
