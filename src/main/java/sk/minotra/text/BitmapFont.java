/*
 * Draws strings from one sprite-sheet image. The constructor records where each glyph sits in the
 * sheet. drawChars walks the text, clips the graphics to each glyph's cell and draws the whole
 * sheet shifted so only that glyph shows. Characters missing from the reference string advance by
 * the space width. The glyphs '#', '&' and '*', when present in the reference string, switch the
 * fill color instead of being drawn. The caller's clip is saved before drawing and restored
 * afterwards, while a color set by a code stays in the field for later calls.
 */
package sk.minotra.text;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.util.Rect;

/**
 * Draws text using bitmap font image.
 */
public final class BitmapFont {
  private Image image = null;
  /**
   * Sentinel meaning no fill color; drawGlyph fills a glyph's cell only when color differs from
   * it.
   */
  private int noColor = -9999;
  private int color = noColor;
  private short[] advances = null;
  private short[] xOffsets = null;
  private short[] yOffsets = null;
  private char[] glyphs = null;
  private int lineHeight = 0;
  private int spaceWidth = 0;
  private int letterSpacing = 0;
  private int textLength;
  /**
   * Holds the caller's clip during drawChars so it can be restored after the per-glyph clipping.
   */
  private Rect clipRect = new Rect(0, 0, 0, 0);
  /**
   * Scratch rectangle reused for each glyph's clipped cell.
   */
  private Rect tempRect = new Rect(0, 0, 0, 0);
  
  /**
   * Creates a typeface from the image and a reference string.
   * Rows of glyphs in the image are separated by newlines in the reference string. 
   */
  public BitmapFont (Image image, char[] refText, short[] advances, int letterSpacing, int spaceWidth) 
  {
      this.image = image;
      this.color = this.noColor;
      this.advances = advances;
      this.spaceWidth = spaceWidth;
      this.letterSpacing = letterSpacing;

      
      // Rows in the sheet are one more than the newlines, and every row gets an equal share of the
      // image height.
      int rows = 1;
      for (int j=0; j<refText.length; j++) {
        if (refText[j]=='\n') rows++;
      }
      this.lineHeight = image.getHeight()/rows;
      
      // Newlines take no glyph slot. Example: "AB\nC" with advances {5,6,7} and a 20-pixel-high
      // image gives lineHeight 10, glyphs A,B,C, xOffsets 0,5,0 and yOffsets 0,0,10.
      glyphs = new char[refText.length-(rows - 1)];
      xOffsets = new short[glyphs.length];
      yOffsets = new short[glyphs.length];
      
      int j=0;
      int xOffset = 0;
      int yOffset = 0;
      for (int k = 0; k<refText.length; k++) {
          if (refText[k]!='\n') {
              this.glyphs[j] = refText[k];
              this.xOffsets[j] = (short)xOffset;
              this.yOffsets[j] = (short)yOffset;
              // advances is indexed by glyph position, not refText position, so it needs one entry
              // per non-newline character.
              xOffset += advances[j];
              j++;
          }
          else {
              xOffset = 0;
              yOffset += this.lineHeight;
          }
          
      }
  }  
    
  /**
   * Draws a text.
   * @param g The graphics to be used.
   * @param text The text to be drawn.
   * @param x The x coordinate.
   * @param y The y coordinate.
   * @param anchor The anchor: LEFT, HCENTER or RIGHT combined with TOP, VCENTER or BOTTOM.
   */
    public final void drawChars(Graphics g, char[] text, int x, int y, int anchor) 
     {
         textLength = text.length;
         clipRect.x = g.getClipX();
         clipRect.y = g.getClipY();
         clipRect.width = g.getClipWidth();
         clipRect.height = g.getClipHeight();      
         int index = 0;
         int charIndex = 0;      
     
        // Moves y to the top of the line; VCENTER is checked only when BOTTOM is not set.
        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            y -= this.lineHeight;
        } 
        else
          if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
              y -= this.lineHeight/2;
          }
          
        // Left-aligned and centered text is laid out left to right; centering first moves x back
        // by half the measured width.
        if ((anchor & Graphics.LEFT) == Graphics.LEFT || (anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                x -= measureText(text)/2; //text centering
            }
          
            for (index = 0; index < textLength; index++) {
              if ((charIndex = indexOf(text[index]))==-1) { // draw spaces
                x += this.spaceWidth;
              }
              else {
                  // A color code changes the fill color for the glyphs drawn after it and is
                  // neither drawn nor advanced.
                  if ( isColorCode(this.glyphs[charIndex]) ) {
                    applyColorCode(this.glyphs[charIndex]);
                  }
    
                  if ( !isColorCode(this.glyphs[charIndex]) ) {
                    drawGlyph(g, this.clipRect, x, y, charIndex);
                    x += this.advances[charIndex] + this.letterSpacing;
                  }
                
              }
            }
      } 
      else
      if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
        // Right-aligned text is laid out leftwards from x, last character first, so a color code
        // here affects the glyphs to its left.
        for (index = textLength - 1; index >= 0; index--) {
            if ((charIndex = indexOf(text[index]))==-1) { // draw spaces
              x -= this.spaceWidth;
            }
            else {
                int glyphX = x-this.advances[charIndex];
            
                if ( isColorCode(this.glyphs[charIndex]) ) {
                  applyColorCode(this.glyphs[charIndex]);
                }
                
                if ( !isColorCode(this.glyphs[charIndex]) ) {
                  drawGlyph(g, this.clipRect, glyphX, y, charIndex);
                  x = glyphX - this.letterSpacing;
                }
            }        
        }
      }

      // Undoes the per-glyph clip set in drawGlyph.
      g.setClip(this.clipRect.x, this.clipRect.y, this.clipRect.width, this.clipRect.height);
    }
    
    private static boolean isColorCode(char c) {
        if (c=='#' || c=='*' || c=='&') return true;
        return false;
    }
    
    private void drawGlyph(Graphics g, Rect clip, int x, int y, int charIndex) {
        // Skips glyphs whose cell, advance wide and one line high, lies wholly outside the saved
        // clip.
        if ( (x+this.advances[charIndex]) <= clip.x || x >= (clip.x+clip.width)
            || (y+this.getLineHeight()) <= clip.y  || y >= (clip.y + clip.height) ) {
            
          return;
        }
        
        this.tempRect.x = x;
        this.tempRect.y = y;
        this.tempRect.width = this.advances[charIndex];
        this.tempRect.height = this.getLineHeight();

        // The cell is trimmed to the clip on each side so the per-glyph clip never widens the
        // caller's.
        if (x < clip.x) {
          this.tempRect.x = clip.x;
          this.tempRect.width = this.advances[charIndex]-(clip.x-x);
        }

        if (y < clip.y) {
          this.tempRect.y = clip.y;
          this.tempRect.height = this.getLineHeight() - (clip.y-y);
        }

        if ((this.tempRect.x + this.tempRect.width) > (clip.x + clip.width)) {
          this.tempRect.width -= ((this.tempRect.x + this.tempRect.width)-(clip.x + clip.width));
        }

        if ((this.tempRect.y + this.tempRect.height) > (clip.y + clip.height)) {
          this.tempRect.height -= ((this.tempRect.y + this.tempRect.height) - (clip.y + clip.height));
        }

        g.setClip(this.tempRect.x, this.tempRect.y, this.tempRect.width, this.tempRect.height);
        
        // The trimmed cell is filled first, and the sheet image is then drawn over it.
        if (this.color!=noColor && this.glyphs[charIndex]!=' ') {
            g.setColor(this.color);
            g.fillRect(this.tempRect.x, this.tempRect.y, this.tempRect.width, this.tempRect.height);
        }
        // The whole sheet is shifted back by the glyph's offsets so the clip exposes only that
        // glyph; for C above drawn at (50,30), the sheet goes to (50,20).
        g.drawImage(this.image, x-xOffsets[charIndex], y-yOffsets[charIndex], Graphics.TOP|Graphics.LEFT);
        
    }
    
    private void applyColorCode(char glyph) {
        switch (glyph) {
            case '#': this.color = 0xaa0000; break;
            case '&': this.color = 0xaa00; break;
            case '*': this.color = 0xffe7a1; break;
        }    
    }
    
    /**
     * Linear search returning the first matching glyph, or -1 for characters drawn as spaces.
     */
    private int indexOf(char c) {
        for (int k=0; k<glyphs.length; k++) {
            if (glyphs[k]==c) return k;
        }
        return -1;
    }
  
    /**
     * Sums what drawChars advances: spaceWidth for unknown characters, advance plus letterSpacing
     * for glyphs, nothing for color codes. Example: "AB" with advances 5 and 6 and letterSpacing 1
     * gives 13, trailing spacing included.
     */
    public final int measureText(char[] text) {
        int index = 0;
        int result = 0;
        int charIndex = 0;  

        for (index = text.length - 1; index >= 0; index--) {
          if ((charIndex = indexOf(text[index]))==-1) { // space width
            result += this.spaceWidth;
          }
          else if (!isColorCode(this.glyphs[charIndex])) {
            result += (this.advances[charIndex] + this.letterSpacing);
          }        
        }
        
        return result;
    }
  
  public final int getLineHeight() {
    return this.lineHeight;
  }
}
