package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
	public static GameMidlet instance = null;
	public static MainCanvas canvas = null;
	
	
	public GameMidlet()
	{
		instance = this;
		
	}
	
	protected void startApp()
	{
		if (canvas == null) 
		{
			canvas = new MainCanvas();
		}
		else 
		{
			canvas.showNotify();
		}
		
		Display.getDisplay(this).setCurrent(canvas);
	}
	
	protected void pauseApp()
	{
		canvas.hideNotify();
	}
	
	public void destroyApp(boolean unconditional)
	{

	}

	public static void exitGame() {
		MainCanvas.sound.stopAll();
		GameMidlet.instance.destroyApp( true );
		GameMidlet.instance.notifyDestroyed();
	}

}
