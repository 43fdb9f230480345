package app.share;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class ImageNameResolver implements FileNameGenerator {

    private final Md5FileNameGenerator digest;

    public ImageNameResolver() {
        digest = new Md5FileNameGenerator();
    }

    @Override
    public String generate(String imageUri) {
        if (imageUri == null) {
            return null;
        }

        // The scheme is stripped before hashing, so the http and https forms of one address map to
        // the same file name.
        return digest.generate(imageUri.replaceFirst("https?:\\/\\/", "")) + ".png";
    }

    public String toCacheName(String imageUri) {
        if (imageUri == null) {
            return null;
        }

        // The full string is hashed with no scheme stripping, unlike the file-name methods; it
        // returns null for a null input.
        return digest.generate(imageUri);
    }

    public String toFileNameWithSuffix(String imageUri, String suffix) {
        if (imageUri == null) {
            return null;
        }

        return digest.generate(imageUri.replaceFirst("https?:\\/\\/", ""))
                + suffix;
    }
}
