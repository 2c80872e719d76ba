/*
 * Splash screen that draws image 4 centred on the background and, after 80 update ticks (about 3.2
 * s at the canvas's 40 ms tick), switches to the language menu (state 0); input does not shorten
 * it.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.screen.Screen;
import sk.minotra.util.KeyInput;

public final class SplashState implements Screen
{
	private MainCanvas canvas = null;
	private int frameCount;

	public SplashState (MainCanvas mainCanvas)
	{
		this.frameCount = 0;
		this.canvas = mainCanvas;
	}
	
	public final void init ()
	{
		GameAssets.loadImages(new int[]{4,1});
	}
	
	public final void unload ()
	{
		GameAssets.unloadImages(new int[]{4,1});
	
	}
	
	public final void update ()
	{
		this.frameCount++;
		// Equality makes the switch fire once; setState then discards this screen.
		if( this.frameCount == 80 )
		{
			GameMidlet.sharedCanvas.setState( 0, null );
		}
		this.canvas.repaint();
	
	}

	public final void keyPressed ()
	{
	}
		
	public final void keyReleased (int keyCode)
	{
		// The match result is discarded, so no key skips the splash.
		KeyInput.matchesAction(5, keyCode);
	}
	
	public final void pointerDragged (int y)
	{
	
	}
	
	public final void paint (Graphics g)
	{
		g.setClip( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
		g.setColor( 0 );
		Draw.drawBackground(g);
		// Anchor 3 is HCENTER | VCENTER, so the image is centred on the screen's midpoint.
		g.drawImage( GameAssets.images[4], (MainCanvas.screenWidth >> 1), ( MainCanvas.screenHeight >> 1 ), 3 );
	}

	public final void pointerPressed(int x, int y )
	{
		
	}

	public final void pointerReleased ()
	{
	}
}
