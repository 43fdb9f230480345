package app.ads;

/**
 * Joins the parts of the hidden key material.
 */
final class KeyMixer {
    static String mix(String first, String second) {
        // Plain concatenation, so order matters: mix(a, b) differs from mix(b, a).
        return first + second;
    }
}
