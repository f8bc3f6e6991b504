package unnamed;

import game.BirdHunterProMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The full-screen canvas: runs the frame loop, draws the GameCanvas screens with a bitmap font,
 * turns keys and taps into GameCanvas key codes, and holds the texts and the music.
 */
public class GameEngine extends Canvas implements Runnable {
   public static int screenWidth;
   public static int screenHeight;
   public static int centerX;
   public static int centerY;
   public static boolean touchEnabled;
   public BirdHunterProMIDlet midlet;
   public GameCanvas canvas;
   public GameData gameData = new GameData();
   public int langIndex = 0;
   public boolean introRunning = true;
   public int nextState = 0;
   public boolean musicOn = false;
   public boolean useAltSprites = false;
   public boolean nameBusy = false;
   public int pointerX;
   public int pointerY;
   public int pressX;
   public int pressY;
   public boolean redrawNeeded = false;
   public GameObject[] gameObjects = new GameObject[0];
   public final int fontNormal = 0;
   public final int fontBold = 1;
   public final int fontSmall = 2;
   public boolean running = true;
   int track = -1;
   Player player;
   private SpriteSheet[] font;
   private String[] texts;

   /** Something of the game drawn behind the menus. */
   public interface GameObject {
      void render(GraphicsContext g);
   }

   public GameEngine(BirdHunterProMIDlet midlet) {
      this.midlet = midlet;
      this.setFullScreenMode(true);
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      // Halved with a shift, e.g. width 240 gives centerX 120.
      centerX = screenWidth >> 1;
      centerY = screenHeight >> 1;
      touchEnabled = this.hasPointerEvents();
      // The canvas is built after the static sizes are set, since screens read them, MainMenu even
      // in its field initialisers.
      this.canvas = new GameCanvas(this);
   }

   public void run() {
      // The first update gets about 0 ms; each later one gets the time since the one before it.
      long last = System.currentTimeMillis();
      while (this.running) {
         long now = System.currentTimeMillis();
         // Locking on this keeps update from running while paint or a key or pointer handler, all
         // synchronized, is running.
         synchronized (this) {
            this.canvas.update((int) (now - last));
         }
         last = now;
         this.repaint();
         // Blocks until paint has run, so each update is drawn before the next one.
         this.serviceRepaints();
         try {
            // This comes on top of the frame's own time, so the loop runs at most about 33 frames
            // a second.
            Thread.sleep(30L);
         } catch (InterruptedException e) {
            // An interrupt ends the loop without clearing running.
            return;
         }
      }
   }

   protected synchronized void paint(Graphics graphics) {
      GraphicsContext g = new GraphicsContext(graphics);
      this.canvas.render(g);
      this.canvas.drawHud(g);
   }

   /** Soft keys -6 and -7 become 27 and 29, digits and # stay as they are, the rest their game action. */
   protected synchronized void keyPressed(int keyCode) {
      int key;
      if (keyCode == -6) {
         key = 27;
      } else if (keyCode == -7) {
         key = 29;
      } else if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 || keyCode == KEY_POUND) {
         key = keyCode;
      } else {
         key = this.getGameAction(keyCode);
      }
      // getGameAction gives 0 for keys without an action, and those are dropped. Every code passed
      // on fits a byte: 27, 29, digits 48 to 57, 35 and the game actions.
      if (key != 0) {
         this.canvas.onKeyPressed((byte) key);
      }
   }

   /** A tap on the bottom strip is a soft key left and right of the labels; anywhere else it is fire. */
   protected synchronized void pointerPressed(int x, int y) {
      this.pointerX = this.pressX = x;
      this.pointerY = this.pressY = y;
      int key = FIRE;
      // The strip is the bottom labelHeight pixels; a tap there between labelLeftX and labelRightX
      // stays FIRE.
      if (y >= screenHeight - this.canvas.labelHeight) {
         if (x < this.canvas.labelLeftX) {
            key = 27;
         } else if (x > this.canvas.labelRightX) {
            key = 29;
         }
      }
      this.canvas.onKeyPressed((byte) key);
   }

   public void postKeyUpdate() {
      this.redrawNeeded = true;
      this.repaint();
   }

   public void loadMenus() {
      this.canvas.ensureMenus();
   }

   public void setFontSet(SpriteSheet[] font) {
      this.font = font;
   }

   public int fontHeight() {
      // Every glyph has the size of font[0], the only sheet the text calls use.
      return this.font[0].height;
   }

   public int stringWidth(String text) {
      // Monospaced, and a gap is counted after the last glyph too, e.g. 5 characters of width 8
      // with spacing 1 give 45.
      return text.length() * (this.font[0].width + this.font[0].getSpacing(1));
   }

   /** fontBold text starts at x; fontNormal and fontSmall text is centred on x. */
   public void drawString(GraphicsContext g, String text, int x, int y, int style) {
      if (style != this.fontBold) {
         x -= this.stringWidth(text) >> 1;
      }
      for (int i = 0; i < text.length(); ++i) {
         // Characters must run from space up to the sheet's last frame, since frame = character -
         // 32.
         this.font[0].draw(g, x, y, text.charAt(i) - 32);
         x += this.font[0].width + this.font[0].getSpacing(1);
      }
   }

   /** Loads the texts of language textId (9216 + n is language n). */
   public void setLanguageText(int textId) {
      // For example, 9217 gives langIndex 1.
      this.langIndex = textId - 9216;
      // Line n of the file is text n.
      this.texts = ResourceLoader.readLines("/" + textId + ".txt");
   }

   public String getText(int id) {
      return this.texts[id];
   }

   public void playTrack(int track) {
      // Stopping first keeps at most one player open.
      this.stopMusic();
      this.track = track;
      this.startMusic();
   }

   /** Plays the current track in a loop while music is on. */
   public void startMusic() {
      // A second call while a player is open does nothing. Track -1 means no track has been chosen
      // yet.
      if (this.musicOn && this.track >= 0 && this.player == null) {
         try {
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/" + this.track + ".mid"), "audio/midi");
            // A loop count of -1 repeats the track until the player is stopped.
            this.player.setLoopCount(-1);
            this.player.start();
         } catch (Exception e) {
            // Errors are only logged, and the game goes on.
            System.out.println("track " + this.track + ": " + e);
         }
      }
   }

   public void stopMusic() {
      if (this.player != null) {
         // close frees the player; clearing it lets startMusic open a new one.
         this.player.close();
         this.player = null;
      }
   }

   /** Whether (x, y) is on the name entry screen's OK box. */
   public boolean isInsideBox(int x, int y) {
      // Half-open ranges: the box is BOX_WIDTH wide, centred on centerX, and one CELL tall from
      // BOX_TOP.
      return x >= centerX - NameInputMenu.BOX_WIDTH / 2 && x < centerX + NameInputMenu.BOX_WIDTH / 2 && y >= NameInputMenu.BOX_TOP && y < NameInputMenu.BOX_TOP + NameInputMenu.CELL;
   }

   public void fillGradient(GraphicsContext g, int x, int y, int width, int height, int topColour, int bottomColour) {
      // A height of 0 draws nothing and never divides.
      for (int row = 0; row < height; ++row) {
         int colour = 0;
         for (int shift = 0; shift <= 16; shift += 8) {
            int top = topColour >> shift & 255;
            int bottom = bottomColour >> shift & 255;
            // Blue, green and red are each blended per row, e.g. blue from 0 to 255 over height 4
            // is 127 at row 2; the last row is row height-1, so it never quite reaches
            // bottomColour.
            colour |= top + (bottom - top) * row / height << shift;
         }
         g.setColor(colour);
         g.fillRect(x, y + row, width, 1);
      }
   }
}
