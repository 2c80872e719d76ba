package sk.minotra.util;

/**
 * Static helpers for int arrays used as small sets, where -9999999 marks an empty slot,
 * and a simple string tokenizer.
 */
public class ArrayUtil {
    /**
     * Remaining text. It becomes null once the last token is returned.
     */
    private String text = null;
    private String delimiter = null;
    
    public ArrayUtil() {
      
    }    

    /**
     * Marks every slot of the array as empty.
     */
    public static void clear(int[] array) {
        for (int i=0; i<array.length; i++) {
            // -9999999 is the empty marker, so it cannot be stored as a value.
            array[i] = -9999999;
        }
    }
    
    /**
     * Checks whether the given array contains specified value.
     */
    public static boolean contains(int[] array, int value) {
        int index=-1;
        for (int i=0; i<array.length; i++) {if (array[i]==value) {index=i;break;}}
        if (index==-1) return false;
        return true;
    }

    public static void addIfAbsent(int[] array, int value) {
        if (!contains(array, value)) {
            add(array, value);
        }
    }
    
    /**
     * Stores the value in the first empty slot, if there is one.
     */
    public static void add(int[] array, int value) {
        // add does not check for duplicates. When no slot is empty, the value is dropped.
        for (int i=0; i<array.length; i++) {
            if (array[i]==-9999999) {
                array[i] = value;
                break;
            }
        }
    }
    
    /**
     * Removes a value from all positions in the given array.
     */
    public static int removeAll(int[] array, int value) {
        // Returns how many slots were emptied.
        int c=0;
        for (int i=0; i<array.length; i++) {
            if (array[i]==value) {
                array[i] = -9999999;
                c++;
            }
        }
        return c;
    }          

    public ArrayUtil(String _text, String _delimiter) {
      text = _text;
      delimiter = _delimiter;
    }

    public boolean hasText() {
      if (text!=null) return true;
      return false;
    }

    /**
     * Requires hasText(). Adjacent or trailing delimiters give empty tokens, e.g. "a," splits into
     * "a" and "".
     */
    public String nextToken() {
      String result = null;
      int i = text.indexOf(delimiter);
      if (i!=-1) {
        result = text.substring(0, i);
        text = text.substring(i + delimiter.length());
      }
      else {
        result = text;
        text = null;
      }
      return result;
    }
}
