/*
 * Indexes the game's five music tracks: each int field selects the same slot in the parallel
 * arrays of file names, type bytes and levels, so gameTrack 1 gives /game.mid.
 */
package sk.minotra;

public final class MusicTracks {
   public static int menuTrack = 0;
   public static int gameTrack = 1;
   public static int winTrack = 2;
   public static int lostTrack = 3;
   public static int unlockTrack = 4;
   public static final String[] trackFiles = new String[]{"/menu.mid", "/game.mid", "/win.mid", "/lost.mid", "/unlock.mid"};
   public static final byte[] trackMimeTypes = new byte[]{0, 0, 0, 0, 0};
   public static final byte[] trackLevels = new byte[]{4, 4, 4, 4, 4};
}
