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
	
	public final void update ()
	{
		GameAssets.loadImages(new int[]{4,1});
	}
	
	public final void resume ()
	{
		GameAssets.unloadImages(new int[]{4,1});
	
	}
	
	public final void load ()
	{
		this.frameCount++;
		if( this.frameCount == 80 )
		{
			GameMidlet.sharedCanvas.setState( 0, null );
		}
		this.canvas.repaint();
	
	}

	public final void unload ()
	{
	}
		
	public final void keyPressed (int keyCode)
	{
		KeyInput.matchesAction(5, keyCode);
	}
	
	public final void keyReleased (int keyCode)
	{
	
	}
	
	public final void paint2 (Graphics g)
	{
		g.setClip( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
		g.setColor( 0 );
		Draw.drawBackground(g);
		g.drawImage( GameAssets.images[4], (MainCanvas.screenWidth >> 1), ( MainCanvas.screenHeight >> 1 ), 3 );
	}

	public final void tick(int x, int y )
	{
		
	}

	public final void pause ()
	{
	}
}
