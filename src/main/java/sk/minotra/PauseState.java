/*
 * Runs a tower-defence battle: a wave of four enemy kinds spawns at the top, walks down to the
 * fence and attacks it. Meanwhile the tower shoots a chosen target, an optional cannon fires at
 * the enemy nearest the fence, three spells hit an area, and consumables restore the fence or
 * mana. Enemies and shots live in parallel arrays of MAX slots; an enemy slot is free at state 0
 * and a shot slot at target -1. update advances one tick through play unless paused, waiting on a
 * purchase or over, and finish pays out gold and saves once the fence falls or the wave is
 * cleared.
 */
package sk.minotra;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.screen.Screen;
import sk.minotra.util.KeyInput;
import sk.minotra.util.MathUtil;

public final class PauseState implements Screen {
    /**
     * While true, update stops advancing the battle but keeps repainting; being public and static,
     * it can be set from outside this screen.
     */
    public static boolean purchasePending;
    /**
     * Static so pauseGame can set it without an instance; init clears it for each new battle.
     */
    private static boolean paused;
    // enemy kinds: ghost, orc, bat, golem
    private static final int[] WALK = {7, 15, 23, 27};
    /**
     * ATTACK, DEATH and FROZEN are indexed by enemy kind like WALK; FROZEN holds image ids, the
     * others sprite ids.
     */
    private static final int[] ATTACK = {29, 30, 31, 32};
    private static final int[] DEATH = {11, 22, 24, 28};
    private static final int[] FROZEN = {10, 9, 11, 12};
    /**
     * Base hit points, scaled by rank as HP * (10 + rank) / 10, so a golem at rank 5 gets 600 * 15
     * / 10 = 900.
     */
    private static final int[] HP = {150, 300, 100, 600};
    private static final int[] SPEED = {3, 2, 4, 1};
    /**
     * Fence damage dealt every 25th attack tick, scaled by rank like HP, so an orc at rank 10
     * deals 35 * 20 / 10 = 70.
     */
    private static final int[] HIT = {20, 35, 15, 60};
    // health levels at which the tower and fence reach tiers 1..7 (as PlayerStats.buyStat)
    private static final int[] TIERS = {1, 3, 6, 10, 15, 21, 28};
    // spells: fire meteor, blizzard, poison: frame of impact and last frame
    private static final int[] SPELL_HIT = {10, 0, 0};
    /**
     * The fire meteor falls for ten ticks before striking, while blizzard and poison strike on
     * their first tick.
     */
    private static final int[] SPELL_END = {16, 12, 25};
    /**
     * Asset ids loaded in init and released in unload, together with the three tier sprites.
     */
    private static final int[] IMAGES = {2, 6, 9, 10, 11, 12, 13, 20};
    private static final int[] SPRITES = {7, 15, 23, 27, 29, 30, 31, 32, 11, 22, 24, 28, 9, 12, 37, 14, 42, 33, 34, 35, 94, 36, 83, 96, 46, 49, 50, 72};
    /**
     * Slot count for enemies and for shots; waveSize is capped at it.
     */
    private static final int MAX = 16;
    private MainCanvas canvas;
    private int[] kind = new int[MAX];
    private int[] ex = new int[MAX];
    private int[] ey = new int[MAX];
    private int[] hp = new int[MAX];
    private int[] maxHp = new int[MAX];
    private int[] state = new int[MAX]; // 0 none, 1 walk, 2 attack, 3 dying
    /**
     * In the dying state it counts the death animation, which frees the slot at 12; in the attack
     * state it counts toward a fence hit every 25 ticks.
     */
    private int[] timer = new int[MAX];
    /**
     * Ticks left of freezing; poison holds the ticks left of poisoning, and poisonHit its damage
     * per tick.
     */
    private int[] frozen = new int[MAX];
    private int[] poison = new int[MAX];
    private int[] poisonHit = new int[MAX];
    private int[] critical = new int[MAX];
    private int[] shotX = new int[MAX];
    private int[] shotY = new int[MAX];
    /**
     * Enemy slot each shot flies at, or -1 for a free shot slot; init fills the array with -1
     * because a zero would aim at slot 0.
     */
    private int[] shotTarget = new int[MAX];
    private boolean[] ball = new boolean[MAX]; // a cannon ball, not the wizard's shot
    private int[] spellX = new int[3];
    private int[] spellY = new int[3];
    private int[] spellPower = new int[3];
    /**
     * Per spell, the ticks since casting, or -1 when idle; cast only starts a spell that is idle.
     */
    private int[] spellTime = {-1, -1, -1};
    private int waveSize;
    private int spawned;
    private int spawnTimer;
    /**
     * Counts down each tick even without a target, so it can drop below zero and the next shot
     * leaves as soon as a target exists.
     */
    private int shotTimer;
    private int cannonTimer = 4; // no flash before the first shot
    /**
     * Accumulates 100 plus the mana-flow bonus per tick, and each 400 yields one mana. With no
     * bonus one mana comes every 4 ticks, and with a bonus of 100 every 2.
     */
    private int manaFlow;
    private int tome; // 1 while a tome of power doubles the spells
    private int slow; // ticks left of the hourglass
    private int target = -1;
    /**
     * HUD spell slot armed by a tap and cast at the next tap on the field; -1 when none.
     */
    private int armed = -1;
    private int fence;
    private int fenceMax;
    private int mana;
    private int earned;
    private int over; // 1 won, 2 lost
    /**
     * Focused overlay icon; 0 can be reached only while the battle is not over.
     */
    private int choice;
    /**
     * A nonzero value makes the next update save and switch the canvas to this state.
     */
    private int leaveTo;
    /**
     * Ticks of play, driving the animation frames and the every-other-tick movement under the
     * hourglass.
     */
    private long clock;

    public PauseState(MainCanvas c) {
        this.canvas = c;
    }

    public static void pauseGame() {
        paused = true;
    }

    public void init() {
        if (PlayerStats.upgradeReady) {
            PlayerStats.previousTier = PlayerStats.tier;
            // The tier becomes the highest i + 1 whose threshold the level reaches: a stat of 1700
            // gives level 7, which passes 1, 3 and 6, so tier 3. A level below 1 leaves the tier
            // as it was.
            int level = (PlayerStats.getStatLevel(1) - 1000) / 100;
            for (int i = 0; i < TIERS.length; i++) {
                if (level >= TIERS[i]) {
                    PlayerStats.tier = i + 1;
                }
            }
            PlayerStats.upgradeReady = false;
        }
        GameAssets.loadFonts(new int[]{2});
        GameAssets.loadImages(IMAGES);
        GameAssets.loadSprites(SPRITES);
        // tierSprites reads the current tier on each call, so the tier is settled above before
        // these load.
        GameAssets.loadSprites(tierSprites());
        paused = false;
        // For example, rank 3 gives 8 enemies, and any rank from 11 up gives 16.
        this.waveSize = Math.min(MAX, 5 + PlayerStats.getRank());
        this.fenceMax = PlayerStats.getTotalStatLevel(1);
        this.fence = this.fenceMax;
        this.mana = PlayerStats.getTotalStatLevel(5);
        // Each of these uses up one tome or hourglass at the start of the battle, if the player
        // owns one.
        this.tome = take(3) ? 1 : 0;
        this.slow = take(5) ? 750 : 0;
        for (int i = 0; i < MAX; i++) {
            this.shotTarget[i] = -1;
        }
    }

    private static int[] tierSprites() {
        return new int[]{51 + PlayerStats.tier, 61 + PlayerStats.tier, 102 + PlayerStats.tier};
    }

    public void unload() {
        GameAssets.unloadImages(IMAGES);
        GameAssets.unloadSprites(SPRITES);
        GameAssets.unloadSprites(tierSprites());
    }

    public void update() {
        // Leaving takes priority: the game is saved, the menu music restarted and the state
        // switched before any play or repaint.
        if (this.leaveTo != 0) {
            MainCanvas.saveGame();
            MainCanvas.sound.stopAll();
            MainCanvas.sound.play(MusicTracks.menuTrack, -1);
            this.canvas.setState(this.leaveTo, null);
            return;
        }
        // The repaint still happens while paused or over, so the overlay stays on screen.
        if (!paused && !purchasePending && this.over == 0) {
            this.clock++;
            play();
        }
        this.canvas.repaint();
    }

    private void play() {
        int w = MainCanvas.screenWidth;
        int fenceY = MainCanvas.screenHeight * 5 / 8;
        // Because spawned stays below waveSize, which is at most MAX, fewer than MAX slots can be
        // in use here, so find returns a free slot.
        if (this.spawned < this.waveSize && --this.spawnTimer <= 0) {
            int i = find(this.state, 0);
            // The bound grows by one every three ranks up to 4: ranks 0 to 2 give 1, rank 3 gives
            // 2, and rank 9 and up give 4.
            int k = MathUtil.randomBelow(Math.min(4, 1 + PlayerStats.getRank() / 3));
            this.kind[i] = k;
            this.ex[i] = MathUtil.randomBelow(w - GameAssets.sprites[WALK[k]].getWidth());
            this.ey[i] = MainCanvas.screenHeight / 10;
            this.maxHp[i] = HP[k] * (10 + PlayerStats.getRank()) / 10;
            this.hp[i] = this.maxHp[i];
            this.state[i] = 1;
            this.timer[i] = 0;
            this.frozen[i] = 0;
            this.poison[i] = 0;
            this.spawned++;
            this.spawnTimer = 20 + MathUtil.randomBelow(30);
        }
        // The accumulator only grows while mana is below its maximum, since && skips the addition
        // otherwise.
        if (this.mana < PlayerStats.getTotalStatLevel(5) && (this.manaFlow += 100 + PlayerStats.getManaFlowBonus()) >= 400) {
            this.manaFlow -= 400;
            this.mana++;
        }
        if (this.slow > 0) {
            this.slow--;
        }
        // Per slot, the critical marker counts down and a dying enemy is freed after 12 ticks. A
        // live enemy takes poison damage, then either thaws, walks or attacks.
        for (int i = 0; i < MAX; i++) {
            if (this.critical[i] > 0) {
                this.critical[i]--;
            }
            if (this.state[i] == 3) {
                if (++this.timer[i] >= 12) {
                    this.state[i] = 0;
                }
            } else if (this.state[i] != 0) {
                if (this.poison[i] > 0) {
                    this.poison[i]--;
                    hurt(i, this.poisonHit[i]);
                }
                if (this.frozen[i] > 0) {
                    this.frozen[i]--;
                } else if (this.state[i] == 1 && (this.slow == 0 || this.clock % 2 == 0)) {
                    this.ey[i] += SPEED[this.kind[i]];
                    int h = GameAssets.sprites[WALK[this.kind[i]]].getHeight();
                    // Reaching the fence clamps the enemy's bottom to the fence line and switches
                    // it to attacking.
                    if (this.ey[i] + h >= fenceY) {
                        this.ey[i] = fenceY - h;
                        this.state[i] = 2;
                        this.timer[i] = 0;
                    }
                } else if (this.state[i] == 2 && ++this.timer[i] % 25 == 0) {
                    this.fence -= HIT[this.kind[i]] * (10 + PlayerStats.getRank()) / 10;
                }
                // The lava of spell 4 hurts attacking enemies by 5 per spell level every 5th tick.
                if (this.state[i] == 2 && PlayerStats.getSpellLevel(4) > 0 && this.clock % 5 == 0) {
                    hurt(i, 5 * PlayerStats.getSpellLevel(4));
                }
            }
        }
        // Holding fire picks the enemy nearest the fence when there is no target.
        if (this.target < 0 && KeyInput.isAction(5)) {
            this.target = nearest();
        }
        int i = find(this.shotTarget, -1);
        if (--this.shotTimer <= 0 && this.target >= 0 && i >= 0) {
            this.shotTarget[i] = this.target;
            this.shotX[i] = w >> 1;
            this.shotY[i] = towerTop();
            this.ball[i] = false;
            // Fire interval from the stat: a stat of 10 gives 200 / 20 = 10 ticks between shots,
            // and a stat of 30 gives 5.
            this.shotTimer = 200 / (10 + PlayerStats.getTotalStatLevel(2));
        }
        i = find(this.shotTarget, -1);
        // The timer counts only while the cannon is owned; once it reaches 50, the cannon fires as
        // soon as an enemy and a free shot slot exist.
        if (PlayerStats.getSpellLevel(3) > 0 && ++this.cannonTimer >= 50 && nearest() >= 0 && i >= 0) {
            this.cannonTimer = 0;
            this.shotTarget[i] = nearest();
            this.shotX[i] = cannonX();
            this.shotY[i] = towerTop();
            this.ball[i] = true;
        }
        for (i = 0; i < MAX; i++) {
            int t = this.shotTarget[i];
            if (t >= 0) {
                int dx = centerX(t) - this.shotX[i];
                int dy = centerY(t) - this.shotY[i];
                // Distance is Manhattan, and each step moves 24 pixels split in proportion, so dx
                // 30 and dy 40 give d 70 and a step of 10 and 13. The step is only taken when d
                // exceeds 24, so d is never zero at the division.
                int d = Math.abs(dx) + Math.abs(dy);
                if (this.state[t] == 0 || this.state[t] == 3) {
                    this.shotTarget[i] = -1;
                } else if (d <= 24 && this.ball[i]) {
                    this.shotTarget[i] = -1;
                    hurt(t, 150 * PlayerStats.getSpellLevel(3));
                } else if (d <= 24) {
                    this.shotTarget[i] = -1;
                    int damage = PlayerStats.getStrength();
                    // Crit chance in percent is twice stat 3, so a stat of 10 gives 20; a crit
                    // doubles the damage and shows the marker for 15 ticks.
                    if (MathUtil.randomBelow(100) < PlayerStats.getTotalStatLevel(3) << 1) {
                        damage <<= 1;
                        this.critical[t] = 15;
                    }
                    // Knockback is four pixels per level of stat 4, and an attacker pushed back
                    // above the fence walks again.
                    this.ey[t] -= PlayerStats.getTotalStatLevel(4) << 2;
                    if (this.state[t] == 2 && this.ey[t] + GameAssets.sprites[WALK[this.kind[t]]].getHeight() < fenceY) {
                        this.state[t] = 1;
                    }
                    hurt(t, damage);
                } else {
                    this.shotX[i] += dx * 24 / d;
                    this.shotY[i] += dy * 24 / d;
                }
            }
        }
        // A spell strikes when its tick count equals its impact frame, then ends once it passes
        // its last frame, which frees it for another cast.
        for (int s = 0; s < 3; s++) {
            if (this.spellTime[s] >= 0) {
                if (this.spellTime[s] == SPELL_HIT[s]) {
                    strike(s);
                }
                if (++this.spellTime[s] > SPELL_END[s]) {
                    this.spellTime[s] = -1;
                }
            }
        }
        // Loss is checked first; a win needs the whole wave spawned, no live enemies and none
        // still dying.
        if (this.fence <= 0) {
            finish(2);
        } else if (this.spawned == this.waveSize && nearest() < 0 && find(this.state, 3) < 0) {
            finish(1);
        }
    }

    // the first slot that holds mark, or -1
    private static int find(int[] slots, int mark) {
        for (int i = 0; i < MAX; i++) {
            if (slots[i] == mark) {
                return i;
            }
        }
        return -1;
    }

    private void hurt(int i, int damage) {
        // Callers only pass live enemies, so the kill reward is added once per enemy.
        this.hp[i] -= damage;
        if (this.hp[i] <= 0) {
            this.state[i] = 3;
            this.timer[i] = 0;
            this.poison[i] = 0;
            this.earned += PlayerStats.getKillReward(this.kind[i] + 2, 0);
            if (this.target == i) {
                this.target = -1;
            }
        }
    }

    private void strike(int s) {
        int r = MainCanvas.screenWidth / 5;
        for (int i = 0; i < MAX; i++) {
            // The area is a square reaching a fifth of the screen width each way from the spell
            // point, measured to enemy centres.
            if ((this.state[i] == 1 || this.state[i] == 2) && Math.abs(centerX(i) - this.spellX[s]) < r && Math.abs(centerY(i) - this.spellY[s]) < r) {
                if (s == 2) {
                    this.poison[i] = 50;
                    // Poison spreads the power over 50 ticks, plus one per tick: power 200 gives 5
                    // per tick, 250 in all.
                    this.poisonHit[i] = this.spellPower[s] / 50 + 1;
                } else {
                    if (s == 1) {
                        this.frozen[i] = 75;
                    }
                    hurt(i, this.spellPower[s]);
                }
            }
        }
    }

    private void cast(int s, int x, int y) {
        int level = PlayerStats.getSpellLevel(s);
        // getSpellStat(s) serves as the mana cost, and the tome value is the left shift applied to
        // the power.
        if (level > 0 && this.spellTime[s] < 0 && this.mana >= PlayerStats.getSpellStat(s)) {
            this.mana -= PlayerStats.getSpellStat(s);
            this.spellPower[s] = PlayerStats.getSpellPower(s, level) << this.tome;
            this.spellX[s] = x;
            this.spellY[s] = y;
            this.spellTime[s] = 0;
        }
    }

    // takes one of consumable n, if there is one
    private static boolean take(int n) {
        if (PlayerStats.getConsumableCount(n) > 0) {
            PlayerStats.setConsumableCount(n, PlayerStats.getConsumableCount(n) - 1);
            return true;
        }
        return false;
    }

    // consumables 0 health potion, 1 mana potion, 2 shield refill
    private void use(int n) {
        if (take(n)) {
            if (n == 0) {
                // Potion 0 restores half the maximum, capped: with a maximum of 300 and a fence of
                // 200 it gives min(300, 350) = 300.
                this.fence = Math.min(this.fenceMax, this.fence + (this.fenceMax >> 1));
            } else if (n == 1) {
                this.mana = PlayerStats.getTotalStatLevel(5);
            } else {
                this.fence = this.fenceMax;
            }
        }
    }

    private void finish(int result) {
        this.over = result;
        // Focus starts on icon 1, because icon 0 is not drawn once the battle is over.
        this.choice = 1;
        // The doubling consumable is only spent when there is gold to double.
        if (this.earned > 0 && take(4)) {
            this.earned <<= 1;
        }
        PlayerStats.addGold(this.earned);
        if (result == 1) {
            PlayerStats.advanceRank();
            PlayerStats.rollReward(PlayerStats.getRank());
        }
        MainCanvas.saveGame();
        MainCanvas.sound.stopAll();
        MainCanvas.sound.play(result == 1 ? MusicTracks.winTrack : MusicTracks.lostTrack, 1);
    }

    private int nearest() {
        int best = -1;
        for (int i = 0; i < MAX; i++) {
            // Nearest means the largest ey, lowest on screen and closest to the fence; ties keep
            // the first slot.
            if ((this.state[i] == 1 || this.state[i] == 2) && (best < 0 || this.ey[i] > this.ey[best])) {
                best = i;
            }
        }
        return best;
    }

    private int centerX(int i) {
        return this.ex[i] + (GameAssets.sprites[WALK[this.kind[i]]].getWidth() >> 1);
    }

    private int centerY(int i) {
        return this.ey[i] + (GameAssets.sprites[WALK[this.kind[i]]].getHeight() >> 1);
    }

    private static int towerTop() {
        // The tower stands on top of the HUD row.
        return hudY() - GameAssets.sprites[51 + PlayerStats.tier].getHeight();
    }

    // the cannon stands on the right of the tower's top
    private static int cannonX() {
        return (MainCanvas.screenWidth >> 1) + (GameAssets.sprites[51 + PlayerStats.tier].getWidth() >> 2);
    }

    private static int slotSize() {
        return GameAssets.sprites[83].getWidth() * 9 / 8;
    }

    private static int hudY() {
        return MainCanvas.screenHeight - slotSize();
    }

    // the x of HUD slot i: spells 0..2 on the left, items 3..5 on the right
    private static int slotX(int i) {
        // Items mirror spells: slot 3 sits where slot 2 would be, measured from the right edge.
        return i < 3 ? (slotSize() >> 3) + i * slotSize() : MainCanvas.screenWidth - slotX(5 - i) - GameAssets.sprites[83].getWidth();
    }

    // the x of overlay icon i (resume, shop, menu)
    private static int iconX(int i) {
        // Icon 1 is centred on the screen, and icons 0 and 2 sit a sprite and a half to either
        // side.
        return (MainCanvas.screenWidth >> 1) + (i - 1) * GameAssets.sprites[42].getWidth() * 3 / 2 - (GameAssets.sprites[42].getWidth() >> 1);
    }

    private static int iconY() {
        return MainCanvas.screenHeight - GameAssets.sprites[42].getHeight() >> 1;
    }

    public void paint(Graphics g) {
        int w = MainCanvas.screenWidth;
        int h = MainCanvas.screenHeight;
        int fenceY = h * 5 / 8;
        g.drawImage(GameAssets.images[2], 0, 0, 20);
        // The drawing order layers the scene: background and back fence, lava, enemies, front
        // fence, tower and cannon, shots, spells, bars, HUD, then the overlay.
        drawSprite(g, GameAssets.sprites[61 + PlayerStats.tier], 0, w - GameAssets.sprites[61 + PlayerStats.tier].getWidth() >> 1, fenceY);
        Sprite lava = GameAssets.sprites[72];
        for (int x = 0; PlayerStats.getSpellLevel(4) > 0 && x < w; x += lava.getWidth()) {
            drawSprite(g, lava, (int)((this.clock / 3 + x) % 4), x, fenceY - lava.getHeight());
        }
        for (int i = 0; i < MAX; i++) {
            int k = this.kind[i];
            if (this.state[i] == 3) {
                // Death frames advance every 3 ticks, so the 12 dying ticks show frames 0 to 3.
                drawSprite(g, GameAssets.sprites[DEATH[k]], this.timer[i] / 3, this.ex[i], this.ey[i]);
            } else if (this.state[i] != 0) {
                Sprite walk = GameAssets.sprites[WALK[k]];
                if (this.frozen[i] > 0) {
                    g.drawImage(GameAssets.images[FROZEN[k]], this.ex[i], this.ey[i], 20);
                } else {
                    drawSprite(g, GameAssets.sprites[this.state[i] == 1 ? WALK[k] : ATTACK[k]], (int)(this.clock / 3 % 4), this.ex[i], this.ey[i]);
                }
                // The empty bar frame is drawn first, then the full frame clipped to the hp
                // fraction, so a 40-pixel bar at 75 of 150 hp fills 20 pixels. The bar uses sprite
                // 37 while poisoned.
                Sprite bar = GameAssets.sprites[this.poison[i] > 0 ? 37 : 12];
                int barX = this.ex[i] + (walk.getWidth() - bar.getWidth() >> 1);
                int barY = this.ey[i] - bar.getHeight() - 2;
                drawSprite(g, bar, 0, barX, barY);
                g.setClip(barX, barY, bar.getWidth() * this.hp[i] / this.maxHp[i], bar.getHeight());
                drawSprite(g, bar, 1, barX, barY);
                g.setClip(0, 0, w, h);
                if (this.critical[i] > 0) {
                    g.drawImage(GameAssets.images[13], centerX(i), barY, 33);
                }
            }
        }
        drawSprite(g, GameAssets.sprites[102 + PlayerStats.tier], 0, w - GameAssets.sprites[102 + PlayerStats.tier].getWidth() >> 1, fenceY);
        drawSprite(g, GameAssets.sprites[51 + PlayerStats.tier], 0, w - GameAssets.sprites[51 + PlayerStats.tier].getWidth() >> 1, towerTop());
        if (PlayerStats.getSpellLevel(3) > 0) {
            drawCentered(g, GameAssets.sprites[46], 0, cannonX(), towerTop());
            if (this.cannonTimer < 4) {
                drawCentered(g, GameAssets.sprites[50], this.cannonTimer % 2, cannonX(), towerTop());
            }
        }
        for (int i = 0; i < MAX; i++) {
            if (this.shotTarget[i] >= 0) {
                drawCentered(g, GameAssets.sprites[this.ball[i] ? 49 : 9], this.ball[i] ? 0 : (int)(this.clock % 6), this.shotX[i], this.shotY[i]);
            }
        }
        int t = this.spellTime[0];
        if (t >= 0 && t < 10) {
            // The meteor starts half a screen above the target and drops a twentieth of the screen
            // height per tick; from tick 10 the explosion frames t - 10 play.
            drawCentered(g, GameAssets.sprites[33], t % 4, this.spellX[0], this.spellY[0] - (10 - t) * h / 20);
        } else if (t >= 10) {
            drawCentered(g, GameAssets.sprites[34], t - 10, this.spellX[0], this.spellY[0]);
        }
        if (this.spellTime[1] >= 0) {
            drawCentered(g, GameAssets.sprites[35], this.spellTime[1] / 4 % 3, this.spellX[1], this.spellY[1]);
            drawCentered(g, GameAssets.sprites[94], this.spellTime[1] % 4, this.spellX[1], this.spellY[1]);
        }
        if (this.spellTime[2] >= 0) {
            drawCentered(g, GameAssets.sprites[36], this.spellTime[2] / 5 % 5, this.spellX[2], this.spellY[2]);
        }
        g.setColor(0xaa0000);
        // The fence and mana bars span up to half the screen width, and the fence bar is clamped
        // at zero.
        g.fillRect(8, 8, (w >> 1) * Math.max(0, this.fence) / this.fenceMax, 12);
        g.setColor(0x0044cc);
        g.fillRect(8, 26, (w >> 1) * this.mana / Math.max(1, PlayerStats.getTotalStatLevel(5)), 12);
        drawSprite(g, GameAssets.sprites[14], 0, w - GameAssets.sprites[14].getWidth() - 8, 8);
        for (int i = 0; i < 3; i++) {
            drawSprite(g, GameAssets.sprites[83], i, slotX(i), hudY());
            g.drawImage(GameAssets.images[20], slotX(i + 3), hudY(), 20);
            drawSprite(g, GameAssets.sprites[96], i, slotX(i + 3), hudY());
            GameAssets.fonts[2].drawChars(g, String.valueOf(PlayerStats.getConsumableCount(i)).toCharArray(), slotX(i + 3), hudY(), 20);
        }
        g.setColor(0xffffff);
        if (this.armed >= 0) {
            g.drawRect(slotX(this.armed), hudY(), GameAssets.sprites[83].getWidth(), GameAssets.sprites[83].getHeight());
        }
        if (paused || this.over != 0) {
            g.drawImage(GameAssets.images[6], w >> 1, h >> 1, 3);
            for (int i = this.over == 0 ? 0 : 1; i < 3; i++) {
                drawSprite(g, GameAssets.sprites[42], i, iconX(i), iconY());
            }
            g.drawRect(iconX(this.choice), iconY(), GameAssets.sprites[42].getWidth(), GameAssets.sprites[42].getHeight());
        }
    }

    private static void drawSprite(Graphics g, Sprite s, int frame, int x, int y) {
        s.setFrame(frame);
        s.setPosition(x, y);
        s.paint(g);
    }

    private static void drawCentered(Graphics g, Sprite s, int frame, int x, int y) {
        drawSprite(g, s, frame, x - (s.getWidth() >> 1), y - (s.getHeight() >> 1));
    }

    private void choose(int i) {
        if (i == 0 && this.over == 0) {
            paused = false;
        } else {
            // Icon 2 leaves to state 1, and any other icon, including 0 after the battle, leaves
            // to state 5.
            this.leaveTo = i == 2 ? 1 : 5;
        }
    }

    public void keyPressed() {
    }

    public void keyReleased(int keyCode) {
        if (paused || this.over != 0) {
            // Left and right move focus within the drawn icons, fire or the left soft key
            // confirms, and the right soft key resumes only before the battle ends.
            if (KeyInput.matchesAction(3, keyCode) && this.choice > (this.over == 0 ? 0 : 1)) {
                this.choice--;
            } else if (KeyInput.matchesAction(4, keyCode) && this.choice < 2) {
                this.choice++;
            } else if (KeyInput.matchesAction(5, keyCode) || KeyInput.isLeftSoftKey(keyCode)) {
                choose(this.choice);
            } else if (KeyInput.isRightSoftKey(keyCode) && this.over == 0) {
                paused = false;
            }
        } else if (KeyInput.isRightSoftKey(keyCode)) {
            paused = true;
            this.choice = 0;
        } else if (KeyInput.matchesAction(5, keyCode)) {
            this.target = nearest();
        } else if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM3) {
            int t = nearest();
            if (t >= 0) {
                cast(keyCode - Canvas.KEY_NUM1, centerX(t), centerY(t));
            }
        } else if (keyCode >= Canvas.KEY_NUM7 && keyCode <= Canvas.KEY_NUM9) {
            use(keyCode - Canvas.KEY_NUM7);
        }
    }

    public void pointerPressed(int x, int y) {
        // Hit width of a HUD slot, narrower than the slotSize spacing, so taps in the gaps between
        // slots do nothing.
        int s = GameAssets.sprites[83].getWidth();
        if (paused || this.over != 0) {
            for (int i = this.over == 0 ? 0 : 1; i < 3; i++) {
                if (x >= iconX(i) && x < iconX(i) + GameAssets.sprites[42].getWidth() && y >= iconY() && y < iconY() + GameAssets.sprites[42].getHeight()) {
                    choose(i);
                }
            }
            return;
        }
        // The top-right area holding the pause sprite pauses the battle with focus on resume.
        if (x >= MainCanvas.screenWidth - GameAssets.sprites[14].getWidth() - 8 && y < GameAssets.sprites[14].getHeight() + 8) {
            paused = true;
            this.choice = 0;
            return;
        }
        if (y >= hudY()) {
            for (int i = 0; i < 6; i++) {
                if (x >= slotX(i) && x < slotX(i) + s) {
                    if (i < 3) {
                        // Tapping an armed spell slot again disarms it.
                        this.armed = this.armed == i ? -1 : i;
                    } else {
                        use(i - 3);
                    }
                }
            }
            return;
        }
        if (this.armed >= 0) {
            cast(this.armed, x, y);
            this.armed = -1;
            return;
        }
        // Otherwise a tap on a live enemy targets it, and where enemies overlap, the highest slot
        // wins.
        for (int i = 0; i < MAX; i++) {
            Sprite walk = GameAssets.sprites[WALK[this.kind[i]]];
            if ((this.state[i] == 1 || this.state[i] == 2) && x >= this.ex[i] && x < this.ex[i] + walk.getWidth() && y >= this.ey[i] && y < this.ey[i] + walk.getHeight()) {
                this.target = i;
            }
        }
    }

    public void pointerDragged(int y) {
    }

    public void pointerReleased() {
    }
}
