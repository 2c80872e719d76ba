/*
 * Drives the main menu and its sub-pages (scrolling instructions, about, and a numbered table) as
 * one screen whose state field decides what update, paint and the input handlers do. init must run
 * first: it loads assets, measures the text window and fills the item labels. A choice made by key
 * or touch sets pendingAction and starts a slide-out. update doubles the slide offset each frame
 * and, once the page is off screen, either switches state here or calls setState on the canvas.
 * paint and pointerPressed compute the same row layout, one to draw and one to hit-test.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sk.minotra.screen.Screen;
import sk.minotra.util.KeyInput;

public final class MenuScreen implements Screen {
   private MainCanvas canvas;
   /**
    * Page shown: 0 menu, 2 instructions, 3 about, 5 numbered table.
    */
   private int state;
   private String[] menuItems = new String[5];
   private int itemHeight = 0;
   /**
    * Horizontal easing distance of the panel; reset to slideStart whenever a new page appears and
    * shrunk toward 0 by update.
    */
   private int slideX = 0;
   private int rowHeight;
   private int slideStart;
   /**
    * Highlighted menu row, 0 to 4, wrapping at both ends in keyReleased.
    */
   private int selectedIndex = 0;
   /**
    * Vertical offset of the instruction text, kept between -(contentHeight - clipHeight) and 0 and
    * added to clipY when drawing.
    */
   private int scrollY = 0;
   private Vector instructionLines;
   private Vector aboutLines;
   private int clipX;
   private int clipY;
   private int clipHeight;
   private int clipWidth;
   private int contentHeight;
   private int aboutY;
   private long frameCounter = 0L;
   /**
    * Set to -1 when a slide-out begins and doubled each update, so the page accelerates off to the
    * left.
    */
   private int slideOffset = 0;
   private boolean sliding = false;
   /**
    * Destination once the slide-out ends: 0 menu, 1 play, 2 instructions, 3 about, 4 purchase
    * screen with slot 4.
    */
   private int pendingAction;
   private int animFrame;
   /**
    * Last pointer y while dragging the instructions, so each drag event scrolls by the delta since
    * the previous one.
    */
   private int dragLastY;

   public MenuScreen(MainCanvas c) {
      this.animFrame = 0;
      this.canvas = c;
   }

   public final void init() {
      GameAssets.loadFonts(new int[]{2, 0});
      GameAssets.loadImages(new int[]{1, 15, 24, 30});
      GameAssets.loadSprites(new int[]{2, 0, 85, 97, 101});
      MainCanvas.loadSavedGame();
      this.itemHeight = GameAssets.sprites[2].getHeight();
      this.rowHeight = this.itemHeight;
      // Panels enter from one and a half times the sprite 0 width; update eases this to 0.
      this.slideStart = GameAssets.sprites[0].getWidth() / 2 * 3;
      this.slideX = this.slideStart;
      int[] rowHeights = new int[]{this.rowHeight, this.rowHeight, this.rowHeight, this.rowHeight, this.rowHeight, this.rowHeight};
      this.state = 0;
      // The text window is two thirds of sprite 0's width, centred horizontally.
      this.clipWidth = GameAssets.sprites[0].getWidth() / 3 << 1;
      this.clipX = MainCanvas.screenWidth - this.clipWidth >> 1;
      this.clipY = Draw.frameTop(2) + Draw.getBlockHeight(2) / 5;
      this.clipHeight = Draw.getBlockHeight(0) + GameAssets.fonts[2].getLineHeight();
      // Touch devices get instructions worded for touch input.
      if (!MainCanvas.touched) {
         this.instructionLines = Draw.wrapText(MainCanvas.language.getText("INSTRUCTIONS"), this.clipWidth, GameAssets.fonts[2]);
      } else {
         this.instructionLines = Draw.wrapText(MainCanvas.language.getText("INSTRUCTIONS_TOUCH"), this.clipWidth, GameAssets.fonts[2]);
      }

      this.contentHeight = this.instructionLines.size() * GameAssets.fonts[2].getLineHeight();
      this.aboutLines = Draw.wrapText("^ STRONGHOLD DEFENDER ^ VER. 1.0.0 ^ ACME GAMES L.T.D ^ SUPPORT@ACMEGAMES.EXAMPLE", this.clipWidth, GameAssets.fonts[2]);
      // The about page centres the image 15 header plus the wrapped lines vertically.
      int aboutHeight = this.aboutLines.size() * GameAssets.fonts[2].getLineHeight() + GameAssets.images[15].getHeight();
      this.aboutY = MainCanvas.screenHeight - aboutHeight >> 1;
      this.menuItems[0] = MainCanvas.language.getText("PLAY");
      this.menuItems[1] = MainCanvas.language.getText("INSTR_MENU");
      this.menuItems[2] = MainCanvas.language.getText("SOUNDS_ON");
      this.menuItems[3] = MainCanvas.language.getText("ABOUT");
      this.menuItems[4] = MainCanvas.language.getText("BUY_COINS");
   }

   public final void unload() {
      GameAssets.unloadFonts(new int[]{2});
      GameAssets.unloadSprites(new int[]{2});
      System.out.println("HAJDOL SOM");
   }

   /**
    * Called once per frame: runs the per-state logic, eases the panel in, steps any slide-out,
    * then requests a repaint.
    */
   public final void update() {
      GameMidlet.sharedCanvas.initBilling();
      ++this.frameCounter;
      switch(this.state) {
      case 0:
         // The sound label is refreshed each update in state 0, so it follows MainCanvas.soundOn
         // after a toggle.
         if (MainCanvas.soundOn) {
            this.menuItems[2] = MainCanvas.language.getText("SOUNDS_ON");
         } else {
            this.menuItems[2] = MainCanvas.language.getText("SOUNDS_OFF");
         }
         break;
      case 2:
         // Held keys scroll by 2 pixels per update, only when the text is taller than the window
         // and never past either end.
         if (KeyInput.isAction(2) && this.contentHeight > this.clipHeight) {
            if (this.clipHeight + Math.abs(this.scrollY) < this.contentHeight) {
               this.scrollY -= 2;
            }
         } else if (KeyInput.isAction(1) && this.scrollY < 0) {
            this.scrollY += 2;
         }
      }

      // ease the panel in
      if (this.slideX != 0) {
         // Each step removes a quarter of slideX; below 4 that quarter rounds to 0, so the extra
         // decrement is what lets it reach 0. From 60: 45, 34, 26, 20, 15, 12, 9, 7, 6, 5, 4, 3,
         // 2, 1, 0.
         if (this.slideX < 4) {
            --this.slideX;
         }

         this.slideX -= this.slideX >> 2;
      }

      // slide the screen out, then act on the chosen item
      if (this.sliding) {
         this.slideOffset <<= 1;
         // The page counts as gone once the offset passes twice the screen width; on a 240-pixel
         // screen, -1 doubles nine times to -512 before this holds.
         if (Math.abs(this.slideOffset) > MainCanvas.screenWidth << 1) {
            // slideX is reset so whichever page comes next eases in again.
            this.slideStart = GameAssets.sprites[0].getWidth() / 2 * 3;
            this.slideX = this.slideStart;
            this.slideOffset = 0;
            this.sliding = false;
            switch(this.pendingAction) {
            case 0:
               this.state = 0;
               break;
            case 1:
               // With rank 0 the game music starts and the canvas goes to state 3; any other rank
               // loads purchases and opens canvas state 5.
               if (PlayerStats.getRank() == 0) {
                  MainCanvas.sound.stopAll();
                  MainCanvas.sound.play(MusicTracks.gameTrack, -1);
                  MainCanvas.loadSavedGame();
                  GameMidlet.sharedCanvas.setState(3, null);
               } else {
                  MainCanvas.loadSavedGame();
                  GameMidlet.sharedCanvas.loadPurchases();
                  GameMidlet.sharedCanvas.setState(5, null);
               }
               break;
            case 2:
               this.state = 2;
               break;
            case 3:
               this.state = 3;
               break;
            case 4:
               MainCanvas.loadSavedGame();
               GameScreen.selectedSlot = 4;
               GameMidlet.sharedCanvas.loadPurchases();
               GameMidlet.sharedCanvas.setState(5, null);
            }
         }
      }

      this.canvas.repaint();
   }

   public final void keyPressed() {
   }

   /**
    * Menu moves act only in state 0: action 2 goes to the next row and action 1 to the previous
    * one, wrapping between 0 and 4, while action 5 or the left soft key selects. The right soft
    * key exits from the menu and slides back to it from the other pages.
    */
   public final void keyReleased(int keyCode) {
      if (KeyInput.isAction(2)) {
         switch(this.state) {
         case 0:
            if (this.selectedIndex < 4) {
               ++this.selectedIndex;
            } else {
               this.selectedIndex = 0;
            }
         default:
         }
      }

      if (KeyInput.isAction(1)) {
         switch(this.state) {
         case 0:
            if (this.selectedIndex > 0) {
               --this.selectedIndex;
            } else {
               this.selectedIndex = 4;
            }
         default:
         }
      }

      if (KeyInput.isAction(5)) {
         switch(this.state) {
         case 0:
            this.selectItem(this.selectedIndex);
         default:
         }
      }

      if (KeyInput.isLeftSoftKey(keyCode)) {
         switch(this.state) {
         default:
            break;
         case 0:
            this.selectItem(this.selectedIndex);
         }
      } else if (KeyInput.isRightSoftKey(keyCode)) {
         switch(this.state) {
         case 0:
            // Progress is saved before exit is requested; repaint plus serviceRepaints draws a
            // frame at once instead of waiting for the next update.
            MainCanvas.saveGame();
            GameMidlet.sharedCanvas.requestExit();
            MainCanvas.billing.restorePurchases();
            GameMidlet.sharedCanvas.repaint();
            GameMidlet.sharedCanvas.serviceRepaints();
            break;
         case 1:
         case 4:
         default:
            break;
         case 2:
            this.pendingAction = 0;
            this.sliding = true;
            this.slideOffset = -1;
            break;
         case 3:
            this.pendingAction = 0;
            this.sliding = true;
            this.slideOffset = -1;
            break;
         case 5:
            this.pendingAction = 0;
            this.sliding = true;
            this.slideOffset = -1;
         }
      }

   }

   /**
    * Sound (item 2) toggles at once without leaving the menu; every other item records a
    * pendingAction and starts the slide-out from -1.
    */
   private void selectItem(int index) {
      switch(index) {
      case 0:
         this.pendingAction = 1;
         this.slideOffset = -1;
         this.sliding = true;
         break;
      case 1:
         this.pendingAction = 2;
         this.slideOffset = -1;
         this.sliding = true;
         break;
      case 2:
         Draw.toggleSound(Draw.musicTrack);
         break;
      case 3:
         this.pendingAction = 3;
         this.slideOffset = -1;
         this.sliding = true;
         break;
      case 4:
         this.pendingAction = 4;
         this.slideOffset = -1;
         this.sliding = true;
         break;
      case 5:
         this.pendingAction = 5;
         this.slideOffset = -1;
         this.sliding = true;
      }

   }

   public final void paint(Graphics graphics) {
      // The clip is reset first because the instruction and about pages narrow it while drawing.
      graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      switch(this.state) {
      case 0: {
         Draw.drawBackground(graphics);
         // Background and loading text come before the billingReady check, so until billing is
         // ready only they appear.
         Draw.drawTextBlock(graphics, 0, MainCanvas.screenHeight >> 1, MainCanvas.screenWidth, Draw.wrapText(MainCanvas.language.getText("LOADING"), MainCanvas.screenWidth, GameAssets.fonts[0]), GameAssets.fonts[0]);
         if (this.sliding) {
            // Translating after the background moves only the panel and items during a slide-out.
            graphics.translate(this.slideOffset, 0);
         }

         if (!MainCanvas.billingReady) {
            return;
         }

         // Cells are the item sprite plus a seventeenth of its size; pointerMargin is half the
         // pointer sprite's extra height, so rows are cellHeight + 2 * pointerMargin apart.
         // pointerPressed repeats this layout, so both must change together.
         int cellWidth = GameAssets.sprites[2].getWidth() + GameAssets.sprites[2].getWidth() / 17;
         int cellHeight = GameAssets.sprites[2].getHeight() + GameAssets.sprites[2].getHeight() / 17;
         int pointerMargin = GameAssets.sprites[97].getHeight() - cellHeight >> 1;
         int firstRowY = (MainCanvas.screenHeight - Draw.getBlockHeight(2) >> 1) + cellHeight / 4 * 3 + cellHeight / 8;
         int itemX = Draw.contentLeft() + cellWidth;
         Draw.drawPanel(MainCanvas.screenHeight - Draw.getBlockHeight(1) >> 1, 4, this.slideX, graphics);

         for(int index = 0; index < 5; ++index) {
            int rowY = firstRowY + 1 + index * (cellHeight + (pointerMargin << 1));
            // Only key-driven devices show the highlight; the selected row's itemX moves left by a
            // third of a cell and every other row resets it, so only that row is offset.
            if (!MainCanvas.touched && this.selectedIndex == index) {
               // shift the selected item and draw the animated pointer around it
               itemX -= cellWidth / 3;
               GameAssets.sprites[97].setPosition(itemX - pointerMargin - 1, rowY - pointerMargin - 1);
               GameAssets.sprites[97].setFrame(this.animFrame);
               GameAssets.sprites[97].paint(graphics);
               // The pointer advances a frame when paint runs on an even frameCounter and wraps
               // after frame 3.
               if (this.frameCounter % 2L == 0L) {
                  ++this.animFrame;
               }

               if (this.animFrame > 3) {
                  this.animFrame = 0;
               }
            } else {
               itemX = Draw.contentLeft() + cellWidth;
            }

            if (index < 4) {
               // Anchor 17 is HCENTER | TOP: a divider centred under each of the first four rows.
               graphics.drawImage(GameAssets.images[24], MainCanvas.screenWidth >> 1, rowY + cellHeight, 17);
            }

            GameAssets.fonts[0].drawChars(graphics, this.menuItems[index].toCharArray(), itemX + cellWidth + (cellWidth >> 1), rowY + (cellHeight >> 1), 6);
            GameAssets.sprites[2].setFrame(index);
            GameAssets.sprites[2].setPosition(itemX, rowY);
            GameAssets.sprites[2].paint(graphics);
         }

         // Touch devices get only the right soft key label.
         Draw.drawRightKey(6, graphics);
         if (MainCanvas.touched) {
            return;
         }

         Draw.drawLeftKey(0, graphics);
         return;
      }
      case 1:
      case 4:
      default:
         return;
      case 2: {
         Draw.drawBackground(graphics);
         if (this.sliding) {
            graphics.translate(this.slideOffset, 0);
         }

         Draw.drawPanel(MainCanvas.screenHeight - Draw.getBlockHeight(2) >> 1, 4, this.slideX, graphics);
         // The clip hides instruction lines scrolled above or below the window.
         graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
         Draw.drawLines(graphics, this.clipX, this.clipY + this.scrollY, this.instructionLines, GameAssets.fonts[2]);
         graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
         Draw.drawRightKey(2, graphics);
         // scrolled reduces to scrollY, which is 0 or negative. With a range of 200 and scrollY of
         // -50, percent is 1000 * -50 / 200 * 100 / 1000 = -25, shown as 25.
         int scrolled = this.contentHeight - this.clipHeight - (this.contentHeight - this.clipHeight - this.scrollY);
         int scrollRange = this.contentHeight - this.clipHeight;
         int percent = 1000 * scrolled / scrollRange * 100 / 1000;
         Draw.drawScrollBar(graphics, 8, Math.abs(percent));
         return;
      }
      case 3:
         Draw.drawBackground(graphics);
         if (this.sliding) {
            graphics.translate(this.slideOffset, 0);
         }

         Draw.drawPanel(MainCanvas.screenHeight - Draw.getBlockHeight(2) >> 1, 4, this.slideX, graphics);
         // Only the text band is clipped; the about page does not scroll.
         graphics.setClip(this.clipX, 0, this.clipWidth, MainCanvas.screenHeight);
         graphics.drawImage(GameAssets.images[15], MainCanvas.screenWidth >> 1, this.aboutY, 17);
         Draw.drawTextBlock(graphics, this.clipX, this.aboutY + GameAssets.images[15].getHeight(), this.clipWidth, this.aboutLines, GameAssets.fonts[2]);
         graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
         Draw.drawRightKey(2, graphics);
         return;
      case 5: {
         Draw.drawBackground(graphics);
         if (this.sliding) {
            graphics.translate(this.slideOffset, 0);
         }

         graphics.translate(this.slideX, 0);
         Draw.drawPanel(MainCanvas.screenHeight - Draw.getBlockHeight(2) >> 1, 4, this.slideX, graphics);
         graphics.setClip(this.clipX + this.slideX, 0, this.clipWidth - (this.slideX << 1), MainCanvas.screenHeight);
         graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
         int tableTop = MainCanvas.screenHeight - Draw.getBlockHeight(4) >> 1;
         int lineSpacing = Draw.getBlockHeight(4) / 20;
         int tableOffset = MainCanvas.screenWidth / 24 * 10;
         int lineY = 0;

         // Eleven divider lines are drawn lineSpacing apart, with numbered text beside the first
         // ten.
         for(int rank = 0; rank < 11; ++rank) {
            lineY = tableTop + tableOffset + lineSpacing * rank;
            graphics.drawImage(GameAssets.images[24], MainCanvas.screenWidth >> 1, lineY, 17);
            String rankLabel = new StringBuffer().append(String.valueOf(rank)).append(". ").toString();
            if (rank < 10) {
               GameAssets.fonts[0].drawChars(graphics, rankLabel.toCharArray(), 30, tableTop + tableOffset + lineSpacing * rank + 10, 6);
               GameAssets.fonts[0].drawChars(graphics, "PLAYER".toCharArray(), 50, tableTop + tableOffset + lineSpacing * rank + 10, 6);
               GameAssets.fonts[2].drawChars(graphics, "1487954".toCharArray(), 150, tableTop + tableOffset + lineSpacing * rank + 10, 6);
            }
         }

         Draw.drawRightKey(2, graphics);
         return;
      }
      }

   }

   /**
    * In the menu a press selects the row whose item sprite spans y; on the instructions page it
    * records where a drag starts. Every press then goes to Draw.handlePointer.
    */
   public final void pointerPressed(int x, int y) {
      switch(this.state) {
      case 0:
         int cellHeight = GameAssets.sprites[2].getHeight() + GameAssets.sprites[2].getHeight() / 17;
         int pointerMargin = GameAssets.sprites[97].getHeight() - cellHeight >> 1;
         int firstRowY = (MainCanvas.screenHeight - Draw.getBlockHeight(2) >> 1) + cellHeight / 4 * 3 + cellHeight / 8;

         for(int index = 0; index < 5; ++index) {
            int rowY = firstRowY + 1 + index * (cellHeight + (pointerMargin << 1));
            if (y > rowY && y < rowY + GameAssets.sprites[2].getHeight()) {
               this.selectItem(index);
            }
         }
         break;
      case 2:
         this.dragLastY = y;
      }

      Draw.handlePointer(x, y);
   }

   /**
    * Dragging upward makes scrollY more negative, moving the text up; it is then clamped to
    * -(contentHeight - clipHeight) and 0. With text of 100 against a 150 window, the first clamp
    * gives +50 and the second brings it back to 0.
    */
   public final void pointerDragged(int y) {
      switch(this.state) {
      case 2:
         this.scrollY -= this.dragLastY - y;
         this.dragLastY = y;
         if (this.clipHeight + Math.abs(this.scrollY) > this.contentHeight) {
            this.scrollY = -(this.contentHeight - this.clipHeight);
         }

         if (this.scrollY > 0) {
            this.scrollY = 0;
         }
      default:
      }
   }

   public final void pointerReleased() {
   }
}
