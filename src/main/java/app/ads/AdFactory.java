package app.ads;

public class AdFactory {
    private static final String TAG = AdManager2.class.getName();

    public static AdFactory create() throws Exception {
        throw new Exception("Please build the instance using builder.");
    }
}
