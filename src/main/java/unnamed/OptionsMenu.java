package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The options screen (state 8): a sound row that switches the music on or off, and a name row
 * whose fire opens name entry (state 9).
 */
public class OptionsMenu {
   public boolean showHelp = false;
   public boolean showMenu = false;
   private final GameEngine game;
   private int row = 0;
   private final String[] rows = new String[2];

   public OptionsMenu(GameEngine game) {
      this.game = game;
   }

   public void reset() {
      this.row = 0;
   }

   /** UP 1 and DOWN 6 move between the rows; LEFT 2, RIGHT 5 and FIRE 8 act on the row. */
   public void handleCommand(int action) {
      GameCanvas canvas = this.game.canvas;
      if (action == Canvas.UP || action == Canvas.DOWN) {
         // With two rows, UP always selects row 0 and DOWN row 1, rather than stepping.
         this.row = action == Canvas.UP ? 0 : 1;
      } else if (this.row == 0) {
         this.game.musicOn = !this.game.musicOn;
         if (this.game.musicOn) {
            // Screens 427 pixels wide get track 1, others track 3.
            this.game.playTrack(GameEngine.screenWidth == 427 ? 1 : 3);
         } else {
            this.game.stopMusic();
         }
      } else if (action == Canvas.FIRE) {
         canvas.nameInput.reset();
         canvas.pendingReset = true;
         canvas.state = 9;
      }
   }

   public void update() {
      // Rebuilt on every update, so the row follows each toggle.
      this.rows[0] = this.game.getText(13) + ": " + this.game.getText(this.game.musicOn ? 3 : 4);
      this.rows[1] = this.game.getText(14);
   }

   public void render(GraphicsContext g) {
      GameCanvas canvas = this.game.canvas;
      canvas.drawBackground(g, canvas.backBuffer);
      canvas.drawCenteredText(g, 12, GameEngine.centerX, 2);
      this.game.setFontSet(canvas.optionSprites);
      // The rows are null until the first update, and render stops at the first null one.
      for (int i = 0; i < this.rows.length && this.rows[i] != null; ++i) {
         // For example, centerY 160 puts the rows at 130 and 170.
         int y = GameEngine.centerY - 30 + 40 * i;
         if (i == this.row) {
            g.setColor(16711680);
            g.drawRect(GameEngine.centerX - 120, y - 6, 240, this.game.fontHeight() + 12);
         }
         this.game.drawString(g, this.rows[i], GameEngine.centerX, y, this.game.fontNormal);
      }
      canvas.drawTwoLabels(g, 76, 7);
   }
}
