/*
 * Static drawing helpers for the game's menus and dialogs: a tiled background, a table panel that
 * opens from the middle, word-wrapped bitmap-font text, soft key icons, a scroll bar, segmented
 * buttons and clipped marquee text. Assets come from GameAssets by index, and positions are
 * derived from MainCanvas's screen size. init must run before the soft key drawers and
 * handlePointer, since it builds the two key rectangles they read.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.text.BitmapFont;
import sk.minotra.util.ArrayUtil;
import sk.minotra.util.Rect;

public final class Draw {
   public static int musicTrack = MusicTracks.menuTrack;
   private static Rect leftKey;
   private static Rect rightKey;
   /**
    * Advanced on every draw of the animated play icon; the frame is count / 2 % 4, so counts 0 to
    * 7 show frames 0, 0, 1, 1, 2, 2, 3, 3.
    */
   private static int playIconFrame = 0;

   public static void init() {
      // Each soft key area is a square one sixth of the screen width in a bottom corner; on a 240
      // by 320 screen the left one is 40 by 40 at (0, 280).
      int size = MainCanvas.screenWidth / 6;
      leftKey = new Rect(0, MainCanvas.screenHeight - size, size, size);
      rightKey = new Rect(MainCanvas.screenWidth - size, MainCanvas.screenHeight - size, size, size);
   }

   public static void toggleSound(int track) {
      MainCanvas.soundOn = !MainCanvas.soundOn;
      MainCanvas.sound.setEnabled(MainCanvas.soundOn);
      if (MainCanvas.soundOn) {
         MainCanvas.sound.play(track, -1);
      }
   }

   public static void drawBackground(Graphics g) {
      int w = GameAssets.images[1].getWidth();
      int h = GameAssets.images[1].getHeight();

      // Tiles image 1 from the top-left corner in steps of its own size, so the last row and
      // column may be cut by the screen edge; anchor 20 is Graphics.TOP | Graphics.LEFT.
      for (int y = 0; y < MainCanvas.screenHeight; y += h) {
         for (int x = 0; x < MainCanvas.screenWidth; x += w) {
            g.drawImage(GameAssets.images[1], x, y, 20);
         }
      }

      if (GameAssets.sprites[101] != null) {
         // The shift binds after the subtraction, so x is (screen width - sprite width) / 2 and
         // the sprite sits centred on the bottom edge.
         GameAssets.sprites[101].setPosition(MainCanvas.screenWidth - GameAssets.sprites[101].getWidth() >> 1, MainCanvas.screenHeight - GameAssets.sprites[101].getHeight());
         GameAssets.sprites[101].paint(g);
      }
   }

   // the table from y down to the same distance above the bottom, opened from the middle while slide runs down to 0
   public static void drawPanel(int y, int n, int slide, Graphics g) {
      Sprite table = GameAssets.sprites[0];
      int x = contentLeft();
      // Half the visible width: with a 160-pixel table, slide 240 gives 0 and hides the panel,
      // while slide 0 gives 240, a 480-pixel clip wider than the table.
      int open = table.getWidth() / 2 * 3 - slide;
      int bottom = MainCanvas.screenHeight - y - table.getHeight();
      g.setClip((MainCanvas.screenWidth >> 1) - open, 0, open << 1, MainCanvas.screenHeight);
      table.setFrame(1);

      // Middle rows are painted first, from just under the top cap up to the bottom cap's row; the
      // caps painted afterwards cover any overlap.
      for (int rowY = y + table.getHeight(); rowY < bottom; rowY += table.getHeight()) {
         table.setPosition(x, rowY);
         table.paint(g);
      }

      table.setFrame(0);
      table.setPosition(x, y);
      table.paint(g);
      table.setFrame(2);
      table.setPosition(x, bottom);
      table.paint(g);
      // Anchor 3 is HCENTER | VCENTER, so image 28 is centred on the screen's middle and on the
      // top edge y.
      g.drawImage(GameAssets.images[28], MainCanvas.screenWidth >> 1, y, 3);
      g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
   }

   // the height of a table of size class k, which the callers centre on the screen
   public static int getBlockHeight(int k) {
      return MainCanvas.screenHeight * (k + 4) / 10;
   }

   /**
    * Centres a block of getBlockHeight(k): on a 320-pixel screen, k = 2 gives a height of 192 and
    * a top of (320 - 192) / 2 = 64.
    */
   public static int frameTop(int k) {
      return MainCanvas.screenHeight - getBlockHeight(k) >> 1;
   }

   public static int contentLeft() {
      return MainCanvas.screenWidth - GameAssets.sprites[0].getWidth() >> 1;
   }

   public static int contentWidth() {
      return GameAssets.sprites[0].getWidth();
   }

   // splits at '^' and wraps at spaces; the lines are char[]
   public static Vector wrapText(String text, int maxWidth, BitmapFont font) {
      // Words are added greedily while line plus space plus word measures within maxWidth, and a
      // word that alone is wider still gets a line of its own, unbroken. For example, if "aa bb"
      // fits and "aa bb cc" does not, the lines are "aa bb" and "cc".
      Vector lines = new Vector();
      ArrayUtil parts = new ArrayUtil(text, "^");

      while (parts.hasText()) {
         ArrayUtil words = new ArrayUtil(parts.nextToken().trim(), " ");
         String line = words.nextToken();

         while (words.hasText()) {
            String word = words.nextToken();
            if (font.measureText((line + " " + word).toCharArray()) > maxWidth) {
               lines.addElement(line.toCharArray());
               line = word;
            } else {
               line = line + " " + word;
            }
         }

         lines.addElement(line.toCharArray());
      }

      return lines;
   }

   public static void drawLines(Graphics g, int x, int y, Vector lines, BitmapFont font) {
      for (int i = 0; i < lines.size(); ++i) {
         font.drawChars(g, (char[])lines.elementAt(i), x, y + i * font.getLineHeight(), 20);
      }
   }

   public static void drawTextBlock(Graphics g, int x, int y, int width, Vector lines, BitmapFont font) {
      for (int i = 0; i < lines.size(); ++i) {
         // Anchor 17 is TOP | HCENTER, so each line is centred on x + width / 2.
         font.drawChars(g, (char[])lines.elementAt(i), x + (width >> 1), y + i * font.getLineHeight(), 17);
      }
   }

   // left soft key; 8 is the animated play icon
   public static void drawLeftKey(int icon, Graphics g) {
      Sprite sprite = GameAssets.sprites[4];
      if (icon == 8) {
         sprite = GameAssets.sprites[93];
         icon = playIconFrame++ / 2 % 4;
      }

      drawKey(sprite, icon, leftKey, g);
   }

   // right soft key
   public static void drawRightKey(int icon, Graphics g) {
      drawKey(GameAssets.sprites[4], icon, rightKey, g);
   }

   private static void drawKey(Sprite sprite, int frame, Rect key, Graphics g) {
      sprite.setFrame(frame);
      sprite.setPosition(key.x + (key.width - sprite.getWidth() >> 1), key.y + (key.height - sprite.getHeight() >> 1));
      sprite.paint(g);
   }

   // a tap on a soft key icon is that soft key
   public static void handlePointer(int x, int y) {
      // Bounds are half-open on the right and bottom. The left rectangle sends -6 and the right
      // one -7 through keyReleased, so taps follow the same path as soft key presses.
      if (x >= leftKey.x && x < leftKey.x + leftKey.width && y >= leftKey.y && y < leftKey.y + leftKey.height) {
         GameMidlet.sharedCanvas.keyReleased(-6);
      } else if (x >= rightKey.x && x < rightKey.x + rightKey.width && y >= rightKey.y && y < rightKey.y + rightKey.height) {
         GameMidlet.sharedCanvas.keyReleased(-7);
      }
   }

   // top, n middles and bottom at the table's right edge, the pointer at percent
   public static void drawScrollBar(Graphics g, int n, int percent) {
      Sprite bar = GameAssets.sprites[85];
      int x = contentLeft() + contentWidth() - (bar.getWidth() << 1);
      int top = MainCanvas.screenHeight - bar.getHeight() * (n + 2) >> 1;

      for (int i = 0; i < n + 2; ++i) {
         bar.setFrame(i == 0 ? 0 : (i == n + 1 ? 2 : 1));
         bar.setPosition(x, top + i * bar.getHeight());
         bar.paint(g);
      }

      // The pointer travels the bar's height minus its own. With 10-pixel segments, n = 3 and a
      // 10-pixel pointer, the range is 40, so percent 50 puts the pointer 20 pixels below the top
      // and 100 puts its bottom on the bar's bottom.
      int range = bar.getHeight() * (n + 2) - GameAssets.images[30].getHeight();
      g.drawImage(GameAssets.images[30], x + (bar.getWidth() >> 1), top + range * percent / 100, 17);
   }

   // the text inside [x, x + width], moved left by offset when it is wider
   public static void drawMarqueeText(Graphics g, int offset, int x, int y, int width, char[] text, BitmapFont font) {
      g.setClip(x, y, width, font.getLineHeight());
      // Text that fits is drawn unshifted, so only overlong text moves with offset.
      if (font.measureText(text) > width) {
         x -= offset;
      }

      font.drawChars(g, text, x, y, 20);
      g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
   }

   // a left cap, n middles and a right cap; state 0 normal, 1 focused, 2 pressed
   public static void drawButton(Graphics g, String label, int x, int y, int n, int state) {
      Sprite button = GameAssets.sprites[89];

      for (int i = 0; i < n + 2; ++i) {
         // Each state has three frames, left cap, middle and right cap: focused (1) middles use
         // frame 4, and the pressed (2) right cap uses frame 8.
         button.setFrame(state * 3 + (i == 0 ? 0 : (i == n + 1 ? 2 : 1)));
         button.setPosition(x + i * button.getWidth(), y);
         button.paint(g);
      }

      int width = button.getWidth() * (n + 2);
      Vector lines = wrapText(label, width, GameAssets.fonts[2]);
      drawTextBlock(g, x, y + (button.getHeight() - lines.size() * GameAssets.fonts[2].getLineHeight() >> 1), width, lines, GameAssets.fonts[2]);
   }

   // the detail view: its left soft key opens the coin tab
   public static void drawBuyCoinsKey(int item, Graphics g) {
      g.drawImage(GameAssets.images[34], leftKey.x + (leftKey.width >> 1), leftKey.y + (leftKey.height >> 1), 3);
   }
}
