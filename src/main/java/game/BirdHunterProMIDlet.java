/*
 * Only the first startApp builds the engine, shows it and starts its loop thread, so resuming
 * after pauseApp just sets startTask again and never starts a second loop. destroyApp clears
 * startTask, stops the loop through the engine's running flag and closes the music player.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameEngine;

/**
 * The suite's MIDlet: creates the game engine once, shows it and starts its frame loop.
 */
public class BirdHunterProMIDlet extends MIDlet {
   public String languageCode = "en";
   public boolean hasSavedGame = false;
   public String versionText;
   public boolean startTask = false;
   public GameEngine engine;

   protected void startApp() {
      this.startTask = true;
      if (this.engine == null) {
         this.versionText = this.getAppProperty("MIDlet-Version");
         this.engine = new GameEngine(this);
         Display.getDisplay(this).setCurrent(this.engine);
         (new Thread(this.engine)).start();
      }
   }

   protected void pauseApp() {
      this.startTask = false;
   }

   public void destroyApp(boolean unconditional) {
      this.startTask = false;
      // The engine's run loop tests running before each frame, so clearing it lets the loop thread
      // end after its current frame.
      this.engine.running = false;
      this.engine.stopMusic();
   }
}
