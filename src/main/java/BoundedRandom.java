/*
 * Returns random ints within inclusive bounds by redrawing 7-bit values from Random until one
 * fits.
 */
import java.util.Random;

final class BoundedRandom extends Random {

    public BoundedRandom() {
    }

    public final int nextInRange(int lowerBound, int upperBound) {
        int bounded;
        while ((bounded = super.next(7)) < lowerBound || bounded > upperBound) {
        }
        return bounded;
    }
}
