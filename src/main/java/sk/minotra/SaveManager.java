/*
 * Stores the player's progress in an MIDP record store as a single record of ints and booleans in
 * a fixed order. saveGame deletes the named store, creates it again, writes the PlayerStats values
 * into a byte buffer and adds that buffer as one record. loadGame reads the first record the
 * enumeration returns and writes the values back into PlayerStats. Only the "B" store carries
 * data, and the other names store an empty record. writeState and readState must keep the same
 * field order, because the record has no tags or version.
 */
package sk.minotra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveManager
{
	/**
	 * One store handle shared by all methods; canLoadGame resets it to null, while save and load
	 * leave it pointing at the closed store.
	 */
	private static RecordStore store = null;
	
	private static void writeState (DataOutputStream out)
	{
		System.out.println ("saveGame(data) - in");
		int i = 0;
		try
		{
			// The loop runs exactly once.
			for (i = 0; i <= 0; i ++)
			{
				// Layout: gold, rank, bonus, four blocks of six ints (stat, spell, equipment,
				// consumable), staff, robe, mode, bonusLevel, tier, upgradeReady, maxTier,
				// previousTier, pendingReward. That is 34 ints and 2 booleans, 138 bytes in all.
				out.writeInt( PlayerStats.getGold() );
				out.writeInt( PlayerStats.getRank() );
				out.writeInt( PlayerStats.getBonus() );
				
				for (int j = 0; j < 6; j ++)
				{
					out.writeInt( PlayerStats.getStatLevel( j ) );
				}
				
				for (int j = 0; j < 6; j ++)
				{
					out.writeInt( PlayerStats.getSpellLevel( j ) );
				}
				
				for (int j = 0; j < 6; j ++)
				{
					out.writeInt( PlayerStats.getEquipmentLevel( j ) );
				}
				
				for (int j = 0; j < 6; j ++)
				{
					out.writeInt( PlayerStats.getConsumableCount( j ) );
				}
				
				out.writeInt( PlayerStats.getEquippedStaff() );
				out.writeInt( PlayerStats.getEquippedRobe() );
				
				out.writeInt( PlayerStats.mode );
				out.writeInt( PlayerStats.bonusLevel );
				
				
				out.writeInt( PlayerStats.tier );
				out.writeBoolean( PlayerStats.upgradeReady );
				out.writeInt( PlayerStats.maxTier );
				out.writeInt( PlayerStats.previousTier );
				out.writeBoolean( PlayerStats.pendingReward );
				
			}

		}
		catch (Exception e)
		{
			// A failure here is only logged, and saveGame still stores whatever bytes were written
			// before it.
			System.out.println ("Error saveGame: " + e);
		}
		System.out.println ("saveGame(data) - out");
	}
	
	public final void saveGame( String name )
	{
		System.out.println ("saveGame() - in");
		// Deleting first keeps exactly one record in the store, which loadGame relies on; when no
		// store exists yet, the delete fails and the error is only printed.
		deleteSavedGame( name );
		try
		{
			store = RecordStore.openRecordStore( name, true );
			
            		ByteArrayOutputStream buf = new ByteArrayOutputStream();
            		DataOutputStream out = new DataOutputStream (buf);
            		
            		if ( name == "B" )
            		{
        				writeState (out);
            		}
            		else
            		if ( name == "A" )
            		{
        				System.out.println ("saveGame(data) - in");
        				System.out.println ("saveGame(data) - out");
            		}
        				
            		store.addRecord (buf.toByteArray(), 0, buf.toByteArray().length);
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println (e.toString());
			deleteSavedGame( name );
		}
		finally
		{
			// The store was normally closed in the try already; the second close then throws, and
			// that exception is ignored.
			if (store != null)
			{
				try
				{
					store.closeRecordStore();
				}
				catch (Exception ex)
				{
				}
			}
		}
		
		System.out.println ("saveGame() - out");
	}
	
	private static void deleteSavedGame(String name)
	{
		System.out.println ("deleteSavedGame(boolean) - in");		
		try
      		{
         		RecordStore.deleteRecordStore( name );
      		}
      		catch (Exception e)
      		{
         		System.out.println (e.toString());
      		}
		System.out.println ("deleteSavedGame(boolean) - out");		
	}
	
	/**
	 * Reads the fields in writeState's order. The first two blocks of six go to setBaseStat and
	 * setMasteryLevel, and both equipped ids go through equipItem. A short record ends in an
	 * EOFException that is only logged, and the values read before it stay applied.
	 */
	private static void readState (DataInputStream in)
	{
		System.out.println ("loadGame(data) - in");
		int i = 0;
		try
		{
			
			for (i = 0; i <= 0; i ++)
			{
				System.out.println ("LOAD PLAYER : " + 0);
				PlayerStats.setGold( in.readInt() );
				PlayerStats.setRank( in.readInt() );
				PlayerStats.setBonus( in.readInt() );
				System.out.println("LOAD 1");
				for( int j = 0; j < 6; j ++ )
				{
					PlayerStats.setBaseStat( j, in.readInt() );
				}
				System.out.println("LOAD 2");
				for (int j = 0; j < 6; j ++)
				{
					PlayerStats.setMasteryLevel( j, in.readInt() );
				}
				System.out.println("LOAD 3");
				for (int j = 0; j < 6; j ++)
				{
					PlayerStats.setEquipmentLevel( j, in.readInt() );
				}
				System.out.println("LOAD 4");
				for (int j = 0; j < 6; j ++)
				{
					PlayerStats.setConsumableCount( j, in.readInt() );
				}
				System.out.println("LOAD 5");
				PlayerStats.equipItem( in.readInt() );
				System.out.println("LOAD 6");
				PlayerStats.equipItem( in.readInt() );
				
				PlayerStats.mode = in.readInt();
				PlayerStats.bonusLevel = in.readInt();
				
				PlayerStats.tier = in.readInt();
				PlayerStats.upgradeReady = in.readBoolean();
				PlayerStats.maxTier = in.readInt();
				PlayerStats.previousTier = in.readInt();
				PlayerStats.pendingReward = in.readBoolean();
				
			}
		}
		catch (Exception e)
		{
			System.out.println ("error loadGame: " + e);
		}
		System.out.println ("loadGame(data) - out");
	}
	
	public final void loadGame( String name )
	{
		System.out.println ("loadGame() - in");
		try
		{
			// Passing false means a missing store throws; the exception is logged and PlayerStats
			// stays unchanged.
			store = RecordStore.openRecordStore( name, false );
			// The enumeration order is unspecified, but saveGame leaves only one record, so the
			// first id is that record.
			RecordEnumeration re = store.enumerateRecords (null, null, false);
			int recId = re .nextRecordId ();
			byte[] b = store.getRecord (recId);
         		DataInputStream in = new DataInputStream (new ByteArrayInputStream (b));

            		if ( name == "B" )
            		{
            			readState (in);
            		}            		
            		else
            		if ( name == "A" )
            		{
            			System.out.println ("loadGame(data) - in");
            			System.out.println ("loadGame(data) - out");
            		}
          		store.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println (e.toString());
		}
		finally
		{
			if (store != null)
			{
			try
			{
				store.closeRecordStore();
			}
			catch (Exception ex)
			{
			}
			}
		}
			
		System.out.println ("loadGame() - out");
	}
	
	/**
	 * Returns true only when the store opens and holds at least one record; a missing store gives
	 * false.
	 */
	public static boolean canLoadGame( String name )
	{
		System.out.println ("canLoadGame() - in");
		boolean result = true;
		try
		{
			store = RecordStore.openRecordStore( name, false );
			RecordEnumeration re = store.enumerateRecords(null, null, false);
                	result = re.numRecords () > 0;
			store.closeRecordStore ();
			store = null;
			System.gc ();
		}
		catch (Exception e)
		{
			result = false;
		}
		// The store is still open here only when an exception came after it was opened.
		if (store != null)
		{
		try
		{
			store.closeRecordStore ();
			store = null;
		}
		catch (Exception ex)
		{
		}
		}
		
		store = null;
		System.gc ();
		System.out.println ("canLoadGame() - out");
		return result;
	}
	
}
