/*
 * Each method passes its call straight to the wrapped lcdui Graphics, so colour and clip belong to
 * that Graphics and persist between calls. GameEngine.paint wraps each frame's Graphics anew, and
 * ImageBuffer.getGraphics wraps an image's. drawImage unwraps an ImageBuffer to reach its Image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A thin layer over lcdui Graphics with the calls the screens use.
 */
public class GraphicsContext {
   private final Graphics graphics;

   public GraphicsContext(Graphics graphics) {
      this.graphics = graphics;
   }

   public void setColor(int rgb) {
      this.graphics.setColor(rgb);
   }

   public void setColor(int red, int green, int blue) {
      this.graphics.setColor(red, green, blue);
   }

   public void fillRect(int x, int y, int width, int height) {
      this.graphics.fillRect(x, y, width, height);
   }

   public void drawRect(int x, int y, int width, int height) {
      this.graphics.drawRect(x, y, width, height);
   }

   public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      this.graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
   }

   /**
    * The clip replaces any earlier one and stays set for every later draw on this Graphics in the
    * same paint, since TextBox sets it without restoring it.
    */
   public void setClip(int x, int y, int width, int height) {
      this.graphics.setClip(x, y, width, height);
   }

   public void drawImage(ImageBuffer image, int x, int y, int anchor) {
      this.graphics.drawImage(image.image, x, y, anchor);
   }
}
