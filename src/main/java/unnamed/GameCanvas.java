/*
 * Drives the game's front-end screens as a state machine on the integer state. update advances
 * timers, loading and background scrolling; render draws the screen for the current state;
 * onKeyPressed, processState and handleBackKey turn key and touch input into state changes.
 * Startup runs through states 0, 1, 3 and 4 (progress bar, resource loading, splash, language),
 * then a sliding message box (5), a thank-you backdrop (6) and the main menu (7). From the menu,
 * options (8), names (9, 10), help (11), about (14) and other panels open. Many panels slide in
 * from the right: prepareTextPanel sets transitionOffset to the screen width, each draw subtracts
 * 20, and several handlers act only once it reaches 0.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas {
   /**
    * Static, so every instance shares it; drawHelpScreen and drawAboutScreen overwrite it each
    * frame with the x that sits left of the scroll track by half the thumb width.
    */
   public static int rowX = 0;
   public SpriteSheet[] fontSet;
   public SpriteSheet[] overlaySprites;
   public SpriteSheet[] hudSprites;
   public SpriteSheet[] pointerFrames;
   public SpriteSheet[] menuSprites;
   public SpriteSheet[] buttonSprites;
   private SpriteSheet[] scrollLayers;
   public SpriteSheet[] backgroundSprites;
   public SpriteSheet[] textSprites;
   public SpriteSheet[] optionSprites;
   private SpriteSheet[] splashSprites;
   private SpriteSheet[] itemSprites;
   private SpriteSheet[] cloudSprites;
   public ImageBuffer backBuffer;
   public ImageBuffer frameImage;
   public ImageBuffer decorImage;
   private Animator itemAnimator;
   private Animator auxAnimator;
   private ScrollBar slideBar;
   private String[] languageNames;
   private String[] languageHints;
   /**
    * Counts render calls made in the language state; selectDefaultLanguage moves on once it passes
    * 3, and state 3 sets it back to 0 only when it first loads the item sprites.
    */
   private int introStep;
   boolean cheatMessageShown;
   /**
    * lastAction holds -1. progress is the width in pixels of the red fill in the boot bar:
    * runInitStep sets it per step, and drawBootProgress adds 2 per frame once it reaches 80.
    */
   private int lastAction = -1;
   private int progress = 0;
   /**
    * Next boot step for runInitStep. 0 means the first boot frame has not been drawn yet, and a
    * value above 9 ends the stepped loading.
    */
   private int initStep = 0;
   GameEngine game;
   public int state = 0;
   /**
    * Holds a different meaning in each state: a language text id from 9216 to 9221 in state 4, a
    * main-menu choice from 12 to 17 in state 7, or -100 when nothing is chosen.
    */
   public int textId = -100;
   /**
    * Millisecond timestamp shared by the state timers in update, the blink in drawPulseSprite and
    * the bob in updateTransition. Whichever of them writes it restarts the count for the others.
    */
   public long stateTime = 0L;
   public int splashDelay = 2500;
   public int langDelay = 2500;
   /**
    * The pulse sprite stays on its first frame for blinkPeriod ms and on its second frame for a
    * tenth of that, 2000 and 200 ms with these values.
    */
   private int blinkPeriod = 2000;
   private boolean blinkOn = false;
   public int scrollDelay = 30;
   public boolean pendingReset = false;
   public int selectedTextId = -1;
   public int menuItemCount = 6;
   public int centerY = GameEngine.centerY >> 1;
   public int menuPadding = 15;
   public int selectedSlot = 0;
   public int textLineSpacing = 0;
   public int textScrollSpeed = 3;
   public int shadowOffset = 4;
   /**
    * onKeyPressed fills these seven entries in state 14. cheatIndex is the next free slot; at 7 it
    * blocks further input until resetCheatInput runs.
    */
   short[] cheatInput = new short[7];
   short cheatIndex = 0;
   public boolean cheatMode = false;
   /**
    * Each code is compared whole against cheatInput: A turns cheatMode on and B turns it off. The
    * final 35 equals Canvas.KEY_POUND, which onKeyPressed stores as it is instead of converting it
    * to a digit.
    */
   short[] cheatCodeA = new short[]{1, 4, 7, 4, 7, 6, 35};
   short[] cheatCodeB = new short[]{3, 4, 7, 4, 7, 6, 35};
   /**
    * 0 means no cheat key has been accepted yet. Otherwise it holds the time of the last accepted
    * key, and update clears the input after 1000 ms with no key.
    */
   long lastKeyTime = 0L;
   String cheatMessage = "";
   /**
    * Written by the label drawers: labelLeftX gets the left label's width, and labelRightX gets
    * the right label's starting x or, in drawLeftRightLabels, the icon width.
    */
   public int labelLeftX = 0;
   public int labelRightX = 0;
   public int labelHeight = 25;
   public boolean drawOverlay = false;
   boolean inputLocked = false;
   int[] savedArrayA = null;
   int[] savedArrayB = null;
   public boolean canDeleteName = false;
   boolean scrollReverse = false;
   int thanksY = 0;
   int scrollOffset = 0;
   public int buttonGap = 20;
   public int menuBoxWidth = 140;
   public int menuBoxHeight = 250;
   public int menuBoxOffset = 40;
   public int menuGap = 10;
   public boolean introDone = false;
   /**
    * Horizontal slide of the current panel in pixels. prepareTextPanel sets it to the screen width
    * and the draw methods cut it by 20 per frame down to 0; a 480 px screen takes 24 frames.
    */
   public int transitionOffset = 0;
   public int quarterWidth = GameEngine.screenWidth / 4;
   public int activeSprite = -100;
   public int panelWidth = 210;
   public int panelX = GameEngine.centerX - panelWidth / 2;
   public int cellSize = 35;
   public int cellCount = 6;
   public int cellGap = 10;
   /**
    * Top of the language cell column. It centres six 35 px cells, each followed by a 10 px gap:
    * 6*35 + 6*10 = 270, so the column starts 135 px above GameEngine.centerY.
    */
   public int cellStartY = GameEngine.centerY - (cellSize * cellCount + cellGap * cellCount) / 2;
   boolean splashStarted = false;
   boolean ready = false;
   boolean awaitingInput = false;
   int pendingIndex = 0;
   /**
    * optionIndex is the touched main-menu row and langIndex the touched language cell; -1 means
    * none has been hit yet.
    */
   public byte optionIndex = -1;
   public byte langIndex = -1;
   public byte lastLangIndex = -1;
   boolean active = true;
   public boolean toggleFlag = false;
   public MainMenu mainMenu;
   public OptionsMenu optionsMenu;
   public NameInputMenu nameInput;
   public int[] layerX;
   public int[] layerY;
   public int[] cloudX;
   public int[] cloudY;
   public TextBox dialogBox;

   /**
    * Stores only the engine. Sprites, menus and the text box are created later by the boot states
    * and runInitStep, so the canvas starts in state 0 with everything else null.
    */
   public GameCanvas(GameEngine game) {
      this.progress = 0;
      this.game = game;
      this.state = 0;
   }

   private void fillBackground(GraphicsContext g, int color) {
      g.setColor(color);
      g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
   }

   /**
    * kind 0 clears activeSprite and draws nothing. Kinds 2, 3 and 4 are first remapped to a frame
    * that depends on game.langIndex. The chosen frame is drawn bottom-left when leftSide is true,
    * otherwise bottom-right, 10 px in from the edge.
    */
   private void showMenuIcon(GraphicsContext g, int kind, boolean leftSide) {
      if (kind == 0) {
         this.activeSprite = -100;
      } else {
         // The icon frame depends on the current language
         switch (kind) {
            case 2:
               // Besides switching frame, kind 2 sets labelRightX to the screen width minus the
               // width of frame 7, e.g. 480 - 60 = 420 for a 60 px icon.
               kind = game.langIndex == 5 ? 15 : 7;
               labelRightX = GameEngine.screenWidth - GameData.iconSprites[7].getWidth(0);
               break;
            case 3:
               kind = game.langIndex == 4 ? 11 : 3;
               break;
            case 4:
               kind = game.langIndex == 4 ? 17 : 16;
               break;
            default:
               break;
         }
         activeSprite = kind;
         if (leftSide) {
            int x = GameData.iconX[0];
            int y = GameEngine.screenHeight - (GameData.iconSprites[kind].getHeight(0) + 2);
            GameData.iconSprites[kind].draw(g, x, y, 0);
         } else {
            // The right icon is placed from iconSprites[7]'s size, whatever frame is drawn.
            GameData.iconSprites[kind].draw(g, GameEngine.screenWidth - GameData.iconSprites[7].getWidth(0) - 10, GameEngine.screenHeight - GameData.iconSprites[7].getHeight(0) - 2, 0);
         }
      }
   }

   /**
    * Each call performs one boot step chosen by initStep and then advances it, so drawBootProgress
    * spreads loading over ten frames. Most steps set the bar width and call ResourceLoader.flush.
    */
   private void runInitStep() {
      switch (this.initStep) {
      case 1:
         this.game.introRunning = false;
         break;
      case 2:
         // Gameplay assets are loaded here only when the engine's next state is 1; otherwise
         // update's state 1 branch loads them later.
         if (this.game.nextState == 1) {
            this.loadGameAssets();
         }
         this.progress = 30;
         ResourceLoader.flush();
         break;
      case 3:
         this.progress = 40;
         ResourceLoader.flush();
         break;
      case 4:
         // Steps 4 and 5 switch the engine's font set to optionSprites and then back to fontSet,
         // leaving fontSet active once boot ends.
         this.game.setFontSet(this.optionSprites);
         this.progress = 50;
         ResourceLoader.flush();
         break;
      case 5:
         this.game.setFontSet(this.fontSet);
         this.progress = 55;
         ResourceLoader.flush();
         break;
      case 6:
         this.selectedSlot = 0;
         this.progress = 60;
         ResourceLoader.flush();
         break;
      case 7:
         this.progress = 65;
         ResourceLoader.flush();
         break;
      case 8:
         this.progress = 70;
         ResourceLoader.flush();
         break;
      case 9:
         // pointerFrames and effectSprites load only once, while hudSprites reload whenever step 9
         // runs.
         if (this.pointerFrames == null) {
            this.pointerFrames = ResourceLoader.loadSprites(2054);
         }
         this.hudSprites = ResourceLoader.loadSprites(7171);
         this.resetSlider();

         if (this.dialogBox == null) {
            this.dialogBox = new TextBox(this.game);
         }

         if (GameData.effectSprites == null) {
            GameData.effectSprites = ResourceLoader.loadSprites(4097);
         }

         ResourceLoader.flush();
         this.progress = 80;

         // Adapter l'espacement de texte
         if (GameEngine.screenHeight > 240) {
            // Screens taller than 240 get 15 px line spacing, shorter than 176 get 8, and 176 to
            // 239 get 10. A height of exactly 240 leaves textLineSpacing at its current value, 0
            // at startup.
            this.textLineSpacing = 15;
         } else if (GameEngine.screenHeight < 176) {
            this.textLineSpacing = 8;
         } else if (GameEngine.screenHeight < 240) {
            this.textLineSpacing = 10;
         }
         break;
      default:
         break;
      }

      // Runs for every value, including those with no case, so each call moves exactly one step;
      // drawBootProgress stops calling init once this passes 9.
      ++this.initStep;
   }

   /**
    * Only the options screen reacts to left and right; the key is forwarded as a Canvas
    * game-action code.
    */
   private void navigateLeft() {
      switch (this.state) {
      case 8:
         this.optionsMenu.handleCommand(Canvas.LEFT);
         break;
      default:
         break;
      }
   }

   private void navigateRight() {
      switch (this.state) {
      case 8:
         this.optionsMenu.handleCommand(Canvas.RIGHT);
         break;
      default:
         break;
      }
   }

   /**
    * Back-key handling per state. Most panels return to the main menu (state 7) with a textId that
    * names the screen being left. States 5, 12, 16 and 18 ignore the key while their panel is
    * still sliding in.
    */
   private void handleBackKey() {
      switch (this.state) {
      case 5:
         // Leaving the message box skips straight to the thank-you backdrop. Music is turned off
         // and the splash and item sprites are dropped so they can be freed.
         if (this.transitionOffset == 0) {
            this.game.musicOn = false;
            this.splashSprites = null;
            this.state = 6;
            this.stateTime = System.currentTimeMillis();
            this.itemAnimator = null;
            this.itemSprites = null;
            ResourceLoader.flush();
            this.resetSlider();
         }
         break;
      case 7:
         // Only in touch mode: closes the toggle, finishes any name entry, and restarts the music
         // around prepareTextPanel, which slides a panel in again without changing state.
         if (GameEngine.touchEnabled) {
            if (this.toggleFlag) {
               this.toggleFlag = !this.toggleFlag;
            }

            if (this.nameInput != null) {
               this.nameInput.finish();
            }

            this.game.stopMusic();
            this.prepareTextPanel();
            this.game.startMusic();
         }
         break;
      case 8:
         this.state = 7;
         this.textId = 12;
         break;
      case 10:
         this.state = 7;
         // Returning from the names screen sets textId 12 when a reset was pending and 14
         // otherwise, then clears the name input and the flag.
         if (this.pendingReset) {
            this.textId = 12;
         } else {
            this.textId = 14;
         }

         this.nameInput.reset();
         this.pendingReset = false;
         break;
      case 11:
         // When help was opened from the game, the state stays 11 and the engine is pointed at
         // next state 1 with textId 42; otherwise it returns to the menu.
         if (GameData.openedFromGame) {
            this.introDone = false;
            this.game.nextState = 1;
            this.textId = 42;
         } else {
            this.state = 7;
            this.textId = 15;
         }
         break;
      case 12:
         if (this.transitionOffset == 0) {
            this.state = 7;
            this.textId = 17;
         }
         break;
      case 14:
         this.state = 7;
         this.textId = 16;
         break;
      case 16:
         if (this.transitionOffset == 0) {
            this.state = 7;
         }
         break;
      case 18:
         if (this.transitionOffset == 0) {
            this.resetScreenState();
            this.state = 7;
            this.textId = 12;
         }
         break;
      default:
         break;
      }
   }

   /**
    * Copies the language for textId onto the midlet as a code, from 9216 for "en" through 9221 for
    * "ptbr". Any other id leaves the previous code in place.
    */
   private void applyLanguage() {
      switch (this.textId) {
      case 9216:
         this.game.midlet.languageCode = "en";
         break;
      case 9217:
         this.game.midlet.languageCode = "fr";
         break;
      case 9218:
         this.game.midlet.languageCode = "it";
         break;
      case 9219:
         this.game.midlet.languageCode = "de";
         break;
      case 9220:
         this.game.midlet.languageCode = "es";
         break;
      case 9221:
         this.game.midlet.languageCode = "ptbr";
         break;
      default:
         break;
      }
   }

   /**
    * Drops everything clearAnimators drops, plus the overlay sprites and the auxiliary animator.
    */
   private void resetScreenState() {
      this.clearAnimators();
      this.overlaySprites = null;
      this.auxAnimator = null;
   }

   /**
    * Also nulls slideBar, so later callers must null-check it, as resetSlider does.
    */
   private void clearAnimators() {
      this.splashSprites = null;
      this.itemAnimator = null;
      this.itemSprites = null;
      this.slideBar = null;
   }

   /**
    * Draws the state 18 panel: background, the slide bar, a two-layer rounded box near the bottom
    * holding three text lines, and the bottom labels once the slide has finished.
    */
   private void drawTextScreen(GraphicsContext g) {
      this.drawBackground(g, this.backBuffer);
      this.transitionOffset -= 20;
      if (this.transitionOffset < 0) {
         this.transitionOffset = 0;
      }

      this.slideBar.paint(g);
      this.game.setFontSet(this.fontSet);
      int fontH = this.game.fontHeight();
      // Shift binds more loosely than +, so this is fontH*3 + (fontH+2)*2; with a 12 px font, 36 +
      // 28 = 64. An odd result is rounded up so that halving it later stays exact.
      int boxHeight = fontH * 3 + (fontH + 2 << 1);
      if (boxHeight % 2 != 0) {
         ++boxHeight;
      }

      // The box sits fontH+4 above the bottom edge; on a 272 px screen with a 12 px font it starts
      // at 272 - (16 + 64) = 192.
      int boxY = GameEngine.screenHeight - (fontH + 4 + boxHeight);

      g.setColor(0);
      g.fillRoundRect(this.transitionOffset + 1, boxY, GameEngine.screenWidth - 2, boxHeight, 10, 10);
      g.setColor(16777215);
      // A white fill drawn 2 px inside the black one and shrunk by shadowOffset leaves a black
      // border that is thicker on the right and bottom.
      g.fillRoundRect(this.transitionOffset + 2 + 1, boxY + 2, GameEngine.screenWidth - 2 - this.shadowOffset, boxHeight - this.shadowOffset, 5, 5);
      int textX = this.transitionOffset + (GameEngine.centerX - (this.dialogBox.getWidth() >> 1));
      int textY = GameEngine.screenHeight - ((boxHeight >> 1) + (fontH + 2));

      this.dialogBox.drawFrame(g, textX, textY, GameEngine.screenWidth, fontH * 3, 5, 3);
      g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
      this.game.setFontSet(this.fontSet);
      // Labels appear only after the slide-in. The left label, text 61, is shown only when the
      // midlet reports a saved game.
      if (this.transitionOffset == 0) {
         if (this.game.midlet.hasSavedGame) {
            this.drawDialogLabels(g, this.game.getText(61), this.game.getText(6));
         } else {
            this.drawDialogLabels(g, null, this.game.getText(6));
         }
      }
   }

   /**
    * Thank-you backdrop for state 6. The frame and decor images are loaded once, chosen by exact
    * screen width, and the frame has an alternate image when selectedTextId is 9220. State 6 also
    * draws text 57 bobbing near the bottom.
    */
   private void drawLanguageBackdrop(GraphicsContext g) {
      if (this.frameImage == null) {
         System.out.println("BirdHunterProCanvas.SCREEN_WIDTH :----> " + GameEngine.screenWidth);
         // Only widths 427, 480, 533 and 569 are matched; any other width leaves both images null
         // and skips the image drawing below.
         if (GameEngine.screenWidth == 427) {
            if (selectedTextId == 9220) {
               this.frameImage = ResourceLoader.getImage(11265);
               this.decorImage = ResourceLoader.getImage(1027);
            } else {
               this.frameImage = ResourceLoader.getImage(11264);
               this.decorImage = ResourceLoader.getImage(1027);
            }
         } else if (GameEngine.screenWidth == 480) {
            if (selectedTextId == 9220) {
               this.frameImage = ResourceLoader.getImage(11267);
               this.decorImage = ResourceLoader.getImage(1027);
            } else {
               this.frameImage = ResourceLoader.getImage(11266);
               this.decorImage = ResourceLoader.getImage(1027);
            }
         } else if (GameEngine.screenWidth == 533) {
            if (selectedTextId == 9220) {
               this.frameImage = ResourceLoader.getImage(11269);
               this.decorImage = ResourceLoader.getImage(1027);
            } else {
               this.frameImage = ResourceLoader.getImage(11268);
               this.decorImage = ResourceLoader.getImage(1027);
            }
         } else if (GameEngine.screenWidth == 569) {
            if (selectedTextId == 9220) {
               this.frameImage = ResourceLoader.getImage(11271);
               this.decorImage = ResourceLoader.getImage(1027);
            } else {
               this.frameImage = ResourceLoader.getImage(11270);
               this.decorImage = ResourceLoader.getImage(1027);
            }
         }
      }

      if (GameEngine.screenWidth == 427) {
         g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
         // The decor x offset changes with screen width, while its y stays at 92 for every width.
         g.drawImage(decorImage, 225, 92, Graphics.TOP | Graphics.LEFT);
      } else if (GameEngine.screenWidth == 480) {
         g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
         g.drawImage(decorImage, 260, 92, Graphics.TOP | Graphics.LEFT);
      } else if (GameEngine.screenWidth == 533) {
         g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
         g.drawImage(decorImage, 283, 92, Graphics.TOP | Graphics.LEFT);
      } else if (GameEngine.screenWidth == 569) {
         g.drawImage(frameImage, 0, 0, Graphics.TOP | Graphics.LEFT);
         g.drawImage(decorImage, 295, 92, Graphics.TOP | Graphics.LEFT);
      }

      if (state == 6) {
         this.game.setFontSet(fontSet);
         // The line sits two font heights above the bottom and moves by scrollOffset, which
         // updateTransition swings up and down.
         thanksY = scrollOffset + (GameEngine.screenHeight - (game.fontHeight() << 1));
         this.game.drawString(g, game.getText(57), GameEngine.centerX, thanksY, game.fontNormal);
      }
   }

   /**
    * Up/down handling per state. The language screen cycles textId, the main and options menus
    * forward the key, and the help and about texts scroll.
    */
   private void moveSelection(boolean up) {
      if (up) {
         switch (this.state) {
         case 4:
            // Cycles through the six language ids and wraps: moving up from 9216 gives 9221, and
            // moving down from 9221 gives 9216.
            --this.textId;
            if (this.textId < 9216) {
               this.textId = 9221;
            }

            System.out.println("text id isssssssss" + this.textId);
            break;
         case 7:
            this.mainMenu.handleKey(up);
            this.mainMenu.refresh();
            break;
         case 8:
            this.optionsMenu.handleCommand(Canvas.UP);
            break;
         case 11:
         case 14:
            this.dialogBox.scrollBy(up);
            break;
         default:
            break;
         }
      } else {
         switch (this.state) {
         case 4:
            ++this.textId;
            if (this.textId > 9221) {
               this.textId = 9216;
            }
            break;
         case 7:
            this.mainMenu.handleKey(up);
            this.mainMenu.refresh();
            break;
         case 8:
            this.optionsMenu.handleCommand(Canvas.DOWN);
            break;
         case 11:
         case 14:
            this.dialogBox.scrollBy(up);
            break;
         default:
            break;
         }
      }
   }

   /**
    * The first frame only clears the screen and moves initStep to 1. Each later frame draws the
    * bar and runs one boot step while initStep is at most 9; after that the fill grows by 2 per
    * frame until update sees it past screenWidth - 265.
    */
   private void drawBootProgress(GraphicsContext g) {
      if (this.initStep == 0) {
         this.fillBackground(g, 0);
         ++this.initStep;
      } else {
         this.fillBackground(g, 0);
         g.setColor(16777215);

         // The outline starts at x 130 and is screenWidth - 262 wide, e.g. 218 px on a 480 px
         // screen. The fill starts 2 px inside it, at x 132.
         g.drawRect(130, GameEngine.centerY - 10, GameEngine.screenWidth - 262, 8);
         g.setColor(16711680);

         g.fillRect(132, GameEngine.centerY - 10 + 2, this.progress, 4);
         if (this.progress >= 80) {
            this.progress += 2;
         }

         if (this.initStep <= 9) {
            this.init();
         }
      }
   }

   /**
    * Called on every render in state 4, so the language screen lasts four frames. It selects index
    * 0 and text 9216, then hands over to processState once introStep passes 3. The graphics
    * argument is not used.
    */
   private void selectDefaultLanguage(GraphicsContext g) {
      System.out.println("After jump logo BOND is hereeeeeeeee..");
      langIndex = 0;
      textId = 9216;
      introStep++;
      if (introStep > 3) {
         state = 4;
         this.processState();
      }

      System.out.println("timer1==>" + stateTime);
   }

   private void drawHelpScreen(GraphicsContext g) {
      this.drawBackground(g, this.backBuffer);
      // prepare is called before scrollSprites is read. The thumb offset scales scrollY to the
      // track height: with a 100 px track, scrollY 30, 14 px lines, 10 lines and 5 visible,
      // 100*30/70 = 42 px. Math.max keeps the divisor at least 1 when all lines fit.
      NameInputMenu.prepare();

      // Scroll thumb offset derived from the text scroll position
      int thumbOffset = NameInputMenu.scrollSprites[1].getHeight(0) * this.dialogBox.scrollY / Math.max(1, this.dialogBox.lineHeight * (this.dialogBox.layout.getLineCount() - this.dialogBox.visibleLines));

      int baseY = GameEngine.centerY - (NameInputMenu.scrollSprites[3].getHeight(0) >> 1);
      this.drawCenteredText(g, 15, GameEngine.centerX, 2);
      NameInputMenu.scrollSprites[3].draw(g, GameEngine.centerX - (NameInputMenu.scrollSprites[3].getWidth(0) >> 1), baseY - 3, 0);
      int barLeft = GameEngine.centerX - (NameInputMenu.scrollSprites[3].getWidth(0) >> 1) - 10;
      int barOffsetY = (NameInputMenu.scrollSprites[3].getHeight(0) >> 1) - (NameInputMenu.scrollSprites[1].getHeight(0) >> 1);
      int thumbHalfWidth = NameInputMenu.scrollSprites[2].getWidth(2) >> 1;
      // The track is placed at the right of the panel sprite, three track widths plus one frame
      // spacing in from its right edge, starting 10 px left of the centred panel.
      int trackX = barLeft + NameInputMenu.scrollSprites[3].getWidth(0) - NameInputMenu.scrollSprites[1].getWidth(0) * 3 - NameInputMenu.scrollSprites[1].getSpacing(1);
      int trackY = barOffsetY + baseY;
      // The thumb is centred on the track's left edge, and the same x is published in the static
      // rowX.
      int thumbX = rowX = trackX - thumbHalfWidth;
      NameInputMenu.scrollSprites[1].draw(g, trackX, trackY, 0);
      // The thumb's y is reduced by thumbOffset, so it rises as the text scrolls down.
      NameInputMenu.scrollSprites[2].draw(g, thumbX, trackY - thumbOffset - NameInputMenu.scrollSprites[1].getWidth(0), 0);
      this.dialogBox.drawHelpText(g);
      g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
      this.drawTwoLabels(g, 76, 7);
      // Marks that help has been shown; handleBackKey clears it when help was opened from the
      // game.
      this.introDone = true;
   }

   /**
    * Same layout as the help screen with title 16, but it draws only the panel sprite, sets rowX
    * and draws no track or thumb. It adds the cheat message box on top while cheatMessageShown is
    * set.
    */
   private void drawAboutScreen(GraphicsContext g) {
      this.drawBackground(g, this.backBuffer);
      NameInputMenu.prepare();

      // Here the scrollable height assumes a 14 px line height rather than dialogBox.lineHeight.
      int thumbOffset = NameInputMenu.scrollSprites[1].getHeight(0) * this.dialogBox.scrollY / Math.max(1, (this.dialogBox.layout.getLineCount() - this.dialogBox.visibleLines) * 14);
      int baseY = GameEngine.centerY - (NameInputMenu.scrollSprites[3].getHeight(0) >> 1);
      this.drawCenteredText(g, 16, GameEngine.centerX, 2);
      NameInputMenu.scrollSprites[3].draw(g, GameEngine.centerX - (NameInputMenu.scrollSprites[3].getWidth(0) >> 1), baseY - 3, 0);

      int barLeft = GameEngine.centerX - (NameInputMenu.scrollSprites[3].getWidth(0) >> 1) - 10;
      int thumbHalfWidth = NameInputMenu.scrollSprites[2].getWidth(2) >> 1;
      rowX = barLeft + NameInputMenu.scrollSprites[3].getWidth(0) - NameInputMenu.scrollSprites[1].getWidth(0) * 3 - NameInputMenu.scrollSprites[1].getSpacing(1) - thumbHalfWidth;
      this.dialogBox.drawInfoText(g);
      g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
      this.drawTwoLabels(g, 76, 7);

      if (this.cheatMessageShown) {
         this.game.setFontSet(this.fontSet);

         int msgWidth = this.game.stringWidth(this.cheatMessage);
         int boxW = msgWidth + 6;
         int boxH = game.fontHeight() + 6;
         // The message box is centred on the text: with a 100 px message on a 480 px screen, boxX
         // = 190 - 3 = 187. Three nested fills give a 6 px grey outer border and a 3 px dark inner
         // one around a light box.
         int boxX = (GameEngine.screenWidth - msgWidth) / 2 - 3;
         int boxY = (GameEngine.screenHeight - game.fontHeight()) / 2 - 3;
         g.setColor(79, 79, 79);
         g.fillRoundRect(boxX - 6, boxY - 6, boxW + 12, boxH + 12, 0, 0);
         g.setColor(33, 33, 33);
         g.fillRoundRect(boxX - 3, boxY - 3, boxW + 6, boxH + 6, 0, 0);
         g.setColor(200, 200, 200);
         g.fillRoundRect(boxX, boxY, boxW, boxH, 0, 0);
         this.game.drawString(g, this.cheatMessage, boxX + 3, boxY + 3, this.game.fontBold);

         this.game.drawString(g, this.game.getText(57), GameEngine.centerX, GameEngine.screenHeight - (this.game.fontHeight() << 1), this.game.fontSmall);
      }
   }

   /**
    * Draws one three-part label bottom-left and one bottom-right: a cap, one middle segment, and a
    * closing cap. A null text skips that side. Frames 3 to 5 replace 0 to 2 when the engine uses
    * alternate sprites and langIndex is 4 on the left or 5 on the right.
    */
   public void drawDialogLabels(GraphicsContext g, String leftText, String rightText) {
      this.game.setFontSet(this.fontSet);
      if (leftText != null) {
         // Width of one label: one middle segment plus two caps, e.g. 20 + 2*10 = 40, so the left
         // text is drawn at x 20.
         int labelWidth = this.hudSprites[1].width * 1 + this.hudSprites[0].width * 2;
         int labelCenterX = labelWidth >> 1;
         int fontHeight = this.game.fontHeight();
         int textY = GameEngine.screenHeight - (this.hudSprites[1].height >> 1) - fontHeight;
         int iconY = textY - (this.hudSprites[1].height - fontHeight) / 2;

         if (this.game.useAltSprites && game.langIndex == 4) {
            this.hudSprites[3].draw(g, -5, iconY, 0);
         } else {
            this.hudSprites[0].draw(g, -5, iconY, 0);
         }

         int x = this.hudSprites[0].width;

         // The loop body runs once, drawing the single middle segment right after the cap.
         for (int i = 0; i <= 0; ++i) {
            if (this.game.useAltSprites && game.langIndex == 4) {
               this.hudSprites[4].draw(g, x - 5, iconY, 0);
            } else {
               this.hudSprites[1].draw(g, x - 5, iconY, 0);
            }
            x += this.hudSprites[1].width;
         }

         // Pulls the closing cap back by the same 5 px that shifted the first two parts left of
         // the screen edge.
         x -= 5;
         if (this.game.useAltSprites && game.langIndex == 4) {
            this.hudSprites[5].draw(g, x, iconY, 0);
         } else {
            this.hudSprites[2].draw(g, x, iconY, 0);
         }

         this.game.drawString(g, leftText, labelCenterX, textY, this.game.fontNormal);
         this.labelLeftX = labelWidth;
      }

      if (rightText != null) {
         int textWidth = this.game.stringWidth(rightText);
         int fontHeight = this.game.fontHeight();
         int textY = GameEngine.screenHeight - 15 - fontHeight;
         int labelWidth = this.hudSprites[1].width * 1 + this.hudSprites[0].width * 2;
         int labelCenterX = GameEngine.screenWidth - (labelWidth >> 1);
         // The right label's start moves left by half of (label width - text width); e.g. a 40 px
         // label with 30 px text on a 480 px screen starts at 460 - 5 = 455.
         int iconX = labelCenterX - (labelWidth - textWidth) / 2;
         int iconY = textY - (this.hudSprites[1].height - fontHeight) / 2;

         if (this.game.useAltSprites && game.langIndex == 5) {
            this.hudSprites[3].draw(g, iconX, iconY, 0);
         } else {
            this.hudSprites[0].draw(g, iconX, iconY, 0);
         }

         int x = this.hudSprites[0].width;

         for (int i = 0; i <= 0; ++i) {
            if (this.game.useAltSprites && game.langIndex == 5) {
               this.hudSprites[4].draw(g, iconX + x, iconY, 0);
            } else {
               this.hudSprites[1].draw(g, iconX + x, iconY, 0);
            }
            x += this.hudSprites[1].width;
         }

         if (this.game.useAltSprites && game.langIndex == 5) {
            this.hudSprites[5].draw(g, x + iconX, iconY, 0);
         } else {
            this.hudSprites[2].draw(g, x + iconX, iconY, 0);
         }
         // The right text is drawn 10 px right of the label centre.
         labelCenterX += 10;
         this.game.drawString(g, rightText, labelCenterX, textY, this.game.fontNormal);
         this.labelRightX = iconX;
      }
   }

   /**
    * Draws in back-to-front order: background frame 0, scroll layers from the last down to layer
    * 1, every engine game object, then the overlay frames in the top-left and bottom-right
    * corners. Layer 0 is moved by scrollBackground but never drawn here.
    */
   public void drawBackground(GraphicsContext g, ImageBuffer image) {
      drawOverlay = true;
      backgroundSprites[0].draw(g, 0, 0, 0);

      for (byte layer = (byte) (this.scrollLayers.length - 1); layer > 0; --layer) {
         this.scrollLayers[layer].draw(g, this.layerX[layer], this.layerY[layer], 0);
      }

      for (int idx = 0; idx < this.game.gameObjects.length; ++idx) {
         this.game.gameObjects[idx].render(g);
      }

      if (drawOverlay) {
         this.backgroundSprites[1].draw(g, 0, 0, 0);
         this.backgroundSprites[2].draw(g, GameEngine.screenWidth - this.backgroundSprites[2].width, GameEngine.screenHeight - this.backgroundSprites[2].height, 0);
      }
   }

   /**
    * Toggles between pointer frames 1 and 2 based on stateTime: off for blinkPeriod ms, then on
    * for a tenth of it. Because stateTime is reset on each toggle, any other user of stateTime in
    * the same state has its wait restarted too.
    */
   public void drawPulseSprite(GraphicsContext g, int x, int y) {
      if (System.currentTimeMillis() - this.stateTime > this.blinkPeriod && !this.blinkOn) {
         this.stateTime = System.currentTimeMillis();
         this.blinkOn = true;
      } else if (System.currentTimeMillis() - this.stateTime > this.blinkPeriod / 10 && this.blinkOn) {
         this.stateTime = System.currentTimeMillis();
         this.blinkOn = false;
      }

      if (!this.blinkOn) {
         this.pointerFrames[1].draw(g, x, y, 0);
      } else {
         this.pointerFrames[2].draw(g, x, y, 0);
      }
   }

   /**
    * Draws the centred message box used by states 5, 12 and 16. It slides in with transitionOffset
    * and is followed by either one small text line (messageId) or, when messageId is 76, the two
    * bottom labels for leftTextId and rightTextId. 76 works as the "no text" value in each slot.
    */
   public void drawMessageBox(GraphicsContext g, int leftTextId, int rightTextId, int messageId, int offsetX, int animStyle) {
      this.labelHeight = this.textSprites[4].height;

      // The background is redrawn only for offsetX 0 under render mode 0; otherwise whatever was
      // drawn before stays underneath.
      if (offsetX == 0 && Settings.renderMode == 0) {
         this.drawBackground(g, this.backBuffer);
      }

      transitionOffset -= 20;
      if (transitionOffset < 0) {
         transitionOffset = 0;
      }

      game.setFontSet(fontSet);
      int fontH = game.fontHeight();
      // Seven text lines plus two padded font lines: with a 12 px font, 84 + 28 = 112, rounded up
      // if odd and centred on GameEngine.centerY.
      int boxHeight = fontH * 7 + (fontH + 2 << 1);
      if ((boxHeight & 1) != 0) boxHeight++;

      int baseY = GameEngine.centerY - (boxHeight >> 1);
      g.setColor(0);
      // The box is inset by half of quarterWidth (a quarter of the screen width) on the left; the
      // -20 and +30 then widen it a little past that inset.
      g.fillRoundRect(transitionOffset + 1 + quarterWidth / 2 - 20, baseY, GameEngine.screenWidth - 2 - quarterWidth + 30, boxHeight, 1, 1);
      g.setColor(15055992);
      g.fillRoundRect(transitionOffset + 2 + 1 + quarterWidth / 2 - 20, baseY + 2, GameEngine.screenWidth - 2 - shadowOffset - quarterWidth + 30, boxHeight - shadowOffset, 0, 0);

      int textOffX = transitionOffset + (GameEngine.centerX - (dialogBox.getWidth() >> 1));

      int textOffY = GameEngine.centerY;
      dialogBox.drawFrame(g, textOffX + 2, textOffY, GameEngine.screenWidth - quarterWidth, fontH * 7, animStyle, 7);
      g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);

      // The pulse sprite sits above the box's top-right corner and travels with the slide.
      drawPulseSprite(g, GameEngine.screenWidth - pointerFrames[1].getWidth(0) - quarterWidth / 2 + transitionOffset + 10, baseY - (pointerFrames[1].getHeight(0) >> 1) - 20);

      if (offsetX != 0) {
         // A non-zero offsetX doubles as an index into pointerFrames, drawn at the left edge and
         // centred vertically.
         pointerFrames[offsetX].draw(g, 2, GameEngine.centerY - (pointerFrames[offsetX].getHeight(0) >> 1), 0);
      }

      game.setFontSet(fontSet);
      int textY = GameEngine.screenHeight;

      // Text appears only after the slide-in has finished.
      if (transitionOffset == 0) {
         if (messageId != 76) {
            game.drawString(g, game.getText(messageId), GameEngine.centerX + 10, textY - (game.fontHeight() << 1), game.fontSmall);
         } else {
            String text1 = game.getText(leftTextId);
            String text2 = game.getText(rightTextId);

            if (leftTextId != 76) {
               int labelWidth = this.hudSprites[1].width * 1 + this.hudSprites[0].width * 2;
               int leftStartX = labelWidth >> 1;
               int labelH = game.fontHeight();
               int leftY = GameEngine.screenHeight - (hudSprites[1].height >> 1) - labelH;
               int leftIconY = leftY - (hudSprites[1].height - labelH) / 2;
               if (game.useAltSprites && game.langIndex == 4) {
                  hudSprites[3].draw(g, -5, leftIconY, 0);
               } else {
                  hudSprites[0].draw(g, -5, leftIconY, 0);
               }

               int textX = hudSprites[0].width;

               for (int i = 0; i <= 0; ++i) {
                  if (game.useAltSprites && game.langIndex == 4) {
                     this.hudSprites[4].draw(g, textX - 5, leftIconY, 0);
                  } else {
                     this.hudSprites[1].draw(g, textX - 5, leftIconY, 0);
                  }

                  textX += hudSprites[1].width;
               }

               textX -= 5;
               if (game.useAltSprites && game.langIndex == 4) {
                  this.hudSprites[5].draw(g, textX, leftIconY, 0);
               } else {
                  this.hudSprites[2].draw(g, textX, leftIconY, 0);
               }

               game.drawString(g, text1, leftStartX, leftY, game.fontNormal);
               labelLeftX = labelWidth;
            }

            if (rightTextId != 76) {
               int textWidth = game.stringWidth(text2);
               int labelH = game.fontHeight();
               int rightY = GameEngine.screenHeight - 15 - labelH;
               int labelWidth = hudSprites[1].width * 1 + hudSprites[0].width * 2;
               int textX = GameEngine.screenWidth - (labelWidth >> 1);
               int rightTextX = textX - (labelWidth - textWidth) / 2;
               int rightIconY = rightY - (hudSprites[1].height - labelH) / 2;

               if (game.useAltSprites && game.langIndex == 5) {
                  hudSprites[3].draw(g, rightTextX, rightIconY, 0);
               } else {
                  hudSprites[0].draw(g, rightTextX, rightIconY, 0);
               }

               int iconPadW = hudSprites[0].width;

               for (int i = 0; i <= 0; ++i) {
                  if (game.useAltSprites && game.langIndex == 5) {
                     this.hudSprites[4].draw(g, rightTextX + iconPadW, rightIconY, 0);
                  } else {
                     this.hudSprites[1].draw(g, rightTextX + iconPadW, rightIconY, 0);
                  }

                  iconPadW += hudSprites[1].width;
               }

               if (game.useAltSprites && game.langIndex == 5) {
                  this.hudSprites[5].draw(g, iconPadW + rightTextX, rightIconY, 0);
               } else {
                  this.hudSprites[2].draw(g, iconPadW + rightTextX, rightIconY, 0);
               }

               game.drawString(g, text2, textX, rightY, game.fontNormal);
               labelRightX = rightTextX;
               // Returns straight after the right label; nothing follows in this method.
               return;
            }
         }
      }
   }

   /**
    * Creates each menu only if missing, so calling it again keeps existing menu state.
    */
   public void ensureMenus() {
      if (this.optionsMenu == null) {
         this.optionsMenu = new OptionsMenu(this.game);
      }

      if (this.mainMenu == null) {
         this.mainMenu = new MainMenu(this.game);
      }
   }

   /**
    * Loads the scrolling scene once, guarded by scrollLayers, and renders a vertical gradient into
    * a screen-sized back buffer. Background and text sprites are loaded separately if still null.
    */
   public void loadGameAssets() {
      if (this.scrollLayers == null) {
         this.scrollLayers = ResourceLoader.loadSprites(2052);
         // One start position per scroll layer index 0 to 5, matching the six speeds in
         // scrollBackground.
         this.layerX = new int[]{0, GameEngine.centerX, GameEngine.centerX >> 1, 0, GameEngine.centerX, GameEngine.centerX >> 1};
         this.layerY = new int[]{0, 30, 40, 100, 0, 20};
         this.backBuffer = ImageBuffer.createImage(GameEngine.screenWidth, GameEngine.screenHeight);
         this.game.fillGradient(backBuffer.getGraphics(), 0, 0, GameEngine.screenWidth, GameEngine.screenHeight, 3058687, 13232639);
         this.cloudSprites = ResourceLoader.loadSprites(2050);
         int cloudHeight = this.cloudSprites[0].getHeight(0);
         int doubleWidth = this.cloudSprites[0].getWidth(0) << 1;
         this.cloudX = new int[]{GameEngine.centerX + (GameEngine.centerX >> 1), GameEngine.screenWidth - doubleWidth, GameEngine.centerX >> 2, GameEngine.centerX - (GameEngine.centerX >> 1), GameEngine.centerX - doubleWidth, GameEngine.centerX + (GameEngine.centerX >> 1) - doubleWidth, GameEngine.screenWidth - (doubleWidth >> 1), (GameEngine.centerX >> 2) - doubleWidth, GameEngine.centerX - (GameEngine.centerX >> 1) - doubleWidth, GameEngine.centerX - doubleWidth};
         // Cloud starting positions lie below the bottom edge at 2, 4, 8, 16, 1, 32, 0.5, 64, 128
         // and 256 times the cloud height, so they appear far apart in time.
         this.cloudY = new int[]{GameEngine.screenHeight + (cloudHeight << 1), GameEngine.screenHeight + (cloudHeight << 2), GameEngine.screenHeight + (cloudHeight << 3), GameEngine.screenHeight + (cloudHeight << 4), GameEngine.screenHeight + cloudHeight, GameEngine.screenHeight + (cloudHeight << 5), GameEngine.screenHeight + (cloudHeight >> 1), GameEngine.screenHeight + (cloudHeight << 6), GameEngine.screenHeight + (cloudHeight << 7), (cloudHeight << 8) + GameEngine.screenHeight};
      }

      if (this.backgroundSprites == null) {
         this.backgroundSprites = ResourceLoader.loadSprites(3073);
      }

      if (this.textSprites == null) {
         this.textSprites = ResourceLoader.loadSprites(7172);
      }

      ResourceLoader.flush();
   }

   public void resetSlider() {
      if (this.slideBar != null) {
         this.slideBar.reset(0);
      }
   }

   /**
    * Empties the cheat buffer and clears lastKeyTime, so the next digit counts as a first key with
    * no time limit.
    */
   protected void resetCheatInput() {
      this.lastKeyTime = 0L;
      this.cheatIndex = 0;

      for (int i = 0; i < this.cheatInput.length; ++i) {
         this.cheatInput[i] = 0;
      }
   }

   /**
    * Starts a slide-in: clears the text box and sets transitionOffset, plus the game data's
    * transition fields when game data exists, to the full screen width.
    */
   public void prepareTextPanel() {
      this.dialogBox.reset();
      this.transitionOffset = GameEngine.screenWidth;
      if (this.game.gameData != null) {
         this.game.gameData.transitionX = GameEngine.screenWidth;
      }

      if (this.game.gameData != null) {
         this.game.gameData.transitionStep = 0;
      }
   }

   /**
    * Entering the menu drops the splash, item and overlay resources and the slide bar.
    */
   public void openMainMenu() {
      if (this.mainMenu == null) {
         this.mainMenu = new MainMenu(this.game);
      }

      this.state = 7;
      this.resetScreenState();
   }

   /**
    * Acts on a confirm in the current state: applies the language, starts the backdrop, opens the
    * menu chosen by handleMenuTouch, passes FIRE to options, or starts the loading thread for
    * state 12. Called from onKeyPressed and from selectDefaultLanguage.
    */
   public void processState() {
      switch (this.state) {
      case 4:
         this.handleLanguageTouch();
         // Runs only once handleLanguageTouch has stored a cell, since langIndex starts at -1.
         // Then the text and language code are applied, resources flushed, and the message box
         // slides in for state 5.
         if (this.langIndex >= 0) {
            System.out.println("langID------> " + this.langIndex);
            System.out.println("textID------> " + this.textId);
            this.langIndex = 0;
            this.textId = 9216;
            this.game.setLanguageText(this.textId);
            this.applyLanguage();
            ResourceLoader.flush();
            this.state = 5;
            this.prepareTextPanel();
            // The second argument is two thirds of the screen width, e.g. 320 on a 480 px screen.
            this.dialogBox.setup(2, (GameEngine.screenWidth << 1) / 3, this.textScrollSpeed);
         }
         break;
      case 5:
         this.splashStarted = true;
         // Only after the slide-in does the confirm start music track 0 and move to the backdrop,
         // restarting the shared timer.
         if (this.transitionOffset == 0) {
            this.game.musicOn = true;
            this.game.playTrack(0);
            this.state = 6;
            this.stateTime = System.currentTimeMillis();
            ResourceLoader.flush();
            this.resetSlider();
         }
         break;
      case 6:
         this.openMainMenu();
         break;
      case 7:
         this.handleMenuTouch();

         // textId carries the main-menu choice from handleMenuTouch: 12 options, 13 music toggle,
         // 14 names, 15 help, 16 about, 17 exit.
         switch (this.textId) {
         case 12:
            GameData.openedFromGame = false;
            this.game.setFontSet(this.optionSprites);
            // Options reuse the existing menu after reset, and the help and menu sub-views start
            // hidden.
            if (this.optionsMenu == null) {
               this.optionsMenu = new OptionsMenu(this.game);
            } else {
               this.optionsMenu.reset();
            }

            this.state = 8;
            this.game.stopMusic();
            this.optionsMenu.showHelp = false;
            this.optionsMenu.showMenu = false;
            break;
         case 13:
            this.game.musicOn = !this.game.musicOn;
            if (this.game.musicOn) {
               // The music toggle plays track 1 on 427 px screens and track 3 on other widths.
               if (GameEngine.screenWidth == 427) {
                  this.game.playTrack(1);
               } else {
                  this.game.playTrack(3);
               }
            } else {
               this.game.stopMusic();
            }
            break;
         case 14:
            NameInputMenu.prepare();
            this.state = 10;
            this.game.stopMusic();
            break;
         case 15:
            System.out.println("HOW TO PLAY:  ");
            this.state = 11;
            this.game.stopMusic();
            this.prepareTextPanel();
            String helpText = this.game.getText(0);
            TextBox.scrollEnabled = true;
            TextBox.pageWrap = false;
            this.dialogBox.showText(helpText, this.textLineSpacing);
            break;
         case 16:
            this.state = 14;
            this.game.stopMusic();
            this.prepareTextPanel();
            String infoText = this.game.getText(75) + " " + this.game.getText(36) + this.game.midlet.versionText + this.game.getText(37) + this.game.getText(38);
            TextBox.scrollEnabled = true;
            TextBox.pageWrap = false;
            this.dialogBox.showText(infoText, this.textLineSpacing);
            break;
         case 17:
            this.state = 12;
            this.game.stopMusic();
            // When the midlet's startTask flag is set, a LoadingTask thread is started with this
            // canvas, and music restarts right away without waiting for it.
            if (this.game.midlet.startTask) {
               (new Thread(new LoadingTask(this))).start();
               this.game.startMusic();
            }
            break;
         default:
            break;
         }
         break;
      case 8:
         this.game.stopMusic();
         this.optionsMenu.handleCommand(Canvas.FIRE);

         // A confirm in options also clears the cheat digits and hides the cheat message.
         for (int i = 0; i < this.cheatInput.length; ++i) {
            this.cheatInput[i] = 0;
         }

         this.cheatMessageShown = false;
         break;
      case 12:
         if (this.transitionOffset == 0 && this.game.midlet.startTask) {
            (new Thread(new BackgroundTask(this))).start();
            this.game.startMusic();
         }
         break;
      case 16:
         if (this.transitionOffset == 0) {
            this.game.startMusic();
         }
         break;
      case 18:
         // Only after the slide-in, and only with a saved game, does this unlock input and slide
         // the state 18 panel in again.
         if (this.transitionOffset == 0 && this.game.midlet.hasSavedGame) {
            this.inputLocked = false;
            this.state = 18;
            this.game.stopMusic();
            this.prepareTextPanel();
            this.dialogBox.setup(20, (GameEngine.screenWidth << 1) / 3, this.textScrollSpeed);
         }
         break;
      default:
         break;
      }
   }

   /**
    * Hit-tests the pointer against the six language cells and, on a hit, stores the index and maps
    * it to text id 9216 + index. E.g. with cellStartY 100, y 150 lies in cell 1 (145 to 180). A
    * point in a 10 px gap matches no cell.
    */
   public void handleLanguageTouch() {
      if (this.game.pointerX >= this.panelX && this.game.pointerX <= this.panelX + this.panelWidth && this.game.pointerY >= this.cellStartY && this.game.pointerY <= this.cellStartY + this.cellCount * (this.cellSize + this.cellGap)) {
         for (int i = 0; i < this.cellCount; i++) {
            if (this.game.pointerY >= this.cellStartY + (this.cellSize + this.cellGap) * i && this.game.pointerY <= this.cellStartY + (this.cellSize + this.cellGap) * i + this.cellSize) {
               this.langIndex = (byte) i;
               this.lastLangIndex = this.langIndex;
               break;
            }
         }
      }

      // A miss leaves langIndex unchanged, so an earlier selection is mapped again.
      if (this.langIndex >= 0) {
         switch (this.langIndex) {
         case 0:
            this.textId = 9216;
            break;
         case 1:
            this.textId = 9217;
            break;
         case 2:
            this.textId = 9218;
            break;
         case 3:
            this.textId = 9219;
            break;
         case 4:
            this.textId = 9220;
            break;
         case 5:
            this.textId = 9221;
            break;
         default:
            break;
         }

         this.selectedTextId = this.textId;
      }
   }

   /**
    * Hit-tests the pointer against the main-menu rows, which start 90 px below menuY and repeat
    * every itemHeight + itemGap. The matching row index becomes a choice textId from 12 to 17.
    */
   public void handleMenuTouch() {
      if (this.game.pointerX >= this.mainMenu.menuX && this.game.pointerX <= this.mainMenu.menuX + this.mainMenu.menuWidth && this.game.pointerY >= this.mainMenu.menuY + 90 && this.game.pointerY <= this.mainMenu.menuY + 90 + this.mainMenu.itemCount * (this.mainMenu.itemHeight + this.mainMenu.menuWidth)) {
         for (int i = 0; i < this.mainMenu.itemCount; i++) {
            if (this.game.pointerY >= this.mainMenu.menuY + 90 + (this.mainMenu.itemHeight + this.mainMenu.itemGap) * i && this.game.pointerY <= this.mainMenu.menuY + 90 + (this.mainMenu.itemHeight + this.mainMenu.itemGap) * i + this.mainMenu.itemHeight) {
               this.optionIndex = (byte) i;
               break;
            }
         }
      }

      // onKeyPressed sets optionIndex to -1 before calling processState in state 7, so a confirm
      // with the pointer outside every row gives -100 and selects nothing.
      if (this.optionIndex < 0) {
         System.out.println("you are hereeeeeeeeeeeeeeee");
         this.textId = -100;
      } else {
         awaitingInput = false;
         switch (this.optionIndex) {
         case 0:
            this.textId = 12;
            break;
         case 1:
            this.textId = 13;
            break;
         case 2:
            this.textId = 14;
            break;
         case 3:
            this.textId = 15;
            break;
         case 4:
            this.textId = 16;
            break;
         case 5:
            this.textId = 17;
            break;
         default:
            break;
         }
      }
   }

   /**
    * Moves layers 0 and 1 by 3 px, layers 2 and 3 by 2 px, and layers 4 and 5 by 1 px per update.
    * Any layer past the right edge restarts just off the left edge.
    */
   public void scrollBackground() {
      for (byte layer = 0; layer < this.scrollLayers.length; ++layer) {
         switch (layer) {
         case 0:
         case 1:
            this.layerX[layer] += 3;
            break;
         case 2:
         case 3:
            this.layerX[layer] += 2;
            break;
         case 4:
         case 5:
            ++this.layerX[layer];
            break;
         default:
            break;
         }

         // E.g. a 100 px wide layer that reaches x 481 on a 480 px screen jumps to -100.
         if (this.layerX[layer] > GameEngine.screenWidth) {
            this.layerX[layer] = -this.scrollLayers[layer].getWidth(0);
         }
      }
   }

   /**
    * Drives the slide bar in states 6 and 18 and the bobbing thank-you line in state 6. Once the
    * bar reports state 0, other callers switch to the language state, while 6 and 18 just reset
    * the bar.
    */
   void updateTransition(int screenState) {
      if (slideBar.getState() == 0) {
         if (screenState != 6 && screenState != 18) {
            this.state = 4;
            this.textId = 9216;
         } else {
            this.resetSlider();
         }
      } else {
         this.slideBar.scroll(30);
      }

      // The thank-you line bobs up and down
      if (screenState == 6) {
         // The flag is checked before each step, so the offset overshoots by a step at each end.
         // With a 12 px font it runs from about 2 down to -8 and back, one pixel per 120 ms
         // (scrollDelay 30 times 4).
         if (this.scrollReverse) {
            if (this.scrollOffset < -(game.fontHeight() >> 1)) {
               this.scrollReverse = false;
            }

            if (System.currentTimeMillis() - this.stateTime > (this.scrollDelay << 2)) {
               --this.scrollOffset;
               this.stateTime = System.currentTimeMillis();
            }
         } else {
            if (this.scrollOffset > 0) {
               this.scrollReverse = true;
            }

            if (System.currentTimeMillis() - this.stateTime > (this.scrollDelay << 2)) {
               ++this.scrollOffset;
               this.stateTime = System.currentTimeMillis();
            }
         }
      }
   }

   /**
    * Both label positions are set to the icon width and the height to the icon height before the
    * two icons are drawn.
    */
   public void drawLeftRightLabels(GraphicsContext g, int leftCode, int rightCode) {
      this.labelLeftX = GameData.iconSprites[7].getWidth(0);
      this.labelRightX = GameData.iconSprites[7].getWidth(0);
      this.labelHeight = GameData.iconSprites[7].getHeight(0);
      this.showMenuIcon(g, leftCode, true);
      this.showMenuIcon(g, rightCode, false);
   }

   /**
    * x is the centre of the text; the text is drawn in bold with the menu label font.
    */
   public void drawCenteredText(GraphicsContext g, int msgCode, int x, int y) {
      String text = this.game.getText(msgCode);
      this.game.setFontSet(MainMenu.labelFont);
      this.game.drawString(g, text, x - (this.game.stringWidth(text) >> 1), y, this.game.fontBold);
   }

   /**
    * Text code 76 means no label on that side; labelHeight is then reset from the text sprites.
    */
   public void drawTwoLabels(GraphicsContext g, int leftCode, int rightCode) {
      this.drawDialogLabels(g, leftCode != 76 ? this.game.getText(leftCode) : null, rightCode != 76 ? this.game.getText(rightCode) : null);
      this.labelHeight = this.textSprites[4].height;
   }

   /**
    * Key handling. In state 14 digits and the pound key feed the cheat buffer. While the cheat
    * message is shown every key is swallowed; otherwise state 9 sends keys to name entry, and
    * other states map direction keys and forward confirm and back keys.
    */
   public void onKeyPressed(byte key) {
      if (this.state == 14) {
         if ((key == Canvas.KEY_NUM5 || key == Canvas.FIRE) && this.cheatMessageShown) {
            this.cheatMessageShown = false;
         }

         // 100 marks a key that is neither a digit nor pound. Digits are stored as 0 to 9, pound
         // as its own code 35.
         short digit = 100;
         if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            digit = (short) (key - Canvas.KEY_NUM0);
         } else if (key == Canvas.KEY_POUND) {
            digit = key;
         }

         // Typed keys are compared against the two cheat sequences
         if (digit != 100 && (System.currentTimeMillis() - this.lastKeyTime <= 1000L || this.lastKeyTime == 0L) && this.cheatIndex < this.cheatInput.length) {
            // A key is accepted only as the first of a sequence or within 1000 ms of the previous
            // one. Once seven are stored, cheatIndex stays at 7 and blocks more keys until update
            // in state 14 calls resetCheatInput after a second with no key.
            this.cheatInput[this.cheatIndex] = digit;
            this.lastKeyTime = System.currentTimeMillis();
            ++this.cheatIndex;
            if (this.cheatIndex == this.cheatInput.length) {
               // A match for code A returns at once, so code B is checked only when cheatMode was
               // already on; a mismatch just leaves the buffer full.
               if (!this.cheatMode) {
                  int i = 0;

                  while (i < this.cheatInput.length && this.cheatInput[i] == this.cheatCodeA[i]) {
                     ++i;
                  }

                  if (i == this.cheatInput.length) {
                     this.cheatMode = true;
                     this.cheatMessageShown = true;
                     this.cheatMessage = this.game.getText(67);
                     return;
                  }
               }

               if (this.cheatMode) {
                  int i = 0;

                  while (i < this.cheatInput.length && this.cheatInput[i] == this.cheatCodeB[i]) {
                     ++i;
                  }

                  if (i == this.cheatInput.length) {
                     this.cheatMode = false;
                     this.cheatMessageShown = true;
                     this.cheatMessage = this.game.getText(63);
                     return;
                  }
               }
            }
         }
      }

      // While the cheat message is shown every key is swallowed; in state 14, key 53 or 8 clears
      // cheatMessageShown first, so that key dismisses the message and is then handled normally.
      if (!this.cheatMessageShown) {
         if (this.state == 9) {
            // In name entry, key 29 with canDeleteName abandons the entry, resets the slot to 0
            // and returns to the main menu.
            if (key == 29 && this.canDeleteName) {
               this.selectedSlot = 0;
               this.game.gameData.selectedSlot = 0;
               this.state = 7;
               this.textId = 12;
               this.nameInput.reset();
               this.pendingReset = false;
            } else if (this.nameInput.name != null) {
               if (this.nameInput.name.length() <= NameInputMenu.maxNameLength) {
                  this.nameInput.addKey(key);
               }

               // The name is submitted only when the press lies inside the engine's box, the name
               // has reached maxNameLength, and no save is in progress.
               if (this.game.isInsideBox(this.game.pressX, this.game.pressY) && this.nameInput.name.length() == NameInputMenu.maxNameLength && !this.game.nameBusy) {
                  this.state = 10;
                  this.nameInput.submit(this.nameInput.name, this.nameInput.score);
                  this.nameInput.finish();
               }
            }
         } else {
            // Direction keys and number keys 2, 4, 6 and 8 move and return at once. FIRE and key
            // 27 fall through to processState, key 29 goes to handleBackKey, and any other key is
            // ignored.
            switch (key) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
               this.moveSelection(true);
               return;
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
               this.navigateLeft();
               return;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
               this.navigateRight();
               return;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
               this.moveSelection(false);
               return;
            case Canvas.FIRE:
               // FIRE does nothing while a sliding panel state (5, 12, 16 or 18) is shown, though
               // key 27 still reaches processState there.
               if (this.state == 5 || this.state == 16 || this.state == 12 || this.state == 18) {
                  return;
               }
               break;
            case 27:
               break;
            case 29:
               this.textId = -100;
               // textId is cleared first. A back key within 2000 ms of the game data's last action
               // is then dropped.
               if (this.game.gameData != null && this.game.gameData.lastActionTime != 0L && System.currentTimeMillis() - this.game.gameData.lastActionTime <= 2000L) {
                  return;
               }

               this.handleBackKey();
               return;
            default:
               return;
            }

            // Key 27 is dropped on the thank-you backdrop. In the menu, the stored touch choice is
            // cleared so processState acts only on the current pointer position.
            if (this.state != 6 || key != 27) {
               if (this.state == 7) {
                  this.optionIndex = -1;
                  this.textId = -100;
               }

               this.processState();
               this.game.postKeyUpdate();
            }
         }
      }
   }

   public void render(GraphicsContext g) {
      g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenWidth);
      // Clears the engine's redraw request before drawing the screen for the current state.
      game.redrawNeeded = false;

      switch (state) {
      case 0:
         drawBootProgress(g);
         break;
      case 3:
      case 19:
         fillBackground(g, 0xffffff);
         // States 3 and 19 show the first splash frame centred on white.
         splashSprites[0].draw(g, GameEngine.centerX - (splashSprites[0].getWidth(0) >> 1), GameEngine.centerY - (splashSprites[0].getHeight(0) >> 1), 0);
         break;
      case 4:
         splashStarted = true;
         selectDefaultLanguage(g);
         break;
      case 5:
         this.drawMessageBox(g, 3, 4, 76, 0, 5);
         break;
      case 6:
         this.drawLanguageBackdrop(g);
         break;
      case 7:
         mainMenu.render(g);
         break;
      case 8:
         this.optionsMenu.render(g);
         break;
      case 9:
         this.drawBackground(g, this.backBuffer);
         this.nameInput.render(g);
         break;
      case 10:
         drawBackground(g, this.backBuffer);
         nameInput.renderAlt(g);
         break;
      case 11:
         drawHelpScreen(g);
         break;
      case 12:
         this.drawMessageBox(g, 3, 4, 76, 0, 5);
         break;
      case 14:
         drawAboutScreen(g);
         break;
      case 16:
         this.drawMessageBox(g, 3, 4, 76, 0, 5);
         break;
      case 18:
         this.drawTextScreen(g);
         break;
      default:
         break;
      }
   }

   /**
    * Sets the bar to 10 before each step, so a step that does not set progress, such as step 1,
    * leaves it at 10.
    */
   public void init() {
      progress = 10;
      runInitStep();
   }

   /**
    * Draws the main-menu element with argument 3 at the top centre in every state except options,
    * names, help, about and the state 18 panel.
    */
   public void drawHud(GraphicsContext g) {
      switch (this.state) {
      case 8:
      case 10:
      case 11:
      case 14:
      case 18:
         break;
      default:
         if (mainMenu != null) {
            mainMenu.draw(g, 3, GameEngine.centerX, 0);
         }
         break;
      }
   }

   /**
    * Per-frame logic. It finishes boot loading, waits out the language and splash delays, then
    * scrolls the background and updates whichever menu owns the current state.
    */
   public void update(int delta) {
      switch (state) {
      case 0:
         // Boot ends when the bar fill passes the outline's inner width, e.g. 215 px on a 480 px
         // screen. Fonts, icons and menu and button sprites are then loaded if missing.
         if (progress > GameEngine.screenWidth - 265 && initStep > 9) {
            if (optionSprites == null) {
               optionSprites = ResourceLoader.loadSprites(4096);
            }

            if (GameData.iconSprites == null) {
               GameData.iconSprites = ResourceLoader.loadSprites(3072);
            }

            if (fontSet == null) {
               fontSet = ResourceLoader.loadSprites(2053);
            }

            if (menuSprites == null) {
               menuSprites = ResourceLoader.loadSprites(10240);
            }

            if (buttonSprites == null) {
               buttonSprites = ResourceLoader.loadSprites(3074);
            }

            ResourceLoader.flush();
            state = 1;
         }
         break;
      case 1:
         // Measured from the last write of stateTime. Loads the language names and hints, the
         // splash sprites and the scene, then shows the splash.
         if (System.currentTimeMillis() - this.stateTime > this.langDelay) {
            if (this.languageNames == null) {
               this.languageNames = new String[]{"ENGLISH", "FRAN\u00c7AIS", "ITALIANO", "DEUTSCH", "ESPA\u00d1OL", "PORTUGUES BR"};
            }

            if (this.languageHints == null) {
               this.languageHints = new String[]{"Select", "S\u00e9lectionnez", "Seleziona", "W\u00e4hlen Sie", "Seleccione", "Select"};
            }

            if (this.splashSprites == null) {
               this.splashSprites = ResourceLoader.loadSprites(7170);
            }

            this.loadGameAssets();
            this.state = 3;
            this.stateTime = System.currentTimeMillis();
         }
         break;
      case 3:
         if (System.currentTimeMillis() - this.stateTime > this.splashDelay) {
            if (this.nameInput == null) {
               // The name entry menu, engine menus and slide bar are created on first pass only;
               // the item animator is attached to the bar placed 141 px left and 71 px above the
               // centre.
               this.nameInput = new NameInputMenu(this.game, this.selectedSlot);
            }

            this.game.loadMenus();
            if (this.slideBar == null) {
               this.slideBar = new ScrollBar();
            }

            if (this.itemSprites == null) {
               this.itemSprites = ResourceLoader.loadSprites(1025);
               this.itemAnimator = ResourceLoader.loadAnimator(1024);
               this.itemAnimator.setSprites(this.itemSprites);
               int sliderX = GameEngine.centerX - 141;
               int sliderY = GameEngine.centerY - 71;
               this.slideBar.setX(sliderX);
               this.slideBar.setY(sliderY);
               this.slideBar.setAnimator(this.itemAnimator);
               this.introStep = 0;
            }

            this.resetSlider();
            this.stateTime = System.currentTimeMillis();
            this.state = 4;
            this.textId = 9216;
         }
         break;
      // Options update first and then, through the fall-through, also scroll the background.
      case 8:
         optionsMenu.update();
         // falls through
      case 4:
      case 5:
      case 10:
      case 11:
      case 12:
      case 16:
         scrollBackground();
         break;
      case 6:
      case 18:
         scrollBackground();
         updateTransition(state);
         break;
      case 7:
         scrollBackground();
         mainMenu.update();
         break;
      case 9:
         scrollBackground();
         nameInput.update();
         break;
      case 14:
         scrollBackground();
         // Drops a partial cheat sequence once more than a second has passed since the last
         // accepted key.
         if (System.currentTimeMillis() - this.lastKeyTime > 1000L && this.lastKeyTime != 0L) {
            this.resetCheatInput();
         }
         break;
      case 19:
         // Once the language delay has passed since stateTime, startMusic is called on each update
         // while the state remains 19.
         if (System.currentTimeMillis() - stateTime > langDelay) {
            game.startMusic();
         }
         break;
      default:
         break;
      }
   }
}
