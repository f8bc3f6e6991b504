package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import game.BirdHunterProMIDlet;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;

/**
 * Starts MicroEmulator's headless 480x270 device once, and the suite's MIDlet on it for each test;
 * keys and taps go in through the engine's own entry points.
 */
abstract class PhoneTest {
   /**
    * Soft key codes for keyPressed. They are negative and so cannot clash with the character codes
    * the tests type.
    */
   static final int LEFT_SOFT = -6;
   static final int RIGHT_SOFT = -7;

   static {
      // One emulator for the whole JVM, with record stores kept in memory. Taps such as (470, 265)
      // assume this 480x270 screen.
      Headless.main(new String[]{"--rms", "memory", "--resizableDevice", "480", "270"});
   }

   interface Condition {
      boolean holds();
   }

   BirdHunterProMIDlet midlet;
   GameEngine engine;
   GameCanvas canvas;

   @Before
   public void startMidlet() throws Exception {
      this.midlet = start();
      this.engine = this.midlet.engine;
      this.canvas = this.engine.canvas;
   }

   /** Starts the MIDlet in a context of its own, as MicroEmulator's launcher does. */
   static BirdHunterProMIDlet start() throws Exception {
      // The context is set only while the constructor runs, so each MIDlet binds to a new context.
      // It is cleared so the next start gets its own.
      MIDletBridge.setThreadMIDletContext(new MIDletContext());
      BirdHunterProMIDlet midlet = new BirdHunterProMIDlet();
      MIDletBridge.setThreadMIDletContext(null);
      // startApp is protected, so it is called through the emulator's access object.
      MIDletBridge.getMIDletAccess(midlet).startApp();
      return midlet;
   }

   @After
   public void stopMidlet() {
      this.midlet.destroyApp(true);
   }

   void await(String what, Condition condition) {
      // The 15-second deadline stops a stuck loop from hanging the suite. The failure names the
      // state reached.
      long end = System.currentTimeMillis() + 15000L;
      while (!condition.holds()) {
         if (System.currentTimeMillis() > end) {
            fail("timed out waiting for " + what + " (state " + this.canvas.state + ")");
         }
         this.frames(1);
      }
   }

   /** Lets the loop run about n frames. */
   void frames(int n) {
      try {
         // About 40 ms per frame of the game loop.
         Thread.sleep(40L * n);
      } catch (InterruptedException e) {
         throw new RuntimeException(e);
      }
   }

   /** Draws the current screen once, here, so that what the drawing throws fails the test. */
   void draw() {
      // Painting runs on the test thread, onto an offscreen image of screen size.
      this.engine.paint(Image.createImage(GameEngine.screenWidth, GameEngine.screenHeight).getGraphics());
   }

   void press(int keyCode) {
      this.engine.keyPressed(keyCode);
      // Three frames let the loop act on the input before the next assertion.
      this.frames(3);
   }

   void action(int gameAction) {
      // Game actions are mapped to the device key code the engine expects.
      this.press(this.engine.getKeyCode(gameAction));
   }

   void tap(int x, int y) {
      this.engine.pointerPressed(x, y);
      this.frames(3);
   }

   /** Boots past the splash and answers the sound question with the right soft key. */
   void toTitle() {
      // A zero delay skips the wait on the splash.
      this.canvas.splashDelay = 0;
      // Input is ignored until the question has slid in (transitionOffset 0).
      this.await("the sound question", () -> this.canvas.state == 5 && this.canvas.transitionOffset == 0);
      this.press(RIGHT_SOFT);
      this.await("the title screen", () -> this.canvas.state == 6);
   }

   void toMainMenu() {
      this.toTitle();
      this.action(GameEngine.FIRE);
      this.await("the main menu", () -> this.canvas.state == 7);
      this.frames(2);
   }

   /** Back returns to the main menu with the item selected that fire opens as state again. */
   void backReselects(int state) {
      this.press(RIGHT_SOFT);
      assertEquals(7, this.canvas.state);
      this.action(GameEngine.FIRE);
      assertEquals("the item is selected again", state, this.canvas.state);
   }

   /** Taps main menu item i, in the middle of its row. */
   void tapItem(int i) {
      MainMenu menu = this.canvas.mainMenu;
      // Items start 90 pixels below menuY, one per itemHeight + itemGap. Item 2 is at menuY + 90 +
      // 2 * (h + g) + h / 2.
      this.tap(GameEngine.centerX, menu.menuY + 90 + (menu.itemHeight + menu.itemGap) * i + (menu.itemHeight >> 1));
   }
}
