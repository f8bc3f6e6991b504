/*
 * Drives the exit question on the emulated phone: toExitQuestion taps main menu item 5 and checks
 * state 12, waits for text 18 to slide in, then waits for the slide to finish and lets two more
 * frames pass before either test answers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Main menu item 5: the exit question. */
public class ExitTest extends PhoneTest {
   void toExitQuestion() {
      this.toMainMenu();
      this.tapItem(5);
      assertEquals(12, this.canvas.state);
      this.await("the question to slide in", () -> this.canvas.transitionOffset > 0);
      assertEquals(this.engine.getText(18), this.canvas.dialogBox.layout.elementAt(0));
      this.await("the labels", () -> this.canvas.transitionOffset == 0);
      this.frames(2);
   }

   @Test
   public void noReturnsToTheMenuWithItemFiveSelected() {
      this.toExitQuestion();
      this.backReselects(12);
   }

   @Test
   public void yesEndsTheMidlet() {
      this.toExitQuestion();
      // This tap low on the left is the yes answer, as the waits below show: startTask goes false,
      // the loop stops and the launcher comes back.
      this.tap(10, 265);
      this.await("the MIDlet to end", () -> !this.midlet.startTask);
      assertFalse(this.engine.running);
      this.await("the launcher", () -> MIDletBridge.getMIDletContext().isLauncher());
   }
}
