/*
 * Full-screen game canvas that owns the screen state machine, the frame loop, input routing and
 * the billing overlay. A background thread calls the current Screen's update roughly every 40 ms,
 * while paint, key and pointer callbacks go to that same Screen unless billing is active, in which
 * case they go to the BillingManager. The first paint reads the real screen size, sets up drawing
 * and starts the splash state, which chains to further screens through setState. Static fields
 * hold game state that screens read (language, sound, players, pack coins), and onSelected applies
 * billing results to PlayerStats and then saves.
 */
package sk.minotra;

import app.core.BillingManager;
import app.core.ItemSelectListener;
import app.core.Purchase;
import app.core.RankEntry;
import app.core.UpdateListener;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.resource.ResourceReader;
import sk.minotra.screen.Screen;
import sk.minotra.sound.SoundPlayer;
import sk.minotra.util.KeyInput;

public final class MainCanvas extends GameCanvas implements UpdateListener, ItemSelectListener, Runnable
{
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private static int configWidth = 0;
	private static int configHeight = 0;
	static
	{
		// "480x800" splits at the x into configWidth 480 and configHeight 800; this is portrait,
		// and paint compares it with the real size to detect a rotated device.
		String configSize = "480x800";
		
		{
			try
			{				
				configWidth = Integer.valueOf( configSize.substring( 0, configSize.indexOf( "x" ) ) );
				configHeight = Integer.valueOf( configSize.substring( configSize.indexOf( "x" ) + 1 ) );
				
				// while initializing we do not know the real screen size >> set config size
				screenWidth = configWidth;
				screenHeight = configHeight;
			}
			catch( Exception e )
			{
				// ignore
			}
		}
	}
	
	

	static private Thread loopThread;
	static private Screen currentState;
	static private SaveManager saves = new SaveManager();
	private long lastTick;
	/**
	 * Indexed by state id; setState builds screens only for ids 0, 1, 3, 5, 6 and 7.
	 */
	private Screen[] states = new Screen[9];
	private boolean paused;
	/**
	 * Set while setState swaps screens so that paint, which runs on another thread, draws nothing
	 * half set up.
	 */
	private boolean switching;
	private boolean sized;
	
	public static boolean soundOn = false;
	public static PlayerStats players[];
	public static int mode = 0;
	public static ResourceReader language;
	public static SoundPlayer sound;
	private RankEntry[] rankEntries = null;
	public static boolean billingReady = false;
	public static int[] packCoins = new int[]{0,0,0};
	public static boolean animating = false;
	public static int counter = 0;
	public static int level = 0;
	public static boolean touched = false;
	
	public MainCanvas()
	{
		super( false );
		
		super.setFullScreenMode( true );
		
		loopThread = new Thread(this);
		loopThread.start();

		this.paused = false;
		this.switching = false;
		this.sized = false;
		
		this.lastTick = 0;
		
		// Starts in touch mode, so screens that check it hide their key-selection highlight.
		touched = true;
		
		KeyInput.canvas = this;
		
		this.sound = new SoundPlayer( 1 );
		this.sound.load( MusicTracks.trackFiles, MusicTracks.trackMimeTypes, MusicTracks.trackLevels );
		this.sound.setEnabled(false);
		
		this.players = new PlayerStats[3];
		this.players[0] = new PlayerStats();
		this.players[1] = new PlayerStats();
		this.players[2] = new PlayerStats();
		
		this.mode= 0 ;
	
		
	}
	
	public static void loadSavedGame()
	{
		if( saves.canLoadGame("B") )
		{
			saves.loadGame("B");
		}
	}

	public static void saveGame()
	{
		saves.saveGame("B");
		
	}
	
	
	public final void setState (int state, Object data)
	{
		// Clears key state so a key held during the switch is not seen by the new screen.
		KeyInput.clearInput();
		
		this.states[state] = state == 0 ? new LanguageMenu ( this ):
							 state == 1 ? new MenuScreen( this ):
							 state == 3 ? new PauseState( this ):
							 state == 5 ? new GameScreen( this ):
							 state == 6 ? new SoundPromptScreen( this ):
							 state == 7 ? new SplashState( this ):
							   null;
		
		// An unknown id leaves the current screen running, although the slot for that id is now
		// null.
		if( this.states[ state ] == null )
		{
			return;
		}

		this.switching = true;
		if (currentState != null)
		{
			currentState.unload();
			
			// Clears every slot that still points at the old screen so it can be collected before
			// the new one loads.
			for (int i = 0; i < this.states.length; i++)
			{
				if (currentState == this.states[i])
				{
					this.states[i] = null;
				}
			}
			currentState = null;
			System.gc ();
		}				
		// init runs while currentState is null, so the loop thread cannot update a screen before
		// its assets are loaded.
		this.states[state].init();
		currentState = this.states[state];
		this.switching = false;
		
	}
	
	//
	//	events
	//
	
	
	public final void hideNotify()
	{
		// The paused flag makes repeated hide calls do nothing; showNotify uses the same flag the
		// other way round.
		if( this.paused )
		{
			return;
		}
		
		this.paused = true;
		this.sound.stopAll();
		if (currentState == states[3])
		{
			PauseState.pauseGame();
		}
	}

	public final void showNotify()
	{
		if( !this.paused )
		{
			return;
		}
		
		this.paused = false;
		
		// Resuming restarts looping music: the menu track for states 1, 8 and 5, the game track
		// for state 3, and no music otherwise.
		if ( currentState == states[ 1 ] 
		     || currentState == states[ 8 ]
		     || currentState == states[ 5 ] )
		{
			this.sound.play( MusicTracks.menuTrack, -1 );
		}
		else
		{
			if ( currentState == states[ 3 ] )
			{
				this.sound.play( MusicTracks.gameTrack, -1 );
			}
		}
		
		this.repaint();
	}
	
	//
	//	Main loop
	//

	public final void run()
	{
		// The loop ends once loopThread refers to a different thread.
		while (Thread.currentThread() == loopThread)
		{
			Thread.yield();

			long cur = System.currentTimeMillis();
			long diff = cur - this.lastTick;
			
			// Spins with yield until 40 ms have passed, giving about 25 updates per second;
			// lastTick starts at 0, so the first pass updates at once.
			if (diff < 40)
			{
				continue;
			}

			this.lastTick = cur;

			if (currentState != null)
			{
				currentState.update();
			}
		
		}
	}
	
	public final void paint (Graphics g)
	{
		if( this.switching )
		{
			return;
		}
		
		
		// The first paint trusts the clip size as the real screen size, then starts the splash
		// state (id 7).
		if( !this.sized )
		{
			screenHeight = g.getClipHeight();
			screenWidth = g.getClipWidth();
			this.sized = true;
			Draw.init();
			this.setState( 7, null );
		}
		
		// On a device held against the config orientation, for example landscape against the
		// portrait config, only a black screen with image 0 is shown and the game screen is not
		// painted.
		if( ( configWidth < configHeight && screenWidth > screenHeight )
			|| ( configWidth > configHeight && screenWidth < screenHeight ) )
		{
			g.setClip( 0, 0, screenWidth, screenHeight );
			g.setColor( 0 );
			g.fillRect( 0, 0, screenWidth, screenHeight );
			
			if( GameAssets.images[ 0 ] == null )
			{
				// The first pass only loads the image, and the image appears on the next repaint.
				GameAssets.loadImage ( 0 );
				return;
			}
			else
			{
				g.drawImage( GameAssets.images[ 0 ], ( screenWidth / 2 ), ( screenHeight / 2 ), Graphics.HCENTER | Graphics.VCENTER );
				return;
			}
		}
		
		if (currentState != null)
		{
			// While billing is active its overlay replaces the game screen completely.
			if (this.billingActive)
			{
				billing.paint(g );
				return;
			}
			g.setClip( 0, 0, screenWidth, screenHeight );
			currentState.paint(g);
		}
	
	}
	
	protected final void keyPressed (int keyCode)
	{
		if (!this.billingActive)
		{
			KeyInput.press(keyCode);
			if (currentState != null)
			{
				currentState.keyPressed();
			}
		}
	}
	
	protected final void keyReleased (int keyCode)
	{
		int i = keyCode;
		
		// Keys are turned into billing codes: up 64, down 65, left 66, right 67, fire 68, and the
		// two soft keys -6 and -7 give 69 and 70. A later match overrides an earlier one, and an
		// unmatched key sends -1.
		if (this.billingActive)
		{
			int cod = -1;
			if (i == KEY_NUM2 || KeyInput.matchesAction(1, i))
			{
				cod = 64;
			}
			
			if (i == KEY_NUM4 || KeyInput.matchesAction( 3, i))
			{
				cod = 66;
			}
			
			if (i == KEY_NUM6 || KeyInput.matchesAction( 4,  i))
			{
				cod = 67;
			}
			
			if (i == KEY_NUM8 || KeyInput.matchesAction( 2, i))
			{
				cod = 65;
			}
			
			if (i == KEY_NUM5 || KeyInput.matchesAction( 5, i))
			{
				cod = 68;
			}
			
			if (i == -6)
			{
				cod = 69;
			}
			
			if (i == -7)
			{
				cod = 70;
			}
			
			if (billing != null)
			{
				billing.handleKey (cod);
			}
			// The return skips KeyInput.release, which matches keyPressed not calling
			// KeyInput.press while billing is open.
			return;
		}
		else if (currentState != null)
		{
			currentState.keyReleased (i);
		}
		
		
		KeyInput.release(i);
	}
	
	protected final void pointerPressed (int x, int y)
	{
		touched = true;
		if (currentState != null)
		{
			if (this.billingActive)
			{
				billing.pointerPressed(x, y);
			}
			else {
			currentState.pointerPressed(x, y);
			}
		}
	}
	
	protected final void pointerDragged (int x, int y)
	{
		if (currentState != null)
		{
			if (this.billingActive)
			{
				billing.pointerDragged(x, y);
			}
			else {
			// Screens get only the y coordinate of a drag.
			currentState.pointerDragged(y);
			}
		}
	}

	
	protected final void pointerReleased (int x, int y)
	{
		if (currentState != null)
		{
			if (this.billingActive)
			{
				billing.pointerReleased(x, y);
				return;
			}
			currentState.pointerReleased();
		}
	}
	
	
	//
	//	Billing support
	//
	

	public static BillingManager billing = null;
	public int paymentCode;
	private boolean billingStarted = false;
	private boolean billingActive = false;
	public Purchase[] purchases = null;
	private boolean exitRequested = false;
	public boolean buyingCoins;
	public boolean buyingFullUpgrade;
	public static int purchaseCount = 0;
	
	
	public final void initBilling()
	{
		if (this.billing != null)
		{
			return;
		}
		
		int lang;
		
		// Maps the loaded language file to the billing language number: en 1, de 2, it 3, es 4, fr
		// 6, pt 8, and any other path 1. language must already be set, which LanguageMenu does.
		if ( language.getResourcePath().compareTo( "/lang/de/g.csr" ) == 0 )
		{
			System.out.println (" " + language.getResourcePath ());
			lang = 2;
		}
		else if ( language.getResourcePath().compareTo( "/lang/en/g.csr" ) == 0 )
		{
			
			System.out.println (" " + language.getResourcePath ());
			lang = 1;
		}
		else if ( language.getResourcePath().compareTo( "/lang/es/g.csr" ) == 0 )
		{
			System.out.println (" " + language.getResourcePath ());
			lang = 4;
		}
		else if ( language.getResourcePath().compareTo( "/lang/fr/g.csr" ) == 0 )
		{
			System.out.println (" " + language.getResourcePath ());
			lang = 6;
		}
		else if ( language.getResourcePath().compareTo( "/lang/it/g.csr" ) == 0 )
		{
			System.out.println (" " + language.getResourcePath ());
			lang = 3;
		}
		else if ( language.getResourcePath().compareTo( "/lang/pt/g.csr" ) == 0 )
		{
			System.out.println (" " + language.getResourcePath ());
			lang = 8;
		}
		else
		{
			System.out.println (" " + language.getResourcePath ());
			lang = 1;
		}
		
		billing = BillingManager.create( GameMidlet.instance, lang );
		billing.setItemSelectListener (this);
		billing.setUpdateListener (this);
		billing.start();
		this.repaint();
		// Forces a paint to finish before billingReady is raised.
		this.serviceRepaints();
		billingReady = true;
	}
	
	
	
	public final void requestExit()
	{
		this.exitRequested = true;
	}

	
	public final void onClosed()
	{
		// Rank entries are copied on every close; the exit requested through requestExit happens
		// only after billing has closed.
		this.rankEntries = billing.getRankEntries();
		this.billingActive = false;
		
		if (this.exitRequested)
		{
			BillingManager.release ();
			GameMidlet.exitGame();
		}
	}

	
	public final void onOpened()
	{
		this.billingActive = true;
	}

	
	public final void onSelected(int code)
	{
		
		System.out.println ("notifyPaymentStatus : " + code );
		
		// Code 2 clears the pending purchase flag and returns without granting anything or saving.
		if (code == 2)
		{
			PauseState.purchasePending = false;
			return;
		}
		
		if ( buyingCoins ) {
			// For coin packs a paymentCode of -9999 grants nothing and skips the save.
			if( paymentCode == -9999 ) {
				return;
			}
			
			PlayerStats.applyGoldReward( paymentCode );
		}
		else
		if (buyingCoins)
		{
			return;
		}
		else if (paymentCode == 16)
		{
			if ( buyingFullUpgrade )
			{
				PlayerStats.grantMaxLevel( paymentCode );
			}
			else
			{
				PlayerStats.increaseLavaPitLevel ();
			}
		}
		else
		if (paymentCode == 17)
		{
			if ( buyingFullUpgrade )
			{
				PlayerStats.grantMaxLevel( paymentCode );
			}
			else
			{
				PlayerStats.increaseManaFlowLevel();
			}
		}
		else if (paymentCode == 15)
		{
			if ( buyingFullUpgrade )
			{
				PlayerStats.grantMaxLevel( paymentCode );
			}
		}
		else if (paymentCode > 5 && paymentCode < 12)
		{
			PlayerStats.grantMaxLevel( paymentCode );
		}
		else
		{

			// Consumable counts: at level 7 the item is added five times (four plus the one
			// below), code 23 adds three at other levels, and everything else adds one.
			if (level == 7)
			{
				PlayerStats.addConsumable (paymentCode);
				PlayerStats.addConsumable (paymentCode);
				PlayerStats.addConsumable (paymentCode);
				PlayerStats.addConsumable (paymentCode);
			}
			else
			if (paymentCode == 23)
			{
				PlayerStats.addConsumable (paymentCode);
				PlayerStats.addConsumable (paymentCode);
			}
			
			PlayerStats.addConsumable (paymentCode);
		}
		
		// Every path that reaches here saves to store "B" and refreshes the game screen.
		saves.saveGame("B");
		GameScreen.refresh();
	}

	
	public final void loadPurchases()
	{
		try
		{
			// Rebuilds purchases in id order so that purchases[i] has id i+1; for example ids "2",
			// "1", "3" become [1, 2, 3], and with duplicate ids the last one wins.
			Purchase[] pur = billing.getPurchases();
			purchaseCount = 0;
			purchases = new Purchase[pur.length];
			int count = purchases.length;
			
			for (int i = 0; i < count; i++)
			{
				for (int k = 0; k < count; k++)
				{
					if (pur[k].getId().compareTo(String.valueOf(i + 1)) == 0)
					{
						purchases[i] = pur[k];
					}
				}
				
			}
			
			int a = 0;
			while (a < 3) {
				// Only pack ids 1 to 3 worth more than one coin fill packCoins and count toward
				// purchaseCount.
				if( Integer.parseInt(purchases[a].getId()) < 4 ) {
				if( Integer.parseInt(purchases[a].getCoins()) > 1 ) {
					packCoins[a] = Integer.parseInt(purchases[a].getCoins());
					purchaseCount++;
				}
				}
				a++;
			}
			
			
			
			String name1 = purchases[0].getName();
			String name2 = purchases[1].getName();
			String name3 = purchases[2].getName();
			// When the first three entries share a name, the list collapses to just the second
			// one, so buyPurchase(0) then buys that entry.
			if ((name1 ).compareTo( name2 ) == 0
					&&(name1 ).compareTo( name3 ) == 0) {
				Purchase temp = purchases[ 1 ];
				purchases = new Purchase[ 1 ];
				purchases[ 0 ] = temp;
			}

			
			return;
		}
		catch (Exception e)
		{
			
			// Any failure above, such as a null slot left by a missing id or fewer than three
			// entries, falls back to keeping the non-null entries in their order and counting them
			// again.
			this.purchaseCount = 0;
			Vector kept = new Vector();
			int i = 0;
			for (i = 0; i < purchases.length; i ++)
			{
				if (this.purchases[i] != null)
				{
					kept.addElement(this.purchases[i]);
					
					if( Integer.parseInt(purchases[i].getId()) < 4 )
					{
						if( Integer.parseInt(purchases[i].getCoins()) > 1 ) {
							this.purchaseCount++;
							// packCoins is indexed by the position before compaction, not by the
							// position in the new array.
							packCoins[i] = Integer.parseInt(purchases[i].getCoins());
						}
						
					}
				}
			}
			
			this.purchases = new Purchase[kept.size()];
			for (i = 0; i < purchases.length; i ++)
			{
				this.purchases[i] = (Purchase)kept.elementAt (i);
			}
			kept.removeAllElements();
			
			return;
		}
	}

	
	/**
	 * index refers to the array as loadPurchases left it, which may hold only one entry.
	 */
	public final void buyPurchase(int index)
	{
		billing.purchase(purchases[index]);
	}

}
