package com.lanrovex;

/**
 * Shared callback types of the screens.
 */
public final class Styles {
    /**
     * A success-or-failure outcome with no result value.
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
