/*
 * Wraps one immutable float ratio, replacing zero with 16/9.
 */
package yads;

public final class Ratio{
    public final float value;

    public Ratio(float ratio){
        // Only zero, including -0f, is replaced; NaN and negatives are kept.
        value = ratio == 0 ? 16f / 9 : ratio;
    }
}
