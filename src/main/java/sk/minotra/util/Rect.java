/*
 * Mutable rectangle held in public fields, all zero unless set through the four-argument
 * constructor.
 */
package sk.minotra.util;

/**
 * Stores x,y,width and height of a rectangle. 
 */
public final class Rect {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
    
    public Rect() {
       
    }
    
    public Rect(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }    
}
