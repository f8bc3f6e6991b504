/*
 * createImage gives a blank mutable image to draw into through getGraphics, while the package
 * constructor wraps images that ResourceLoader loads and SpriteSheet cuts.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A thin layer over an lcdui Image.
 */
public class ImageBuffer {
   final Image image;

   ImageBuffer(Image image) {
      this.image = image;
   }

   public static ImageBuffer createImage(int width, int height) {
      return new ImageBuffer(Image.createImage(width, height));
   }

   public GraphicsContext getGraphics() {
      return new GraphicsContext(this.image.getGraphics());
   }
}
