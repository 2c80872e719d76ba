package sk.minotra;

import javax.microedition.lcdui.Graphics;
import sk.minotra.screen.Screen;

public final class PauseState implements Screen {
    public static boolean purchasePending;

    public PauseState(MainCanvas c) {
    }

    public static void pauseGame() {
    }

    public void update() {
    }

    public void resume() {
    }

    public void load() {
    }

    public void paint2(Graphics g) {
    }

    public void unload() {
    }

    public void keyPressed(int keyCode) {
    }

    public void tick(int x, int y) {
    }

    public void keyReleased(int y) {
    }

    public void pause() {
    }
}
