/*
 * Exercises SaveImageTask end to end by writing real PNG files and decoding them back, and also
 * checks ImageNameResolver and ClipboardHelper. The task reports through a callback, so run
 * records the callbacks in order and polls with TestSupport.await until two have arrived. save
 * then reads the reported file back for pixel comparison.
 */
package app.share;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.greenapps.bangla_gojol_audio.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** SaveImageTask, ImageNameResolver and ClipboardHelper. */
@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private static Bitmap white(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /** Runs the task and returns the path it reports. */
    private String run(SaveImageTask task) throws Exception {
        task.setCallback(new SaveImageTask.SaveImageCallback() {
            public void onStart() { events.add("start"); }
            public void onSaved(String path) { events.add(path); }
            public void onProgress() { events.add("progress"); }
        });
        task.execute();
        // Two events means onStart plus one result; await gives up after about 5 seconds, and the
        // assertion then fails.
        assertTrue(TestSupport.await(() -> events.size() == 2));
        assertEquals("start", events.get(0));
        // The second event is taken as the result, so a null path passed to onSaved comes back as
        // null.
        return events.get(1);
    }

    /** Runs the task and decodes the file it reports. */
    private Bitmap save(SaveImageTask task) throws Exception {
        String path = run(task);
        // The path is a file URI, so the scheme prefix is cut off before the bytes are read.
        assertTrue(path, path.startsWith("file://") && path.endsWith("/tmp.png"));
        byte[] png = Files.readAllBytes(new File(path.substring("file://".length())).toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void savesTheBitmapAsPngAndReportsItsFile() throws Exception {
        Bitmap image = white(120, 80);
        // One red pixel makes sameAs sensitive to content, not just to size and fill, and PNG is
        // lossless, so the decoded image must match exactly.
        image.setPixel(5, 5, Color.RED);
        SaveImageTask task = new SaveImageTask(context);
        task.setBitmap(image);

        assertTrue(image.sameAs(save(task)));
    }

    /** Legacy graphics draw no matrix or blended bitmaps, so this one runs on native graphics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWatermarkIsTheLauncherIconNearTheBottomRight() throws Exception {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // Four times the icon in each direction keeps the top-left probe clear of the watermark;
        // for a 48-pixel icon the canvas is 192 by 192.
        int width = icon.getWidth() * 4, height = icon.getHeight() * 4;
        SaveImageTask task = new SaveImageTask(context);
        task.setBitmap(white(width, height));
        task.setAddLauncherIcon(true);

        Bitmap saved = save(task);

        assertEquals(Color.WHITE, saved.getPixel(1, 1));
        // The probe sits 98% across and down, less half the icon: with a 48-pixel icon, 0.98 × 192
        // = 188.16, which casts to 188, and minus 24 gives (164, 164).
        assertNotEquals(Color.WHITE, saved.getPixel((int) (width * 0.98) - icon.getWidth() / 2,
                (int) (height * 0.98) - icon.getHeight() / 2));
    }

    /** Legacy graphics decode any path, even a missing file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageThatCannotBeReadReportsNoFile() throws Exception {
        SaveImageTask task = new SaveImageTask(context);
        // The file is never created, so the task has nothing to decode.
        task.setImagePath(new File(context.getFilesDir(), "missing.png").getPath());

        assertNull(run(task));
    }

    @Test
    public void imageNamesIgnoreTheSchemeAndKeepTheSuffix() {
        ImageNameResolver names = new ImageNameResolver();
        String name = names.generate("http://example.org/a.png");

        // Only the scheme differs, so equal names show that generate ignores it, while toCacheName
        // keeps the two apart.
        assertEquals(name, names.generate("https://example.org/a.png"));
        assertTrue(name.endsWith(".png"));
        assertEquals(name.replace(".png", ".jpg"), names.toFileNameWithSuffix("https://example.org/a.png", ".jpg"));
        assertNotEquals(names.toCacheName("http://example.org/a.png"), names.toCacheName("https://example.org/a.png"));
        assertNull(names.generate(null));
    }

    @Test
    public void clipboardHelperCopiesPlainTextWithTheAppsLabel() {
        assertTrue(ClipboardHelper.getInstance().copyToClipboard(context, "Salam"));

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Copied text", clipboard.getPrimaryClip().getDescription().getLabel().toString());
        assertEquals("Salam", TestSupport.clipboard());
    }
}
