package app.ads;

/**
 * Holds one attribute resource identifier as a compile-time constant.
 */
public final class AttrIds {
    public static final int attrId = 2130772002;
}
