/*
 * destroyApp(true) first stops the engine's loop and music, and notifyDestroyed then tells the
 * application manager that the MIDlet has ended.
 */
package unnamed;

import game.BirdHunterProMIDlet;

/**
 * Exit's yes answer: ends the MIDlet.
 */
public class BackgroundTask implements Runnable {
   private final GameCanvas canvas;

   public BackgroundTask(GameCanvas canvas) {
      this.canvas = canvas;
   }

   public void run() {
      BirdHunterProMIDlet midlet = this.canvas.game.midlet;
      midlet.destroyApp(true);
      midlet.notifyDestroyed();
   }
}
