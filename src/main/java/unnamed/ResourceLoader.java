package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Loads the resources by id: sprite set id is /id.png (its sheets stacked top to bottom) with
 * /id.txt (one line a sheet: frame width, frame height, frames, spacing).
 */
public class ResourceLoader {
   public static SpriteSheet[] loadSprites(int id) {
      Image strip = getImage(id).image;
      String[] rows = readLines("/" + id + ".txt");
      SpriteSheet[] sheets = new SpriteSheet[rows.length];
      int y = 0;
      for (int i = 0; i < rows.length; ++i) {
         String[] v = split(rows[i], ' ');
         // Each line is "width height count spacing". Sheets are stacked, so with "16 16 4 0" then
         // "8 8 10 1" the second sheet starts at y 16.
         int height = Integer.parseInt(v[1]);
         sheets[i] = new SpriteSheet(strip, y, Integer.parseInt(v[0]), height, Integer.parseInt(v[2]), Integer.parseInt(v[3]));
         y += height;
      }
      return sheets;
   }

   public static ImageBuffer getImage(int id) {
      try {
         return new ImageBuffer(Image.createImage("/" + id + ".png"));
      } catch (IOException e) {
         // Wrapped in an unchecked exception, so callers need no try.
         throw new RuntimeException("/" + id + ".png: " + e);
      }
   }

   public static Animator loadAnimator(int id) {
      return new Animator(readLines("/" + id + ".txt"));
   }

   /** Frees what the loads left behind. */
   public static void flush() {
      // Only a hint to the VM to collect.
      System.gc();
   }

   /** The lines of a UTF-8 resource. */
   static String[] readLines(String name) {
      try {
         InputStream in = ResourceLoader.class.getResourceAsStream(name);
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         // The whole resource is read into memory one byte at a time; the resource must exist.
         for (int b = in.read(); b != -1; b = in.read()) {
            out.write(b);
         }
         in.close();
         // Lines are split on '\n' only, so any '\r' stays at the end of each line.
         return split(new String(out.toByteArray(), "UTF-8"), '\n');
      } catch (IOException e) {
         throw new RuntimeException(name + ": " + e);
      }
   }

   /** The parts of text between separators; a trailing separator ends the last part. */
   static String[] split(String text, char separator) {
      Vector parts = new Vector();
      // "a b " gives a and b, "a  b" gives a, an empty part and b, and "" gives no parts.
      for (int start = 0; start < text.length();) {
         int end = text.indexOf(separator, start);
         if (end < 0) {
            end = text.length();
         }
         parts.addElement(text.substring(start, end));
         start = end + 1;
      }
      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }
}
