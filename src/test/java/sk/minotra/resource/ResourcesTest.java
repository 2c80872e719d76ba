/*
 * Starts a blank MIDlet once, so that ResourceReader and Image have a MIDlet to load through. The
 * game's own loaders then read every resource, and the test collects the ids that yield nothing.
 */
package sk.minotra.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

import app.core.ImageSpecs;
import harness.Emulator;
import sk.minotra.GameAssets;

/** The shipped resources: every language text the game reads, every image, sprite sheet and font it loads. */
public class ResourcesTest {
	/**
	 * The keys are separated by single spaces for the split below. The numbered UNLOCK_DESC_1 to
	 * UNLOCK_DESC_18 are appended in the test.
	 */
	private static final String KEYS = "ABOUT AGILITY AGILITY_DESC ALL_EQUIP_TEXT ALL_SPELLS_TEXT ALL_SPELLS_TEXT2 BEST_OFFER BUY"
			+ " BUY_COINS COINS CONSUMABLES CRITICAL CRITICAL_DESC CRIT_ADD DOUBLE_COINS DOUBLE_COINS_DESC ENABLE_SOUNDS EQUIP"
			+ " FULL_UPGRADE HEALTH HEALTH_ADD HEALTH_DESC HEALTH_POTION HPOTION_DESC INSTRUCTIONS INSTRUCTIONS_TOUCH INSTR_MENU"
			+ " INVENTORY KNOCKBACK KNOCKBACK_DESC LOADING MAGIC_TOWER MANA MANA_ADD MANA_DESC MANA_POTION MANA_POTION_DESC"
			+ " MYSTICS_HOURGLASS MYSTIC_HOURGLASS_DESC PLAY ROBE_1 ROBE_2 ROBE_3 SHIELD_REFILL SHIELD_REFILL_DESC SOUNDS_OFF"
			+ " SOUNDS_ON SPELL_1 SPELL_1_DESC SPELL_2 SPELL_2_DESC SPELL_3 SPELL_3_DESC SPELL_4 SPELL_4_DESC SPELL_5"
			+ " SPELL_5_DESC SPELL_6 SPELL_6_DESC STAFF_1 STAFF_2 STAFF_3 STATS STAT_TEXT_ADD STAT_TEXT_ADD2 STAT_TEXT_ADD2WB"
			+ " STRENGTH STRENGTH_DESC TOME_OF_POWER TOME_OF_POWER_DESC UPGRADE";

	private static MIDlet midlet;

	@BeforeClass
	public static void startMidlet() {
		midlet = Emulator.start("harness.BlankMidlet");
	}

	@Test
	public void everyLanguageHoldsEveryKey() {
		List<String> keys = new ArrayList<>(Arrays.asList(KEYS.split(" ")));
		for (int i = 1; i <= 18; i++) {
			keys.add("UNLOCK_DESC_" + i);
		}
		// Every one of the five language files must give non-empty text for every key; the message
		// names the language and key of the first pair that fails.
		for (String lang : new String[] { "en", "de", "es", "fr", "pt" }) {
			ResourceReader reader = new ResourceReader(midlet, "/lang/" + lang + "/g.csr");
			for (String key : keys) {
				String text = reader.getText(key);
				assertTrue(lang + " " + key, text != null && text.length() > 0);
			}
		}
	}

	@Test
	public void everyImageSpriteAndFontLoads() throws Exception {
		List<Integer> noImage = new ArrayList<>();
		// Each image id is loaded once and the ids left null are collected, so the assertion fixes
		// the exact set of empty ids: a new gap or a newly filled one both fail.
		for (int i = 0; i < GameAssets.images.length; i++) {
			GameAssets.loadImage(i);
			if (GameAssets.images[i] == null) {
				noImage.add(i);
			}
		}
		// the ids that have no case in GameAssets; every other one must load
		assertEquals("[5, 21, 23, 26, 33]", noImage.toString());
		List<Integer> noSprite = new ArrayList<>();
		// Sprites load through an array of ids, one id per call here, so a failure is pinned to
		// its id the same way as for the images.
		for (int i = 0; i < GameAssets.sprites.length; i++) {
			GameAssets.loadSprites(new int[] { i });
			if (GameAssets.sprites[i] == null) {
				noSprite.add(i);
			}
		}
		assertEquals("[3, 5, 6, 8, 10, 13, 16, 17, 18, 19, 20, 21, 25, 26, 38, 39, 40, 41, 59, 60, 69, 70, 74, 75, 84, 86, 110, 111]",
				noSprite.toString());
		// Only fonts 0, 2, 3 and 4 are loaded and checked.
		GameAssets.loadFonts(new int[] { 0, 2, 3, 4 });
		for (int id : new int[] { 0, 2, 3, 4 }) {
			assertNotNull("font " + id, GameAssets.fonts[id]);
		}
		// imageSizes[i][1] must equal the image height, and imageSizes[i][0] must divide the
		// width. For example, with 16 a 64-pixel-wide strip passes and a 60-pixel one fails.
		for (int i = 0; i < ImageSpecs.imageNames.length; i++) {
			Image image = Image.createImage("/" + ImageSpecs.imageNames[i] + ".png");
			assertEquals(ImageSpecs.imageNames[i], ImageSpecs.imageSizes[i][1], image.getHeight());
			assertEquals(ImageSpecs.imageNames[i], 0, image.getWidth() % ImageSpecs.imageSizes[i][0]);
		}
	}
}
