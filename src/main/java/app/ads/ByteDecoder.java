package app.ads;

import java.nio.charset.StandardCharsets;

/**
 * Gives the bytes of the hidden key material as stored.
 */
final class ByteDecoder {
    static byte[] decode(String data) {
        // UTF-8, so a character above 127 gives more than one byte.
        return data.getBytes(StandardCharsets.UTF_8);
    }
}
