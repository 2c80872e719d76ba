package sk.minotra.sound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays MIDI and WAV resources through a single Player.
 */
public final class SoundPlayer {
    
  /**
   * mimeTypeIndices entries index this array: 0 for MIDI, 1 for WAV.
   */
  private static final String[] mimeTypes = { "audio/midi", "audio/x-wav" };
  
  /** Whether sound playback is enabled. */
  private boolean enabled = true;
  
  /** The volume value for each physical player. */
  private int[] volume = new int[1];
  
  /** The Player object per physical player.*/
  private Player[] players = new Player[1];
  
  /** Indicates whether the sound player is loaded with samples.*/
  private boolean loaded;
  
  /** The lengths of samples. */
  private byte[] soundLengths;
  
  /** The sound samples, as file paths.*/
  private String[] soundPaths;
  
  /** The MIME type indices of samples.*/
  private byte[] mimeTypeIndices;
  
  /** Index of the sample currently held by the player, or -1. */
  private int[] currentSound = new int[1]; 
  
  /**
   * Creates the sound player. It always uses a single physical player.
   */
  public SoundPlayer(int physicalPlayers) {
      // physicalPlayers is not read. The body runs once to set full volume and no current sample
      // for the single slot.
      int counter = 1;
      while (counter--!=0) {
          volume[0] = 100;
          currentSound[0] = -1;        
      }    
  }
  

  /**
   * Returns a realized player, or null on any failure. A player created before realize fails is
   * closed.
   */
  private Player createPlayer(Player player, String path, int mimeType) {
      try {
          player = Manager.createPlayer(getClass().getResourceAsStream(path), mimeTypes[mimeType]);
          player.realize();
          return player;
      }
      catch (Throwable e) {
          if (player!=null) {
            player.close();
          }
      }
      
      return null;
  }  
  

  /**
   * Loads the samples to the player.
   * @param paths The file paths of each sample, index-based.
   * @param mimeIndices The MIME type indices for each sample, index-based.
   * @param lengths The length for each sample.
   */
  public final boolean load(final String[] paths, final byte[] mimeIndices , final byte[] lengths) {
      // Reloading stops the player if it holds any sample. The arrays are kept by reference, not
      // copied.
      if (loaded) {
          for (int k=0; k<soundLengths.length; k++) {
              if (currentSound[0]==k) {
                  currentSound[0] = -1;
                  stopPlayer(0);
              }
          }
          
          soundLengths = null;
          loaded = false;
      }
    
      soundLengths = lengths;
      soundPaths = paths;
      mimeTypeIndices = mimeIndices;
      
      loaded = true;
      // Always reports success.
      return true;
  }
  
  /**
   * Plays the specified sample, creating a new player unless it was the last one played.
   * @param track The sample to be played.
   * @param loop The number of iterations.
   */
  public final boolean play(final int track, final int loop) {
    // Playback that is disabled, unloaded or at zero volume counts as success without playing.
    if (!enabled || !loaded) return true;
    
    if ( this.volume[0]==0 ) return true;

    // A different sample replaces the player. Repeating the same sample stops and rewinds the
    // existing player, and any error in doing so is ignored.
    if (currentSound[0]!=track) {
      this.stopPlayer(0);
      players[0] = this.createPlayer(players[0], soundPaths[track], this.mimeTypeIndices[track]);
    }
    else {
        try {
            players[0].stop();
            players[0].setMediaTime(-1);
        }
        catch(Throwable e) {

        }
    }
    
    // Null here means createPlayer failed.
    if (players[0]==null) return false;

    // This is outside the try. MMAPI accepts a positive count, or -1 for endless, and rejects 0.
    players[0].setLoopCount(loop);
    
    try {
        players[0].prefetch();
        VolumeControl control = (VolumeControl)players[0].getControl("VolumeControl");
        if (control!=null) control.setLevel(this.volume[0]);
        players[0].start();
    }
    catch (Throwable e) {
        // Forgetting the sample makes the next play close this player and create a fresh one.
        currentSound[0] = -1;
        return false;
    }
    
    currentSound[0] = track;
    return true;
  }
  
  
  /**
   * Stops playback on all physical players.
   */
  public final void stopAll() {
      for (int k=0; k<=0; k++) stopPlayer(k);
  }
  

  /**
   * index is not read; only slot 0 exists. After closing, no sample is current.
   */
  private void stopPlayer(int index) {
    if (players[0]==null) return;
    
    try {
        int state = players[0].getState();
        if (state==Player.STARTED || state==Player.PREFETCHED) {
            players[0].stop();
        }
    }
    catch (Throwable e) {
    }    
    players[0].close();
    players[0] = null;
    
    currentSound[0] = -1;
  }
  
  
  public final void setEnabled(boolean state) {
      enabled = state;
      // Enabling again does not resume anything.
      if (!state) stopAll();
  }

}
