package sk.minotra.util;

import java.util.Random;

/**
 * Integer scaling and random number helpers.
 */
public final class MathUtil {
    private static Random random = new Random();
    
    /** 
     * Returns position * end / start, computed with fixed-point shifts
     * (6 bits when start exceeds 200, otherwise 8).
     */
    public static final int scale(int position, int start, int end) {
        // Example: scale(50,100,300) gives 3276800/25600=128, then 128*76800>>16 = 150.
        // Intermediates must fit in an int, e.g. position below 32768 at 8 bits. start 0 throws
        // ArithmeticException.
        final int precision = start>200 ? 6 : 8;       
        return ((((position << precision) << precision) / (start << precision)) * (end << precision) >> precision) >> precision;
    }
    
    /**
     * Returns a non-negative random number below the given limit. 
     */
    public static final int randomBelow(final int limit) {
        if (limit==1) return 0;
        // limit must be positive. abs turns a negative remainder non-negative.
        return Math.abs(random.nextInt() % limit);
    }
}
