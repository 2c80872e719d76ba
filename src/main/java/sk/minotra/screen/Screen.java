package sk.minotra.screen;

import javax.microedition.lcdui.Graphics;

public interface Screen { 
    public void paint2 (Graphics g);
    public void tick (int state, int delta);
    public void pause();
    public void resume();   
    public void load();
    public void unload();
    public void keyPressed(int keyCode);
    public void keyReleased(int keyCode);
    public void update();
}
