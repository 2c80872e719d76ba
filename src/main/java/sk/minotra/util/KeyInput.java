package sk.minotra.util;

import javax.microedition.lcdui.Canvas;

/**
 * Interprets key codes as logical game actions and keeps track of pressed keys
 * and held actions.
 * <p>
 * press and release record key events; isKeyPressed and isAction query the state.
 * Actions: 1 up, 2 down, 3 left, 4 right, 5 fire.
 */
public final class KeyInput {
    /**
     * Must be set before press, release or matchesAction, which call getGameAction on it.
     */
    public static Canvas canvas;
    /**
     * Slots start at 0, not the empty marker, so clearInput must run before press records
     * anything.
     */
    private static int[] actionsHeld = new int[5];
    /**
     * Only two keys are tracked. A third simultaneous key is not recorded.
     */
    private static int[] keysPressed = new int[2];
    
    public static void clearInput() {
        ArrayUtil.clear(keysPressed);
        ArrayUtil.clear(actionsHeld);
    }

    /**
     * Interprets this key into all supported actions as pressed.
     */
    public static void press(int keyCode) {
        ArrayUtil.add(keysPressed, keyCode);
        
        // interpret the key in terms of all canvas actions
        if (matchesAction(1, keyCode)) ArrayUtil.addIfAbsent(actionsHeld, 1);
        // One key can hold several actions, e.g. KEY_NUM1 is both up and left.
        if (matchesAction(2, keyCode)) ArrayUtil.addIfAbsent(actionsHeld, 2);
        if (matchesAction(3, keyCode)) ArrayUtil.addIfAbsent(actionsHeld, 3);
        if (matchesAction(4, keyCode)) ArrayUtil.addIfAbsent(actionsHeld, 4);
        if (matchesAction(5, keyCode)) ArrayUtil.addIfAbsent(actionsHeld, 5);
    }

    /**
     * Interprets this key into all supported actions as released.
     */    
    public static void release(int keyCode) {
        // Releasing any key mapped to an action clears that action, even while another held key
        // maps to it.
        ArrayUtil.removeAll(keysPressed, keyCode);
        
      // interpret the key in terms of all canvas actions
      if (matchesAction(1, keyCode)) ArrayUtil.removeAll(actionsHeld, 1);
      if (matchesAction(2, keyCode)) ArrayUtil.removeAll(actionsHeld, 2);
      if (matchesAction(3, keyCode)) ArrayUtil.removeAll(actionsHeld, 3);
      if (matchesAction(4, keyCode)) ArrayUtil.removeAll(actionsHeld, 4);
      if (matchesAction(5, keyCode)) ArrayUtil.removeAll(actionsHeld, 5);
    }
    

    public static boolean isKeyPressed(int keyCode) {
        return ArrayUtil.contains(keysPressed, keyCode);    
    }
    

    public static boolean isAction(int actionCode) {
        return ArrayUtil.contains(actionsHeld, actionCode);    
    }
    

    
    public static boolean isLeftSoftKey(int keyCode) {
        // Compared by absolute value, so 6 and -6 both match.
        if (Math.abs(keyCode) == Math.abs(-6)) return true;
        return false;
    }
    
    public static boolean isRightSoftKey(int keyCode) {
        if (Math.abs(keyCode) == Math.abs(-7)) return true;
        return false;
    }
    
    /**
     * Checks whether key code maps to action code.
     */
    public static boolean matchesAction(int actionCode, int keyCode) {
        final int NONE = -9999;
        int ga = NONE;
        // Soft keys are not passed to getGameAction, so they match no action.
        if (!isLeftSoftKey(keyCode) && !isRightSoftKey(keyCode)) ga = canvas.getGameAction(keyCode);
        
        // Keypad digits act as directions alongside game actions: 1-3 up, 7-9 down, 1/4/7 left,
        // 3/6/9 right, 5 fire. An unknown actionCode gives false.
        switch (actionCode) {
            case 1: { // up
                if (keyCode==Canvas.KEY_NUM1 || keyCode==Canvas.KEY_NUM2 || keyCode==Canvas.KEY_NUM3|| ga==Canvas.UP) return true;
                break;
            }
            case 2: { // down
                if (keyCode==Canvas.KEY_NUM7 || keyCode==Canvas.KEY_NUM8 || keyCode==Canvas.KEY_NUM9 || ga==Canvas.DOWN) return true;
                break;
            }
            case 3: { // left
                if (keyCode==Canvas.KEY_NUM1 || keyCode==Canvas.KEY_NUM4 || keyCode==Canvas.KEY_NUM7 || ga==Canvas.LEFT) return true;
                break;
            }
            case 4: { // right
                if (keyCode==Canvas.KEY_NUM3 || keyCode==Canvas.KEY_NUM6 || keyCode==Canvas.KEY_NUM9 || ga==Canvas.RIGHT) return true;
                break;
            }
            case 5: { // fire
                if (keyCode==Canvas.KEY_NUM5 || ga==Canvas.FIRE) return true;
                break;
            }            
        }        
        return false;
    }     

}
