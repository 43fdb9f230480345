package app.ads;

/**
 * Holds one layout resource identifier as a compile-time constant.
 */
public final class LayoutIds {
    public static final int layoutId = 2130903040;
}
