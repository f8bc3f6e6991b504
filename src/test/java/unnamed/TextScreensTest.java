/*
 * Checks the help and about text screens, whose TextBox scrolls by a negative scrollY in steps of
 * lineHeight. It also checks the cheat code sequence typed on the about screen, which is timed and
 * has a limited buffer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Help (main menu item 3) and about (item 4) with its cheat codes. */
public class TextScreensTest extends PhoneTest {
   void type(String keys) {
      for (int i = 0; i < keys.length(); ++i) {
         // Each character goes in as its own key code, since the number keys and # have codes
         // equal to their characters.
         this.press(keys.charAt(i));
      }
   }

   /** Shows the first lines of the screen's text, as many as the panel shows, and draws them. */
   void drawTextThatFillsThePanel() {
      TextBox text = this.canvas.dialogBox;
      StringBuffer lines = new StringBuffer();
      // Joins the first visibleLines laid-out lines with spaces and lays them out again. The
      // assert checks that they fill the panel exactly before drawing, so a full panel is shown to
      // draw without throwing.
      for (int i = 0; i < text.visibleLines; ++i) {
         lines.append(' ').append(text.layout.elementAt(i));
      }
      text.showText(lines.toString().trim(), this.canvas.textLineSpacing);
      assertEquals(text.visibleLines, text.layout.getLineCount());
      this.draw();
   }

   @Test
   public void helpScrollsOneLineAtATimeBetweenItsEndsAndGoesBackToItemThree() {
      this.toMainMenu();
      this.tapItem(3);
      assertEquals(11, this.canvas.state);
      TextBox text = this.canvas.dialogBox;
      assertTrue(text.layout.getLineCount() > text.visibleLines);
      this.action(GameEngine.UP);
      assertEquals("already at the top", 0, text.scrollY);
      // Down and '8' each scroll one line, reaching -2 line heights.
      this.action(GameEngine.DOWN);
      this.press('8');
      assertEquals(-2 * text.lineHeight, text.scrollY);
      for (int i = 0; i < text.layout.getLineCount(); ++i) {
         // Pressed more times than there are lines, the scroll stops at the last full page; with
         // 20 lines and 8 visible that is -12 line heights.
         this.engine.keyPressed('8');
      }
      assertEquals(-(text.layout.getLineCount() - text.visibleLines) * text.lineHeight, text.scrollY);
      // '2' scrolls back up one line.
      this.press('2');
      assertEquals(-(text.layout.getLineCount() - text.visibleLines - 1) * text.lineHeight, text.scrollY);
      this.drawTextThatFillsThePanel();
      this.backReselects(11);
   }

   @Test
   public void aboutShowsTheVersionBetweenItsTextsAndGoesBackToItemFour() {
      this.toMainMenu();
      // Set before opening about, so its text already holds the version.
      this.midlet.versionText = "9.8.7";
      this.tapItem(4);
      assertEquals(14, this.canvas.state);
      StringBuffer shown = new StringBuffer();
      for (int i = 0; i < this.canvas.dialogBox.layout.getLineCount(); ++i) {
         shown.append(this.canvas.dialogBox.layout.elementAt(i)).append(' ');
      }
      // The version sits between texts 36 and 37 with no spaces, after text 75 and one space.
      assertTrue(shown.toString(), shown.toString().startsWith(this.engine.getText(75) + " " + this.engine.getText(36) + "9.8.7" + this.engine.getText(37)));
      this.action(GameEngine.DOWN);
      assertEquals(-this.canvas.dialogBox.lineHeight, this.canvas.dialogBox.scrollY);
      this.drawTextThatFillsThePanel();
      this.backReselects(14);
   }

   @Test
   public void cheatCodesTurnCheatModeOnAndOffAndKeyFiveDismissesTheMessage() {
      this.toMainMenu();
      this.tapItem(4);
      // The code is typed as separate key presses, and on success cheatMode and the message flag
      // are set together.
      this.type("147476#");
      assertTrue(this.canvas.cheatMode);
      assertTrue(this.canvas.cheatMessageShown);
      assertEquals(this.engine.getText(67), this.canvas.cheatMessage);
      this.press(RIGHT_SOFT);
      assertEquals("the message swallows keys", 14, this.canvas.state);
      this.press('5');
      assertFalse(this.canvas.cheatMessageShown);
      // About 30 frames, 40 ms each, let the key buffer forget the last code before the next one
      // is typed.
      this.frames(30);
      this.type("347476#");
      assertFalse(this.canvas.cheatMode);
      assertEquals(this.engine.getText(63), this.canvas.cheatMessage);
   }

   @Test
   public void aWrongOrSlowSequenceChangesNothingAndIsForgottenAfterASecond() {
      this.toMainMenu();
      this.tapItem(4);
      this.type("147477#");
      assertFalse(this.canvas.cheatMode);
      this.type("147476#");
      // The wrong code is not cleared at once, so this correct code typed right after it is
      // ignored.
      assertFalse("a full buffer takes no more keys", this.canvas.cheatMode);
      this.frames(30);
      this.type("147");
      this.frames(30);
      this.type("476#");
      assertFalse("the pause forgot 1 4 7", this.canvas.cheatMode);
      this.frames(30);
      // After a pause, the same code typed in one go works.
      this.type("147476#");
      assertTrue(this.canvas.cheatMode);
   }
}
