/*
 * Entry point that builds one shared MainCanvas on the first start, resumes it on later starts and
 * pauses it when the platform pauses the app; exitGame stops all sound before destroying the app.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
	public static GameMidlet instance = null;
	public static MainCanvas sharedCanvas = null;
	
	
	public GameMidlet()
	{
		instance = this;
		
	}
	
	protected void startApp()
	{
		// On a restart after pauseApp the canvas already exists, so only its resume hook runs and
		// the same screen state carries on.
		if (sharedCanvas == null) 
		{
			sharedCanvas = new MainCanvas();
		}
		else 
		{
			sharedCanvas.showNotify();
		}
		
		Display.getDisplay(this).setCurrent(sharedCanvas);
	}
	
	protected void pauseApp()
	{
		sharedCanvas.hideNotify();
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
