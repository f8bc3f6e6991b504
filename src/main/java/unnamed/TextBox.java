package unnamed;

import java.util.Vector;

/**
 * Text in the game's font: the dialog text (typed out and centred) and the help and about text
 * that scrolls in the scroll panel.
 */
public class TextBox {
   public static boolean scrollEnabled = false;
   public static boolean pageWrap = false;
   public int scrollY = 0;
   public int lineHeight;
   public int visibleLines;
   public Layout layout = new Layout();
   private final GameEngine game;
   private int width;
   private int speed;
   private int shown;
   private int areaX;
   private int areaY;
   private int areaWidth;
   private int areaHeight;

   /** The wrapped lines. */
   public static class Layout extends Vector {
      public int getLineCount() {
         return this.size();
      }
   }

   public TextBox(GameEngine game) {
      this.game = game;
   }

   /** Dialog text textId, wrapped to width and typed out speed characters a frame. */
   public void setup(int textId, int width, int speed) {
      this.width = width;
      this.speed = speed;
      this.shown = 0;
      // Typing starts over with each new text.
      this.layout = this.wrap(this.game.getText(textId), width);
   }

   /** Help or about text, wrapped to the scroll panel, one line every lineSpacing pixels. */
   public void showText(String text, int lineSpacing) {
      // The scroll sprites must be loaded before the panel's size is read.
      NameInputMenu.prepare();
      SpriteSheet panel = NameInputMenu.scrollSprites[3];
      // The text area is inset 15 pixels on the left, 55 on the right and 7 at the top, e.g. a 200
      // by 150 panel gives a 130 by 130 area.
      this.areaX = GameEngine.centerX - (panel.width >> 1) + 15;
      this.areaY = GameEngine.centerY - (panel.height >> 1) + 7;
      this.areaWidth = panel.width - 70;
      this.areaHeight = panel.height - 20;
      this.layout = this.wrap(text, this.areaWidth);
      // Lines never come closer than the font height.
      this.lineHeight = Math.max(lineSpacing, this.game.fontHeight());
      this.visibleLines = this.areaHeight / this.lineHeight;
      this.scrollY = 0;
   }

   public void reset() {
      this.scrollY = 0;
      this.shown = 0;
   }

   public int getWidth() {
      return this.width;
   }

   /** Draws the dialog text typed so far, at most lines lines centred on y, clipped to the w by h box. */
   public void drawFrame(GraphicsContext g, int x, int y, int w, int h, int animStyle, int lines) {
      // The box spans h/2 above and below y, and the clip stays set after return.
      g.setClip(x, y - (h >> 1), w, h);
      this.game.setFontSet(this.game.canvas.fontSet);
      int fontH = this.game.fontHeight();
      int count = Math.min(lines, this.layout.getLineCount());
      // Grows by speed on every draw, so the typing pace follows the frame rate, e.g. speed 2
      // shows 6 characters after 3 frames.
      this.shown += this.speed;
      int left = this.shown;
      for (int i = 0; i < count && left > 0; ++i) {
         String line = (String) this.layout.elementAt(i);
         line = line.substring(0, Math.min(left, line.length()));
         // The spaces dropped at line breaks are not counted.
         left -= line.length();
         // Each line is centred on x + width/2, and the count lines together are centred on y.
         this.game.drawString(g, line, x + (this.width >> 1), y - (count * fontH >> 1) + i * fontH, this.game.fontNormal);
      }
   }

   /** Scrolls one line up or down, no further than the ends of the text. */
   public void scrollBy(boolean up) {
      if (scrollEnabled) {
         this.scrollY += up ? this.lineHeight : -this.lineHeight;
         // Keeps scrollY between -(lines - visibleLines) * lineHeight and 0, e.g. -42 to 0 for 12
         // lines, 9 visible, 14 high; text that fits stays at 0.
         this.scrollY = Math.min(0, Math.max(this.scrollY, -this.lineHeight * (this.layout.getLineCount() - this.visibleLines)));
      }
   }

   /** The help text, left-aligned. */
   public void drawHelpText(GraphicsContext g) {
      // fontBold draws from x, which makes the text left-aligned.
      this.drawLines(g, this.areaX, this.game.fontBold);
   }

   /** The about text, centred. */
   public void drawInfoText(GraphicsContext g) {
      this.drawLines(g, this.areaX + (this.areaWidth >> 1), this.game.fontNormal);
   }

   private void drawLines(GraphicsContext g, int x, int style) {
      g.setClip(this.areaX, this.areaY, this.areaWidth, this.areaHeight);
      this.game.setFontSet(this.game.canvas.fontSet);
      for (int i = 0; i < this.layout.getLineCount(); ++i) {
         // Every line is drawn; the clip hides those outside the area.
         this.game.drawString(g, (String) this.layout.elementAt(i), x, this.areaY + this.scrollY + i * this.lineHeight, style);
      }
   }

   private Layout wrap(String text, int width) {
      // stringWidth measures with the current font set, so it has to be set first.
      this.game.setFontSet(this.game.canvas.fontSet);
      Layout lines = new Layout();
      String[] words = ResourceLoader.split(text, ' ');
      String line = null;
      for (int i = 0; i < words.length; ++i) {
         String longer = line == null ? words[i] : line + " " + words[i];
         // A word wider than width still gets its own line and is never split.
         if (line != null && this.game.stringWidth(longer) > width) {
            lines.addElement(line);
            line = words[i];
         } else {
            line = longer;
         }
      }
      // line is null only when there are no words, and then the layout is empty.
      if (line != null) {
         lines.addElement(line);
      }
      return lines;
   }
}
