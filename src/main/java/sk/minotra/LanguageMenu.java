/*
 * Language picker that draws five items in a one-two-two grid from frames of one shared sprite and
 * lets arrow keys or taps move a selection. Fire loads the matching language resource into
 * MainCanvas.language. Each update tick lets the items drop into place one after another by
 * shrinking their entries in itemOffsets. After a choice, slideX grows each tick to push the grid
 * off screen, and then the canvas switches to state 6. init must run before paint or pointer
 * input, because it derives the whole layout from the sprite size.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;

import sk.minotra.resource.ResourceReader;
import sk.minotra.screen.Screen;
import sk.minotra.util.KeyInput;

public final class LanguageMenu implements Screen
{

	private MainCanvas canvas = null;
	/**
	 * Per-item upward lift in pixels; init sets every entry to itemHeight and update halves them
	 * toward zero. Only the first five entries are drawn, and the sixth only takes part in the
	 * cascade.
	 */
	private int[] itemOffsets = new int[]{ 0,0,0,0,0,0 };
	private int rowHeight;
	
	private int itemWidth = 0;
	private int itemHeight = 0;
	private int originY = 0;
	private int originX = 0;
	private int gap = 0;
	private int selected = 0;
	private boolean chosen = false;
	private int slideX = 0;
	
	public LanguageMenu ( MainCanvas mainCanvas )
	{
		this.canvas = mainCanvas;
	}

	public final void init ()
	{
		GameAssets.loadImages( new int[ ]{ 1, 22 } );
		GameAssets.loadSprites( new int[ ]{ 1 } );
		
		this.itemWidth = GameAssets.sprites[ 1 ].getWidth();
		this.itemHeight = GameAssets.sprites[ 1 ].getHeight();
		// Worked layout for a 480-wide screen and a 140-wide item: gap = 20, originX = (480 - 280
		// - 20) / 2 = 90, so the two columns span x 90..230 and 250..390.
		this.gap = this.itemWidth / 7;
		// Centres three rows plus two gaps vertically; the top row holds a single item.
		this.originY = ( this.canvas.screenHeight -  ((this.itemHeight) * 3) - ( 2 * this.gap ) ) >> 1;
		this.originX = ( this.canvas.screenWidth - (this.itemWidth << 1) - this.gap ) / 2;
		rowHeight = itemHeight;
		
		itemOffsets = new int[]{ itemHeight, itemHeight, itemHeight, itemHeight, itemHeight, itemHeight };
	}

	public final void unload ()
	{
		GameAssets.unloadImages( new int[ ]{ 1, 22 } );
		GameAssets.unloadSprites( new int[ ]{ 1 } );

	}
	
	public final void update()
	{		
		for( int i = 0; i < itemOffsets.length; i++ )
			{
				if( itemOffsets[i] != 0 )
				{
					if( itemOffsets[i] < 2 )
					{
						itemOffsets[i] = 0;
					}
					// Halving settles quickly: 40 goes 20, 10, 5, 3, 2, 1, and the check above
					// then snaps 1 to 0.
					itemOffsets[i] -= itemOffsets[i] >> 1;
					// Once this item is under half a row high, the next item is nudged one pixel
					// below rowHeight, which marks it as started so it will fall on later ticks.
					if( i < 5 
							&& itemOffsets[i] < ( rowHeight >> 1 ) 
							&& itemOffsets[i + 1] == rowHeight )
					{
						itemOffsets[i + 1]--;
					}
					// Stops at the first item that has not started yet, so items further down stay
					// lifted and the drop runs as a cascade.
					if ( i < 5 && itemOffsets[i + 1] == rowHeight )
					{
						break;
					}
				}
			}
		
		if( chosen )
		{
			// slideX starts at -1 and doubles each tick (-2, -4, ...); on a 480-wide screen the
			// limit is 960, so the switch comes on the tenth tick at -1024.
			slideX <<= 1;
			if( Math.abs(slideX) > MainCanvas.screenWidth << 1 )
			{
				canvas.setState( 6, null );
			}
		}
		this.canvas.repaint();
	}
	
	public final void keyPressed(){}
	
	public final void keyReleased (int keyCode)
	{
		// Down jumps one row: 0 goes to 2, 1 to 3, 2 to 4, and 3 or 4 wrap to 0.
		if( KeyInput.matchesAction( 2, keyCode ) )
		{
			if( selected < 3 )
			{
				selected += 2;
			}
			else
			{
				selected = 0;
			}
		}
		else if( KeyInput.matchesAction( 1, keyCode ) )
		{
			// Up: 1 and 2 go to 0, 3 to 1, 4 to 2, and 0 wraps to 4.
			if( selected == 1 )
			{
				selected = 0;
			}
			else if( selected > 0 && selected != 1 )
			{
				selected -= 2;
			}
			else
			{
				selected = 4;
			}
		}
		else if( KeyInput.matchesAction( 3, keyCode ) )
		{
			// Left and right step through 0..4 in reading order and wrap at both ends.
			if( selected > 0 )
			{
				selected--;
			}
			else
			{
				selected = 4;
			}
		}
		else if( KeyInput.matchesAction( 4, keyCode ) )
		{
			if( selected < 4 )
			{
				selected++;
			}
			else
			{
				selected = 0;
			}
		}
		else if( KeyInput.matchesAction( 5, keyCode ) )
		{
			switch( selected )
			{
				case 0:
					MainCanvas.language = new ResourceReader( GameMidlet.instance, "/lang/en/g.csr" );
					break;
				case 1:
					MainCanvas.language = new ResourceReader( GameMidlet.instance, "/lang/de/g.csr" );
					break;
				case 2:
					MainCanvas.language = new ResourceReader( GameMidlet.instance, "/lang/es/g.csr" );
					break;
				case 3:
					MainCanvas.language = new ResourceReader( GameMidlet.instance, "/lang/fr/g.csr" );
					break;
				case 4:
					MainCanvas.language = new ResourceReader( GameMidlet.instance, "/lang/pt/g.csr" );
					break;
			}
			// The loaded language is already in place here; setting chosen starts the slide in
			// update, and -1 seeds the doubling with a leftward direction.
			chosen = true;
			slideX = -1;
		}
	}
	
	public final void pointerDragged (int y){}
	
	public final void paint (Graphics g)
	{
		g.setClip( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight );
		Draw.drawBackground( g );
		if( chosen )
		{
			// The translation moves only the items; the background above was drawn before it.
			g.translate( slideX, 0 );
		}
		
		int x = originX;
		int y = originY;
		int frame = 0;
		
		for( int i = 0; i < 5; i++ )
		{
			frame = i;
			if( i == 0 )
			{
				x = originX + ((itemWidth + gap) / 2);
				y = originY - itemOffsets[0];
			}
			
			if( i == 1 )
			{
				x = originX;
				y = originY + itemHeight + gap - itemOffsets[1];
			}
			
			if( i == 2 )
			{
				x = originX + itemWidth + gap;
				// y still holds item 1's position here, so item 1's lift also applies to item 2 on
				// the same row; item 4 works the same way after item 3.
				y -= itemOffsets[2];
			}
			
			if( i == 3 )
			{
				x = originX;
				y = originY + itemHeight + gap + itemHeight + gap - itemOffsets[3];
			}
			
			if( i == 4 )
			{
				x = originX + itemWidth + gap;
				y -= itemOffsets[4];
			}
			
			// Anchor 20 is TOP | LEFT, so the highlight shares the item's top-left corner; it is
			// hidden while the device is in touch mode.
			if( !MainCanvas.touched && selected == i )
			{
				g.drawImage( GameAssets.images[22], x, y, 20 );
			}


			// The last item uses sprite frame 5, so frame 4 is never shown.
			if( i == 4 )
			{
				frame = 5;
			}

			GameAssets.sprites[1].setFrame( frame );
			GameAssets.sprites[1].setPosition( x, y );
			GameAssets.sprites[1].paint( g );
		}
		
	}

	public final void pointerPressed(int x, int y )
	{
		int itemX = originX;
		int itemY = originY;
		
		for( int i = 0; i < 5; i++ )
		{
			if( i == 0 )
			{
				itemX = originX + ((itemWidth + gap) / 2);
				itemY = originY - itemOffsets[0];
			}
			
			if( i == 1 )
			{
				itemX = originX;
				itemY = originY + itemHeight + gap - itemOffsets[1];
			}
			
			if( i == 2 )
			{
				itemX = originX + itemWidth + gap;
				itemY -= itemOffsets[2];
			}
			
			if( i == 3 )
			{
				itemX = originX;
				itemY = originY + itemHeight + gap + itemHeight + gap - itemOffsets[3];
			}
			
			if( i == 4 )
			{
				itemX = originX + itemWidth + gap;
				itemY -= itemOffsets[4];
			}
			
			// The bounds test is exclusive on all four edges, so a tap exactly on an item's border
			// selects nothing.
			if( x > itemX && x < itemX + itemWidth
				&& y > itemY && y < itemY + itemHeight )
			{
				selected = i;
				// Feeds key code 53, the KEY_NUM5 code, into the canvas's key handling so a tap
				// follows the same path as a key release.
				canvas.keyReleased( 53 );
			}
		}
		
	}

	public final void pointerReleased ()
	{
	}
}
