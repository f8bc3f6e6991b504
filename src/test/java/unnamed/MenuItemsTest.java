/*
 * Drives the main menu's options, music and names items and the name entry grid on a started
 * MIDlet, through the PhoneTest tap and key helpers. It checks canvas state, the engine's music
 * fields and the stored name rows. Name entry is reached through the options screen, and the table
 * test starts a second MIDlet to read the scores back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.BirdHunterProMIDlet;

import java.util.Arrays;

import org.junit.Test;

/** Main menu items 0 (options), 1 (music) and 2 (names), and name entry. */
public class MenuItemsTest extends PhoneTest {
   /** Taps the letter of the on-screen grid. */
   void tapLetter(char letter) {
      // Letters fill the grid row by row, so index i picks column i % COLUMNS and row i / COLUMNS;
      // 'A' is index 0, so its tap lands 5 pixels inside the top-left cell.
      int i = letter - 'A';
      this.tap(NameInputMenu.gridLeft() + i % NameInputMenu.COLUMNS * NameInputMenu.CELL + 5, NameInputMenu.GRID_TOP + i / NameInputMenu.COLUMNS * NameInputMenu.CELL + 5);
   }

   void tapOk() {
      this.tap(GameEngine.centerX, NameInputMenu.BOX_TOP + 5);
   }

   void toNameEntry() {
      this.toMainMenu();
      this.tapItem(0);
      // Options open on the sound row, and down moves to the row whose fire opens name entry.
      this.action(GameEngine.DOWN);
      this.action(GameEngine.FIRE);
      assertEquals(9, this.canvas.state);
   }

   @Test
   public void musicItemTogglesTrackThree() {
      this.toMainMenu();
      this.tapItem(1);
      // Music is off after toMainMenu answers the sound question, so the first tap turns it on
      // with track 3 and a player. A second tap stops it and drops the player.
      assertTrue(this.engine.musicOn);
      assertEquals(3, this.engine.track);
      assertTrue(this.engine.player != null);
      this.tapItem(1);
      assertFalse(this.engine.musicOn);
      assertNull(this.engine.player);
   }

   @Test
   public void optionsSwitchSoundOpenNameEntryAndGoBackToItemZero() {
      this.toMainMenu();
      this.tapItem(0);
      assertEquals(8, this.canvas.state);
      this.action(GameEngine.RIGHT);
      assertTrue(this.engine.musicOn);
      this.action(GameEngine.FIRE);
      assertFalse(this.engine.musicOn);
      this.action(GameEngine.DOWN);
      this.action(GameEngine.RIGHT);
      assertFalse("right acts on the sound row only", this.engine.musicOn);
      this.backReselects(8);
      this.action(GameEngine.DOWN);
      this.action(GameEngine.FIRE);
      assertEquals(9, this.canvas.state);
      // Opening name entry from options sets pendingReset; the back test finds it false after
      // leaving with an empty name.
      assertTrue(this.canvas.pendingReset);
   }

   @Test
   public void nameEntryTakesLettersUpToTheMaximumAndStoresOnOk() {
      this.toNameEntry();
      this.tapLetter('Q');
      this.tapLetter('X');
      this.tapOk();
      assertEquals("too short for OK", 9, this.canvas.state);
      this.tapLetter('Z');
      // The name holds at most three letters, so this fourth tap is ignored.
      this.tapLetter('A');
      assertEquals("QXZ", this.canvas.nameInput.name);
      this.tapOk();
      assertEquals(10, this.canvas.state);
      // A stored row is the name, a space and its score, here 0.
      assertEquals("QXZ 0", this.canvas.nameInput.loadEntries()[0]);
      this.press(RIGHT_SOFT);
      assertEquals(7, this.canvas.state);
      assertEquals("reached from options", 12, this.canvas.textId);
   }

   @Test
   public void backDeletesTheLastLetterAndLeavesOnAnEmptyName() {
      this.toNameEntry();
      this.tapLetter('B');
      this.press(RIGHT_SOFT);
      assertEquals("", this.canvas.nameInput.name);
      assertEquals(9, this.canvas.state);
      this.press(RIGHT_SOFT);
      assertEquals(7, this.canvas.state);
      assertEquals(12, this.canvas.textId);
      assertFalse(this.canvas.pendingReset);
   }

   @Test
   public void namesTableListsBestScoreFirstAfterARestartAndGoesBackToItemTwo() throws Exception {
      this.toMainMenu();
      this.tapItem(2);
      assertEquals(10, this.canvas.state);
      this.backReselects(10);
      NameInputMenu names = this.canvas.nameInput;
      // Scores go in out of order, so rows read back in this order prove they are sorted best
      // first.
      names.submit("LOW", 1);
      names.submit("TOP", 900);
      names.submit("MID", 50);
      BirdHunterProMIDlet again = start();
      String[] rows = new NameInputMenu(again.engine, 0).loadEntries();
      // The second MIDlet is stopped before the assert so a failed check does not leave it
      // running; only the first three rows are compared.
      again.destroyApp(true);
      assertArrayEquals(new String[]{"TOP 900", "MID 50", "LOW 1"}, Arrays.copyOf(rows, 3));
   }
}
