/*
 * Shows a paged news view on a MIDP screen. The view has a banner, a caption pane, an optional
 * image panel, a scrollable text pane, page dots and a bottom bar of command icons. The
 * constructor picks a size class into the static layoutIndex, and every layout table lookup uses
 * it. layout() must run before paint() or commandAt(), because they use the sprites it loads.
 * Showing a new page swaps the current and old pane sets, and paint() then slides them
 * horizontally for 250 ms. Key, touch and idle timing all end in showItem or displayMessage, which
 * rebuild the text pane and the command list.
 */
package app.core;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Crypto;
import unnamed.Item;
import unnamed.ItemPane;
import unnamed.ItemStrip;
import unnamed.TextItem;

final class NewsBrowser {
    /**
     * Pixel measures, one row of 16 per size class, chosen by layoutIndex through dimension(). For
     * example, dimension(0) is the left and right margin and gives 5 on row 0.
     */
    private static final int[][] dimensions = {
            {5, 7, 2, 2, 2, 2, 16, 22, 19, 7, 8, 3, 3, 3, 2, 141},
            {5, 10, 5, 4, 4, 4, 21, 32, 26, 13, 10, 5, 6, 3, 4, 194},
            {10, 15, 6, 6, 5, 5, 25, 43, 34, 15, 10, 5, 11, 5, 5, 286},
            {10, 20, 8, 9, 10, 10, 41, 57, 53, 25, 10, 8, 9, 5, 10, 427}
    };
    /**
     * Resource ids per size class: 0 is the banner sprite, 1 the navigation icon sprite, 2 the
     * ItemPane argument, 3 the page dot sprite and 4 the image shown for type 2 items.
     */
    private static final int[][] resourceIds = {
            {12, 9, 15, 19, 7},
            {10, 8, 14, 18, 3},
            {6, 4, 13, 17, 1},
            {5, 2, 11, 16, 0},
    };
    private javax.microedition.lcdui.game.Sprite banner;
    private javax.microedition.lcdui.game.Sprite navSprite, pageDots;
    private ItemPane textBox, scrollTextBox;
    private javax.microedition.lcdui.Image headerImage;
    /**
     * The outgoing page during a slide. displayMessage exchanges these with the current panes, so
     * the same two pane pairs are recycled for every page.
     */
    private ItemPane oldTextBox, oldScrollTextBox;
    private javax.microedition.lcdui.Image oldHeaderImage;
    /**
     * Time in ms at which the current slide began; paint() measures slide progress from it.
     */
    private long transitionStart;
    /**
     * Horizontal shift of the current and outgoing content. A slide starts the current content at
     * plus or minus the screen width and ends at 0; the sign tells which side it comes from.
     */
    private int scrollOffset, oldScrollOffset;
    private boolean scrolling;
    // When progress is being shown.
    private boolean showingProgress;
    private String progressText;
    /**
     * Different start angles and per-frame steps keep the three rotating rings out of step.
     */
    private int progressAngle1 = 0, progressAngle2 = 50, progressAngle3 = 80;
    /**
     * currentIndex is the page shown and pageCount the number of pages; showNext takes pageCount
     * as a modulus, so it must stay positive.
     */
    private int currentIndex, pageCount;
    private BillingManager display;
    /**
     * Static, so every instance and the static dimension and resourceId lookups share the size
     * class set by the latest constructor.
     */
    private static int layoutIndex;
    private javax.microedition.lcdui.Font font;
    // The sprite frames of the primary and secondary navigation command icons displayed in the bottom navigation bar.
    private int primaryFrame = -1, secondaryFrame = -1;
    private int touchStartX, touchStartY;
    /**
     * The command codes currently available, rebuilt by updateCommands in the order secondary,
     * primary, back, forward.
     */
    private int[] commands;
    private final NewsManager newsManager;
    private boolean idle;
    private boolean autoAdvance;
    // The time [ms] of the last user activity or auto-advance.
    private long lastActivityTime;
    private NewsItem currentItem;
    /**
     * Scroll position of the text pane at pointer press, and the largest change from it during the
     * gesture; a change of 6 px or more turns a horizontal swipe into plain scrolling.
     */
    private int dragStartPosition, maxDragDistance;
    /**
     * Set once a swipe has changed page, so one gesture changes page at most once.
     */
    private boolean swipeTriggered;

    public NewsBrowser(BillingManager display, NewsManager newsManager) {
        this.display = display;
        // Must be set first, since every resourceId and dimension call below reads it.
        layoutIndex = BillingManager.sizeClass(this.display.getWidth(), this.display.getHeight());

        textBox = new ItemPane(this.display.getWidth(), this.display.getHeight(), resourceId(2));
        textBox.init();
        textBox.refresh();
        oldTextBox = new ItemPane(this.display.getWidth(), this.display.getHeight(), resourceId(2));
        oldTextBox.init();
        oldTextBox.refresh();

        ItemPane.defaultBarColor = 0xCCDFE3;
        // The caption panes span the screen minus both margins and are dimension(6) tall.
        scrollTextBox = new ItemPane(this.display.getWidth() - 2 * dimension(0), dimension(6), resourceId(2));
        oldScrollTextBox = new ItemPane(this.display.getWidth() - 2 * dimension(0), dimension(6), resourceId(2));

        font = javax.microedition.lcdui.Font.getDefaultFont();
        this.newsManager = newsManager;
    }

    /**
     * Draws a separator line under the caption pane, or at the fallback top
     * dimension(7)+dimension(6) when the caption is empty. Then a white box with the image
     * centred, all shifted by scrollOffset. On row 0 at width 240 the line runs from x=5 to 235
     * when the offset is 0.
     */
    private void drawImagePanel(javax.microedition.lcdui.Graphics g, javax.microedition.lcdui.Image panelImage, int scrollOffset, boolean isCurrent) {
        g.setColor(197, 194, 188);
        ItemPane panelText;
        if (isCurrent) {
            panelText = scrollTextBox;
        } else {
            panelText = oldScrollTextBox;
        }

        int top;
        if (panelText.getContent() != null) {
            top = panelText.getY() + panelText.getHeight();
        } else {
            top = dimension(7) + dimension(6);
        }
        g.drawLine(dimension(0) + scrollOffset, top, display.getWidth() - dimension(0) + scrollOffset, top);
        g.setColor(255, 255, 255);
        // The width carries no offset because the x position is already shifted; the box is 2 px
        // taller than the image.
        g.fillRect(dimension(0) + scrollOffset, top + 1, display.getWidth() - (dimension(0) << 1), panelImage.getHeight() + 2);
        g.drawImage(panelImage, display.getWidth() / 2 + scrollOffset, top + panelImage.getHeight() / 2 + 2, javax.microedition.lcdui.Graphics.HCENTER | javax.microedition.lcdui.Graphics.VCENTER);
    }


    /**
     * Picks the current or outgoing pane set, then stacks the text panel under the caption and,
     * when present, under the image plus 3 px. This matches the top that displayMessage used to
     * size the pane.
     */
    private void drawTextPanel(javax.microedition.lcdui.Graphics g, boolean isCurrent) {
        ItemPane displayText;
        int scrollOffset;
        javax.microedition.lcdui.Image image;
        ItemPane panelText;
        if (isCurrent) {
            displayText = textBox;
            scrollOffset = this.scrollOffset;
            image = headerImage;
            panelText = scrollTextBox;
        } else {
            displayText = oldTextBox;
            scrollOffset = oldScrollOffset;
            image = oldHeaderImage;
            panelText = oldScrollTextBox;
        }

        int top;
        if (panelText.getContent() != null) {
            top = panelText.getY() + panelText.getHeight();
        } else {
            top = dimension(7) + dimension(6);
        }
        if (image != null) {
            top += image.getHeight() + 3;
        }

        g.setColor(197, 194, 188);
        g.drawLine(dimension(0) + scrollOffset, top, display.getWidth() - dimension(0) + scrollOffset, top);
        g.setColor(255, 255, 255);
        // Bottom edge of the text area, just above the page dot row and the navigation bar.
        int bottom = display.getHeight() - dimension(8) - 1 - dimension(9) - 1;
        g.fillRect(dimension(0) + scrollOffset, top + 1, display.getWidth() - 2 * dimension(0), bottom - displayText.getY() + dimension(13));
        // Only x is updated, so the text follows the slide offset while keeping the y set in
        // displayMessage.
        displayText.setPosition(dimension(0) + dimension(12) + scrollOffset, displayText.getY());
        displayText.paint(g);


    }


    /**
     * Draws the small dots below the text area indicating how many pages there are.
     *
     * @param g The Graphics instance to draw on.
     */
    private void drawPageDots(javax.microedition.lcdui.Graphics g) {
        int y = display.getHeight() - dimension(8) - 1 - dimension(9) - 2;

        g.setColor(197, 194, 188);
        g.drawLine(dimension(0), y, display.getWidth() - dimension(0), y);
        // The x-position of the left most dot.
        int spriteX = (display.getWidth() - (pageCount * dimension(11) + (pageCount - 1) * dimension(10))) / 2;
        int spriteY = y + 1 + (dimension(9) - dimension(11)) / 2;
        for (int i = 0; i < pageCount; ++i) {
            pageDots.setPosition(spriteX, spriteY);
            if (i == currentIndex) {// Show the dot as 'filled'.
                pageDots.setFrame(1);
            } else {// Show the dot as 'unfilled'.
                pageDots.setFrame(0);
            }
            pageDots.paint(g);
            spriteX += dimension(11) + dimension(10);
        }
    }

    public final void paint(javax.microedition.lcdui.Graphics g) {
        // Auto-advance has two steps. After 5 s without activity the view turns idle and the timer
        // restarts. While idle, each further 5 s shows the next page, wrapping from the last to
        // the first.
        if (autoAdvance) {
            if (!idle) {
                if (System.currentTimeMillis() - lastActivityTime >= 5000) {
                    idle = true;
                    lastActivityTime = System.currentTimeMillis();
                }
            } else {
                if (System.currentTimeMillis() - lastActivityTime >= 5000) {// Auto-advance if necessary.
                    lastActivityTime = System.currentTimeMillis();
                    // idle is kept as it was across showNext, so advancing does not count as user
                    // activity.
                    boolean idle = this.idle;
                    showNext();
                    this.idle = idle;
                }
            }
        }

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, display.getWidth(), display.getHeight());
        banner.paint(g);

        // Orange rule under the banner, dimension(3) below it.
        int y = banner.getY() + banner.getHeight() + dimension(3);
        g.setColor(255, 145, 13);
        g.drawLine(0, y, display.getWidth(), y);

        g.setColor(231, 237, 239);
        // Light background from just above the caption row down to the navigation bar.
        g.fillRect(0, dimension(7) - 1, display.getWidth(), display.getHeight() - dimension(8) - 1 - dimension(7));

        //Draw the navigation bar.
        y = display.getHeight() - dimension(8) - 1;
        g.setColor(255, 145, 13);
        g.drawLine(0, y, display.getWidth(), y);
        g.setColor(246, 239, 229);
        g.fillRect(0, y + 1, display.getWidth(), display.getHeight() - y);

        if (showingProgress) {// Show a progress indication.
            // Each frame turns the rings: the outer ring forward by 1°, the middle back by 1° and
            // the inner forward by 2°.
            progressAngle1++;
            progressAngle2--;
            progressAngle3 += 2;
            int screenWidth = display.getWidth(), screenHeight = display.getHeight(), diameter1, diameter2, diameter3, diameter4;
            // Ring size follows the shorter screen side. Width 240 in portrait gives diameters
            // 100, 85, 70 and 60.
            if (screenHeight > screenWidth) {
                diameter1 = screenWidth * 100 / 240;
            } else {
                diameter1 = screenHeight * 100 / 320;
            }
            diameter2 = diameter1 * 85 / 100;
            diameter3 = diameter1 * 70 / 100;
            diameter4 = diameter1 * 60 / 100;
            // Shift binds looser than minus, so each value is (screen - diameter) / 2, which
            // centres the circle.
            int x1 = screenWidth - diameter1 >> 1,
                    y1 = screenHeight - diameter1 >> 1,
                    x2 = screenWidth - diameter2 >> 1,
                    y2 = screenHeight - diameter2 >> 1,
                    x3 = screenWidth - diameter3 >> 1,
                    y3 = screenHeight - diameter3 >> 1,
                    x4 = screenWidth - diameter4 >> 1,
                    y4 = screenHeight - diameter4 >> 1;

            g.setColor(2, 85, 104);
            // Each ring is two opposite 90° arcs, giving two rotating segments.
            g.fillArc(x1, y1, diameter1, diameter1, progressAngle1, 90);
            g.fillArc(x1, y1, diameter1, diameter1, progressAngle1 + 180, 90);
            g.setColor(2, 203, 253);
            g.fillArc(x2, y2, diameter2, diameter2, progressAngle2, 90);
            g.fillArc(x2, y2, diameter2, diameter2, progressAngle2 + 180, 90);
            g.setColor(255, 145, 13);
            g.fillArc(x3, y3, diameter3, diameter3, progressAngle3, 90);
            g.fillArc(x3, y3, diameter3, diameter3, progressAngle3 + 180, 90);


            g.setColor(0xFFFFFF);
            // A white disc over the centre leaves the three arcs visible as rings around the
            // percentage.
            g.fillArc(x4, y4, diameter4, diameter4, 0, 360);
            g.setColor(0x000000);

            g.setFont(font);
            Random r = new Random(System.currentTimeMillis());
            // A freshly seeded Random is drawn every frame, so roughly one frame in five raises
            // the shared percentage, capped at 99.
            if (r.nextInt() % 5 == 0 && BillingManager.progress < 99)
                BillingManager.progress++;
            g.drawString(BillingManager.progress + "%", x4 + diameter4 / 2, y4 + diameter4 / 3, g.HCENTER | g.TOP);
            g.setColor(1, 67, 82);
            // The label sits above the rings, 4/5 of the outer diameter above the screen centre.
            g.drawString(progressText, (display.getWidth() >> 1), (display.getHeight() >> 1) - (diameter1 << 2) / 5, Graphics.HCENTER | Graphics.TOP);

        } else {
            if (scrolling) {// Shift the two text panels and images accordingly.
                long timeDiff = System.currentTimeMillis() - transitionStart;
                // The slide crosses one screen width in 250 ms. At width 240 and 125 ms,
                // offsetChange is 120, so an entry from the left sits at -120 and the outgoing
                // content at 120.
                long offsetChange = display.getWidth() * timeDiff / 250;
                if (scrollOffset < 0) {
                    scrollOffset = (int) (offsetChange - display.getWidth());
                    oldScrollOffset = scrollOffset + display.getWidth();
                }
                if (scrollOffset > 0) {
                    scrollOffset = (int) (display.getWidth() - offsetChange);
                    oldScrollOffset = scrollOffset - display.getWidth();
                }

                // Was the last scroll frame reached?
                if ((oldScrollOffset < scrollOffset && scrollOffset <= 0) || (scrollOffset >= 0 && oldScrollOffset > scrollOffset) || timeDiff > 250) {
                    scrolling = false;
                    scrollOffset = 0;
                }
            }


            g.setColor(1, 67, 82);

            if (scrollTextBox.getContent() != null) {
                scrollTextBox.setPosition(dimension(0) + scrollOffset, scrollTextBox.getY());
                scrollTextBox.paint(g);
            }

            if (oldScrollTextBox.getContent() != null && scrolling) {
                // The outgoing caption reuses the current caption's y, so both slide along the
                // same row.
                oldScrollTextBox.setPosition(dimension(0) + oldScrollOffset, scrollTextBox.getY());
                oldScrollTextBox.paint(g);
            }

            // Draw the header images, one sliding, one remaining.
            if (headerImage != null) {
                drawImagePanel(g, headerImage, scrollOffset, true);
            }

            if (scrolling) {
                if (oldHeaderImage != null) {
                    drawImagePanel(g, oldHeaderImage, oldScrollOffset, false);
                }
            }

            if (textBox.getContent() != null) {
                // Draw the two text areas and the pagination dots.
                drawTextPanel(g, true);
                if (scrolling) {
                    drawTextPanel(g, false);
                }
                drawPageDots(g);
            }

            // Paint the command icons.
            if (!showingProgress && hasPrimaryCommand()) {
                // One sprite draws every icon: it is moved to each command's x and given that
                // command's frame.
                navSprite.setPosition(commandX(69), navSprite.getY());
                navSprite.setFrame(primaryFrame);
                navSprite.paint(g);
            }
            if (hasSecondaryCommand()) {
                navSprite.setPosition(commandX(70), navSprite.getY());
                navSprite.setFrame(secondaryFrame);
                navSprite.paint(g);
            }
        }
    }


    public final void layout() {
        // Loads the sprites for the current size class and reloads the pane resources. Must
        // precede painting, and must run again after release().
        banner = Crypto.loadSprite(resourceId(0));
        navSprite = Crypto.loadSprite(resourceId(1));
        pageDots = Crypto.loadSprite(resourceId(3));
        textBox.loadResources();
        textBox.refresh();
        oldTextBox.loadResources();
        oldTextBox.refresh();
        scrollTextBox.loadResources();
        oldScrollTextBox.loadResources();

        banner.setPosition(dimension(0), dimension(2));
        // The icon row sits dimension(5) above the screen bottom; x is set again per icon in
        // paint().
        navSprite.setPosition(dimension(0), display.getHeight() - dimension(5) - navSprite.getHeight());
    }

    /**
     * Drops everything layout() loaded, plus both header images; layout() is needed again before
     * painting.
     */
    public final void release() {
        banner = null;
        navSprite = null;
        pageDots = null;
        textBox.releaseResources();
        oldTextBox.releaseResources();
        scrollTextBox.releaseResources();
        oldScrollTextBox.releaseResources();
        headerImage = null;
        oldHeaderImage = null;
    }

    private static int resourceId(int i) {
        return resourceIds[layoutIndex][i];
    }

    private static int dimension(int i) {
        return dimensions[layoutIndex][i];
    }

    /**
     * Returns to the first page without a slide. pageCount falls back to 1 until setPageCount
     * changes it.
     */
    public final void reset() {
        scrolling = false;
        scrollOffset = 0;
        currentIndex = 0;
        // There must be at least one page for the text to be shown.
        pageCount = 1;
    }


    /**
     * Displays the given news item on the top text panel, starting at the top.
     *
     * @param index The index number of the news item to display, e.g. 0 for the first, etc.
     */
    public final void showItem(NewsItem item, int index) {
        String text = item.getText();
        // Type 1 items get an extra line from the shared text table; type 2 items show the bundled
        // image for this size class instead of their own.
        if (item.getType() == 1) {
            text += "\n" + display.getTexts()[92];
        }
        javax.microedition.lcdui.Image image;
        if (item.getType() == 2) {
            image = Crypto.loadImage(resourceId(4));
        } else
            image = item.getImage();
        displayMessage(image, new String[]{text}, index);
        currentItem = item;
        primaryFrame = 3;
    }

    public final NewsItem getCurrentItem() {
        return currentItem;
    }


    private void showNext() {
        // Wraps with the modulus, so with 3 pages, page 2 goes on to page 0.
        int index = (currentIndex + 1) % pageCount;
        NewsItem item = newsManager.getEntry(index);
        showItem(item, index);
    }


    public final void showMessage(String[] messages) {
        // Resetting to index 0 and displaying at index 0 means no slide. autoAdvance must be
        // cleared after displayMessage, which always sets it.
        reset();
        displayMessage(null, messages, 0);
        primaryFrame = 3;
        secondaryFrame = 1;
        // Messages are not advanced automatically.
        autoAdvance = false;
    }

    /**
     * The caller picks both icon frames; -1 hides an icon.
     */
    public final void showLabeledMessage(String message, int primary, int secondary) {
        reset();
        displayMessage(null, new String[]{message}, 0);
        primaryFrame = primary;
        secondaryFrame = secondary;
        autoAdvance = false;
    }


    /**
     * Renders a text overlay into the news area.
     *
     * @param image    The image to display centered, may be null.
     * @param messages The message text to display, must not be null.
     * @param index    The index number of the page; no slide transition if equal to the current index.
     */
    private void displayMessage(javax.microedition.lcdui.Image image, String[] messages, int index) {
        // A slide happens only when the page index changes and something was already shown.
        // Otherwise the current pane is simply refilled.
        if (index != currentIndex && textBox.getContent() != null) {

            // Swap the current and the old text areas.
            ItemPane tmpText = oldTextBox;
            ItemPane tmpCaption = oldScrollTextBox;

            // Slide into the new item's text area, the old one sliding out.
            scrolling = true;
            oldScrollOffset = scrollOffset;
            oldScrollTextBox = scrollTextBox;
            oldHeaderImage = headerImage;
            oldTextBox = textBox;

            // Slide from left to right when going back one item or jumping forward by more than one.
            boolean ltr = (index - currentIndex == -1 || index - currentIndex > 1);
            if (ltr) {// Slide in new information from the left side of the screen.
                scrollOffset = -display.getWidth();
            } else {// Slide new information from the right side of the screen.
                scrollOffset = display.getWidth();
            }
            transitionStart = System.currentTimeMillis();

            textBox = tmpText;
            scrollTextBox = tmpCaption;
        }

        headerImage = image;

        textBox.clear();

        // On row 0 at 240x320 with no image: width = 240-10-7-3 = 220, top = 22+16 = 38 and height
        // = 320-19-7-38-6-2 = 248.
        int width = display.getWidth() - 2 * dimension(0) - dimension(1) - dimension(12),
                top = dimension(7) + dimension(6);
        if (headerImage != null) {
            top += headerImage.getHeight() + 3;
        }
        int height = display.getHeight() - dimension(8) - dimension(9) - top - 2 * dimension(13) - 2;
        textBox.setSize(width, height);

        // Moves past the separator line drawn by drawTextPanel and adds dimension(13) of padding.
        top += 1 + dimension(13);
        int left = dimension(0) + dimension(12);
        textBox.setPosition(left, top);

        int count;
        // messages must hold at least one entry; an empty array reaches messages[0] and throws.
        // Several messages become one top-left aligned strip each, laid out and scrolled to the
        // top.
        if ((count = messages.length) < 2) {
            textBox.setText(messages[0], font);
        } else {
            ItemStrip strips[] = new ItemStrip[count];
            for (int i = 0; i < count; ++i) {
                TextItem item = new TextItem(messages[i], font);
                item.setAlignment(javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
                strips[i] = new ItemStrip(textBox.getInnerWidth(), new Item[]{item});
            }
            textBox.setStrips(strips);
            textBox.arrange();
            textBox.scrollToTop();
        }
        textBox.setColors(82770, 82770);
        textBox.setStyle(Graphics.TOP);

        // Every displayed page resets the icon frames, turns auto-advance on, rebuilds the
        // commands and restarts the idle timer.
        currentIndex = index;
        primaryFrame = 3;
        secondaryFrame = 1;
        autoAdvance = true;
        updateCommands();
        lastActivityTime = System.currentTimeMillis();
    }


    // Command codes: 66 backward, 67 forward, 69 primary, 70 secondary.
    private void updateCommands() {
        Vector codes = new Vector();
        if (hasSecondaryCommand()) {
            codes.addElement(new Integer(70));
        }
        if (hasPrimaryCommand()) {
            codes.addElement(new Integer(69));
        }
        // Back is offered only when text is shown, the view is past the first page and there is
        // more than one page; forward only before the last page.
        if (textBox.getContent() != null && currentIndex > 0 && pageCount > 1) {
            codes.addElement(new Integer(66));
        }
        if (textBox.getContent() != null && pageCount > 1 && currentIndex < pageCount - 1) {
            codes.addElement(new Integer(67));
        }
        commands = new int[codes.size()];
        for (int i = 0; i < codes.size(); ++i) {
            commands[i] = ((Integer) codes.elementAt(i)).intValue();
        }
    }


    /**
     * Does not rebuild the commands; the change shows after the next displayMessage or
     * startProgress.
     */
    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }


    private boolean hasPrimaryCommand() {
        // A frame of -1 means the icon is absent.
        if (primaryFrame != -1) {
            return true;
        }
        return false;
    }

    private boolean hasSecondaryCommand() {
        if (secondaryFrame != -1) {
            return true;
        }
        return false;
    }

    public final void startProgress(String progressText) {
        // Resets the shared percentage that paint() increases, and hides the secondary icon until
        // the next message sets it again.
        BillingManager.progress = 0;
        showingProgress = true;
        this.progressText = progressText;
        secondaryFrame = -1;

        updateCommands();
    }


    public final void stopProgress() {
        // Only stops the spinner; the hidden secondary icon stays hidden until a message is shown.
        showingProgress = false;
    }


    /**
     * Handles a pressed key.
     *
     * @param key The key or command code that was pressed.
     */
    public final void handleKey(int key) {
        // Any key counts as activity and ends the idle state.
        touch();
        switch (key) {
            default:
                break;
            case 66:
                // Navigation is ignored during a slide, so a new slide never starts halfway
                // through another.
                if (scrolling) {
                    break;
                }
                // The guard keeps back from wrapping, so the index is simply currentIndex - 1.
                if (currentIndex > 0) {
                    int index = (currentIndex - 1 + pageCount) % pageCount;
                    NewsItem item = newsManager.getEntry(index);
                    showItem(item, index);
                }
                break;
            case 67:
                if (scrolling) {
                    break;
                }
                // Forward by key stops at the last page, unlike auto-advance, which wraps to the
                // first.
                if (currentIndex < pageCount - 1) {
                    showNext();
                }
                break;
            case 64:
            case 65:
                // Scroll keys are passed on to the text box.
                textBox.handleKey(key);
                break;

        }
    }


    public final void pressAt(int x, int y) {
        textBox.pointerPressed(x, y);
        touchStartX = x;
        touchStartY = y;
        // The scroll position at press lets dragTo tell text scrolling from a page swipe.
        dragStartPosition = textBox.getScrollPosition();
        maxDragDistance = 0;
        swipeTriggered = false;
        if (autoAdvance) {
            touch();
        }
    }


    public final void dragTo(int x, int y) {
        // Codes from swipeDirection: 0 still, 1 up, 2 right, 3 down and 4 left; even codes are
        // horizontal.
        int swipe = swipeDirection(touchStartX, touchStartY, x, y);

        int dist = Math.abs(textBox.getScrollPosition() - dragStartPosition);
        if (dist > maxDragDistance) {
            maxDragDistance = dist;
        }

        if (!swipeTriggered && !scrolling) {
            // A horizontal swipe changes page only if the text has scrolled less than 6 px. A
            // swipe right goes back and a swipe left goes forward.
            if (swipe > 0 && swipe % 2 == 0 && maxDragDistance < 6) {
                if (swipe == 2) {
                    handleKey(66);
                } else {
                    handleKey(67);
                }
                // The start point moves to here, and swipeTriggered blocks further page changes
                // and scrolling until the next press.
                touchStartX = x;
                touchStartY = y;
                swipeTriggered = true;
            } else {// Drag the text vertically.
                textBox.pointerDragged(x, y);
            }
        }
        touch();
    }


    public final void releaseAt(int x, int y) {
        textBox.pointerReleased();
        swipeDirection(touchStartX, touchStartY, x, y);
        touch();
    }


    /**
     * Marks user activity and ends idle mode; paint() then counts the 5 s from this time.
     */
    private void touch() {
        if (idle) {
            idle = false;
        }
        lastActivityTime = System.currentTimeMillis();
    }


    /**
     * A move counts only if it exceeds 5 px on either axis, and is horizontal when |dy| <
     * |dx|*3/5. From (100,100) to (80,105): dx=-20, dy=5, and 5 < 12, so the code is 4 (left). To
     * (102,130) the code is 3 (down).
     */
    private static int swipeDirection(int x1, int y1, int x2, int y2) {
        // How far in each dimension.
        int dx, dy, swipe = 0;
        // Tolerance in pixels
        int t = 5;
        dx = x2 - x1;
        dy = y2 - y1;
        if (Math.abs(dx) > t || Math.abs(dy) > t) {// Horizontal or vertical shift?
            swipe = 1;
            if (Math.abs(dy) < Math.abs(dx) * 3 / 5) {// Shift horizontal?
                swipe++;
                if (dx < 0) {// Shift left?
                    swipe += 2;
                }
                // else shift right.
            } else if (dy > 0) {// Shift down?
                swipe += 2;
            }
            // else shift up.
        }
        return swipe;
    }


    /**
     * @param id The command code.
     * @return X-position of a command icon in the navigation bar.
     */
    private int commandX(int id) {
        // The primary icon is inset dimension(14) from the left and the secondary the same from
        // the right. Back starts two icon widths after the primary, and forward sits the same
        // distance before the secondary. Unknown codes give -1.
        int x = -1;
        switch (id) {
            default:
                break;
            case 69:
                x = dimension(14);
                break;
            case 66:
                x = dimension(14) + (navSprite.getWidth() << 1);
                break;
            case 67:
                x = display.getWidth() - dimension(14) - navSprite.getWidth() - (navSprite.getWidth() << 1);
                break;
            case 70:
                x = display.getWidth() - dimension(14) - navSprite.getWidth();
                break;
        }
        return x;
    }


    /**
     * Returns the id of the command icon located at the given coordinates or -1 if no command icon is located there.
     *
     * @param x
     * @param y
     * @return The id of the command icon or -1.
     */
    public final int commandAt(int x, int y) {
        // Each icon's hit area is its width plus 5 px on both sides. Checks run in order, so where
        // areas overlap the later code wins. Back and forward follow updateCommands' page
        // conditions but do not check for content.
        int result = -1;
        if (y >= display.getHeight() - dimension(8) - 1) {// Over navigation bar?
            if (hasPrimaryCommand()) {
                if (x >= commandX(69) - 5 && x <= commandX(69) + navSprite.getWidth() + 5) {
                    result = 69;
                }
            }
            if (currentIndex > 0 && pageCount > 1) {
                if (x >= commandX(66) - 5 && x <= commandX(66) + navSprite.getWidth() + 5) {
                    result = 66;
                }
            }
            if (pageCount > 1 && currentIndex < pageCount - 1) {
                if (x >= commandX(67) - 5 && x <= commandX(67) + navSprite.getWidth() + 5) {
                    result = 67;
                }
            }
            if (hasSecondaryCommand()) {
                if (x >= commandX(70) - 5 && x <= commandX(70) + navSprite.getWidth() + 5) {
                    result = 70;
                }
            }
        }
        return result;
    }
}
