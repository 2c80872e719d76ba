/*
 * Shows a prompt about enabling sound before the menu. The panel eases in as slideX shrinks to 0,
 * and the prompt is revealed through a clip that widens with it. Either soft key starts a
 * slide-out, the left one toggling sound first; once the offset passes twice the screen width,
 * update switches the canvas to state 1.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.screen.Screen;
import sk.minotra.util.KeyInput;

public final class SoundPromptScreen implements Screen {
   private MainCanvas canvas;
   private int slideX = 0;
   private int slideStart;
   private char[] promptText;
   private boolean exiting = false;
   private int slideOffset = 0;

   public SoundPromptScreen(MainCanvas c) {
      this.canvas = c;
   }

   public final void init() {
      GameAssets.loadImages(new int[]{1, 28});
      GameAssets.loadSprites(new int[]{2, 0, 4});
      GameAssets.loadFonts(new int[]{0});
      this.slideStart = GameAssets.sprites[0].getWidth() / 2 * 3;
      this.slideX = this.slideStart;
      this.promptText = MainCanvas.language.getText("ENABLE_SOUNDS").toCharArray();
   }

   public final void unload() {
   }

   public final void update() {
      // Same easing as the menu: a quarter of slideX goes each update, with an extra decrement
      // below 4 so it reaches 0.
      if (this.slideX != 0) {
         if (this.slideX < 4) {
            --this.slideX;
         }

         this.slideX -= this.slideX >> 2;
      }

      if (this.exiting) {
         this.slideOffset <<= 1;
         if (Math.abs(this.slideOffset) > MainCanvas.screenWidth << 1) {
            this.canvas.setState(1, null);
         }
      }

      this.canvas.repaint();
   }

   public final void keyPressed() {
   }

   /**
    * Left soft key toggles sound before leaving; right leaves with the setting unchanged.
    */
   public final void keyReleased(int keyCode) {
      if (KeyInput.isLeftSoftKey(keyCode)) {
         Draw.toggleSound(Draw.musicTrack);
         this.exiting = true;
         this.slideOffset = -1;
      } else if (KeyInput.isRightSoftKey(keyCode)) {
         this.exiting = true;
         this.slideOffset = -1;
      }

   }

   public final void paint(Graphics graphics) {
      graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      Draw.drawBackground(graphics);
      if (this.exiting) {
         graphics.translate(this.slideOffset, 0);
      }

      Draw.drawPanel(MainCanvas.screenHeight - Draw.getBlockHeight(0) >> 1, 4, this.slideX, graphics);
      // The centred clip is 2 * (slideStart - slideX) wide: zero as the panel starts entering and
      // 2 * slideStart once slideX is 0, so the text appears from the middle outward.
      graphics.setClip((MainCanvas.screenWidth >> 1) - (this.slideStart - this.slideX), 0, this.slideStart - this.slideX << 1, MainCanvas.screenHeight);
      GameAssets.fonts[0].drawChars(graphics, this.promptText, MainCanvas.screenWidth >> 1, MainCanvas.screenHeight >> 1, 3);
      graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      Draw.drawLeftKey(0, graphics);
      Draw.drawRightKey(1, graphics);
   }

   public final void pointerPressed(int x, int y) {
      // Touches are ignored until the panel has finished sliding in.
      if (this.slideX == 0) {
         Draw.handlePointer(x, y);
      }
   }

   public final void pointerDragged(int y) {
   }

   public final void pointerReleased() {
   }
}
