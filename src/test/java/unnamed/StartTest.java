/*
 * Follows a fresh MIDlet from its init steps through the splash and the sound question to the
 * title and main menu. It checks what each soft key, fire press or tap does at each stage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** From boot to the main menu. */
public class StartTest extends PhoneTest {
   @Test
   public void bootLoadsTheSpritesThenShowsTheSplashAndTheSoundQuestion() {
      // Sprites are loaded before the fonts, which are only present by the splash state.
      this.await("the init steps", () -> this.canvas.state == 0 && this.canvas.hudSprites != null);
      assertNull(this.canvas.fontSet);
      this.await("the splash", () -> this.canvas.state == 3);
      assertNotNull(this.canvas.fontSet);
      this.await("the sound question", () -> this.canvas.state == 5);
      assertEquals("en", this.midlet.languageCode);
      assertEquals(this.engine.getText(2), this.canvas.dialogBox.layout.elementAt(0));
   }

   @Test
   public void leftSoftKeyTurnsMusicOnAndFireDoesNothing() {
      // A zero splash delay skips the wait, so the question comes up quickly.
      this.canvas.splashDelay = 0;
      this.await("the slid-in question", () -> this.canvas.state == 5 && this.canvas.transitionOffset == 0);
      // Fire does not answer the question, while the left soft key turns music on with track 0.
      this.action(GameEngine.FIRE);
      assertEquals(5, this.canvas.state);
      this.press(LEFT_SOFT);
      assertEquals(6, this.canvas.state);
      assertTrue(this.engine.musicOn);
      assertEquals(0, this.engine.track);
      assertNotNull(this.engine.player);
   }

   @Test
   public void tapOnTheRightLabelTurnsMusicOffOnceTheQuestionHasSlidIn() {
      this.canvas.splashDelay = 0;
      this.await("the question", () -> this.canvas.state == 5);
      // The point is in the bottom-right corner of the 480x270 screen, over the right label.
      // Pressed while the question is still sliding in, it is ignored.
      this.engine.pointerPressed(470, 265);
      assertEquals("still sliding in", 5, this.canvas.state);
      this.await("the slid-in question", () -> this.canvas.transitionOffset == 0);
      this.frames(2);
      this.tap(470, 265);
      assertEquals(6, this.canvas.state);
      assertFalse(this.engine.musicOn);
      assertNull(this.engine.player);
   }

   @Test
   public void titleBobsItsPressLineAndOpensTheMenuOnATap() {
      // The y lands one pixel below the top of language cell 4, counting cellSize plus cellGap per
      // cell from cellStartY. Tapped before the question, it sets selectedTextId.
      this.engine.pointerPressed(GameEngine.centerX, this.canvas.cellStartY + (this.canvas.cellSize + this.canvas.cellGap) * 4 + 1);
      this.toTitle();
      assertEquals("a tap on language cell 4 before the question", 9220, this.canvas.selectedTextId);
      // Drawing once fixes the current thanksY, so the wait proves that the press line moves
      // between frames.
      this.draw();
      int firstY = this.canvas.thanksY;
      this.await("the press line to move", () -> this.canvas.thanksY != firstY);
      // The left soft key leaves the title screen as it is, while a tap opens the menu.
      this.press(LEFT_SOFT);
      assertEquals(6, this.canvas.state);
      this.tap(GameEngine.centerX, GameEngine.centerY);
      assertEquals(7, this.canvas.state);
   }

   @Test
   public void menuKeysMoveTheSelectionAndFireOpensIt() {
      this.toMainMenu();
      this.action(GameEngine.DOWN);
      this.action(GameEngine.DOWN);
      this.action(GameEngine.DOWN);
      this.action(GameEngine.UP);
      this.action(GameEngine.FIRE);
      assertEquals("item 2, the names table", 10, this.canvas.state);
   }

   @Test
   public void menuTapOpensTheItemUnderItAndATapBetweenItemsNothing() {
      this.toMainMenu();
      MainMenu menu = this.canvas.mainMenu;
      // Half an itemGap below item 0 falls between rows, so nothing opens.
      this.tap(GameEngine.centerX, menu.menuY + 90 + menu.itemHeight + (menu.itemGap >> 1));
      assertEquals(7, this.canvas.state);
      this.tapItem(3);
      assertEquals("help", 11, this.canvas.state);
   }
}
