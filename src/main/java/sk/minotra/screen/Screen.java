/*
 * Contract for a screen: painting, an update hook, key and pointer handlers, and init and unload
 * lifecycle hooks.
 */
package sk.minotra.screen;

import javax.microedition.lcdui.Graphics;

public interface Screen { 
    public void paint (Graphics g);
    public void pointerPressed (int x, int y);
    public void pointerReleased();
    public void unload();   
    public void update();
    public void keyPressed();
    public void keyReleased(int keyCode);
    public void pointerDragged(int y);
    public void init();
}
