package unnamed;

/**
 * Exit's entry (main menu item 5, state 12): the question panel slides in asking whether to exit.
 */
public class LoadingTask implements Runnable {
   private final GameCanvas canvas;

   public LoadingTask(GameCanvas canvas) {
      this.canvas = canvas;
   }

   public void run() {
      this.canvas.prepareTextPanel();
      // Text 18 is wrapped to two thirds of the screen width, e.g. 160 of 240.
      this.canvas.dialogBox.setup(18, (GameEngine.screenWidth << 1) / 3, this.canvas.textScrollSpeed);
   }
}
