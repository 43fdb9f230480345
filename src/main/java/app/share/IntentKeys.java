package app.share;

/**
 * Names of the extras the screens hand each other.
 */
public final class IntentKeys {
    /**
     * The value is the key's own name; sender and receiver must both use this constant.
     */
    public static final String SUB_CATEGORY_TYPE = "SUB_CATEGORY_TYPE";
}
