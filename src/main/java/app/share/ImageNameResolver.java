package app.share;

import cachenaming.FileNamer;
import cachenaming.KeyHasher;

public class ImageNameResolver implements FileNamer {

    private final KeyHasher digest;

    public ImageNameResolver() {
        digest = new KeyHasher();
    }

    @Override
    public String toFileName(String imageUri) {
        if (imageUri == null) {
            return null;
        }

        // The scheme is stripped before hashing, so the http and https forms of one address map to
        // the same file name.
        return digest.hash(imageUri.replaceFirst("https?:\\/\\/", "")) + ".png";
    }

    public String toCacheName(String imageUri) {
        if (imageUri == null) {
            return null;
        }

        // The full string is hashed with no scheme stripping, unlike the file-name methods; it
        // returns null for a null input.
        return digest.hash(imageUri);
    }

    public String toFileNameWithSuffix(String imageUri, String suffix) {
        if (imageUri == null) {
            return null;
        }

        return digest.hash(imageUri.replaceFirst("https?:\\/\\/", ""))
                + suffix;
    }
}
