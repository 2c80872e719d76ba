/*
 * Keeps the player's progression and shop economy in static fields: gold, rank, six base stats,
 * upgrade counts for six equipment items, mastery levels and consumable counts. Shop code asks the
 * cost methods for a price or canAfford for a yes or no. Every buy method except buyPack checks
 * gold again before deducting and raising a level. Bonuses from the equipped staff (ids 9 to 11)
 * and robe (ids 6 to 8) live in two arrays that recomputeBonuses rebuilds from the upgrade counts,
 * so it must run after any change to equipment or upgrade counts before bonuses are read. The two
 * description methods borrow that shared state: they equip an item temporarily, recompute, render
 * the bonus text, then restore the previous item and recompute again.
 */
package sk.minotra;

import sk.minotra.util.MathUtil;

public final class PlayerStats {
    /**
     * Current coin balance. Buy methods compare against it and subtract, while addGold, setGold
     * and applyGoldReward add to it or replace it.
     */
    private static int gold;
    /**
     * Read by getKillReward, where every ten steps of rank + 1 plus its level argument add 20 to
     * the base reward. advanceRank raises it by one.
     */
    private static int rank = 0;
    private static int bonus = 0;
    public static int selectedIndex = -1;
    /**
     * Set to true by buyStat and buyPack when a health purchase moves the derived health tier
     * above tier. Nothing in this class clears it.
     */
    public static boolean upgradeReady = false;
    /**
     * Health tier that health purchases compare their newly computed tier against. It is not
     * changed in this class.
     */
    public static int tier = 0;
    /**
     * Purchased levels per stat index. Slots 0, 2, 3 and 4 count single levels, health (1) is
     * stored as 1000 plus 100 per purchase, and mana (5) as 50 plus 5 per purchase.
     */
    private static int[] baseStats = new int[6]; // Dole Str, Hp, Agilita, Critical, Knockback
    /**
     * Bonus levels from the equipped staff (ids 9 to 11), rebuilt by recomputeBonuses and zeroed
     * by clearBonuses. Values are levels, not display amounts.
     */
    private static int[] equipBonus = new int[6]; // Dole Str, Hp, Agilita, Critical, Knockback
    /**
     * Same layout as equipBonus, but filled from the equipped robe (ids 6 to 8).
     */
    private static int[] itemBonus = new int[6]; // Dole Str, Hp, Agilita, Critical, Knockback
    /**
     * Three slots set to -9999 by the constructor and only read here through getSavedLevel.
     */
    private static int[] savedLevels = new int[3];
    /**
     * Item id of the equipped staff. -9999 matches no item id, so recomputeBonuses adds no staff
     * bonus until equipItem stores 9, 10 or 11.
     */
    private static int equippedStaff = -9999;
    /**
     * Item id of the equipped robe, with the same -9999 no-match start, so there is no robe bonus
     * until 6, 7 or 8 is stored.
     */
    private static int equippedRobe = -9999;
    /**
     * Upgrade level per equipment item, indexed by item id minus 6 (robes at 0 to 2, staffs at 3
     * to 5). ItemData.maxValues at the item id holds the cap.
     */
    private static int[] upgradeCounts = {0, 0, 0, 0, 0, 0, 0};
    /**
     * Mastery levels indexed 0 to 5 by buyMastery, whose cap is ItemData.maxValues at index plus
     * 12. Slots 4 and 5 also grow through increaseLavaPitLevel and increaseManaFlowLevel, and slot
     * 5 feeds getManaFlowBonus.
     */
    private static int[] masteryLevels = {0, 0, 0, 0, 0, 0, 0};
    /**
     * Owned count per consumable slot. Shop ids 18 and up map to slot id minus 18, and
     * addConsumable maps ids 21 to 23 to slots 3 to 5.
     */
    private static int[] consumableCounts = {0, 0, 0, 0, 0, 0, 0};
    public static int mode = 0;
    public static int bonusLevel = 0;
    public static int maxTier = 3;
    /**
     * The empty string doubles as the not-yet-loaded marker that makes the description methods
     * fetch all eight labels from MainCanvas.language on first use. The other label fields stay
     * null until then.
     */
    private static String labelStrength = "";
    private static String labelAgility;
    private static String labelCritical;
    private static String labelHealth;
    private static String labelKnockback;
    private static String labelMana;
    private static String labelAllEquip;
    private static String labelNextLevel;
    public static int previousTier = 0;
    public static boolean pendingReward = false;
    public static int rewardCount = 0;
    /**
     * Quantity rollReward gives for consumable rewards. rollReward sets it anew on every call, so
     * it reflects the last roll.
     */
    public static int rollCount = 3;
    public static int lastEvent = 0;
    
    /**
     * Seeds the starting values into the static arrays. Health starts at 1000 and mana at 50,
     * which the cost formulas treat as zero purchases because they subtract 1000 and 50.
     * Consumables 0 to 2 start at one, consumable 5 at two, mastery 0 at level 1, and each saved
     * level at -9999. Because the fields are static, constructing an instance resets these for
     * every user of the class. Gold, rank, upgrade counts, equipped items and the other masteries
     * are left as they are.
     */
    public PlayerStats() {
        PlayerStats.baseStats[0] = 0;
        PlayerStats.baseStats[2] = 0;
        PlayerStats.baseStats[3] = 0;
        PlayerStats.baseStats[1] = 1000;
        PlayerStats.baseStats[4] = 0;
        PlayerStats.baseStats[5] = 50;
        PlayerStats.consumableCounts[0] = 1;
        PlayerStats.consumableCounts[1] = 1;
        PlayerStats.consumableCounts[2] = 1;
        PlayerStats.consumableCounts[3] = 0;
        PlayerStats.consumableCounts[4] = 0;
        PlayerStats.consumableCounts[5] = 2;
        PlayerStats.masteryLevels[0] = 1;
        PlayerStats.savedLevels[0] = -9999;
        PlayerStats.savedLevels[1] = -9999;
        PlayerStats.savedLevels[2] = -9999;
    }
    
    /**
     * Maps a stat index to its cached localized label: strength 0, health 1, agility 2, critical
     * 3, knockback 4 and mana 5. Any other index gives an empty string. Before the labels are
     * loaded, index 0 gives an empty string and the rest give null.
     */
    private static String getStatLabel(final int n) {
        String labelStrength = "";
        if (n == 0) {
            labelStrength = PlayerStats.labelStrength;
        }
        if (n == 2) {
            labelStrength = PlayerStats.labelAgility;
        }
        if (n == 3) {
            labelStrength = PlayerStats.labelCritical;
        }
        if (n == 1) {
            labelStrength = PlayerStats.labelHealth;
        }
        if (n == 4) {
            labelStrength = PlayerStats.labelKnockback;
        }
        if (n == 5) {
            labelStrength = PlayerStats.labelMana;
        }
        return labelStrength;
    }
    
    /**
     * Builds the bonus text for item n at its current upgrade level: each positive stat becomes "
     * ^ +amount label", behind the all-equip label. Ids above 8 are treated as staffs, the rest as
     * robes. The item is swapped into the shared equip slot and recomputeBonuses fills the arrays,
     * then the text is read. Afterwards the previous item is put back and bonuses recomputed, so
     * callers see the live bonuses unchanged.
     */
    public static String getEquipmentDescription(final int n) {
        // Runs while labelStrength still holds its initial empty-string value, filling all eight
        // labels in one pass.
        if (PlayerStats.labelStrength == "") {
            PlayerStats.labelStrength = MainCanvas.language.getText("STRENGTH");
            PlayerStats.labelAgility = MainCanvas.language.getText("AGILITY");
            PlayerStats.labelCritical = MainCanvas.language.getText("CRITICAL");
            PlayerStats.labelHealth = MainCanvas.language.getText("HEALTH");
            PlayerStats.labelKnockback = MainCanvas.language.getText("KNOCKBACK");
            PlayerStats.labelMana = MainCanvas.language.getText("MANA");
            PlayerStats.labelAllEquip = MainCanvas.language.getText("ALL_EQUIP_TEXT");
            PlayerStats.labelNextLevel = MainCanvas.language.getText("STAT_TEXT_ADD2WB");
        }
        // Tracks whether any stat line was added. Without one, the leading label is dropped at the
        // end.
        boolean b = false;
        String labelAllEquip = PlayerStats.labelAllEquip + " ";
        String s = "";
        int previouslyEquipped;
        // Ids 9 to 11 are staffs whose bonuses land in equipBonus, and lower ids are robes using
        // itemBonus. The previous id is kept so the temporary equip can be undone below.
        if (n > 8) {
            previouslyEquipped = PlayerStats.equippedStaff;
            PlayerStats.equippedStaff = n;
            recomputeBonuses();
            for (int i = 0; i < 6; ++i) {
                if (PlayerStats.equipBonus[i] > 0) {
                    b = true;
                    if (i == 0) {
                        // Display amounts use the same scales as getStrength and getStatSuffix:
                        // strength 20 per level, agility 10% per level, critical 2% per level
                        // (shift by one), and raw values for health, knockback and mana. Example:
                        // staff 10 at upgrade 2 has strength 4, agility 2 and knockback 3, shown
                        // as +80, +20% and +3.
                        s = s + " ^ +" + PlayerStats.equipBonus[i] * 20 + " " + getStatLabel(i);
                    }
                    else if (i == 2) {
                        s = s + " ^ +" + PlayerStats.equipBonus[i] * 10 + "% " + getStatLabel(i);
                    }
                    else if (i == 3) {
                        s = s + " ^ +" + (PlayerStats.equipBonus[i] << 1) + "% " + getStatLabel(i);
                    }
                    else {
                        s = s + " ^ +" + PlayerStats.equipBonus[i] + " " + getStatLabel(i);
                    }
                }
            }
            // Item 11 also names its shot mode from upgradeCounts slot 5: up to 5 gives the double
            // text, above 5 the triple text. This is appended without setting b, so at upgrade 0,
            // with no positive bonus, the result is the shot text alone with no leading label.
            if (n == 11 && PlayerStats.upgradeCounts[n - 6] <= 5) {
                s += " ^ DOUBLE SHOT";
            }
            else if (n == 11 && PlayerStats.upgradeCounts[n - 6] > 5) {
                s += " ^ TRIPPLE SHOT";
            }
        }
        else {
            previouslyEquipped = PlayerStats.equippedRobe;
            PlayerStats.equippedRobe = n;
            recomputeBonuses();
            for (int j = 0; j < 6; ++j) {
                if (PlayerStats.itemBonus[j] > 0) {
                    b = true;
                    if (j == 0) {
                        // Same formatting as the staff branch, read from itemBonus. Robes have no
                        // shot text.
                        s = s + " ^ +" + PlayerStats.itemBonus[j] * 20 + " " + getStatLabel(j);
                    }
                    else if (j == 2) {
                        s = s + " ^ +" + PlayerStats.itemBonus[j] * 10 + "% " + getStatLabel(j);
                    }
                    else if (j == 3) {
                        s = s + " ^ +" + (PlayerStats.itemBonus[j] << 1) + "% " + getStatLabel(j);
                    }
                    else {
                        s = s + " ^ +" + PlayerStats.itemBonus[j] + " " + getStatLabel(j);
                    }
                }
            }
        }
        // Restores the previous item and recomputes, so the temporary equip does not leak into
        // later stat reads. If the previous value was -9999, no bonus from that slot comes back.
        clearBonuses();
        if (n > 8) {
            PlayerStats.equippedStaff = previouslyEquipped;
        }
        else {
            PlayerStats.equippedRobe = previouslyEquipped;
        }
        recomputeBonuses();
        if (!b) {
            labelAllEquip = "";
        }
        return labelAllEquip + s;
    }
    
    /**
     * Works like getEquipmentDescription but previews the next upgrade level: the item's upgrade
     * count is raised by one before recomputing and lowered again afterwards. Returns an empty
     * string once the count has reached ItemData.maxValues for the item, unless the count is still
     * 0.
     */
    public static String getNextEquipmentDescription(final int n) {
        String s = "";
        // Example: with a cap of 5 and a count of 4, level 5 is previewed. With a count of 5, the
        // method returns an empty string.
        if (ItemData.maxValues[n] > PlayerStats.upgradeCounts[n - 6] || PlayerStats.upgradeCounts[n - 6] == 0) {
            if (PlayerStats.labelStrength == "") {
                PlayerStats.labelStrength = MainCanvas.language.getText("STRENGTH");
                PlayerStats.labelAgility = MainCanvas.language.getText("AGILITY");
                PlayerStats.labelCritical = MainCanvas.language.getText("CRITICAL");
                PlayerStats.labelHealth = MainCanvas.language.getText("HEALTH");
                PlayerStats.labelKnockback = MainCanvas.language.getText("KNOCKBACK");
                PlayerStats.labelMana = MainCanvas.language.getText("MANA");
                PlayerStats.labelAllEquip = MainCanvas.language.getText("ALL_EQUIP_TEXT");
                PlayerStats.labelNextLevel = MainCanvas.language.getText("STAT_TEXT_ADD2WB");
            }
            boolean b = false;
            String labelNextLevel = PlayerStats.labelNextLevel + " ";
            String s2 = "";
            int previouslyEquipped;
            if (n > 8) {
                previouslyEquipped = PlayerStats.equippedStaff;
                PlayerStats.equippedStaff = n;
                // preview the bonuses of the next upgrade level
                ++PlayerStats.upgradeCounts[PlayerStats.equippedStaff - 6];
                recomputeBonuses();
                for (int i = 0; i < 6; ++i) {
                    if (PlayerStats.equipBonus[i] > 0) {
                        b = true;
                        if (i == 0) {
                            s2 = s2 + " ^ +" + PlayerStats.equipBonus[i] * 20 + " " + getStatLabel(i);
                        }
                        else if (i == 2) {
                            s2 = s2 + " ^ +" + PlayerStats.equipBonus[i] * 10 + "% " + getStatLabel(i);
                        }
                        else if (i == 3) {
                            s2 = s2 + " ^ +" + (PlayerStats.equipBonus[i] << 1) + "% " + getStatLabel(i);
                        }
                        else {
                            s2 = s2 + " ^ +" + PlayerStats.equipBonus[i] + " " + getStatLabel(i);
                        }
                    }
                }
                // Uses the raised count, so item 11 at upgrade 5 previews level 6 and shows the
                // triple-shot text.
                if (n == 11 && PlayerStats.upgradeCounts[n - 6] <= 5) {
                    s2 += " ^ DOUBLE SHOT";
                }
                else if (n == 11 && PlayerStats.upgradeCounts[n - 6] > 5) {
                    s2 += " ^ TRIPPLE SHOT";
                }
            }
            else {
                previouslyEquipped = PlayerStats.equippedRobe;
                PlayerStats.equippedRobe = n;
                ++PlayerStats.upgradeCounts[PlayerStats.equippedRobe - 6];
                recomputeBonuses();
                for (int j = 0; j < 6; ++j) {
                    if (PlayerStats.itemBonus[j] > 0) {
                        b = true;
                        if (j == 0) {
                            s2 = s2 + " ^ +" + PlayerStats.itemBonus[j] * 20 + " " + getStatLabel(j);
                        }
                        else if (j == 2) {
                            s2 = s2 + " ^ +" + PlayerStats.itemBonus[j] * 10 + "% " + getStatLabel(j);
                        }
                        else if (j == 3) {
                            s2 = s2 + " ^ +" + (PlayerStats.itemBonus[j] << 1) + "% " + getStatLabel(j);
                        }
                        else {
                            s2 = s2 + " ^ +" + PlayerStats.itemBonus[j] + " " + getStatLabel(j);
                        }
                    }
                }
            }
            clearBonuses();
            if (n > 8) {
                // The decrement must come before the equipped id is restored. Its index is read
                // from equippedStaff or equippedRobe, which still hold n here, so swapping the two
                // lines would lower another item's count.
                --PlayerStats.upgradeCounts[PlayerStats.equippedStaff - 6];
                PlayerStats.equippedStaff = previouslyEquipped;
            }
            else {
                --PlayerStats.upgradeCounts[PlayerStats.equippedRobe - 6];
                PlayerStats.equippedRobe = previouslyEquipped;
            }
            recomputeBonuses();
            // Without any positive bonus at the next level, the next-level label is dropped. Only
            // the shot text for item 11 remains, or an empty string.
            if (!b) {
                labelNextLevel = "";
            }
            s = labelNextLevel + s2;
        }
        return s;
    }
    
    public static void advanceRank() {
        ++PlayerStats.rank;
    }
    
    /**
     * Zeros both bonus arrays. recomputeBonuses starts with it, so each level row only needs to
     * set the stats it grants.
     */
    private static void clearBonuses() {
        for (int i = 0; i < 6; ++i) {
            PlayerStats.equipBonus[i] = 0;
            PlayerStats.itemBonus[i] = 0;
        }
    }
    
    /**
     * Displayed strength is 110, plus 20 per base level and 20 per bonus level from the last
     * recomputeBonuses. Example: base level 3 with staff 10 at upgrade 1 (strength bonus 3) gives
     * 110 + 60 + 60 = 230.
     */
    public static int getStrength() {
        return 110 + PlayerStats.baseStats[0] * 20 + getStrengthBonus(0) * 20;
    }
    
    /**
     * Same as getStrength with one more base level, so always 20 higher.
     */
    public static int getNextStrength() {
        return 110 + (PlayerStats.baseStats[0] + 1) * 20 + getStrengthBonus(0) * 20;
    }
    
    /**
     * Strength for a given level count with no item bonus. For example, level 2 gives 150.
     */
    public static int getStrengthForLevel(final int n) {
        return 110 + n * 20;
    }
    
    /**
     * Rebuilds both bonus arrays from the equipped staff and robe and their upgrade counts. Each
     * row writes absolute totals for that upgrade level rather than adding to the previous row,
     * and stats a row does not name stay 0 from clearBonuses. A count with no row, such as 0,
     * leaves that item's bonuses at 0. An equipped id outside 6 to 11 contributes nothing.
     */
    public static void recomputeBonuses() {
        clearBonuses();
        // Staff 9 reads upgradeCounts slot 3 and sets agility (2) and strength (0).
        if (PlayerStats.equippedStaff == 9) {
            if (PlayerStats.upgradeCounts[3] == 1) {
                PlayerStats.equipBonus[2] = 1;
            }
            if (PlayerStats.upgradeCounts[3] == 2) {
                PlayerStats.equipBonus[2] = 2;
                PlayerStats.equipBonus[0] = 1;
            }
            if (PlayerStats.upgradeCounts[3] == 3) {
                PlayerStats.equipBonus[2] = 2;
                PlayerStats.equipBonus[0] = 2;
            }
            if (PlayerStats.upgradeCounts[3] == 4) {
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[0] = 2;
            }
            if (PlayerStats.upgradeCounts[3] == 5) {
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[0] = 3;
            }
            if (PlayerStats.upgradeCounts[3] == 6) {
                PlayerStats.equipBonus[2] = 4;
                PlayerStats.equipBonus[0] = 3;
            }
            if (PlayerStats.upgradeCounts[3] == 7) {
                PlayerStats.equipBonus[2] = 4;
                PlayerStats.equipBonus[0] = 3;
            }
        }
        // Staff 10 reads slot 4 and sets strength, agility and knockback (4).
        if (PlayerStats.equippedStaff == 10) {
            if (PlayerStats.upgradeCounts[4] == 1) {
                PlayerStats.equipBonus[0] = 3;
                PlayerStats.equipBonus[2] = 2;
                PlayerStats.equipBonus[4] = 2;
            }
            if (PlayerStats.upgradeCounts[4] == 2) {
                PlayerStats.equipBonus[0] = 4;
                PlayerStats.equipBonus[2] = 2;
                PlayerStats.equipBonus[4] = 3;
            }
            if (PlayerStats.upgradeCounts[4] == 3) {
                PlayerStats.equipBonus[0] = 6;
                PlayerStats.equipBonus[2] = 2;
                PlayerStats.equipBonus[4] = 3;
            }
            if (PlayerStats.upgradeCounts[4] == 4) {
                PlayerStats.equipBonus[0] = 6;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 4;
            }
            if (PlayerStats.upgradeCounts[4] == 5) {
                PlayerStats.equipBonus[0] = 8;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 4;
            }
            if (PlayerStats.upgradeCounts[4] == 6) {
                PlayerStats.equipBonus[0] = 9;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 5;
            }
            if (PlayerStats.upgradeCounts[4] == 7) {
                PlayerStats.equipBonus[0] = 11;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 5;
            }
            if (PlayerStats.upgradeCounts[4] == 8) {
                PlayerStats.equipBonus[0] = 13;
                PlayerStats.equipBonus[2] = 4;
                PlayerStats.equipBonus[4] = 6;
            }
            if (PlayerStats.upgradeCounts[4] == 9) {
                PlayerStats.equipBonus[0] = 13;
                PlayerStats.equipBonus[2] = 4;
                PlayerStats.equipBonus[4] = 6;
            }
        }
        // Staff 11 reads slot 5 and also grants critical (3), which rises to 6 levels (shown as
        // 12%) at counts 11 and 12.
        if (PlayerStats.equippedStaff == 11) {
            if (PlayerStats.upgradeCounts[5] == 1) {
                PlayerStats.equipBonus[0] = 10;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 4;
                PlayerStats.equipBonus[3] = 1;
            }
            if (PlayerStats.upgradeCounts[5] == 2) {
                PlayerStats.equipBonus[0] = 12;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 4;
                PlayerStats.equipBonus[3] = 1;
            }
            if (PlayerStats.upgradeCounts[5] == 3) {
                PlayerStats.equipBonus[0] = 13;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 4;
                PlayerStats.equipBonus[3] = 1;
            }
            if (PlayerStats.upgradeCounts[5] == 4) {
                PlayerStats.equipBonus[0] = 13;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 4;
                PlayerStats.equipBonus[3] = 2;
            }
            if (PlayerStats.upgradeCounts[5] == 5) {
                PlayerStats.equipBonus[0] = 13;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 5;
                PlayerStats.equipBonus[3] = 2;
            }
            if (PlayerStats.upgradeCounts[5] == 6) {
                PlayerStats.equipBonus[0] = 14;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 5;
                PlayerStats.equipBonus[3] = 3;
            }
            if (PlayerStats.upgradeCounts[5] == 7) {
                PlayerStats.equipBonus[0] = 16;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 5;
                PlayerStats.equipBonus[3] = 3;
            }
            if (PlayerStats.upgradeCounts[5] == 8) {
                PlayerStats.equipBonus[0] = 16;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 6;
                PlayerStats.equipBonus[3] = 4;
            }
            if (PlayerStats.upgradeCounts[5] == 9) {
                PlayerStats.equipBonus[0] = 18;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 6;
                PlayerStats.equipBonus[3] = 4;
            }
            if (PlayerStats.upgradeCounts[5] == 10) {
                PlayerStats.equipBonus[0] = 18;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 6;
                PlayerStats.equipBonus[3] = 5;
            }
            if (PlayerStats.upgradeCounts[5] == 11) {
                PlayerStats.equipBonus[0] = 20;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 5;
                PlayerStats.equipBonus[3] = 6;
            }
            if (PlayerStats.upgradeCounts[5] == 12) {
                PlayerStats.equipBonus[0] = 20;
                PlayerStats.equipBonus[2] = 3;
                PlayerStats.equipBonus[4] = 5;
                PlayerStats.equipBonus[3] = 6;
            }
        }
        // Robe 6 reads slot 0 and grants health (1) as a raw amount, plus critical from count 2.
        if (PlayerStats.equippedRobe == 6) {
            if (PlayerStats.upgradeCounts[0] == 1) {
                PlayerStats.itemBonus[1] = 300;
            }
            if (PlayerStats.upgradeCounts[0] == 2) {
                PlayerStats.itemBonus[1] = 450;
                PlayerStats.itemBonus[3] = 2;
            }
            if (PlayerStats.upgradeCounts[0] == 3) {
                PlayerStats.itemBonus[1] = 600;
                PlayerStats.itemBonus[3] = 2;
            }
            if (PlayerStats.upgradeCounts[0] == 4) {
                PlayerStats.itemBonus[1] = 750;
                PlayerStats.itemBonus[3] = 4;
            }
            if (PlayerStats.upgradeCounts[0] == 5) {
                PlayerStats.itemBonus[1] = 900;
                PlayerStats.itemBonus[3] = 4;
            }
            if (PlayerStats.upgradeCounts[0] == 6) {
                PlayerStats.itemBonus[1] = 300;
                PlayerStats.itemBonus[3] = 3;
            }
            if (PlayerStats.upgradeCounts[0] == 7) {
                PlayerStats.itemBonus[1] = 400;
                PlayerStats.itemBonus[3] = 3;
            }
            if (PlayerStats.upgradeCounts[0] == 8) {
                PlayerStats.itemBonus[1] = 400;
                PlayerStats.itemBonus[3] = 4;
            }
            if (PlayerStats.upgradeCounts[0] == 9) {
                PlayerStats.itemBonus[1] = 500;
                PlayerStats.itemBonus[3] = 4;
            }
            if (PlayerStats.upgradeCounts[0] == 10) {
                PlayerStats.itemBonus[1] = 500;
                PlayerStats.itemBonus[3] = 5;
            }
        }
        // Robe 7 reads slot 1. From count 6 its rows switch to health, mana (5), knockback and
        // critical, so the strength from the lower rows no longer appears.
        if (PlayerStats.equippedRobe == 7) {
            if (PlayerStats.upgradeCounts[1] == 1) {
                PlayerStats.itemBonus[1] = 700;
                PlayerStats.itemBonus[3] = 6;
                PlayerStats.itemBonus[0] = 2;
            }
            if (PlayerStats.upgradeCounts[1] == 2) {
                PlayerStats.itemBonus[1] = 850;
                PlayerStats.itemBonus[3] = 6;
                PlayerStats.itemBonus[0] = 3;
            }
            if (PlayerStats.upgradeCounts[1] == 3) {
                PlayerStats.itemBonus[1] = 1000;
                PlayerStats.itemBonus[3] = 6;
                PlayerStats.itemBonus[0] = 4;
            }
            if (PlayerStats.upgradeCounts[1] == 4) {
                PlayerStats.itemBonus[1] = 1150;
                PlayerStats.itemBonus[3] = 6;
                PlayerStats.itemBonus[0] = 5;
            }
            if (PlayerStats.upgradeCounts[1] == 5) {
                PlayerStats.itemBonus[1] = 1300;
                PlayerStats.itemBonus[3] = 6;
                PlayerStats.itemBonus[0] = 6;
            }
            if (PlayerStats.upgradeCounts[1] == 6) {
                PlayerStats.itemBonus[1] = 600;
                PlayerStats.itemBonus[5] = 10;
                PlayerStats.itemBonus[4] = 6;
                PlayerStats.itemBonus[3] = 3;
            }
            if (PlayerStats.upgradeCounts[1] == 7) {
                PlayerStats.itemBonus[1] = 700;
                PlayerStats.itemBonus[5] = 15;
                PlayerStats.itemBonus[4] = 7;
                PlayerStats.itemBonus[3] = 3;
            }
            if (PlayerStats.upgradeCounts[1] == 8) {
                PlayerStats.itemBonus[1] = 800;
                PlayerStats.itemBonus[5] = 15;
                PlayerStats.itemBonus[4] = 8;
                PlayerStats.itemBonus[3] = 4;
            }
            if (PlayerStats.upgradeCounts[1] == 9) {
                PlayerStats.itemBonus[1] = 900;
                PlayerStats.itemBonus[5] = 20;
                PlayerStats.itemBonus[4] = 9;
                PlayerStats.itemBonus[3] = 4;
            }
            if (PlayerStats.upgradeCounts[1] == 10) {
                PlayerStats.itemBonus[1] = 1000;
                PlayerStats.itemBonus[5] = 20;
                PlayerStats.itemBonus[4] = 10;
                PlayerStats.itemBonus[3] = 5;
            }
        }
        // Robe 8 reads slot 2. Rows 1 to 5 include health, while rows 6 to 10 set agility instead,
        // so its health bonus is 0 from count 6 on.
        if (PlayerStats.equippedRobe == 8) {
            if (PlayerStats.upgradeCounts[2] == 1) {
                PlayerStats.itemBonus[0] = 6;
                PlayerStats.itemBonus[3] = 6;
                PlayerStats.itemBonus[5] = 5;
                PlayerStats.itemBonus[1] = 1300;
            }
            if (PlayerStats.upgradeCounts[2] == 2) {
                PlayerStats.itemBonus[0] = 6;
                PlayerStats.itemBonus[3] = 8;
                PlayerStats.itemBonus[5] = 10;
                PlayerStats.itemBonus[1] = 1350;
            }
            if (PlayerStats.upgradeCounts[2] == 3) {
                PlayerStats.itemBonus[0] = 6;
                PlayerStats.itemBonus[3] = 10;
                PlayerStats.itemBonus[5] = 15;
                PlayerStats.itemBonus[1] = 1400;
            }
            if (PlayerStats.upgradeCounts[2] == 4) {
                PlayerStats.itemBonus[0] = 6;
                PlayerStats.itemBonus[3] = 12;
                PlayerStats.itemBonus[5] = 20;
                PlayerStats.itemBonus[1] = 1450;
            }
            if (PlayerStats.upgradeCounts[2] == 5) {
                PlayerStats.itemBonus[0] = 6;
                PlayerStats.itemBonus[3] = 14;
                PlayerStats.itemBonus[5] = 25;
                PlayerStats.itemBonus[1] = 1500;
            }
            if (PlayerStats.upgradeCounts[2] == 6) {
                PlayerStats.itemBonus[0] = 6;
                PlayerStats.itemBonus[2] = 6;
                PlayerStats.itemBonus[3] = 3;
                PlayerStats.itemBonus[5] = 30;
            }
            if (PlayerStats.upgradeCounts[2] == 7) {
                PlayerStats.itemBonus[0] = 7;
                PlayerStats.itemBonus[2] = 7;
                PlayerStats.itemBonus[3] = 4;
                PlayerStats.itemBonus[5] = 35;
            }
            if (PlayerStats.upgradeCounts[2] == 8) {
                PlayerStats.itemBonus[0] = 8;
                PlayerStats.itemBonus[2] = 8;
                PlayerStats.itemBonus[3] = 4;
                PlayerStats.itemBonus[5] = 40;
            }
            if (PlayerStats.upgradeCounts[2] == 9) {
                PlayerStats.itemBonus[0] = 9;
                PlayerStats.itemBonus[2] = 9;
                PlayerStats.itemBonus[3] = 5;
                PlayerStats.itemBonus[5] = 45;
            }
            if (PlayerStats.upgradeCounts[2] == 10) {
                PlayerStats.itemBonus[0] = 10;
                PlayerStats.itemBonus[2] = 10;
                PlayerStats.itemBonus[3] = 5;
                PlayerStats.itemBonus[5] = 50;
            }
        }
    }
    
    /**
     * Returns a base amount times a multiplier of 10 plus 5 per level n2. The base is 100 + 50 per
     * level for kind 0, 35 per level for kind 1, and 20 + 20 per level for kind 2. Level 0 or
     * below, or any other kind, gives 0. Example: kind 0 at level 2 gives 200 × 20 = 4000, and
     * kind 1 at level 1 gives 35 × 15 = 525.
     */
    public static int getSpellPower(final int n, final int n2) {
        int n3 = 0;
        final int n4 = 10 + n2 * 5;
        if (n == 0 && n2 > 0) {
            n3 = 100 + n2 * 50;
        }
        if (n == 1 && n2 > 0) {
            n3 = n2 * 35;
        }
        if (n == 2 && n2 > 0) {
            n3 = 20 + n2 * 20;
        }
        return n3 * n4;
    }
    
    /**
     * Stat of 25 plus 5 per mastery level. Mastery 0 starts at level 1 in the constructor, so its
     * value begins at 30.
     */
    public static int getSpellStat(final int n) {
        return 25 + 5 * PlayerStats.masteryLevels[n];
    }
    
    /**
     * The same stat one mastery level higher.
     */
    public static int getNextSpellStat(final int n) {
        return 25 + 5 * (PlayerStats.masteryLevels[n] + 1);
    }
    
    /**
     * Price of the next purchase of base stat n, given its current stored value n2: a level count,
     * or the 1000- and 50-based values for health and mana. n4 is n2 + 2, so most formulas reduce
     * to terms in n2. Any n outside 0 to 5 costs 0.
     */
    public static int calcUpgradeCost(final int n, final int n2) {
        int n3 = 0;
        final int n4 = n2 + 2;
        if (n == 0) {
            // Strength costs 120 + 25 × (n2 + 2) × n2. Base 0 costs 120, and base 3 costs 120 + 25
            // × 5 × 3 = 495.
            n3 = 120 + n4 * 25 * (n4 - 2);
        }
        else if (n == 1) {
            // Health: with k = (n2 + 2 − 1000) / 100 + 1, the cost is 150 + 10 × k × (k − 2).
            // Stored 1000 gives k = 1 and 140, 1100 gives k = 2 and 150, 1200 gives k = 3 and 180,
            // and 1500 gives k = 6 and 390.
            n3 = 150 + ((n4 - 1000) / 100 + 1) * 10 * ((n4 - 1000) / 100 + 1 - 2);
        }
        else if (n == 2) {
            // Agility costs 800 + 1600 per level already bought, for example 800 at 0 and 4000 at
            // 2.
            n3 = 800 + (n4 - 2) * 1600;
        }
        else if (n == 3) {
            // Critical costs 600 + 180 per level, for example 960 at level 2.
            n3 = 600 + (n4 - 2) * 180;
        }
        else if (n == 4) {
            // Knockback costs 300 + 300 per level while below 3 (300, 600, 900), then 900 × (level
            // − 1), so level 3 costs 1800 and level 4 costs 2700.
            n3 = 300 + (n4 - 2) * 300;
            if (n4 - 2 >= 3) {
                n3 = (n4 - 2 - 1) * 900;
            }
        }
        else if (n == 5) {
            // Mana: (n2 − 48) / 5 counts purchases, since each adds 5 to the stored 50, and the
            // cost is 200 + 150 per purchase. Stored 50 costs 200 and 55 costs 350.
            n3 = 200 + (n4 - 50) / 5 * 150;
        }
        return n3;
    }
    
    /**
     * Effective level: base plus robe and staff bonus levels as of the last recomputeBonuses.
     */
    public static int getTotalStatLevel(final int n) {
        return PlayerStats.baseStats[n] + (PlayerStats.itemBonus[n] + PlayerStats.equipBonus[n]);
    }
    
    public static int getStatLevel(final int n) {
        return PlayerStats.baseStats[n];
    }
    
    public static void setBaseStat(final int n, final int n2) {
        PlayerStats.baseStats[n] = n2;
    }
    
    /**
     * Strength bonus levels from robe and staff together, as of the last recomputeBonuses.
     */
    private static int getStrengthBonus(final int n) {
        return PlayerStats.itemBonus[0] + PlayerStats.equipBonus[0];
    }
    
    /**
     * Formats the combined item bonus for stat n as a suffix for the base value, using the same
     * scales as the description text. A total of 0 or less gives an empty string. Example:
     * critical bonuses 2 + 1 give " + 6%", and a strength bonus of 3 gives " + 60".
     */
    public static String getStatSuffix(final int n) {
        String string = "";
        if (n == 2) {
            if (PlayerStats.itemBonus[n] + PlayerStats.equipBonus[n] > 0) {
                string = " + " + String.valueOf((PlayerStats.itemBonus[n] + PlayerStats.equipBonus[n]) * 10) + "%";
            }
        }
        else if (n == 0) {
            if (PlayerStats.itemBonus[n] + PlayerStats.equipBonus[n] > 0) {
                string = " + " + String.valueOf((PlayerStats.itemBonus[n] + PlayerStats.equipBonus[n]) * 20);
            }
        }
        else if (n == 3) {
            if (PlayerStats.itemBonus[n] + PlayerStats.equipBonus[n] > 0) {
                // The shift binds looser than +, so the whole sum is doubled, not only equipBonus.
                string = " + " + String.valueOf(PlayerStats.itemBonus[n] + PlayerStats.equipBonus[n] << 1) + "%";
            }
        }
        else if (PlayerStats.itemBonus[n] + PlayerStats.equipBonus[n] > 0) {
            string = " + " + String.valueOf(PlayerStats.itemBonus[n] + PlayerStats.equipBonus[n]);
        }
        return string;
    }
    
    /**
     * Buys one level of base stat n when gold covers calcUpgradeCost at the current value. It
     * deducts the price, resets GameScreen.buyFlashFrame to 0, and raises the stat by one level
     * (100 for health, 5 for mana). Nothing happens when gold falls short.
     */
    public static void buyStat(final int n) {
        if (PlayerStats.gold >= calcUpgradeCost(n, PlayerStats.baseStats[n])) {
            PlayerStats.gold -= calcUpgradeCost(n, PlayerStats.baseStats[n]);
            GameScreen.buyFlashFrame = 0;
            switch (n) {
                case 0: {
                    final int[] baseStats = PlayerStats.baseStats;
                    ++baseStats[0];
                    break;
                }
                case 1: {
                    final int[] baseStats2 = PlayerStats.baseStats;
                    // Health also derives a tier from purchases made, (value − 1000) / 100. A
                    // count of 1 gives 1, 3 to 5 give 2, 6 to 9 give 3, 10 to 14 give 4, 15 to 20
                    // give 5, 21 to 27 give 6, 28 and up give 7, and any other count gives 0.
                    baseStats2[1] += 100;
                    int n2 = 0;
                    if ((PlayerStats.baseStats[1] - 1000) / 100 == 1) {
                        n2 = 1;
                    }
                    else if ((PlayerStats.baseStats[1] - 1000) / 100 >= 3 && (PlayerStats.baseStats[1] - 1000) / 100 < 6) {
                        n2 = 2;
                    }
                    else if ((PlayerStats.baseStats[1] - 1000) / 100 >= 6 && (PlayerStats.baseStats[1] - 1000) / 100 < 10) {
                        n2 = 3;
                    }
                    else if ((PlayerStats.baseStats[1] - 1000) / 100 >= 10 && (PlayerStats.baseStats[1] - 1000) / 100 < 15) {
                        n2 = 4;
                    }
                    else if ((PlayerStats.baseStats[1] - 1000) / 100 >= 15 && (PlayerStats.baseStats[1] - 1000) / 100 < 21) {
                        n2 = 5;
                    }
                    else if ((PlayerStats.baseStats[1] - 1000) / 100 >= 21 && (PlayerStats.baseStats[1] - 1000) / 100 < 28) {
                        n2 = 6;
                    }
                    else if ((PlayerStats.baseStats[1] - 1000) / 100 >= 28) {
                        n2 = 7;
                    }
                    // When that tier exceeds the stored tier, upgradeReady is set. The break and
                    // the return both end the method, since nothing follows the switch. Example:
                    // 1300 gives 3 purchases and tier 2, so with tier 1 the flag is set.
                    if (n2 <= PlayerStats.tier) {
                        break;
                    }
                    PlayerStats.upgradeReady = true;
                    return;
                }
                case 2: {
                    final int[] baseStats3 = PlayerStats.baseStats;
                    ++baseStats3[2];
                    break;
                }
                case 3: {
                    final int[] baseStats4 = PlayerStats.baseStats;
                    ++baseStats4[3];
                    break;
                }
                case 4: {
                    final int[] baseStats5 = PlayerStats.baseStats;
                    ++baseStats5[4];
                    break;
                }
                case 5: {
                    final int[] baseStats6 = PlayerStats.baseStats;
                    baseStats6[5] += 5;
                    break;
                }
            }
        }
    }
    
    /**
     * Buys the next upgrade of equipment slot n (item id n + 6). Gold must cover
     * getEquipmentEntryValue at the current count, and the count must be below the cap in
     * ItemData.maxValues. After raising the count it equips the item, but bonuses only change once
     * recomputeBonuses runs.
     */
    public static void buyEquipment(final int n) {
        if (PlayerStats.gold >= getEquipmentEntryValue(n, PlayerStats.upgradeCounts[n]) && ItemData.maxValues[n + 6] >= PlayerStats.upgradeCounts[n] + 1) {
            PlayerStats.gold -= getEquipmentEntryValue(n, PlayerStats.upgradeCounts[n]);
            GameScreen.buyFlashFrame = 0;
            final int[] upgradeCounts = PlayerStats.upgradeCounts;
            ++upgradeCounts[n];
            equipItem(n + 6);
        }
    }
    
    /**
     * Sets an item straight to its cap. Ids 15 to 17 set masteries 3 to 5, ids up to 14 set the
     * upgrade count at id minus 6, and ids above 17 change nothing. Unlike buyEquipment, it does
     * not equip the item.
     */
    public static void grantMaxLevel(final int n) {
        if (n > 14) {
            if (n == 15) {
                PlayerStats.masteryLevels[3] = ItemData.maxValues[n];
            }
            if (n == 16) {
                PlayerStats.masteryLevels[4] = ItemData.maxValues[n];
            }
            if (n == 17) {
                PlayerStats.masteryLevels[5] = ItemData.maxValues[n];
            }
        }
        else {
            PlayerStats.upgradeCounts[n - 6] = ItemData.maxValues[n];
        }
    }
    
    public static int getEquipmentLevel(final int n) {
        return PlayerStats.upgradeCounts[n];
    }
    
    public static void setEquipmentLevel(final int n, final int n2) {
        PlayerStats.upgradeCounts[n] = n2;
    }
    
    /**
     * Price of the next upgrade of slot n at current count n2, with n4 the level being bought.
     * Slots 0 and 3, 1 and 4, and 2 and 5 share formulas, and other slots cost 0. The single |
     * evaluates both comparisons but gives the same result as ||.
     */
    public static int getEquipmentEntryValue(final int n, final int n2) {
        int n3 = 0;
        final int n4 = n2 + 1;
        if (n == 0 | n == 3) {
            // Cost is 500 + 150 × (n4² − 2): count 0 costs 350, count 1 costs 800, and count 2
            // costs 1550.
            n3 = 500 + 150 * (n4 * n4 - 2);
        }
        if (n == 1 | n == 4) {
            // Cost is 3000 + 1000 per level, so the first upgrade costs 4000.
            n3 = 3000 + n4 * 1000;
        }
        if (n == 2 | n == 5) {
            // Cost is 8500 + 1500 per level, so the first upgrade costs 10000.
            n3 = 8500 + n4 * 1500;
        }
        return n3;
    }
    
    /**
     * Buys one level of mastery n if gold covers getSpellEntryValue at the current level and the
     * level is below the cap in ItemData.maxValues at n + 12. GameScreen.buyFlashFrame is reset
     * after the level rises.
     */
    public static void buyMastery(final int n) {
        if (PlayerStats.gold >= getSpellEntryValue(n, PlayerStats.masteryLevels[n]) && ItemData.maxValues[n + 12] >= PlayerStats.masteryLevels[n] + 1) {
            PlayerStats.gold -= getSpellEntryValue(n, PlayerStats.masteryLevels[n]);
            final int[] masteryLevels = PlayerStats.masteryLevels;
            ++masteryLevels[n];
            GameScreen.buyFlashFrame = 0;
        }
    }
    
    public static int getSpellLevel(final int n) {
        return PlayerStats.masteryLevels[n];
    }
    
    /**
     * Price of the next mastery level. Most slots cost 400 plus 400 per level bought so far (400,
     * 800, 1200 and so on). Slot 3 costs 3000 + 500 × n3², which is 3500 and then 5000. Slot 4 is
     * a flat 3000, and slot 5 costs 3000 + 1500 per level already held.
     */
    public static int getSpellEntryValue(final int n, final int n2) {
        final int n3 = n2 + 1;
        int n4 = 400 + (n3 - 1) * 400;
        if (n == 3) {
            n4 = 3000 + n3 * 500 * (n3 + 1 - 1);
        }
        if (n == 4) {
            n4 = 3000;
        }
        if (n == 5) {
            n4 = 3000 + 1500 * (n3 - 1);
        }
        return n4;
    }
    
    public static void setMasteryLevel(final int n, final int n2) {
        PlayerStats.masteryLevels[n] = n2;
    }
    
    /**
     * Buys one unit of consumable slot n at getConsumableCost(n). There is no cap on the count.
     */
    public static void buyConsumable(final int n) {
        if (PlayerStats.gold >= getConsumableCost(n)) {
            PlayerStats.gold -= getConsumableCost(n);
            final int[] consumableCounts = PlayerStats.consumableCounts;
            ++consumableCounts[n];
            GameScreen.buyFlashFrame = 0;
        }
    }
    
    /**
     * Grants one unit for a reward id. Ids 21 to 23 map to slots 3 to 5, matching the shop's id −
     * 18 offset, and any other n is used as the slot index itself.
     */
    public static void addConsumable(int n) {
        if (n == 21) {
            n = 3;
        }
        if (n == 22) {
            n = 4;
        }
        if (n == 23) {
            n = 5;
        }
        final int[] consumableCounts = PlayerStats.consumableCounts;
        ++consumableCounts[n];
    }
    
    /**
     * Raises mastery 4 directly, with no gold cost and no check against ItemData.maxValues, unlike
     * buyMastery.
     */
    public static void increaseLavaPitLevel() {
        final int[] masteryLevels = PlayerStats.masteryLevels;
        ++masteryLevels[4];
    }
    
    /**
     * Raises mastery 5 the same way, which also raises getManaFlowBonus by 5.
     */
    public static void increaseManaFlowLevel() {
        final int[] masteryLevels = PlayerStats.masteryLevels;
        ++masteryLevels[5];
    }
    
    public static int getConsumableCount(final int n) {
        return PlayerStats.consumableCounts[n];
    }
    
    public static void setConsumableCount(final int n, final int n2) {
        PlayerStats.consumableCounts[n] = n2;
    }
    
    /**
     * Slots 0 and 1 scale with purchases of health and mana: 200 plus 10 per 100 health or per 5
     * mana bought, so 1500 health makes slot 0 cost 250. Slot 3 costs 400 + 10 per strength level.
     * Slots 2, 4 and 5 have fixed prices, and other slots cost 0.
     */
    public static int getConsumableCost(final int n) {
        int n2 = 0;
        if (n == 0) {
            n2 = 200 + (PlayerStats.baseStats[1] - 1000) / 100 * 10;
        }
        if (n == 1) {
            n2 = 200 + (PlayerStats.baseStats[5] - 50) / 5 * 10;
        }
        if (n == 2) {
            n2 = 700;
        }
        if (n == 3) {
            n2 = 400 + PlayerStats.baseStats[0] * 10;
        }
        if (n == 4) {
            n2 = 750;
        }
        if (n == 5) {
            n2 = 1250;
        }
        return n2;
    }
    
    /**
     * Adds the coins of pack 0, 1 or 2 from MainCanvas.packCoins for reward ids 24, 25 and 26.
     * Other ids add nothing here.
     */
    public static void applyGoldReward(final int n) {
        if (n == 24) {
            PlayerStats.gold += MainCanvas.packCoins[0];
        }
        if (n == 25) {
            PlayerStats.gold += MainCanvas.packCoins[1];
        }
        if (n == 26) {
            PlayerStats.gold += MainCanvas.packCoins[2];
        }
        // Whatever n is, a set MainCanvas.animating adds a fifth of pack 0's coins, rounded down
        // (1000 gives 200). The flag is then cleared so this pays only once.
        if (MainCanvas.animating) {
            PlayerStats.gold += MainCanvas.packCoins[0] / 5;
            MainCanvas.animating = false;
        }
    }
    
    /**
     * Shop label made from purchase entry n's name and currency, separated by a space.
     */
    public static String getCoinPackText(final int n) {
        return GameMidlet.sharedCanvas.purchases[n].getName() + " " + GameMidlet.sharedCanvas.purchases[n].getCurrency();
    }
    
    public static String getSpecialText() {
        return GameMidlet.sharedCanvas.purchases[0].getName() + " " + GameMidlet.sharedCanvas.purchases[0].getCurrency();
    }
    
    /**
     * Uses entry 0's name and currency. When there are at least two entries, it uses entry 1's
     * name with entry 0's currency.
     */
    public static String getDoubleCoinsText() {
        String s = GameMidlet.sharedCanvas.purchases[0].getName() + " " + GameMidlet.sharedCanvas.purchases[0].getCurrency();
        if (GameMidlet.sharedCanvas.purchases.length > 1) {
            s = GameMidlet.sharedCanvas.purchases[1].getName() + " " + GameMidlet.sharedCanvas.purchases[0].getCurrency();
        }
        return s;
    }
    
    /**
     * Stores the id in the robe or staff slot by its range, and ignores other ids. It does not
     * recompute bonuses.
     */
    public static void equipItem(final int n) {
        if (n == 6 || n == 7 || n == 8) {
            PlayerStats.equippedRobe = n;
        }
        if (n == 9 || n == 10 || n == 11) {
            PlayerStats.equippedStaff = n;
        }
    }
    
    public static int getSavedLevel(final int n) {
        return PlayerStats.savedLevels[n];
    }
    
    public static int getEquippedStaff() {
        return PlayerStats.equippedStaff;
    }
    
    public static int getEquippedRobe() {
        return PlayerStats.equippedRobe;
    }
    
    public static int getRank() {
        return PlayerStats.rank;
    }
    
    public static void setRank(final int rank) {
        PlayerStats.rank = rank;
    }
    
    public static int getBonus() {
        return PlayerStats.bonus;
    }
    
    public static void setBonus(final int bonus) {
        PlayerStats.bonus = bonus;
    }
    
    public static int getGold() {
        return PlayerStats.gold;
    }
    
    public static void setGold(final int gold) {
        PlayerStats.gold = gold;
    }
    
    public static void addGold(final int n) {
        PlayerStats.gold += n;
    }
    
    /**
     * Five per level of mastery slot 5, so level 3 gives 15.
     */
    public static int getManaFlowBonus() {
        return PlayerStats.masteryLevels[5] * 5;
    }
    
    /**
     * Bundle price: three times the next single purchase for strength, health and mana (packs 1 to
     * 3), seven times consumable 0 (pack 4), and three times consumables 1 and 3 (packs 5 and 6).
     * Any other pack costs 0. Example: strength at base 0 gives 3 × 120 = 360.
     */
    public static int getPackPrice(final int n) {
        int n2 = 0;
        if (n == 1) {
            n2 = calcUpgradeCost(0, PlayerStats.baseStats[0]) * 3;
        }
        if (n == 2) {
            n2 = calcUpgradeCost(1, PlayerStats.baseStats[1]) * 3;
        }
        if (n == 3) {
            n2 = calcUpgradeCost(5, PlayerStats.baseStats[5]) * 3;
        }
        if (n == 4) {
            n2 = getConsumableCost(0) * 7;
        }
        if (n == 5) {
            n2 = getConsumableCost(1) * 3;
        }
        if (n == 6) {
            n2 = getConsumableCost(3) * 3;
        }
        return n2;
    }
    
    /**
     * What the bundle's contents would cost bought one by one. Packs 1 to 3 price the next three
     * levels of their stat, stepping the stored value by one level, 100 health or 5 mana. Packs 4
     * to 6 price ten of consumable 0 and five each of consumables 1 and 3. Example: strength at
     * base 0 gives 120 + 195 + 320 = 635.
     */
    public static int getSumCost(final int n) {
        int n2 = 0;
        if (n == 1) {
            n2 = calcUpgradeCost(0, PlayerStats.baseStats[0]) + calcUpgradeCost(0, PlayerStats.baseStats[0] + 1) + calcUpgradeCost(0, PlayerStats.baseStats[0] + 2);
        }
        if (n == 2) {
            n2 = calcUpgradeCost(1, PlayerStats.baseStats[1]) + calcUpgradeCost(1, PlayerStats.baseStats[1] + 100) + calcUpgradeCost(1, PlayerStats.baseStats[1] + 200);
        }
        if (n == 3) {
            n2 = calcUpgradeCost(5, PlayerStats.baseStats[5]) + calcUpgradeCost(5, PlayerStats.baseStats[5] + 5) + calcUpgradeCost(5, PlayerStats.baseStats[5] + 10);
        }
        if (n == 4) {
            n2 = getConsumableCost(0) * 10;
        }
        if (n == 5) {
            n2 = getConsumableCost(1) * 5;
        }
        if (n == 6) {
            n2 = getConsumableCost(3) * 5;
        }
        return n2;
    }
    
    /**
     * The bundle's saving, getSumCost minus getPackPrice, with the sum written out again. Strength
     * at base 0 saves 635 − 360 = 275.
     */
    public static int getNetCost(final int n) {
        int n2 = 0;
        if (n == 1) {
            n2 = calcUpgradeCost(0, PlayerStats.baseStats[0]) + calcUpgradeCost(0, PlayerStats.baseStats[0] + 1) + calcUpgradeCost(0, PlayerStats.baseStats[0] + 2) - getPackPrice(n);
        }
        if (n == 2) {
            n2 = calcUpgradeCost(1, PlayerStats.baseStats[1]) + calcUpgradeCost(1, PlayerStats.baseStats[1] + 100) + calcUpgradeCost(1, PlayerStats.baseStats[1] + 200) - getPackPrice(n);
        }
        if (n == 3) {
            n2 = calcUpgradeCost(5, PlayerStats.baseStats[5]) + calcUpgradeCost(5, PlayerStats.baseStats[5] + 5) + calcUpgradeCost(5, PlayerStats.baseStats[5] + 10) - getPackPrice(n);
        }
        if (n == 4) {
            n2 = getConsumableCost(0) * 10 - getPackPrice(n);
        }
        if (n == 5) {
            n2 = getConsumableCost(1) * 5 - getPackPrice(n);
        }
        if (n == 6) {
            n2 = getConsumableCost(3) * 5 - getPackPrice(n);
        }
        return n2;
    }
    
    /**
     * The saving as a whole percentage of the single-purchase total, computed in integers by
     * scaling to thousandths first. Strength at base 0 gives 275000 / 635 = 433, then 433 × 100 /
     * 1000 = 43. Consumable 0 at health 1000 gives (2000 − 1400) × 1000 / 2000 = 300, so 30.
     */
    public static int getRatioPercent(final int n) {
        int n2 = 0;
        if (n == 1) {
            n2 = (calcUpgradeCost(0, PlayerStats.baseStats[0]) + calcUpgradeCost(0, PlayerStats.baseStats[0] + 1) + calcUpgradeCost(0, PlayerStats.baseStats[0] + 2) - getPackPrice(n)) * 1000 / (calcUpgradeCost(0, PlayerStats.baseStats[0]) + calcUpgradeCost(0, PlayerStats.baseStats[0] + 1) + calcUpgradeCost(0, PlayerStats.baseStats[0] + 2)) * 100 / 1000;
        }
        if (n == 2) {
            n2 = (calcUpgradeCost(1, PlayerStats.baseStats[1]) + calcUpgradeCost(1, PlayerStats.baseStats[1] + 100) + calcUpgradeCost(1, PlayerStats.baseStats[1] + 200) - getPackPrice(n)) * 1000 / (calcUpgradeCost(1, PlayerStats.baseStats[1]) + calcUpgradeCost(1, PlayerStats.baseStats[1] + 100) + calcUpgradeCost(1, PlayerStats.baseStats[1] + 200)) * 100 / 1000;
        }
        if (n == 3) {
            n2 = (calcUpgradeCost(5, PlayerStats.baseStats[5]) + calcUpgradeCost(5, PlayerStats.baseStats[5] + 5) + calcUpgradeCost(5, PlayerStats.baseStats[5] + 10) - getPackPrice(n)) * 1000 / (calcUpgradeCost(5, PlayerStats.baseStats[5]) + calcUpgradeCost(5, PlayerStats.baseStats[5] + 5) + calcUpgradeCost(5, PlayerStats.baseStats[5] + 10)) * 100 / 1000;
        }
        if (n == 4) {
            n2 = (getConsumableCost(0) * 10 - getPackPrice(n)) * 1000 / (getConsumableCost(0) * 10) * 100 / 1000;
        }
        if (n == 5) {
            n2 = (getConsumableCost(1) * 5 - getPackPrice(n)) * 1000 / (getConsumableCost(1) * 5) * 100 / 1000;
        }
        if (n == 6) {
            n2 = (getConsumableCost(3) * 5 - getPackPrice(n)) * 1000 / (getConsumableCost(3) * 5) * 100 / 1000;
        }
        return n2;
    }
    
    /**
     * Applies a bundle: it pays getPackPrice and adds 3 strength levels, 300 health, 15 mana, 10
     * of consumable 0 or 5 of consumable 1 for packs 1 to 5. Unlike the single buy methods, it
     * subtracts the price without first comparing it with gold.
     */
    public static void buyPack(final int n) {
        if (n == 1) {
            // The price is read before the stat changes, so it is based on the current level.
            PlayerStats.gold -= getPackPrice(n);
            final int[] baseStats = PlayerStats.baseStats;
            baseStats[0] += 3;
        }
        if (n == 2) {
            PlayerStats.gold -= getPackPrice(n);
            final int[] baseStats2 = PlayerStats.baseStats;
            // After adding 300 health, the tier is derived with the same table as buyStat. Three
            // purchases land at once, so 1000 becomes 1300, a count of 3 and tier 2.
            baseStats2[1] += 300;
            int tier = 0;
            if ((PlayerStats.baseStats[1] - 1000) / 100 == 1) {
                tier = 1;
            }
            else if ((PlayerStats.baseStats[1] - 1000) / 100 >= 3 && (PlayerStats.baseStats[1] - 1000) / 100 < 6) {
                tier = 2;
            }
            else if ((PlayerStats.baseStats[1] - 1000) / 100 >= 6 && (PlayerStats.baseStats[1] - 1000) / 100 < 10) {
                tier = 3;
            }
            else if ((PlayerStats.baseStats[1] - 1000) / 100 >= 10 && (PlayerStats.baseStats[1] - 1000) / 100 < 15) {
                tier = 4;
            }
            else if ((PlayerStats.baseStats[1] - 1000) / 100 >= 15 && (PlayerStats.baseStats[1] - 1000) / 100 < 21) {
                tier = 5;
            }
            else if ((PlayerStats.baseStats[1] - 1000) / 100 >= 21 && (PlayerStats.baseStats[1] - 1000) / 100 < 28) {
                tier = 6;
            }
            else if ((PlayerStats.baseStats[1] - 1000) / 100 >= 28) {
                tier = 7;
            }
            if (tier > PlayerStats.tier) {
                PlayerStats.upgradeReady = true;
            }
        }
        if (n == 3) {
            PlayerStats.gold -= getPackPrice(n);
            final int[] baseStats3 = PlayerStats.baseStats;
            baseStats3[5] += 15;
        }
        if (n == 4) {
            PlayerStats.gold -= getPackPrice(n);
            final int[] consumableCounts = PlayerStats.consumableCounts;
            consumableCounts[0] += 10;
        }
        if (n == 5) {
            PlayerStats.gold -= getPackPrice(n);
            final int[] consumableCounts2 = PlayerStats.consumableCounts;
            consumableCounts2[1] += 5;
        }
    }
    
    /**
     * Turns reward source n into a reward code, applies it and returns the code. Sources 10, 20
     * and 30 give codes 0, 3 and 1, and any other n adds 6 to MathUtil.randomBelow(3). Codes 0 to
     * 5 raise one equipment upgrade count by one, and codes 6 to 8 add rollCount units of a
     * consumable. GameScreen.selectedSlot is set to 1 for equipment and 3 for consumables.
     */
    public static int rollReward(final int n) {
        int n2 = 0;
        if (n == 10) {
            n2 = 0;
        }
        else if (n == 20) {
            n2 = 3;
        }
        else if (n == 30) {
            n2 = 1;
        }
        else {
            n2 = MathUtil.randomBelow(3) + 6;
        }
        // rollCount is redrawn on every call, even when the reward is equipment and the quantity
        // goes unused.
        PlayerStats.rollCount = MathUtil.randomBelow(3) + 3;
        final int rollCount = PlayerStats.rollCount;
        final int n3 = rollCount;
        final int n4 = n2;
        // Codes 0 to 2 map to staff slots 3 to 5, and codes 3 to 5 to robe slots 0 to 2. The count
        // is raised without a cap check, without equipping, and without recomputing bonuses.
        if (n4 == 0) {
            final int[] upgradeCounts = PlayerStats.upgradeCounts;
            final int n5 = 3;
            ++upgradeCounts[n5];
            GameScreen.selectedSlot = 1;
        }
        if (n4 == 1) {
            final int[] upgradeCounts2 = PlayerStats.upgradeCounts;
            final int n6 = 4;
            ++upgradeCounts2[n6];
            GameScreen.selectedSlot = 1;
        }
        if (n4 == 2) {
            final int[] upgradeCounts3 = PlayerStats.upgradeCounts;
            final int n7 = 5;
            ++upgradeCounts3[n7];
            GameScreen.selectedSlot = 1;
        }
        if (n4 == 3) {
            final int[] upgradeCounts4 = PlayerStats.upgradeCounts;
            final int n8 = 0;
            ++upgradeCounts4[n8];
            GameScreen.selectedSlot = 1;
        }
        if (n4 == 4) {
            final int[] upgradeCounts5 = PlayerStats.upgradeCounts;
            final int n9 = 1;
            ++upgradeCounts5[n9];
            GameScreen.selectedSlot = 1;
        }
        if (n4 == 5) {
            final int[] upgradeCounts6 = PlayerStats.upgradeCounts;
            final int n10 = 2;
            ++upgradeCounts6[n10];
            GameScreen.selectedSlot = 1;
        }
        // Code 6 adds to consumable 1, code 7 to consumable 0, and code 8 to consumable 4.
        if (n4 == 6) {
            final int[] consumableCounts = PlayerStats.consumableCounts;
            final int n11 = 1;
            consumableCounts[n11] += n3;
            GameScreen.selectedSlot = 3;
        }
        if (n4 == 7) {
            final int[] consumableCounts2 = PlayerStats.consumableCounts;
            final int n12 = 0;
            consumableCounts2[n12] += n3;
            GameScreen.selectedSlot = 3;
        }
        if (n4 == 8) {
            final int[] consumableCounts3 = PlayerStats.consumableCounts;
            final int n13 = 4;
            consumableCounts3[n13] += n3;
            GameScreen.selectedSlot = 3;
        }
        return n2;
    }
    
    /**
     * Checks one shop id against gold using the same price and cap rules as the buy methods. Ids 0
     * to 5 are base stats, and 6 to 11 are equipment at slot id − 6 with the cap in
     * ItemData.maxValues at the id. Ids 12 to 17 are masteries at id − 12, and 18 and up are
     * consumables at id − 18. Example: id 14 checks mastery 2 against getSpellEntryValue(2, its
     * level).
     */
    public static boolean canAfford(final int n) {
        boolean b = false;
        if (n < 6 && PlayerStats.gold >= calcUpgradeCost(n, PlayerStats.baseStats[n])) {
            b = true;
        }
        if (n > 5 && n < 12 && PlayerStats.gold >= getEquipmentEntryValue(n - 6, PlayerStats.upgradeCounts[n - 6]) && ItemData.maxValues[n] >= PlayerStats.upgradeCounts[n - 6] + 1) {
            b = true;
        }
        if (n > 11 && n < 18 && PlayerStats.gold >= getSpellEntryValue(n - 12, PlayerStats.masteryLevels[n - 12]) && ItemData.maxValues[n] >= PlayerStats.masteryLevels[n - 12] + 1) {
            b = true;
        }
        if (n > 17 && PlayerStats.gold >= getConsumableCost(n - 18)) {
            b = true;
        }
        return b;
    }
    
    /**
     * Reward with i capped at 5. (rank + 1 + n) is rounded down to a multiple of ten, each ten
     * adds 20 to a base of 40, and the result is multiplied by i − 1. Example: rank 12 and n 3
     * give 16, rounded to 10, so 60, and i = 3 gives 120. An i of 1 always gives 0.
     */
    public static int getKillReward(int i, final int n) {
        if (i > 5) {
            i = 5;
        }
        return (40 + (PlayerStats.rank + 1 + n - (PlayerStats.rank + 1 + n) % 10) / 10 * 20) * (i - 1);
    }
}
