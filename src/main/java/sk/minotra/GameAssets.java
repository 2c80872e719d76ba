/*
 * Loads and caches the game's images, sprite sheets and bitmap fonts by small integer ids, and
 * keeps them in three public static arrays that other code reads directly. Each load method turns
 * an id into a resource file name through a switch and skips slots that already hold an object. A
 * slot stays null when no case matches the id or the file fails to load. Sprites are cut into
 * equal frames from a column and row count. Fonts are built from a glyph order and a per-glyph
 * width table, chosen by the height of the font image and, for some heights, its width. The unload
 * methods set the given slots to null and request garbage collection, so a later load of the same
 * id reads the file again.
 */
package sk.minotra;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.text.BitmapFont;

/**
 * Holds only static state and methods. Ids are array indexes, so any id that reaches an array
 * access must lie within that array's bounds.
 */
public final class GameAssets {
    /**
     * Prefix for sprite sheets and font images. With a leading slash, Image.createImage looks the
     * name up from the root of the application's resources.
     */
    private static String spritePath = "/";
    /**
     * Prefix for the single images loaded by loadImage. It holds the same value as spritePath, so
     * both groups of files are read from the same resource root.
     */
    private static String imagePath = "/";
    
    /**
     * Slot i holds the image for id i. The highest case in loadImage is 40, which fits this length
     * of 41. Slots stay null until loaded, and after a failed load.
     */
    public static Image[] images = new Image[41];
    /**
     * Indexed by sprite id 0 to 112, matching the highest case in loadSprites. The sheet image
     * each Sprite is cut from is held only by that Sprite and is not stored in images.
     */
    public static Sprite[] sprites = new Sprite[113];    
    /**
     * Indexed by font id 0 to 4. loadFonts has cases only for ids 0, 2, 3 and 4, so nothing in
     * this class fills slot 1.
     */
    public static BitmapFont[] fonts = new BitmapFont[5];
    
    /**
     * Returns null instead of throwing when the resource cannot be read or decoded. Catching
     * Throwable also catches errors such as running out of memory, so callers must treat a null
     * result as any kind of failure.
     */
    private static Image loadImageFile (String path) {
        Image img = null;
        try {
            // Image.createImage(String) reads a resource by name and returns an immutable image.
            // It throws IOException when the resource is not found.
            img = Image.createImage(path);
        } catch (Throwable t) {
            // A console message is the only record of the failure; the method still returns the
            // null it started with.
            System.out.println("Error loading img : " + path);
        }
        return img;
    }

    /**
     * Cuts a sheet into cols by rows frames of equal size using integer division. For example, a
     * 300 by 40 image with 6 columns and 1 row gives frames of 50 by 40 pixels.
     */
    private static Sprite createSprite (Image img, int cols, int rows) {
        Sprite spr = null;
        try {
            // If img is null, as after a failed load, this call throws NullPointerException, and
            // the catch below turns that into a null sprite.
            int w = img.getWidth() / cols;
            int h = img.getHeight() / rows;
            // Sprite throws IllegalArgumentException when the frame size does not divide the image
            // evenly. A 301 pixel wide sheet split into 6 columns gives 50 pixel frames, which
            // fails that check and also ends in the catch with a null result.
            spr = new Sprite(img, w, h);
        } catch (Exception ex) {
            // The message prints the image reference, not its file name. loadSprites prints the
            // path right after each id, which shows which file was being processed.
            System.out.println("ZLE SOM NAHRAL !!! :" + img);
            spr = null;
        }
        return spr;
    }

    /**
     * Resolves one image id to a file name and loads it into images[image], unless that slot
     * already holds an image. Ids with no case, such as 5, 21, 23, 26 and 33, leave path null.
     * Nothing is then loaded and the array is never indexed, so an out-of-range id with no case
     * does not throw.
     */
    public static void loadImage(int image) {
        String path = null;
        // Each case only builds the path; the single load happens after the switch.
        switch (image) {            
            case 0:
                path = imagePath + "rotate_device.png";
                break;
            case 1:
                path = imagePath + "game_bricks_tiles.png";
                break;
            case 2:
                path = imagePath + "game_background.png";
                break;
            case 3:
                path = imagePath + "shop_icon_coins.png";
                break;
            case 4:
                path = imagePath + "inlogic_logo_branded.png";
                break;
            case 6:
                path = imagePath + "paused_game_overlay.png";
                break;
            case 7:
                path = imagePath + "shop_icon_locker.png";
                break;
            case 8:
                path = imagePath + "spell_poison_flask.png";
                break;
            case 9:
                path = imagePath + "orc_frozen.png";
                break;
            case 10:
                path = imagePath + "ghost_frozen.png";
                break;
            case 11:
                path = imagePath + "bat_frozen.png";
                break;
            case 12:
                path = imagePath + "golem_frozen.png";
                break;
            case 13:
                path = imagePath + "critical_text.png";
                break;
            case 14:
                path = imagePath + "ghost_attack_shot.png";
                break;
            case 15:
                path = imagePath + "inlogic_logo.png";
                break;
            case 16:
                path = imagePath + "boss_attack.png";
                break;
            case 17:
                path = imagePath + "progress_bar_top.png";
                break;
            case 18: 
                path = imagePath + "progress_bar_middle_bar.png";
                break;
            case 19: 
                path = imagePath + "progress_bar_bottom.png";
                break;
            case 20:
                path = imagePath + "progress_bar_item_bg.png";
                break;    
            case 22:
                path = imagePath + "languages_selector.png";
                break;
            case 24:
                path = imagePath + "menu_table_separator.png";
                break;
            case 25:
                path = imagePath + "shop_items_overlay.png";
                break;
            case 27:
                path = imagePath + "shop_icon_equiped.png";
                break;
            case 28:
                path =  imagePath + "menu_table_heading.png";
                break;
            case 29:
                path =  imagePath + "tower_additional.png";
                break;
            case 30:
                path =  imagePath + "menu_scrollbar_pointer.png";
                break;
            case 31:
                path =  imagePath + "shop_best_offer.png";
                break;
            case 32:
                path =  imagePath + "blizzard_rock.png";
                break;
            case 34:
                path =  imagePath + "context_buy_coins.png";
                break;
            case 35:
                path =  imagePath + "boss_death_1.png";
                break;
            case 36:
                path =  imagePath + "boss_death_2.png";
                break;
            case 37:
                path =  imagePath + "boss_death_3.png";
                break;
            case 38:
                path =  imagePath + "boss_death_4.png";
                break;
            case 39:
                path =  imagePath + "boss_death_5.png";
                break;
            case 40:
                path =  imagePath + "offer.png";
                break;          
        }
        // A null path means the id had no case, and skipping here leaves the slot untouched.
        if (path != null) {
            // An image already in the slot is kept, so repeated calls do no work. A slot left null
            // by a failed load is tried again on the next call.
            if (images[image] == null) {
                images[image] = loadImageFile(path);
            }
        }
        // Runs for every id, matched or not. Because imagePath already starts with a slash, a
        // matched id prints a double slash before the file name, and an unmatched id prints the
        // text null.
        System.out.println("/" + path);
    }
    
    /**
     * Passes the ids to loadImage in array order, with the same caching and skipping. An empty
     * array does nothing.
     */
    public static void loadImages(int[] imageIds) {
        for (int i = 0; i < imageIds.length; i++) {
            loadImage(imageIds[i]);
        }
    }
    
    /**
     * Drops this class's reference for each id; an image referenced elsewhere stays in memory
     * until those references are gone too. Every id is used directly as an index, so, unlike
     * loadImage, an id outside 0 to 40 throws ArrayIndexOutOfBoundsException. Slots for earlier
     * ids in the array are already cleared by then, and the gc request is skipped.
     */
    public static void unloadImages(int[] imageIds) {
        for (int i = 0; i < imageIds.length; i++) {
            // A slot that is already null simply stays null, so duplicate ids or ids that were
            // never loaded do nothing.
            images[imageIds[i]] = null;
        }
        // System.gc is only a request to the virtual machine. It is made once after the whole
        // batch, not once per id.
        System.gc();
    }
    
    /**
     * For each id, picks a file and a frame grid, loads the sheet and stores a new Sprite in
     * sprites[id], unless one is already there. Ids without a case, such as 3, 5, 6 and 8, load
     * nothing.
     */
    public static void loadSprites(int[] spriteIds) {
        for (int i = 0; i < spriteIds.length; i++) {
            int id = spriteIds[i];
            String path = null;
            // Defaults of one column and one row would give a single frame the size of the whole
            // image. Every case sets both values itself.
            int cols = 1;
            int rows = 1;
            // The cases are not in numeric order (1 comes before 0), but matching does not depend
            // on the order of cases.
            switch (id) {                             
                case 1:
                    path = spritePath + "languages_icons.png";
                    cols = 6;
                    rows = 1;
                    break;
                case 0:
                    path = spritePath + "menu_main_table.png";
                    cols = 1;
                    rows = 3;
                    break;
                case 2:
                    path = spritePath + "menu_icons.png";
                    cols = 5;
                    rows = 1;
                    break;
                case 4:
                    path = spritePath + "context_icons.png";
                    cols = 7;
                    rows = 1;
                    break;
                case 7:
                    path = spritePath + "ghost_walk.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 9:
                    path = spritePath + "staff_shots_medium.png";
                    cols = 6;
                    rows = 1;
                    break;
                case 11:
                    path = spritePath + "ghost_death.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 12:
                    path = spritePath + "enemy_health_bar.png";
                    cols = 1;
                    rows = 2;
                    break;
                case 14:
                    path = spritePath + "pause_icon.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 15:
                    path = spritePath + "orc_walk.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 22:
                    path = spritePath + "orc_death.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 23:
                    path = spritePath + "bat_walk.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 24:
                    path = spritePath + "bat_death.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 27:
                    path = spritePath + "golem_walk.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 28:
                    path = spritePath + "golem_death.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 29:
                    path = spritePath + "ghost_attack.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 30:
                    path = spritePath + "orc_attack.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 31:
                    path = spritePath + "bat_attack.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 32:
                    path = spritePath + "golem_attack.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 33:
                    path = spritePath + "spell_fire_meteor.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 34:
                    path = spritePath + "spell_fire_explosion.png";
                    cols = 7;
                    rows = 1;
                    break;
                case 35:
                    path = spritePath + "blizzard_explosion.png";
                    cols = 3;
                    rows = 1;
                    break;
                case 36:
                    path = spritePath + "spell_poison_cloud.png";
                    cols = 5;
                    rows = 1;
                    break;
                case 37:
                    path = spritePath + "enemy_health_bar_posion.png";
                    cols = 1;
                    rows = 2;
                    break;
                case 42:
                    path = spritePath + "ingame_menu_icons.png";
                    cols = 3;
                    rows = 1;
                    break;
                case 43:
                    path = spritePath + "boss_walk.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 44:
                    path = spritePath + "boss_attack.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 45:
                    path = spritePath + "boss_teleport.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 46:
                    path = spritePath + "cannon_body.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 47:
                    path = spritePath + "cannon_w_left.png";
                    cols = 3;
                    rows = 1;
                    break;
                case 48:
                    path = spritePath + "cannon_w_right.png";
                    cols = 3;
                    rows = 1;
                    break;
                case 49:
                    path = spritePath + "cannon_ball.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 50:
                    path = spritePath + "cannon_shot.png";
                    cols = 2;
                    rows = 1;
                    break;
                case 51:
                    path = spritePath + "tower_01.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 52:
                    path = spritePath + "tower_02.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 53:
                    path = spritePath + "tower_03.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 54:
                    path = spritePath + "tower_04.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 55:
                    path = spritePath + "tower_05.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 56:
                    path = spritePath + "tower_06.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 57:
                    path = spritePath + "tower_07.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 58:
                    path = spritePath + "tower_08.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 61:
                    path = spritePath + "fence_01.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 62:
                    path = spritePath + "fence_02.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 63:
                    path = spritePath + "fence_03.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 64:
                    path = spritePath + "fence_04.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 65:
                    path = spritePath + "fence_05.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 66:
                    path = spritePath + "fence_06.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 67:
                    path = spritePath + "fence_07.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 68:
                    path = spritePath + "fence_08.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 71:
                    path = spritePath + "progress_bar_bars.png";
                    cols = 3;
                    rows = 2;
                    break;
                case 72:
                    path = spritePath + "lava_bubble.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 73:
                    path = spritePath + "shop_icons_categories.png";
                    cols = 5;
                    rows = 1;
                    break;
                case 76:
                    path = spritePath + "shop_icons_stats.png";
                    cols = 6;
                    rows = 1;
                    break;
                case 77:
                    path = spritePath + "shop_icons_inventory.png";
                    cols = 6;
                    rows = 1;
                    break;
                case 78:
                    path = spritePath + "shop_icons_spells.png";
                    cols = 6;
                    rows = 1;
                    break;
                case 79:
                    path = spritePath + "shop_icons_consumables.png";
                    cols = 6;
                    rows = 1;
                    break;
                case 80:
                    path = spritePath + "shop_icons_coinpacks.png";
                    cols = 3;
                    rows = 1;
                    break;
                case 81:
                    path = spritePath + "shop_icons_numbers.png";
                    cols = 6;
                    rows = 1;
                    break;
                case 82:
                    path = spritePath + "icons_yes_no_empty.png";
                    cols = 3;
                    rows = 1;
                    break;
                case 83:
                    path = spritePath + "icons_game_spells.png";
                    cols = 3;
                    rows = 1;
                    break;
                case 85:
                    path = spritePath + "menu_scrollbar.png";
                    cols = 1;
                    rows = 3;
                    break;
                case 87:
                    path = spritePath + "progress_bar_plus.png";
                    cols = 3;
                    rows = 1;
                    break;
                case 88: 
                    path = spritePath + "progress_bar_plus_effect.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 89:
                    path = spritePath + "shop_buttons.png";
                    cols = 3;
                    rows = 3;
                    break;
                case 90:
                    path = spritePath + "arrow_tutorial.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 91:
                    path = spritePath + "selector_animated_big.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 92:
                    path = spritePath + "selector_animated_small.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 93:
                    path = spritePath + "context_play.png";
                    cols = 4;
                    rows = 1;
                    break;    
                case 94:
                    path = spritePath + "blizzard_rock_particles.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 95:
                    path = spritePath + "boss_death.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 96:
                    path = spritePath + "progress_bar_item_ico.png";
                    cols = 3;
                    rows = 1;
                    break;    
                case 97:
                    path = spritePath + "selector_animated_big_big.png";
                    cols = 4;
                    rows = 1;
                    break; 
                case 98:
                    path = spritePath + "progress_health_mana.png";
                    cols = 3;
                    rows = 1;
                    break;  
                case 99:
                    path = spritePath + "plus_anim.png";
                    cols = 4;
                    rows = 1;
                    break;
                case 100: 
                    path = spritePath + "boss_attack_shot.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 101: 
                    path = spritePath + "wizard_menu.png";
                    cols = 1;
                    rows = 1;
                    break;  
                case 102:
                    path = spritePath + "fence_add_01.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 103:
                    path = spritePath + "fence_add_02.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 104:
                    path = spritePath + "fence_add_03.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 105:
                    path = spritePath + "fence_add_04.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 106:
                    path = spritePath + "fence_add_05.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 107:
                    path = spritePath + "fence_add_06.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 108:
                    path = spritePath + "fence_add_07.png";
                    cols = 1;
                    rows = 1;
                    break;
                case 109:
                    path = spritePath + "fence_add_08.png";
                    cols = 1;
                    rows = 1;
                    break;            
                case 112:
                    path = spritePath + "ok_no_anim.png";
                    cols = 5;
                    rows = 1;
                    break;
            }
            // Same skip rule as loadImage: a null path means the id had no case, and sprites is
            // not indexed.
            if (path != null) {
                // An existing sprite is kept with its current frame and position, because a second
                // load for the same id neither rebuilds it nor resets it.
                if (sprites[id] == null) {
                    // The sheet is loaded here rather than through loadImage, so it is not cached
                    // in images. A file used both as an image and as a sprite sheet, such as
                    // boss_attack.png for image 16 and sprite 44, is read twice, once by each load
                    // method.
                    Image image = loadImageFile(path);
                    // A failed load passes null here and createSprite returns null, so the slot
                    // stays empty and a later call tries again.
                    sprites[id] = createSprite(image, cols, rows);
                }
            }
            
            // Logs every id, and an unmatched one prints as the text null.
            System.out.println("/" + path);
        }
        // The request for collection is made once per batch, after all listed sheets are
        // processed.
        System.gc();
    }
    
    /**
     * Sets each listed slot to null. An id outside 0 to 112 throws ArrayIndexOutOfBoundsException
     * partway through, after the earlier slots are already cleared.
     */
    public static void unloadSprites(int[] spriteIds) {
        for (int i = 0; i < spriteIds.length; i++) {
            sprites[spriteIds[i]] = null;
        }
        System.gc();
    }
    
    // Glyph order and widths are chosen by the size of the font image.
    private static BitmapFont createFont(Image fontImage) {
        // Builds a general text font from a glyph strip image. The tables are written as parallel
        // arrays: each widths entry stands at the same index as its glyph in mapping. Adding or
        // moving a glyph therefore means editing both arrays at the same position.
        char[] mapping = null;
        short[] widths = null;
        int letterSpacing = 0;

        // Heights 10, 11, 13, 14, 17 and 19 have tables. Any other height leaves widths null, so
        // widths[0] in the return statement throws NullPointerException out through loadFonts,
        // because only loadImageFile catches errors.
        switch (fontImage.getHeight()) {
            case 10:
                mapping = new char[]{'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'Ø', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
                    'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'Ě', 'É', 'È', 'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž',
                    'ß', '$', '£', '¥', '#', '&', '*', '@', '\\', '€', '®', '©', '™', '[', '(', '{', '}', ')', ']', '|', '%', '°', '<', '>', '+', '=', '÷', '~', '^',
                    '.', ',', ':', ';', '\'', '`', '“', '!', '?', '¡', '¿', '_', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'x', 'c', ' '};
                // Only the 10 pixel font passes a letter spacing of 1; every other case in this
                // method passes 0.
                letterSpacing = 1;
                widths = new short[]{4, 5, 4, 4, 4, 5, 3, 3, 4, 4, 1, 4, 4, 3, 5, 4, 4, 5, 4, 4, 4, 4, 3, 4, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 4, 4, 4, 4, 5, 4, 4, 5, 5, 5,
                    5, 5, 3, 5, 4, 5, 5, 5, 5, 2, 2, 3, 3, 2, 2, 1, 5, 3, 3, 3, 5, 3, 5, 5, 3, 1, 1, 1, 1, 4, 2, 3, 1, 4, 1, 3, 3, 3, 4, 2, 4, 4, 4, 4, 4, 4, 4, 4, 7, 7, 2, 1,};
                break;
            case 11:
                mapping = new char[]{'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'Ø', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
                    'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'Ě', 'É', 'È', 'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž',
                    'ß', '$', '£', '¥', '#', '&', '*', '@', '\\', '€', '®', '©', '™', '[', '(', '{', '}', ')', ']', '|', '%', '°', '<', '>', '+', '=', '÷', '~', '^',
                    '.', ',', ':', ';', '\'', '`', '“', '!', '?', '¡', '¿', '_', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'x', 'c', ' '};
                letterSpacing = 0;
                
                widths = new short[]{6, 7, 4, 5, 5, 6, 3, 3, 5, 5, 2, 3, 5, 3, 7, 5, 5, 6, 4, 5, 5, 4, 6, 6, 5, 7, 6, 6, 5, 6, 6, 6, 6,
                    6, 6, 5, 5, 5, 3, 3, 4, 4, 4, 3, 3, 4, 4, 4, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 5, 5, 4, 4, 6, 5, 6, 4, 5, 6, 6, 6, 4, 6, 4, 5, 6, 6, 10, 3, 3, 4, 4, 3, 3, 2, 8, 4, 4,
                    4, 4, 4, 4, 5, 4, 2, 3, 2, 3, 2, 3, 4, 2, 3, 2, 3, 4, 3, 5, 3, 4, 4, 5, 4, 4, 4, 4, 5, 7, 7, 7, 7, 2};
                
                break;
            case 13:
                // At height 13 the image width picks the table: wider than 631 pixels selects this
                // first one. Its mapping has '/' where the narrower table has the apostrophe and
                // places 'Ě' after 'Ê' instead of after 'Ď'. Its widths also differ near the end,
                // so the two tables cannot be swapped.
                if (fontImage.getWidth() > 631) {
                    mapping = new char[]{'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'Ø', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
                        'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Ě', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž',
                        'ß', '$', '£', '¥', '#', '&', '*', '@', '\\', '€', '®', '©', '™', '[', '(', '{', '}', ')', ']', '|', '%', '°', '<', '>', '+', '=', '÷', '~', '^',
                        '.', ',', ':', ';', '/', '`', '“', '!', '?', '¡', '¿', '_', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'x', 'c', ' '};
                    letterSpacing = 0;
                    widths = new short[]{7, 8, 4, 6, 6, 7, 4, 4, 6, 6, 2, 3, 5, 4, 9, 6, 7, 7, 5, 7, 6, 4, 6, 6, 7, 9, 6, 6, 6, 7, 7, 7, 7,
                        7, 7, 7, 6, 6, 4, 4, 4, 4, 4, 3, 3, 4, 4, 4, 6, 6, 7, 7, 7, 7, 7, 6, 6, 6, 6, 6, 6, 6, 6, 4, 4, 6, 6, 8, 6, 5, 6, 6, 6, 4, 7, 5, 5, 9, 9, 10, 3, 3, 4, 4, 3, 3, 2, 8, 4,
                        5, 5, 6, 5, 6, 6, 6, 2, 2, 2, 2, 2, 3, 4, 2, 5, 2, 5, 5, 3, 7, 4, 5, 4, 6, 4, 5, 5, 5, 5, 13, 10, 7, 7, 4};
                } else {
                    // Strips of 631 pixels or less use this table, with the same glyph order as
                    // heights 10, 11, 14 and 17.
                    mapping = new char[]{'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'Ø', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
                        'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'Ě', 'É', 'È', 'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž',
                        'ß', '$', '£', '¥', '#', '&', '*', '@', '\\', '€', '®', '©', '™', '[', '(', '{', '}', ')', ']', '|', '%', '°', '<', '>', '+', '=', '÷', '~', '^',
                        '.', ',', ':', ';', '\'', '`', '“', '!', '?', '¡', '¿', '_', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'x', 'c', ' '};
                    letterSpacing = 0;
                    widths = new short[]{7, 8, 4, 6, 6, 7, 4, 4, 6, 6, 2, 3, 5, 4, 9, 6, 7, 7, 5, 7, 6, 4, 6, 6, 7, 9, 6, 6, 6, 7, 7, 7, 7,
                        7, 7, 7, 6, 6, 4, 4, 4, 4, 4, 3, 3, 4, 4, 4, 6, 6, 7, 7, 7, 7, 7, 6, 6, 6, 6, 6, 6, 6, 6, 4, 4, 6, 6, 8, 6, 5, 6, 6, 6, 4, 7, 5, 5, 9, 9, 10, 3, 3, 4, 4, 3, 3, 2, 8, 4,
                        5, 5, 6, 5, 6, 6, 6, 2, 2, 2, 2, 3, 2, 4, 2, 5, 2, 5, 5, 3, 7, 4, 5, 4, 6, 4, 5, 5, 5, 5, 7, 7, 4};
                }
                break;
            case 14:
                mapping = new char[]{'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'Ø', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
                    'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'Ě', 'É', 'È', 'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž',
                    'ß', '$', '£', '¥', '#', '&', '*', '@', '\\', '€', '®', '©', '™', '[', '(', '{', '}', ')', ']', '|', '%', '°', '<', '>', '+', '=', '÷', '~', '^',
                    '.', ',', ':', ';', '\'', '`', '“', '!', '?', '¡', '¿', '_', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'x', 'c', ' '};
                letterSpacing = 0;
                widths = new short[]{9, 10, 6, 8, 8, 10, 5, 5, 8, 9, 3, 4, 7, 6, 12, 9, 9, 9, 6, 10, 7, 6, 8, 8, 9, 12, 8, 8, 8, 9, 9, 9, 10,
                    9, 9, 8, 8, 8, 6, 6, 6, 5, 5, 3, 4, 5, 5, 6, 8, 10, 9, 10, 9, 9, 9, 8, 8, 8, 9, 8, 8, 7, 7, 6, 5, 8, 8, 10, 5, 6, 8, 6, 9, 4, 8, 6, 7, 9, 8, 9, 4, 4, 4, 4, 4, 4, 2, 10,
                    4, 6, 7, 7, 7, 7, 6, 6, 3, 3, 3, 3, 2, 3, 4, 3, 5, 4, 5, 7, 5, 8, 5, 7, 5, 8, 6, 7, 6, 6, 7, 10, 10, 9};
                break;
            case 17:
                mapping = new char[]{'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'Ø', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
                    'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'Ě', 'É', 'È', 'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž',
                    'ß', '$', '£', '¥', '#', '&', '*', '@', '\\', '€', '®', '©', '™', '[', '(', '{', '}', ')', ']', '|', '%', '°', '<', '>', '+', '=', '÷', '~', '^',
                    '.', ',', ':', ';', '\'', '`', '“', '!', '?', '¡', '¿', '_', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'x', 'c', ' '};
                letterSpacing = 0;
                widths = new short[]{12, 13, 6, 8, 10, 11, 5, 5, 9, 10, 2, 4, 8, 5, 15, 10, 11, 11, 7, 11, 8, 5, 10, 9, 11, 15,
                    10, 10, 9, 12, 12, 12, 12, 12, 12, 9, 8, 10, 5, 5, 5, 5, 5, 3, 3, 4, 4, 5, 10, 10, 11, 11, 11, 11, 11, 9, 9, 9, 9, 9, 10, 8, 8, 5, 5, 10, 9, 11, 6, 7, 9, 7, 9, 4, 10, 8,
                    8, 11, 11, 11, 4, 4, 5, 6, 4, 4, 2, 13, 5, 8, 8, 8, 8, 8, 8, 8, 2, 3, 2, 2, 2, 4, 5, 3, 5, 3, 5, 8, 5, 9, 4, 7, 6, 8, 6, 7, 7, 7, 7, 10, 10, 12};
                break;
            case 19:
                // The 19 pixel table uses the same glyph order as the wide 13 pixel one, with '/'
                // in place of the apostrophe and 'Ě' after 'Ê'.
                mapping = new char[]{'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'Ø', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
                    'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Ě', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž',
                    'ß', '$', '£', '¥', '#', '&', '*', '@', '\\', '€', '®', '©', '™', '[', '(', '{', '}', ')', ']', '|', '%', '°', '<', '>', '+', '=', '÷', '~', '^',
                    '.', ',', ':', ';', '/', '`', '“', '!', '?', '¡', '¿', '_', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'x', 'c', ' '};
                letterSpacing = 0;
                widths = new short[]{13, 15, 8, 10, 12, 13, 7, 7, 10, 12, 3, 6, 10, 7, 17, 12, 13, 13, 7, 13, 9, 6, 12, 11, 12, 17, 11, 11, 11, 13, 13, 
                    13, 14, 13, 13, 11, 10, 11, 7, 7, 7, 7, 7, 5, 4, 7, 6, 7, 12, 12, 12, 13, 12, 13, 12, 11, 11, 11, 11, 11, 12, 9, 9, 6, 7, 12, 11, 13, 7, 8, 11, 8, 11, 6, 12, 9, 
                    9, 13, 13, 12, 5, 5, 6, 6, 5, 5, 3, 15, 6, 9, 9, 10, 9, 9, 10, 9, 3, 4, 4, 3, 2, 3, 5, 4, 6, 3, 6, 9, 6, 11, 6, 10, 7, 10, 7, 8, 8, 8, 8, 17, 13, 14, 14, 10};
                break;
        }

        // The fifth argument is the first entry of widths, which is the width given for 'A' in
        // every table here. For example, it is 12 for the 17 pixel font and 4 for the 10 pixel
        // font.
        return new BitmapFont(fontImage, mapping, widths, letterSpacing, widths[0]);
    }
    
    /**
     * Builds the small numeric font for counters from a strip of digits plus '@', '/', '+' and
     * space; the 13 pixel strips add '%'. Heights 7 and 9 have one table each, and height 13 is
     * split by image width, as in createFont.
     */
    private static BitmapFont createCounterFont(Image fontImage) {
        char[] mapping = null;
        short[] widths = null;

        // Any height other than 7, 9 or 13 leaves widths null, and widths[0] at the return
        // statement then throws NullPointerException.
        switch (fontImage.getHeight()) {
            case 7:
                mapping = new char[]{'@', '/', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', ' '};
                // Fourteen glyphs and fourteen widths, matched by index. For example, '1' at index
                // 3 is 3 pixels wide here and 4 pixels in the 9 pixel table.
                widths = new short[]{8, 4, 5, 3, 4, 4, 5, 4, 4, 4, 4, 4, 4, 2};
                break;
            case 9:
                mapping = new char[]{'@', '/', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', ' '};
                widths = new short[]{9, 5, 7, 4, 5, 4, 6, 4, 5, 5, 5, 5, 6, 3};
                break;
            case 13:
                // Strips narrower than 121 pixels use the tighter widths. For example, '/' is 6
                // pixels here and 8 in the wider table, and space grows from 9 to 10.
                if (fontImage.getWidth() < 121) {
                mapping = new char[]{'@', '/', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '%', ' '};
                widths = new short[]{14, 6, 9, 5, 7, 5, 7, 7, 7, 6, 7, 6, 8, 10, 9};
                } else {
                mapping = new char[]{'@', '/', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '%', ' '};
                widths = new short[]{14, 8, 10, 6, 8, 7, 9, 7, 8, 8, 7, 8, 8, 13, 10};
                }
                break;
        }

        // Counter fonts always get a letter spacing of 0. The fifth argument is the width of '@',
        // the first glyph: 8, 9 or 14 pixels, depending on the table.
        return new BitmapFont(fontImage, mapping, widths, 0, widths[0]);
    }

    /**
     * For each font id not yet loaded, reads its image and builds the font. Id 0 is built inline
     * with its own tables, id 2 through createFont, and ids 3 and 4 through createCounterFont from
     * two different images. An id with no case, such as 1, leaves its slot null. An id outside 0
     * to 4 throws ArrayIndexOutOfBoundsException at the slot check.
     */
    public static void loadFonts(int[] fontIds) {
        for (int i = 0; i < fontIds.length; i++) {
            int id = fontIds[i];

            // Filled slots are skipped, so the switch and the file read happen only for empty
            // slots, including slots left empty by an earlier failed load.
            if (fonts[id] == null) {
                switch (id) {
                    case 0: {
                        Image image = loadImageFile(spritePath + "font_main.png");
                        // A missing or undecodable image leaves fonts[0] null without any further
                        // error.
                        if (image != null) {
                            // The main font has one glyph set; widths and spacing depend on the image height.
                            char[] mapping = new char[]{'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'Ø', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
                                'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'Ě', 'É', 'È', 'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž',
                                'ß', '$', '£', '¥', '#', '&', '*', '@', '\\', '€', '®', '©', '™', '[', '(', '{', '}', ')', ']', '|', '%', '°', '<', '>', '+', '=', '÷', '~', '^',
                                '.', ',', ':', ';', '\'', '`', '“', '!', '?', '¡', '¿', '_', '-', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ' '};
                            // The main font's mapping ends with the digits and space and has no
                            // trailing 'x' and 'c' glyphs, unlike the tables in createFont. Its
                            // width tables therefore follow a different order and cannot be shared
                            // with those.
                            short[] widths = null;
                            int letterSpacing = 0;
                            // Heights 11, 19, 34 and 46 are handled. Any other height leaves
                            // widths null, so widths[0] in the constructor call throws
                            // NullPointerException out of loadFonts before the slot is set.
                            switch (image.getHeight()) {
                                case 11:
                                    letterSpacing = 0;
                                    widths = new short[]{5, 7, 5, 4, 4, 5, 4, 4, 4, 5, 2, 3, 5, 4, 7, 4, 4, 6, 4, 5, 5, 4, 5, 4, 4, 6, 5, 4, 4, 5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3,
                                        4, 4, 4, 4, 5, 4, 4, 4, 4, 5, 4, 4, 4, 4, 4, 4, 5, 5, 4, 4, 5, 4, 5, 5, 5, 4, 6, 6, 4, 8, 3, 5, 3, 3, 9, 3, 3, 4, 4, 3, 3, 2, 8, 4, 4, 4, 4, 4,
                                        4, 5, 4, 2, 2, 2, 2, 2, 3, 4, 2, 4, 2, 4, 5, 3, 4, 2, 4, 4, 4, 4, 4, 4, 4, 4, 5};
                                    break;
                                case 19:
                                    letterSpacing = 0;
                                    widths = new short[]{9, 13, 8, 7, 8, 8, 8, 8, 7, 9, 5, 4, 9, 8, 13, 9, 7, 9, 8, 7, 9, 8, 9, 8, 8, 12, 8, 8, 8, 9, 9, 9, 9, 9, 9, 7, 7, 8, 7, 8, 8, 8, 8, 5,
                                        5, 5, 5, 8, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 9, 9, 8, 8, 9, 8, 8, 8, 8, 8, 8, 9, 6, 11, 6, 8, 8, 8, 11, 3, 3, 4, 4, 3, 3, 2, 10, 5, 7, 7,
                                        6, 7, 6, 9, 8, 2, 2, 2, 2, 2, 4, 4, 3, 6, 3, 6, 9, 5, 7, 5, 8, 7, 8, 7, 6, 8, 7, 7, 9};
                                    break;
                                case 34:
                                    // The 34 pixel main font is the only font in this class built
                                    // with a negative letter spacing.
                                    letterSpacing = -1;
                                    widths = new short[]{16, 22, 14, 12, 13, 14, 13, 13, 12, 15, 7, 13, 14, 13, 22, 14, 12, 12, 13, 13, 14, 13, 16, 13, 13, 19, 15, 13, 14, 17, 17, 18, 17, 18,
                                        18, 12, 12, 12, 14, 13, 13, 14, 12, 8, 7, 11, 9, 13, 15, 15, 12, 11, 12, 12, 12, 13, 12, 13, 13, 12, 13, 14, 15, 12, 13, 16, 15, 12, 14, 14, 14,
                                        15, 16, 12, 19, 10, 15, 14, 14, 19, 6, 6, 8, 7, 6, 6, 4, 18, 10, 11, 12, 10, 12, 11, 16, 13, 6, 6, 6, 5, 5, 6, 10, 7, 12, 6, 11, 16, 10, 12, 7,
                                        15, 11, 14, 12, 11, 13, 11, 12, 12};
                                    break;
                                case 46:
                                    letterSpacing = 0;
                                    widths = new short[]{21, 31, 18, 16, 17, 20, 18, 18, 16, 20, 10, 16, 20, 18, 29, 20, 16, 16, 18, 16, 20, 17, 22, 17, 17, 27, 20, 17, 20, 23, 23, 25, 23, 24,
                                        25, 15, 16, 17, 18, 18, 18, 18, 18, 10, 9, 15, 12, 18, 20, 20, 16, 16, 16, 16, 16, 17, 17, 17, 17, 17, 17, 20, 20, 17, 17, 22, 20, 16, 18, 20,
                                        18, 22, 21, 16, 26, 14, 20, 19, 19, 26, 8, 8, 10, 10, 8, 8, 5, 25, 13, 16, 16, 13, 16, 15, 21, 19, 8, 7, 8, 8, 6, 9, 13, 10, 15, 9, 15, 22, 13,
                                        16, 10, 19, 16, 19, 16, 15, 18, 15, 15, 21};
                                    break;
                            }
                            // The first width, for 'A', is passed again as the fifth argument: 5,
                            // 9, 16 or 21 for heights 11, 19, 34 and 46.
                            fonts[id] = new BitmapFont(image, mapping, widths, letterSpacing, widths[0]);
                        }
                        break;
                    }
                    case (2): {
                        // The small text font takes its glyph order, widths and spacing from
                        // createFont, chosen by the size of this image.
                        Image fontImage = loadImageFile(spritePath + "font_small.png");
                        if (fontImage != null) {
                            fonts[id] = createFont(fontImage);
                        }
                        break;
                    }
                    case (3): {
                        Image fontImage = loadImageFile(spritePath + "font_small_stars.png");
                        if (fontImage != null) {
                            // The stars and coins counters share createCounterFont. Each image's
                            // own height and width select its table independently.
                            fonts[id] = createCounterFont(fontImage);
                        }
                        break;
                    }
                    case (4): {
                        Image fontImage = loadImageFile(spritePath + "font_small_coins.png");
                        if (fontImage != null) {
                            fonts[id] = createCounterFont(fontImage);
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Sets each listed font slot to null. An id outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException after the earlier slots are already cleared, and the gc
     * request below is then skipped.
     */
    public static void unloadFonts(int[] fontIds) {
        for (int i = 0; i < fontIds.length; i++) {
            fonts[fontIds[i]] = null;
        }
        System.gc();
    }
    
}
