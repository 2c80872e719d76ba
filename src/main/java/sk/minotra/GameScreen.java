/*
 * Runs the between-rounds shop: a five-tab grid of items (state 4) and a detail page for one item
 * with full-upgrade, buy and equip buttons (state 5). Key and pointer handlers change selection
 * fields, start purchases, or queue a view change by setting nextState, animate and slideOffset;
 * update then doubles slideOffset each tick and applies nextState once the panel has slid off
 * screen. paint draws the active view and, in the grid, also derives selectedRealItem from the
 * cursor, so key handlers rely on a paint having run first. Purchases go through PlayerStats or
 * the canvas billing fields and are followed by refresh, which saves and reloads the game.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.screen.Screen;
import sk.minotra.util.KeyInput;

public final class GameScreen implements Screen {
   private MainCanvas mc;
   /**
    * Screen mode: 4 is the tabbed item grid, 5 is the detail page of selectedRealItem; apart from
    * init, only update writes it, when a slide transition finishes.
    */
   private int state;
   /**
    * Horizontal offset of the panel, eased toward 0 by update; reset to initialOffset at each
    * finished transition so the next view slides in again.
    */
   private int slideX = 0;
   private int initialOffset;
   /**
    * Active tab, 0 to 4, wrapping at both ends; 4 is the coin shop. It is public and static, so it
    * outlives this instance.
    */
   public static int selectedSlot = 0;
   /**
    * Cursor cell in the grid: 0 to 2 are the rows of the left column and 3 to 5 the rows of the
    * right column.
    */
   private int selectedItem = 0;
   /**
    * Global item index under the cursor, taken from ItemData.order; written during the grid paint
    * and by taps, and read by every purchase path.
    */
   private int selectedRealItem;
   /**
    * Detail-page button with focus, using the OPTION_ values as indexes into buttonStates; set
    * back to the buy button whenever the detail page opens.
    */
   private int focusedOption = 1;
   /**
    * One of the LAYOUT_ values, recomputed on each paint of the detail page and read by the key
    * and pointer handlers to know which buttons exist.
    */
   private int buttonLayout;
   /**
    * Button sets of the detail page; the equip button appears only in FULL_BUY_EQUIP and EQUIP,
    * and NONE draws no buttons.
    */
   private int LAYOUT_BUY = 0;
   private int LAYOUT_FULL_BUY = 1;
   private int LAYOUT_FULL_BUY_EQUIP = 2;
   private int LAYOUT_EQUIP = 3;
   private int LAYOUT_NONE = 4;
   /**
    * Indexes into buttonStates and values of focusedOption, in the left-to-right order the buttons
    * are drawn.
    */
   private int OPTION_FULL_UPGRADE = 0;
   private int OPTION_BUY = 1;
   private int OPTION_EQUIP = 2;
   private char[] currentTitle;
   private static char[] GOLD_ARRAY;
   /**
    * 0 while the cursor is on the tab row, 1 while it is inside the item grid.
    */
   private int submode = 0;
   /**
    * Pixel scroll of the description box, kept between 0 and the text height minus textBoxHeight
    * by update and pointerDragged.
    */
   private int scroller;
   private int textBoxHeight;
   /**
    * Position saved when the player is sent to the coin tab, so the right soft key can return to
    * the same item; -9999 means nothing is saved, and all three are set and cleared together.
    */
   private int oldSelectedStats = -9999;
   private int oldSelectedItem = -9999;
   private int oldSlot = -9999;
   /**
    * Height of the current tab's icon sprite, measured in the grid paint and reused as the spacing
    * unit for both views and for pointer hit tests.
    */
   private int imageTextSize;
   private char[] STATS_TITLE;
   private char[] INVENTORY_TITLE;
   private char[] MAGIC_TOWER_TITLE;
   private char[] CONSUMABLES_TITLE;
   private char[] BUY_COINS_TITLE;
   private String UPGRADE_BUTTON;
   private String FULL_UPGRADE;
   private String BUY_BUTTON;
   private String EQUIP_BUTTON;
   /**
    * Tick counter advanced once per update; paint uses its parity to step the cursor animation.
    */
   static long globalClock = 0L;
   private boolean redraw = false;
   /**
    * Transition offset: -1 to start, doubled every tick while animate is set, and applied as a
    * horizontal translation in paint.
    */
   private int slideOffset = 0;
   private boolean animate = false;
   private int nextState;
   private int[] fcounter = new int[]{0, 0, 0, 0, 0, 0};
   private int navFrame = 0;
   /**
    * Frame of the one-shot flash drawn over the icon on the detail page; any negative value
    * disables it, and it returns to -9999 after frame 3.
    */
   public static int buyFlashFrame = -9999;
   /**
    * Per-button look passed to Draw.drawButton: 0 idle, 1 focused, 2 held down. A 2 set by
    * keyPressed is kept by the paint loop until keyReleased clears it.
    */
   private int[] buttonStates = new int[]{0, 0, 0};
   /**
    * Pointer y at the last press or drag, so pointerDragged can scroll by the difference.
    */
   private int dragLastY;

   /**
    * Keeps the canvas so update can request repaints; no assets are touched until init.
    */
   public GameScreen(MainCanvas mc) {
      this.mc = mc;
   }

   /**
    * Loads the save and the shop's assets, then starts on the grid with the panel offset by half
    * the width of sprite 0 so it slides in. ItemData is initialised here, before the first paint
    * reads its arrays. Localised labels are read once here, so a language change shows only after
    * the next init.
    */
   public final void init() {
      MainCanvas.loadSavedGame();
      GameAssets.loadFonts(new int[]{2, 3, 4});
      GameAssets.loadImages(new int[]{1, 3, 7, 31, 24, 25, 34});
      if(MainCanvas.touched) {
         ;
      } else {
         ;
      }

      GameAssets.loadSprites(new int[]{0, 73, 93, 89, 76, 78, 77, 79, 80, 81, 82, 91, 92, 99});
      this.state = 4;
      this.initialOffset = GameAssets.sprites[0].getWidth() >> 1;
      this.slideX = this.initialOffset;
      this.textBoxHeight = 50;
      ItemData.initialize();
      // Gold text is cached as chars with a trailing space; refresh rebuilds it after any
      // purchase.
      GOLD_ARRAY = (new StringBuffer()).append(PlayerStats.getGold()).append(" ").toString().toCharArray();
      this.STATS_TITLE = MainCanvas.language.getText("STATS").toCharArray();
      this.INVENTORY_TITLE = MainCanvas.language.getText("INVENTORY").toCharArray();
      this.MAGIC_TOWER_TITLE = MainCanvas.language.getText("MAGIC_TOWER").toCharArray();
      this.CONSUMABLES_TITLE = MainCanvas.language.getText("CONSUMABLES").toCharArray();
      this.BUY_COINS_TITLE = MainCanvas.language.getText("BUY_COINS").toCharArray();
      this.UPGRADE_BUTTON = MainCanvas.language.getText("UPGRADE");
      this.FULL_UPGRADE = MainCanvas.language.getText("FULL_UPGRADE");
      this.EQUIP_BUTTON = MainCanvas.language.getText("EQUIP");
      this.BUY_BUTTON = MainCanvas.language.getText("BUY");
      MainCanvas.animating = false;
   }

   /**
    * Recomputes item values and the gold label, then saves and at once reloads the saved game so
    * the in-memory stats match what was written. Being static, it can be called without a screen
    * instance.
    */
   public static void refresh() {
      ItemData.refreshValues();
      GOLD_ARRAY = (new StringBuffer()).append(PlayerStats.getGold()).append(" ").toString().toCharArray();
      MainCanvas.saveGame();
      MainCanvas.loadSavedGame();
   }

   /**
    * Releases part of what init loaded; fonts 2, images 24, 31 and 34 and sprites 0, 89, 93 and 99
    * stay loaded. The game is saved on the way out.
    */
   public final void unload() {
      GameAssets.unloadFonts(new int[]{3, 4});
      GameAssets.unloadImages(new int[]{1, 3, 7, 25});
      GameAssets.unloadSprites(new int[]{73, 76, 78, 77, 79, 80, 81, 82, 91, 92});
      System.out.println("HAJDOL SOM");
      MainCanvas.saveGame();
   }

   /**
    * Per-tick logic: starts billing on the canvas, eases slideX, advances any pending transition,
    * scrolls the description by key, then requests a repaint.
    */
   public final void update() {
      GameMidlet.sharedCanvas.initBilling();
      ++globalClock;
      // slide the screen in from the side
      if(this.slideX != 0) {
         // Each tick removes a quarter of the remaining distance, e.g. 120, 90, 68, 51; below 4
         // the quarter rounds to 0, so the extra step of one makes slideX reach 0.
         if(this.slideX < 4) {
            --this.slideX;
         }

         this.slideX -= this.slideX >> 2;
      }

      if(this.animate) {
         // Doubling from -1 reaches -512 after nine ticks, which passes the limit of 480 on a
         // 240-pixel-wide screen, so the outgoing panel is off screen before the switch happens.
         this.slideOffset <<= 1;
         if(Math.abs(this.slideOffset) > MainCanvas.screenWidth << 1) {
            this.initialOffset = GameAssets.sprites[0].getWidth() >> 1;
            this.slideX = this.initialOffset;
            this.slideOffset = 0;
            this.animate = false;
            // Values 0 and 1 leave the shop through the canvas, and 1 also restarts the game track
            // looping; 4 and 5 switch view within this screen, and opening the detail page resets
            // its scroll and focuses the buy button.
            switch(this.nextState) {
            case 0:
               GameMidlet.sharedCanvas.setState(1, null);
               MainCanvas.saveGame();
               break;
            case 1:
               MainCanvas.sound.stopAll();
               MainCanvas.sound.play(MusicTracks.gameTrack, -1);
               GameMidlet.sharedCanvas.setState(3, null);
               MainCanvas.saveGame();
               break;
            case 4:
               this.state = 4;
               break;
            case 5:
               this.state = 5;
               this.scroller = 0;
               this.focusedOption = 1;
            }
         }
      }

      // Scrolling runs in both views and uses the selected item's description; actions 2 and 1
      // move two pixels per tick, and when the text fits the box the upper bound is negative, so
      // down does nothing.
      int textHeight = ItemData.descriptions[this.selectedRealItem].size() * GameAssets.fonts[2].getLineHeight();
      if(KeyInput.isAction(2)) {
         if(this.scroller < textHeight - this.textBoxHeight) {
            this.scroller += 2;
         }
      } else if(KeyInput.isAction(1) && this.scroller > 0) {
         this.scroller -= 2;
      }

      this.mc.repaint();
   }

   /**
    * Puts every item's name-scroll offset back to 0 whenever the cursor moves, so a newly selected
    * name starts from its beginning; the timers are left as they are.
    */
   private static void resetMarqueeOffsets() {
      for(int index = 0; index < ItemData.marqueeOffsets.length; ++index) {
         ItemData.marqueeOffsets[index] = 0;
      }

   }

   /**
    * Holding fire on the detail page shows the focused button as pressed; keyReleased clears it
    * and acts.
    */
   public final void keyPressed() {
      if(KeyInput.isAction(5) && this.state == 5) {
         this.buttonStates[this.focusedOption] = 2;
      }

   }

   /**
    * Handles every key on release: actions 3 and 4 move left and right, 2 and 1 move down and up,
    * 5 is fire, and the soft keys move between views or out of the shop. View changes are queued
    * for update through nextState rather than applied here.
    */
   public final void keyReleased(int keyCode) {
      if(KeyInput.isAction(3)) {
         switch(this.state) {
         case 4:
            if(this.submode == 0) {
               // In the tab row, left wraps from tab 0 to tab 4.
               --selectedSlot;
               if(selectedSlot < 0) {
                  selectedSlot = 4;
               }
            } else if(ItemData.counts[selectedSlot] > 3) {
               resetMarqueeOffsets();
               if(this.selectedItem > 2) {
                  this.selectedItem -= 3;
               } else {
                  this.selectedItem += 3;
               }
            }
            break;
         case 5:
            // Focus cycles over the buttons the layout shows: 0 to 2 with full upgrade, buy and
            // equip, 0 to 1 without equip, while single-button layouts pin focus on their only
            // button.
            if(this.buttonLayout == this.LAYOUT_FULL_BUY_EQUIP) {
               if(this.focusedOption == 0) {
                  this.focusedOption = 2;
               } else {
                  --this.focusedOption;
               }
            } else if(this.buttonLayout == this.LAYOUT_FULL_BUY) {
               if(this.focusedOption == 0) {
                  this.focusedOption = 1;
               } else {
                  --this.focusedOption;
               }
            } else if(this.buttonLayout == this.LAYOUT_BUY) {
               this.focusedOption = 1;
            } else if(this.buttonLayout == this.LAYOUT_EQUIP) {
               this.focusedOption = 2;
            }
         }
      }

      if(KeyInput.isAction(4)) {
         switch(this.state) {
         case 4:
            if(this.submode == 0) {
               ++selectedSlot;
               if(selectedSlot > 4) {
                  selectedSlot = 0;
               }
            } else if(ItemData.counts[selectedSlot] > 3) {
               resetMarqueeOffsets();
               if(this.selectedItem < 3) {
                  this.selectedItem += 3;
               } else {
                  this.selectedItem -= 3;
               }
            }
            break;
         case 5:
            if(this.buttonLayout == this.LAYOUT_FULL_BUY_EQUIP) {
               if(this.focusedOption == 2) {
                  this.focusedOption = 0;
               } else {
                  ++this.focusedOption;
               }
            } else if(this.buttonLayout == this.LAYOUT_FULL_BUY) {
               if(this.focusedOption == 1) {
                  this.focusedOption = 0;
               } else {
                  ++this.focusedOption;
               }
            } else if(this.buttonLayout == this.LAYOUT_BUY) {
               this.focusedOption = 1;
            } else if(this.buttonLayout == this.LAYOUT_EQUIP) {
               this.focusedOption = 2;
            }
         }
      }

      if(KeyInput.isAction(2)) {
         switch(this.state) {
         case 4:
            // Down from the tab row enters the grid at the top-left cell; inside, it steps down
            // the column and wraps from the bottom row to the top, e.g. 2 to 0 and 5 to 3.
            if(this.submode == 0) {
               this.submode = 1;
               this.selectedItem = 0;
            } else if(this.selectedItem != 2 && this.selectedItem != 5) {
               ++this.selectedItem;
            } else {
               this.selectedItem -= 2;
            }

            resetMarqueeOffsets();
         }
      }

      if(KeyInput.isAction(1)) {
         switch(this.state) {
         case 4:
            // Up steps toward the top of the column; from a top cell (0 or 3) it leaves the grid
            // for the tab row.
            if(this.submode == 1) {
               if(this.selectedItem != 0 && this.selectedItem != 3) {
                  if(this.selectedItem != 0 && this.selectedItem != 3) {
                     --this.selectedItem;
                  } else {
                     this.selectedItem += 2;
                  }
               } else {
                  this.submode = 0;
               }
            }

            resetMarqueeOffsets();
         }
      }

      if(KeyInput.matchesAction(5, keyCode)) {
         if(this.state == 4) {
            if(this.submode == 1) {
               // On the coin tab fire starts a coin purchase at once, passing selectedRealItem
               // minus six times the tab as the pack's index within the tab; other tabs open the
               // detail page only once the player's rank has reached the item's unlock rank.
               if(selectedSlot == 4) {
                  GameMidlet.sharedCanvas.buyingCoins = true;
                  GameMidlet.sharedCanvas.buyingFullUpgrade = false;
                  GameMidlet.sharedCanvas.paymentCode = this.selectedRealItem;
                  GameMidlet.sharedCanvas.buyPurchase(this.selectedRealItem - 6 * selectedSlot);
               } else if(ItemData.unlockRanks[this.selectedRealItem] <= PlayerStats.getRank()) {
                  this.nextState = 5;
                  this.slideOffset = -1;
                  this.animate = true;
               }
            }
         } else if(this.state == 5) {
            // The pressed look is cleared before dispatching to the focused button's action.
            this.buttonStates[this.focusedOption] = 0;
            if(this.focusedOption == 0) {
               fullUpgrade();
            } else if(this.focusedOption == 1) {
               buyOrUpgrade();
            } else if(this.focusedOption == 2) {
               equip();
            }
         }
      }

      // Left soft key: from the grid it queues nextState 1, leaving for gameplay; from the detail
      // page it stores the current item and jumps to the coin tab, the same redirect buyOrUpgrade
      // uses when gold runs short.
      if(KeyInput.isLeftSoftKey(keyCode)) {
         switch(this.state) {
         case 4:
            this.nextState = 1;
            this.animate = true;
            this.slideOffset = -1;
            return;
         case 5:
            this.buttonStates[this.focusedOption] = 0;
            this.oldSelectedStats = this.selectedItem;
            this.oldSelectedItem = this.selectedRealItem;
            this.oldSlot = selectedSlot;
            selectedSlot = 4;
            this.selectedItem = 0;
            this.nextState = 4;
            this.slideOffset = -1;
            this.animate = true;
            refresh();
            return;
         }
      } else if(KeyInput.isRightSoftKey(keyCode)) {
         switch(this.state) {
         case 4:
            // return to the item that sent the player to the coin shop
            if(this.oldSelectedStats != -9999) {
               this.selectedItem = this.oldSelectedStats;
               this.selectedRealItem = this.oldSelectedItem;
               selectedSlot = this.oldSlot;
               this.oldSelectedStats = -9999;
               this.oldSelectedItem = -9999;
               this.oldSlot = -9999;
               this.nextState = 5;
               this.slideOffset = -1;
               this.animate = true;
               return;
            }

            // With nothing to return to, the right soft key leaves the shop through nextState 0.
            this.nextState = 0;
            this.animate = true;
            this.slideOffset = -1;
            return;
         case 5:
            this.nextState = 4;
            this.animate = true;
            this.slideOffset = -1;
            return;
         }
      }

   }

   /**
    * Draws the active view. The grid branch lays out the tab row, the item grid and the gold line,
    * and as side effects sets selectedRealItem, advances name scrolling and steps the cursor
    * animation, so all of these run at paint rate.
    */
   public final void paint(Graphics g) {
      g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      switch(this.state) {
      case 4:
         Draw.drawBackground(g);
         // The loading text is drawn first and the panel is painted over it.
         Draw.drawTextBlock(g, 0, MainCanvas.screenHeight >> 1, MainCanvas.screenWidth, Draw.wrapText(MainCanvas.language.getText("LOADING"), MainCanvas.screenWidth, GameAssets.fonts[0]), GameAssets.fonts[0]);
         if(this.animate) {
            g.translate(this.slideOffset, 0);
         }

         // These translations shift everything drawn after them by the transition and slide-in
         // offsets.
         g.translate(this.slideX, 0);
         Draw.drawPanel(MainCanvas.screenHeight - Draw.getBlockHeight(2) >> 1, 4, this.slideX, g);
         g.setClip(0 + this.slideX, 0, 0 - (this.slideX << 1), MainCanvas.screenHeight);
         g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
         Sprite tabSprite = GameAssets.sprites[73];
         // Tabs are spaced by their sprite size plus about a nineteenth, e.g. a 38-pixel sprite
         // gives 40, and five are centred: on a 240-pixel screen left is (240 - 200) / 2 = 20.
         int tabWidth = tabSprite.getWidth() + tabSprite.getWidth() / 19;
         int tabHeight = tabSprite.getHeight() + tabSprite.getHeight() / 19;
         int left = MainCanvas.screenWidth - tabWidth * 5 >> 1;
         int tabY = Draw.frameTop(2) + tabHeight / 4 * 3;
         // gap is half of how much wider highlight sprite 91 is than one tab, minus one; tabs
         // before the selected one shift left by it and tabs after shift right, making room for
         // the highlight. pointerPressed repeats this geometry and must stay in step.
         int gap = (GameAssets.sprites[91].getWidth() - tabWidth >> 1) - 1;
         g.setColor(3153454);
         g.setColor(5717076);
         // The highlight box is filled behind the selected tab in every mode; the animated frame
         // over it appears only under key control in the tab row.
         g.fillRect(left + selectedSlot * tabWidth - gap, tabY - gap, GameAssets.sprites[91].getWidth(), GameAssets.sprites[91].getHeight());
         if(this.submode == 0 && !MainCanvas.touched) {
            GameAssets.sprites[91].setFrame(this.navFrame);
            GameAssets.sprites[91].setPosition(left + selectedSlot * tabWidth - gap - 2, tabY - gap - 2);
            GameAssets.sprites[91].paint(g);
         }

         for(int slot = 0; slot < 5; ++slot) {
            int tabX = left + slot * tabWidth;
            if(slot < selectedSlot) {
               tabX -= gap;
            }

            if(slot > selectedSlot) {
               tabX += gap;
            }

            tabSprite.setFrame(slot);
            tabSprite.setPosition(tabX, tabY);
            tabSprite.paint(g);
            // Every tab except the selected one is overlaid with image 25.
            if(selectedSlot != slot) {
               g.drawImage(GameAssets.images[25], tabX, tabY, 20);
            }
         }

         switch(selectedSlot) {
         case 0:
            this.currentTitle = this.STATS_TITLE;
            break;
         case 1:
            this.currentTitle = this.INVENTORY_TITLE;
            break;
         case 2:
            this.currentTitle = this.MAGIC_TOWER_TITLE;
            break;
         case 3:
            this.currentTitle = this.CONSUMABLES_TITLE;
            break;
         case 4:
            this.currentTitle = this.BUY_COINS_TITLE;
         }

         GameAssets.fonts[0].drawChars(g, this.currentTitle, MainCanvas.screenWidth >> 1, tabY + tabSprite.getHeight() + tabSprite.getHeight() / 4 + 3, 3);
         // Everything below scales from the icon height of the current tab, which is stored for
         // reuse by the detail page and the pointer hit tests.
         this.imageTextSize = GameAssets.sprites[ItemData.iconIds[selectedSlot]].getHeight();
         int padding = this.imageTextSize / 10;
         int rightColumn = MainCanvas.screenWidth >> 1;
         int rowY = 0;
         int firstRowY = tabY + tabHeight + tabHeight / 4 * 3 - 1;
         // Each row is one and a half icons tall plus four pixels, e.g. 30-pixel icons give 30 +
         // 15 + 1 + 3 = 49.
         int rowHeight = this.imageTextSize + (this.imageTextSize >> 1) + 1 + 3;

         for(int row = 0; row < ItemData.counts[selectedSlot]; ++row) {
            // order maps tab and row to a global item index; each tab owns a block of six entries.
            int item = ItemData.order[selectedSlot * 6 + row];
            Sprite icon = GameAssets.sprites[ItemData.iconIds[ItemData.categories[item]]];
            int itemX;
            // Rows 0 to 2 fill the left column and rows 3 to 5 the right column, which starts at
            // mid-screen; a separator image is drawn once per row line, together with the
            // left-column item.
            if(row < 3) {
               itemX = left;
               rowY = firstRowY + row * rowHeight;
               g.drawImage(GameAssets.images[24], MainCanvas.screenWidth >> 1, rowY - this.imageTextSize / 3 + 1, 17);
            } else {
               itemX = rightColumn;
               rowY = firstRowY + (row - 3) * rowHeight;
            }

            if(row == this.selectedItem && this.submode == 1) {
               int cursorInset = GameAssets.sprites[92].getWidth() - this.imageTextSize >> 1;
               if(!MainCanvas.touched) {
                  GameAssets.sprites[92].setFrame(this.navFrame);
                  GameAssets.sprites[92].setPosition(itemX - cursorInset, rowY - cursorInset);
                  GameAssets.sprites[92].paint(g);
               }

               // Keyboard selection is turned into an item index only here; fire in keyReleased
               // uses whatever the last paint stored.
               this.selectedRealItem = item;
               // advance the scrolling animation of the selected item's name
               if(ItemData.marqueeTimers[item] < 35 && ItemData.marqueeTimers[item] < 50) {
                  // The cycle waits 35 frames, scrolls the name 51 steps to an offset of 50, pins
                  // the timer at 50, scrolls back to 0, then clears the timer and starts over.
                  ItemData.marqueeTimers[item]++;
               } else if(ItemData.marqueeTimers[item] > 30 && ItemData.marqueeTimers[item] < 50) {
                  ItemData.marqueeOffsets[item]++;
                  if(ItemData.marqueeOffsets[item] > 50) {
                     ItemData.marqueeOffsets[item] = 50;
                     ItemData.marqueeTimers[item] = 50;
                  }
               } else if(ItemData.marqueeTimers[item] == 50) {
                  if(ItemData.marqueeOffsets[item] > 0) {
                     ItemData.marqueeOffsets[item]--;
                  } else {
                     ItemData.marqueeTimers[item] = 0;
                     ItemData.marqueeOffsets[item] = 0;
                  }
               }
            }

            icon.setFrame(ItemData.slots[item]);
            icon.setPosition(itemX, rowY);
            icon.paint(g);
            // Items held in any of the three saved levels or worn as staff or robe get a badge in
            // the icon's lower-right corner.
            if(PlayerStats.getSavedLevel(0) == item || PlayerStats.getSavedLevel(1) == item || PlayerStats.getSavedLevel(2) == item || PlayerStats.getEquippedStaff() == item || PlayerStats.getEquippedRobe() == item) {
               GameAssets.sprites[82].setPosition(itemX + this.imageTextSize - GameAssets.sprites[82].getWidth(), rowY + this.imageTextSize - GameAssets.sprites[82].getHeight());
               GameAssets.sprites[82].setFrame(0);
               GameAssets.sprites[82].paint(g);
            }

            // Items above the player's rank get image 25 clipped to the icon, image 7 centred on
            // it and an unlock-stage caption in place of price text; the clip is restored right
            // after so later drawing is not cut off.
            if(ItemData.unlockRanks[item] > PlayerStats.getRank()) {
               g.setClip(itemX, rowY, icon.getWidth(), icon.getHeight());
               g.drawImage(GameAssets.images[25], itemX, rowY, 20);
               g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
               g.drawImage(GameAssets.images[7], itemX + (this.imageTextSize >> 1), rowY + (this.imageTextSize >> 1), 3);
            }

            padding = this.imageTextSize / 10;
            Draw.drawMarqueeText(g, ItemData.marqueeOffsets[item], itemX + this.imageTextSize + padding, rowY - 1, rightColumn - (left + this.imageTextSize + padding) - 1, ItemData.itemNames[item].toCharArray(), GameAssets.fonts[2]);
            if(ItemData.unlockRanks[item] > PlayerStats.getRank()) {
               String unlockLabel = "UNLOCKS ON";
               String stageLabel = (new StringBuffer()).append("STAGE ").append(String.valueOf(ItemData.unlockRanks[item])).toString();
               GameAssets.fonts[2].drawChars(g, unlockLabel.toCharArray(), itemX + (this.imageTextSize + padding), rowY + GameAssets.sprites[73].getHeight() / 3 - padding, 20);
               GameAssets.fonts[2].drawChars(g, stageLabel.toCharArray(), itemX + (this.imageTextSize + padding), rowY + (GameAssets.sprites[73].getHeight() / 3 << 1) - padding - padding, 20);
            } else {
               if(item < 24) {
                  GameAssets.fonts[3].drawChars(g, (new StringBuffer()).append("@ ").append(ItemData.valueTexts[item]).toString().toCharArray(), itemX + (this.imageTextSize + padding), rowY + GameAssets.sprites[73].getHeight() / 3 - padding / 3 - 1, 20);
               }

               // Items are numbered six per tab, so subtracting the tab's base gives the index the
               // PlayerStats getters expect, e.g. item 8 on tab 1 is index 2. Coin packs have no
               // owned count.
               int slotIndex = item - selectedSlot * 6;
               int owned = 0;
               if(selectedSlot == 0) {
                  owned = PlayerStats.getStatLevel(slotIndex);
               } else if(selectedSlot == 1) {
                  owned = PlayerStats.getEquipmentLevel(slotIndex);
               } else if(selectedSlot == 2) {
                  owned = PlayerStats.getSpellLevel(slotIndex);
               } else if(selectedSlot == 3) {
                  owned = PlayerStats.getConsumableCount(slotIndex);
               } else if(selectedSlot == 4) {
                  owned = 0;
               }

               // A maxValues of 0 means no cap; the price line is hidden only once a capped item
               // is at its maximum. unlocked 0 shows the numeric value in font 4, otherwise the
               // item's extra text.
               if(ItemData.maxValues[item] > owned || ItemData.maxValues[item] == 0) {
                  if(ItemData.unlocked[item] == 0) {
                     GameAssets.fonts[4].drawChars(g, (new StringBuffer()).append("@ ").append(String.valueOf(ItemData.values[item])).toString().toCharArray(), itemX + (this.imageTextSize + padding), rowY + (GameAssets.sprites[73].getHeight() / 3 << 1) - padding - 1, 20);
                  } else {
                     GameAssets.fonts[2].drawChars(g, ItemData.extraTexts[item].toCharArray(), itemX + (this.imageTextSize + padding), rowY + (GameAssets.sprites[73].getHeight() / 3 << 1) - padding - padding, 20);
                  }
               }
            }
         }

         // The best-offer badge is placed from rowY of the last row drawn, so it follows the final
         // coin pack.
         if(selectedSlot == 4 && ItemData.counts[4] > 1) {
            g.drawImage(GameAssets.images[31], (MainCanvas.screenWidth >> 1) + GameAssets.images[31].getHeight(), rowY - (GameAssets.images[31].getHeight() / 8 + 1), 17);
            GameAssets.fonts[2].drawChars(g, MainCanvas.language.getText("BEST_OFFER").toCharArray(), (MainCanvas.screenWidth >> 1) + GameAssets.images[31].getHeight(), rowY + GameAssets.images[31].getHeight() / 10 + (GameAssets.fonts[2].getLineHeight() >> 1), 3);
         }

         // The gold line sits below the panel's vertical block, with the coin image to the left of
         // the centred text, offset by twice its width.
         int bottom = MainCanvas.screenHeight - (MainCanvas.screenHeight - Draw.getBlockHeight(4) >> 1);
         int goldY = bottom + padding;
         GameAssets.fonts[0].drawChars(g, GOLD_ARRAY, MainCanvas.screenWidth >> 1, goldY - GameAssets.images[3].getHeight() - GameAssets.images[3].getHeight(), 3);
         int goldWidth = GameAssets.fonts[0].measureText(GOLD_ARRAY);
         g.drawImage(GameAssets.images[3], (MainCanvas.screenWidth >> 1) - (goldWidth >> 1) - (GameAssets.images[3].getWidth() << 1), goldY - GameAssets.images[3].getHeight() - GameAssets.images[3].getHeight(), 6);
         Draw.drawRightKey(2, g);
         Draw.drawLeftKey(8, g);
         // The cursor animation advances on every second tick that gets painted, cycling frames 0
         // to 3.
         if(globalClock % 2L == 0L) {
            ++this.navFrame;
         }

         if(this.navFrame > 3) {
            this.navFrame = 0;
         }

         return;
      case 5:
         paintDetail(g);
      }
   }

   /**
    * Draws the detail page of selectedRealItem: name and icon header, a clipped scrolling
    * description, the action buttons and the gold line. It also decides buttonLayout and updates
    * buttonStates, which the key and pointer handlers read afterwards.
    */
   private void paintDetail(Graphics g) {
      Draw.drawBackground(g);
      if(this.animate) {
         g.translate(this.slideOffset, 0);
      }

      g.translate(this.slideX, 0);
      int contentLeft = Draw.contentLeft();
      Draw.drawPanel(MainCanvas.screenHeight - Draw.getBlockHeight(2) >> 1, 4, this.slideX, g);
      g.setClip(0 + this.slideX, 0, 0 - (this.slideX << 1), MainCanvas.screenHeight);
      g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      Sprite icon = GameAssets.sprites[ItemData.iconIds[ItemData.categories[this.selectedRealItem]]];
      int top = MainCanvas.screenHeight - Draw.getBlockHeight(2) >> 1;
      int iconX = contentLeft + this.imageTextSize;
      int headerOffset = this.imageTextSize + (this.imageTextSize >> 1);
      int padding = this.imageTextSize / 10;
      int spacing = this.imageTextSize / 6;
      GameAssets.fonts[2].drawChars(g, ItemData.itemNames[this.selectedRealItem].toCharArray(), iconX + this.imageTextSize + spacing, top + headerOffset, 20);
      // The flash advances one frame per paint, from whatever frame it was set to up to 3.
      if(buyFlashFrame >= 0) {
         GameAssets.sprites[92].setFrame(buyFlashFrame);
         GameAssets.sprites[92].setPosition(iconX - 2, top + headerOffset + (spacing - padding) - 3);
         GameAssets.sprites[92].paint(g);
         ++buyFlashFrame;
         if(buyFlashFrame == 4) {
            buyFlashFrame = -9999;
         }
      }

      icon.setFrame(ItemData.slots[this.selectedRealItem]);
      icon.setPosition(iconX, top + headerOffset + (spacing - padding));
      icon.paint(g);
      if(this.selectedRealItem < 24) {
         GameAssets.fonts[3].drawChars(g, (new StringBuffer()).append("@ ").append(ItemData.valueTexts[this.selectedRealItem]).toString().toCharArray(), iconX + this.imageTextSize + spacing, top + headerOffset + padding * 5, 20);
      }

      g.drawImage(GameAssets.images[24], MainCanvas.screenWidth >> 1, top + this.imageTextSize * 3 + padding, 17);
      // The description box is four text lines high plus one pixel; update and pointerDragged
      // clamp scrolling against this value.
      this.textBoxHeight = GameAssets.fonts[2].getLineHeight() << 2;
      ++this.textBoxHeight;
      int columnOffset = Draw.contentWidth() / 3 + 15;
      g.setClip(iconX, top + this.imageTextSize * 3 + padding * 6, MainCanvas.screenWidth / 4 * 3, this.textBoxHeight);
      // Equipment (6 to 11) and spells (12 to 14) not yet owned show their extra description when
      // one exists, and spells also get their spell text wrapped to two thirds of the content
      // width plus 15; other items show the main description with the extra text in a second
      // column.
      if(this.selectedRealItem > 5 && this.selectedRealItem < 12 && PlayerStats.getEquipmentLevel(this.selectedRealItem - 6) == 0 || this.selectedRealItem > 11 && this.selectedRealItem < 15 && PlayerStats.getSpellLevel(this.selectedRealItem - 12) == 0) {
         if(ItemData.extraDescriptions[this.selectedRealItem] != null) {
            if(this.selectedRealItem == 12) {
               Draw.drawLines(g, iconX, top + this.imageTextSize * 3 + padding * 6 - this.scroller, Draw.wrapText(ItemData.spell1Desc, (Draw.contentWidth() / 3 << 1) + 15, GameAssets.fonts[2]), GameAssets.fonts[2]);
            }

            if(this.selectedRealItem == 13) {
               Draw.drawLines(g, iconX, top + this.imageTextSize * 3 + padding * 6 - this.scroller, Draw.wrapText(ItemData.spell2Desc, (Draw.contentWidth() / 3 << 1) + 15, GameAssets.fonts[2]), GameAssets.fonts[2]);
            }

            if(this.selectedRealItem == 14) {
               Draw.drawLines(g, iconX, top + this.imageTextSize * 3 + padding * 6 - this.scroller, Draw.wrapText(ItemData.spell3Desc, (Draw.contentWidth() / 3 << 1) + 15, GameAssets.fonts[2]), GameAssets.fonts[2]);
            }

            Draw.drawLines(g, iconX, top + this.imageTextSize * 3 + padding * 6 - this.scroller, ItemData.extraDescriptions[this.selectedRealItem], GameAssets.fonts[2]);
         }
      } else {
         Draw.drawLines(g, iconX, top + this.imageTextSize * 3 + padding * 6 - this.scroller, ItemData.descriptions[this.selectedRealItem], GameAssets.fonts[2]);
         if(ItemData.extraDescriptions[this.selectedRealItem] != null) {
            Draw.drawLines(g, iconX + columnOffset, top + this.imageTextSize * 3 + padding * 6 - this.scroller, ItemData.extraDescriptions[this.selectedRealItem], GameAssets.fonts[2]);
         }
      }

      g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      int textHeight = ItemData.descriptions[this.selectedRealItem].size() * GameAssets.fonts[2].getLineHeight();
      // Scroll position in percent, using a factor of 1000 for integer precision: scroller 10 over
      // a 40-pixel range gives 10000 / 40 = 250, then 25000 / 1000 = 25.
      int scrollPercent = this.scroller * 1000 / (textHeight - this.textBoxHeight) * 100 / 1000;
      g.drawImage(GameAssets.images[24], MainCanvas.screenWidth >> 1, top + this.imageTextSize * 5 + (spacing << 2), 17);
      int buttonX = 0;
      int owned = 0;
      // Owned level on the detail page is looked up through subSlots.
      if(selectedSlot == 0) {
         owned = PlayerStats.getStatLevel(ItemData.subSlots[this.selectedRealItem]);
      }

      if(selectedSlot == 1) {
         owned = PlayerStats.getEquipmentLevel(ItemData.subSlots[this.selectedRealItem]);
      }

      if(selectedSlot == 2) {
         owned = PlayerStats.getSpellLevel(ItemData.subSlots[this.selectedRealItem]);
      }

      if(selectedSlot == 3) {
         owned = PlayerStats.getConsumableCount(ItemData.subSlots[this.selectedRealItem]);
      }

      // choose which buttons the detail view offers
      if(ItemData.maxValues[this.selectedRealItem] <= owned && ItemData.maxValues[this.selectedRealItem] != 0) {
         // Once a capped item is at its maximum, only equipment can still offer equip, and only if
         // flags marks it equippable, it is owned and it is not already worn or saved; everything
         // else gets no buttons.
         if(this.selectedRealItem > 5 && this.selectedRealItem < 12) {
            this.buttonLayout = this.LAYOUT_EQUIP;
            if(ItemData.flags[this.selectedRealItem] == 0 || owned == 0 || PlayerStats.getSavedLevel(0) == this.selectedRealItem || PlayerStats.getSavedLevel(1) == this.selectedRealItem || PlayerStats.getSavedLevel(2) == this.selectedRealItem || PlayerStats.getEquippedStaff() == this.selectedRealItem || PlayerStats.getEquippedRobe() == this.selectedRealItem) {
               this.buttonLayout = this.LAYOUT_NONE;
            }
         } else {
            this.buttonLayout = this.LAYOUT_NONE;
         }
      } else if(this.selectedRealItem > 5 && this.selectedRealItem < 12 || this.selectedRealItem > 14 && this.selectedRealItem < 18) {
         this.buttonLayout = this.LAYOUT_FULL_BUY_EQUIP;
         if(ItemData.flags[this.selectedRealItem] == 0 || owned == 0 || PlayerStats.getSavedLevel(0) == this.selectedRealItem || PlayerStats.getSavedLevel(1) == this.selectedRealItem || PlayerStats.getSavedLevel(2) == this.selectedRealItem || PlayerStats.getEquippedStaff() == this.selectedRealItem || PlayerStats.getEquippedRobe() == this.selectedRealItem) {
            this.buttonLayout = this.LAYOUT_FULL_BUY;
         }
      } else {
         this.buttonLayout = this.LAYOUT_BUY;
      }

      // Item 16 falls back to a single buy button as soon as one is owned.
      if(this.selectedRealItem == 16 && owned > 0) {
         this.buttonLayout = this.LAYOUT_BUY;
      }

      // Buttons are six widths of sprite 89 and the row is centred within the width of sprite 0:
      // one button for buy or equip, two for full upgrade and buy, and a row fifteen widths wide
      // for all three. pointerPressed recomputes the same positions.
      if(this.buttonLayout == this.LAYOUT_BUY) {
         buttonX = contentLeft + (GameAssets.sprites[0].getWidth() - GameAssets.sprites[89].getWidth() * 6 >> 1);
      }

      if(this.buttonLayout == this.LAYOUT_EQUIP) {
         buttonX = contentLeft + (GameAssets.sprites[0].getWidth() - GameAssets.sprites[89].getWidth() * 6 >> 1);
         // With only the equip button shown, focus is forced onto it.
         this.focusedOption = this.OPTION_EQUIP;
      }

      if(this.buttonLayout == this.LAYOUT_FULL_BUY) {
         buttonX = contentLeft + (GameAssets.sprites[0].getWidth() - (GameAssets.sprites[89].getWidth() * 6 << 1) >> 1);
      }

      if(this.buttonLayout == this.LAYOUT_FULL_BUY_EQUIP) {
         buttonX = contentLeft + (GameAssets.sprites[0].getWidth() - (GameAssets.sprites[89].getWidth() * 6 << 1) - GameAssets.sprites[89].getWidth() * 3 >> 1);
      }

      int buttonY = Draw.frameTop(2) + this.imageTextSize * 6 + (spacing - padding);
      if(this.buttonLayout != this.LAYOUT_NONE) {
         String label = "";
         if(this.buttonLayout == this.LAYOUT_FULL_BUY || this.buttonLayout == this.LAYOUT_FULL_BUY_EQUIP) {
            // The full-upgrade label appends PlayerStats.getSpecialText; each drawn button moves
            // buttonX one button width right.
            label = (new StringBuffer()).append(this.FULL_UPGRADE).append(" ^ ").append(PlayerStats.getSpecialText()).toString();
            Draw.drawButton(g, label, buttonX, buttonY, 4, this.buttonStates[this.OPTION_FULL_UPGRADE]);
            buttonX += GameAssets.sprites[89].getWidth() * 6;
         }

         if(this.buttonLayout != this.LAYOUT_EQUIP) {
            // The consumables tab says buy and all other tabs say upgrade; the price part is the
            // value when unlocked is 0 and the extra text otherwise.
            if(selectedSlot == 3) {
               label = this.BUY_BUTTON;
            }

            if(selectedSlot != 3) {
               label = this.UPGRADE_BUTTON;
            }

            String buttonText;
            if(ItemData.unlocked[this.selectedRealItem] == 0) {
               buttonText = (new StringBuffer()).append(label).append(" ^ x ").append(ItemData.values[this.selectedRealItem]).toString();
            } else {
               buttonText = (new StringBuffer()).append(label).append(" ^ ").append(ItemData.extraTexts[this.selectedRealItem]).toString();
            }

            Draw.drawButton(g, buttonText, buttonX, buttonY, 4, this.buttonStates[this.OPTION_BUY]);
            buttonX += GameAssets.sprites[89].getWidth() * 6;
         }

         if(this.buttonLayout == this.LAYOUT_FULL_BUY_EQUIP || this.buttonLayout == this.LAYOUT_EQUIP) {
            String equipText = this.EQUIP_BUTTON;
            if(this.buttonLayout == this.LAYOUT_EQUIP) {
               Draw.drawButton(g, equipText, buttonX, buttonY, 4, this.buttonStates[this.OPTION_EQUIP]);
            } else {
               Draw.drawButton(g, equipText, buttonX, buttonY, 1, this.buttonStates[this.OPTION_EQUIP]);
            }
         }
      }

      // Updates button looks after drawing: the focused button shows 1 only under key control, the
      // others fall back to 0, and a held 2 is never overwritten, so changes show on the next
      // paint.
      for(int button = 0; button < 3; ++button) {
         if(this.focusedOption == button) {
            if(!MainCanvas.touched && this.buttonStates[button] != 2) {
               this.buttonStates[button] = 1;
            }
         } else if(this.buttonStates[button] != 2) {
            this.buttonStates[button] = 0;
         }
      }

      int bottom = MainCanvas.screenHeight - (MainCanvas.screenHeight - Draw.getBlockHeight(4) >> 1);
      int goldY = bottom + padding;
      GameAssets.fonts[0].drawChars(g, GOLD_ARRAY, MainCanvas.screenWidth >> 1, goldY - GameAssets.images[3].getHeight() - GameAssets.images[3].getHeight(), 3);
      int goldWidth = GameAssets.fonts[0].measureText(GOLD_ARRAY);
      g.drawImage(GameAssets.images[3], (MainCanvas.screenWidth >> 1) - (goldWidth >> 1) - (GameAssets.images[3].getWidth() << 1), goldY - GameAssets.images[3].getHeight() - GameAssets.images[3].getHeight(), 6);
      // The scroll bar appears only when the description is taller than the box.
      if(textHeight > this.textBoxHeight) {
         Draw.drawScrollBar(g, 4, scrollPercent);
      }

      Draw.drawBuyCoinsKey(this.selectedRealItem, g);
      Draw.drawRightKey(2, g);
   }

   /**
    * Maps a tap to the same actions as keys, recomputing the geometry paint uses; imageTextSize
    * comes from the last grid paint. Every tap is also passed on to Draw.handlePointer.
    */
   public final void pointerPressed(int x, int y) {
      switch(this.state) {
      case 4:
         Layer tab = GameAssets.sprites[73];
         int tabWidth = tab.getWidth() + tab.getWidth() / 19;
         int tabHeight = tab.getHeight() + tab.getHeight() / 19;
         int left = MainCanvas.screenWidth - tabWidth * 5 >> 1;
         int tabY = Draw.frameTop(2) + tabHeight / 4 * 3;
         int gap = (GameAssets.sprites[91].getWidth() - tabWidth >> 1) - 1;
         // A tap on the tab row selects the tab under it at its shifted position; the hit width is
         // the bare sprite width.
         if(y >= tabY && y <= tabY + tab.getHeight()) {
            for(int slot = 0; slot < 5; ++slot) {
               int tabX = left + slot * tabWidth;
               if(slot < selectedSlot) {
                  tabX -= gap;
               }

               if(slot > selectedSlot) {
                  tabX += gap;
               }

               if(x >= tabX && x <= tabX + tab.getWidth()) {
                  selectedSlot = slot;
               }
            }
         }

         int rightColumn = MainCanvas.screenWidth >> 1;
         int firstRowY = tabY + tabHeight + tabHeight / 4 * 3 - 1;
         int rowHeight = this.imageTextSize + (this.imageTextSize >> 1) + 1 + 3;

         for(int row = 0; row < ItemData.counts[selectedSlot]; ++row) {
            int item = ItemData.order[selectedSlot * 6 + row];
            int itemX;
            int rowY;
            if(row < 3) {
               itemX = left;
               rowY = firstRowY + row * rowHeight;
            } else {
               itemX = rightColumn;
               rowY = firstRowY + (row - 3) * rowHeight;
            }

            // Each item's hit box spans three icon widths and one row height, starting half an
            // icon above the icon, so a tap on the caption also counts.
            if(x > itemX && x < itemX + this.imageTextSize * 3 && y > rowY - (this.imageTextSize >> 1) && y < rowY - (this.imageTextSize >> 1) + rowHeight) {
               this.selectedRealItem = item;
               this.selectedItem = row;
               // A coin pack is bought immediately, an unlocked item opens its detail page, and a
               // locked item replays the slide into the grid.
               if(selectedSlot == 4) {
                  GameMidlet.sharedCanvas.buyingCoins = true;
                  GameMidlet.sharedCanvas.paymentCode = this.selectedRealItem;
                  GameMidlet.sharedCanvas.buyingFullUpgrade = false;
                  GameMidlet.sharedCanvas.buyPurchase(this.selectedRealItem - 6 * selectedSlot);
               } else if(ItemData.unlockRanks[this.selectedRealItem] <= PlayerStats.getRank()) {
                  this.selectedRealItem = item;
                  this.selectedItem = row;
                  this.nextState = 5;
                  this.slideOffset = -1;
                  this.animate = true;
               } else {
                  this.nextState = 4;
                  this.slideOffset = -1;
                  this.animate = true;
               }
            }
         }
         break;
      case 5:
         // The press position seeds dragLastY so a following drag scrolls from here.
         this.dragLastY = y;
         int contentLeft = Draw.contentLeft();
         int buttonX = 0;
         int padding = this.imageTextSize / 10;
         int spacing = this.imageTextSize / 6;
         int buttonY = Draw.frameTop(2) + this.imageTextSize * 6 + (spacing - padding);
         if(this.buttonLayout == this.LAYOUT_BUY) {
            buttonX = contentLeft + (GameAssets.sprites[0].getWidth() - GameAssets.sprites[89].getWidth() * 6 >> 1);
         }

         if(this.buttonLayout == this.LAYOUT_EQUIP) {
            buttonX = contentLeft + (GameAssets.sprites[0].getWidth() - GameAssets.sprites[89].getWidth() * 6 >> 1);
            this.focusedOption = this.OPTION_EQUIP;
         }

         if(this.buttonLayout == this.LAYOUT_FULL_BUY) {
            buttonX = contentLeft + (GameAssets.sprites[0].getWidth() - (GameAssets.sprites[89].getWidth() * 6 << 1) >> 1);
         }

         if(this.buttonLayout == this.LAYOUT_FULL_BUY_EQUIP) {
            buttonX = contentLeft + (GameAssets.sprites[0].getWidth() - (GameAssets.sprites[89].getWidth() * 6 << 1) - GameAssets.sprites[89].getWidth() * 3 >> 1);
         }

         // Hits are tested only within the button row height; full upgrade is the first button and
         // buy the second when both are shown, in the order paintDetail draws them.
         if(y > buttonY && y < buttonY + GameAssets.sprites[89].getHeight() && this.buttonLayout != this.LAYOUT_NONE) {
            int buttonWidth = GameAssets.sprites[89].getWidth() * 6;
            if(this.buttonLayout == this.LAYOUT_FULL_BUY) {
               if(x > buttonX && x < buttonX + buttonWidth) {
                  System.out.println("klikol na full upgrade");
                  fullUpgrade();
               }

               if(x > buttonX + buttonWidth && x < buttonX + buttonWidth + buttonWidth) {
                  System.out.println("klikol na buy/upgrade");
                  buyOrUpgrade();
               }
            }

            if(this.buttonLayout == this.LAYOUT_BUY && x > buttonX && x < buttonX + buttonWidth) {
               System.out.println("klikol na buy/upgrade");
               buyOrUpgrade();
            }

            if(this.buttonLayout == this.LAYOUT_FULL_BUY_EQUIP) {
               if(x > buttonX && x < buttonX + buttonWidth) {
                  System.out.println("klikol na full upgrade");
                  fullUpgrade();
               }

               if(x > buttonX + buttonWidth && x < buttonX + buttonWidth + buttonWidth) {
                  System.out.println("klikol na buy/upgrade");
                  buyOrUpgrade();
               }

               if(x > buttonX + buttonWidth + buttonWidth && x < buttonX + buttonWidth + buttonWidth + buttonWidth) {
                  System.out.println("klikol na equip");
                  equip();
               }
            }

            if(this.buttonLayout == this.LAYOUT_EQUIP && x > buttonX && x < buttonX + buttonWidth) {
               System.out.println("klikol na equip");
               equip();
            }
         }
      }

      Draw.handlePointer(x, y);
   }

   /**
    * Performs the buy button's action for selectedRealItem. It proceeds when the player can afford
    * it or when unlocked is 1, which routes payment through buyPurchase on the canvas; otherwise
    * it sends the player to the coin tab. refresh runs in every case.
    */
   private void buyOrUpgrade() {
      if(PlayerStats.canAfford(this.selectedRealItem) || ItemData.unlocked[this.selectedRealItem] == 1) {
         int owned = 0;
         if(selectedSlot == 0) {
            owned = PlayerStats.getStatLevel(ItemData.subSlots[this.selectedRealItem]);
         }

         if(selectedSlot == 1) {
            owned = PlayerStats.getEquipmentLevel(ItemData.subSlots[this.selectedRealItem]);
         }

         if(selectedSlot == 2) {
            owned = PlayerStats.getSpellLevel(ItemData.subSlots[this.selectedRealItem]);
         }

         if(selectedSlot == 3) {
            owned = PlayerStats.getConsumableCount(ItemData.subSlots[this.selectedRealItem]);
         }

         // A capped item already at its maximum is left alone. Purchase calls take the index
         // within the tab, the item minus six times the tab.
         if(ItemData.maxValues[this.selectedRealItem] > owned || ItemData.maxValues[this.selectedRealItem] == 0) {
            if(selectedSlot == 0) {
               PlayerStats.buyStat(this.selectedRealItem - 6 * selectedSlot);
            }

            if(selectedSlot == 1) {
               PlayerStats.buyEquipment(this.selectedRealItem - 6 * selectedSlot);
            }

            // Spells go up one level at a time and only while the next level is within the cap.
            if(selectedSlot == 2 && ItemData.maxValues[this.selectedRealItem] >= PlayerStats.getSpellLevel(this.selectedRealItem - 6 * selectedSlot) + 1) {
               if(ItemData.unlocked[this.selectedRealItem] == 1) {
                  GameMidlet.sharedCanvas.buyingCoins = false;
                  GameMidlet.sharedCanvas.buyingFullUpgrade = false;
                  GameMidlet.sharedCanvas.paymentCode = this.selectedRealItem;
                  GameMidlet.sharedCanvas.buyPurchase(0);
               } else {
                  PlayerStats.buyMastery(this.selectedRealItem - 6 * selectedSlot);
               }
            }

            if(selectedSlot == 3) {
               int purchaseIndex = 0;
               if(ItemData.unlocked[this.selectedRealItem] == 1) {
                  // Item 22 passes purchase index 1 once MainCanvas.purchaseCount exceeds 1; every
                  // other item passes 0.
                  if(this.selectedRealItem == 22) {
                     if(MainCanvas.purchaseCount > 1) {
                        purchaseIndex = 1;
                     } else {
                        purchaseIndex = 0;
                     }
                  }

                  GameMidlet.sharedCanvas.buyingCoins = false;
                  GameMidlet.sharedCanvas.buyingFullUpgrade = false;
                  GameMidlet.sharedCanvas.paymentCode = this.selectedRealItem;
                  GameMidlet.sharedCanvas.buyPurchase(purchaseIndex);
               } else {
                  PlayerStats.buyConsumable(this.selectedRealItem - 6 * selectedSlot);
               }
            }

            if(selectedSlot == 4) {
               GameMidlet.sharedCanvas.buyingCoins = true;
               GameMidlet.sharedCanvas.buyingFullUpgrade = false;
               GameMidlet.sharedCanvas.paymentCode = this.selectedRealItem;
               GameMidlet.sharedCanvas.buyPurchase(this.selectedRealItem - 6 * selectedSlot);
            }
         }
      } else {
         // not enough gold: open the coin shop and remember the current item
         this.oldSelectedStats = this.selectedItem;
         this.oldSelectedItem = this.selectedRealItem;
         this.oldSlot = selectedSlot;
         selectedSlot = 4;
         this.selectedItem = 0;
         this.nextState = 4;
         this.slideOffset = -1;
         this.animate = true;
      }

      refresh();
   }

   /**
    * Equips the item only when flags marks it equippable, then moves focus back to the buy button,
    * because the equip button disappears once the item is worn. refresh runs either way.
    */
   private void equip() {
      if(ItemData.flags[this.selectedRealItem] == 1) {
         PlayerStats.equipItem(this.selectedRealItem);
         this.focusedOption = 1;
      }

      refresh();
   }

   /**
    * Full upgrade is a paid purchase for equipment (6 to 11) and items 15 to 17, marked by
    * buyingFullUpgrade; any other item is redirected to the coin tab exactly as a shortfall in
    * buyOrUpgrade is. No refresh runs here.
    */
   private void fullUpgrade() {
      if(this.selectedRealItem > 5 && this.selectedRealItem < 12 || this.selectedRealItem > 14 && this.selectedRealItem < 18) {
         GameMidlet.sharedCanvas.buyingCoins = false;
         GameMidlet.sharedCanvas.paymentCode = this.selectedRealItem;
         GameMidlet.sharedCanvas.buyingFullUpgrade = true;
         GameMidlet.sharedCanvas.buyPurchase(0);
      } else {
         this.oldSelectedStats = this.selectedItem;
         this.oldSelectedItem = this.selectedRealItem;
         this.oldSlot = selectedSlot;
         selectedSlot = 4;
         this.selectedItem = 0;
         this.nextState = 4;
         this.slideOffset = -1;
         this.animate = true;
      }
   }

   /**
    * Scrolls the description with the pointer: moving up by 30 pixels adds 30. The result is
    * clamped to the maximum first and to 0 second, so text that fits its box always ends at 0;
    * e.g. textHeight 60 and a 41-pixel box cap scroller at 19.
    */
   public final void pointerDragged(int y) {
      switch(this.state) {
      case 5:
         int textHeight = ItemData.descriptions[this.selectedRealItem].size() * GameAssets.fonts[2].getLineHeight();
         this.scroller += this.dragLastY - y;
         this.dragLastY = y;
         if(this.scroller > textHeight - this.textBoxHeight) {
            this.scroller = textHeight - this.textBoxHeight;
         }

         if(this.scroller < 0) {
            this.scroller = 0;
         }
      default:
      }
   }

   /**
    * Releases need no handling; button presses act on pointerPressed.
    */
   public final void pointerReleased() {
   }
}
