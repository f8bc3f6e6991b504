package unnamed;

/**
 * The main menu (state 7): six items, texts 12 to 17, on the rows GameCanvas.handleMenuTouch
 * tests; the selected item is framed and the pointer kept on it, so fire picks it.
 */
public class MainMenu {
   /** The font set for titles. */
   public static SpriteSheet[] labelFont;
   public int itemCount = 6;
   public int itemHeight = 26;
   public int itemGap = 6;
   public int menuWidth = 180;
   /**
    * menuWidth is declared above, so it is set before this line reads it; reordering the fields
    * would read 0. For example, centerX 120 gives menuX 30.
    */
   public int menuX = GameEngine.centerX - (this.menuWidth >> 1);
   /**
    * The six rows take 6 * 32 - 6 = 186 pixels, centred; e.g. height 320 gives (320 - 192 + 6 >>
    * 1) - 90 = -23, and rowY adds the 90 back.
    */
   public int menuY = (GameEngine.screenHeight - (this.itemHeight + this.itemGap) * this.itemCount + this.itemGap >> 1) - 90;
   private final GameEngine game;
   private int selected = 0;
   private int shownTextId = 0;

   public MainMenu(GameEngine game) {
      this.game = game;
      // The canvas must have loaded optionSprites before the menu is built.
      labelFont = game.canvas.optionSprites;
   }

   public void render(GraphicsContext g) {
      GameCanvas canvas = this.game.canvas;
      canvas.drawBackground(g, canvas.backBuffer);
      this.game.setFontSet(canvas.fontSet);
      for (int i = 0; i < this.itemCount; ++i) {
         int y = this.rowY(i);
         canvas.buttonSprites[0].draw(g, this.menuX, y, 0);
         if (i == this.selected) {
            // The red frame marks the selected item.
            g.setColor(16711680);
            g.drawRect(this.menuX - 2, y - 2, this.menuWidth + 3, this.itemHeight + 3);
         }
         // Centres the text vertically in the row.
         this.game.drawString(g, this.game.getText(12 + i), GameEngine.centerX, y + (this.itemHeight - this.game.fontHeight() >> 1), this.game.fontNormal);
      }
   }

   /** When the canvas's textId changes, selects the item it names (12 to 17) and puts the pointer back on the selection. */
   public void update() {
      int textId = this.game.canvas.textId;
      if (textId != this.shownTextId) {
         this.shownTextId = textId;
         // Other ids leave the selection as it is, but the pointer is still reset.
         if (textId >= 12 && textId < 12 + this.itemCount) {
            this.selected = textId - 12;
         }
         this.refresh();
      }
   }

   public void handleKey(boolean up) {
      // Up adds itemCount - 1, which is -1 without a negative remainder, e.g. 0 goes to 5.
      this.selected = (this.selected + (up ? this.itemCount - 1 : 1)) % this.itemCount;
   }

   public void refresh() {
      this.game.pointerX = GameEngine.centerX;
      this.game.pointerY = this.rowY(this.selected) + (this.itemHeight >> 1);
   }

   /** Draws sheet sprite of the menu sprites centred on x. */
   public void draw(GraphicsContext g, int sprite, int x, int y) {
      SpriteSheet title = this.game.canvas.menuSprites[sprite];
      title.draw(g, x - (title.width >> 1), y, 0);
   }

   private int rowY(int item) {
      // The 90 cancels the 90 taken off menuY.
      return this.menuY + 90 + (this.itemHeight + this.itemGap) * item;
   }
}
