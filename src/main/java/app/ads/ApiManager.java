/*
 * Sends reports and contact data to the app's server and asks it where the APK can be downloaded.
 * The three background calls queue their work on one single-thread executor, so they run one at a
 * time in the order they were made. Each reaches the network through request, which builds the URL
 * from the base-address resource plus a relative path. Failures are swallowed: uploadActorInfo
 * drops them, sendUserContent turns them into what=0, and fetchBinaryFileUrl hands its consumer an
 * empty object.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's client of its server. The server's address is the string resource "api_base_url";
 * every call runs on a background thread.
 */
public class ApiManager {
    /**
     * Created lazily on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static ApiManager instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ApiManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the screen that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    public static ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }

    /** Sends the diagnostics report of a device whose ad clicks look invalid. */
    public void uploadActorInfo(final Context context) {
        // The report is built on the calling thread before the job is queued; only the upload
        // itself runs in the background.
        final String report = PromoHelper.getDiagnosticsReport(context);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request("POST", "actor-info", report);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /** Sends the user's contact data; the handler gets what=1 when the server took it, else 0. */
    public void sendUserContent(final Context context, String name, String message, String phone, String email, final Handler handler) {
        // The fields become a form-encoded body with each value percent-encoded, so an "&" inside
        // a message is sent as %26 and cannot split a field.
        final String body = new Uri.Builder()
                .appendQueryParameter("package", context.getPackageName())
                .appendQueryParameter("name", name)
                .appendQueryParameter("message", message)
                .appendQueryParameter("phone", phone)
                .appendQueryParameter("email", email)
                .build().getEncodedQuery();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int what = 0;
                try {
                    request("POST", "user-content", body);
                    what = 1;
                } catch (Exception ignored) {
                }
                // Reached on both success and failure, from the executor thread; the handler's own
                // looper decides which thread handles the message.
                handler.sendEmptyMessage(what);
            }
        });
    }

    /** Asks where the app's APK can be downloaded; the object has a "url" key when there is one. */
    public void fetchBinaryFileUrl(final Consumer<JSONObject> consumer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Starts empty, so the consumer still gets an object, just without a "url" key,
                // when the call or the JSON parse fails.
                JSONObject result = new JSONObject();
                try {
                    result = new JSONObject(request("GET", "binary-url?package=" + Uri.encode(context.getPackageName()), null));
                } catch (Exception ignored) {
                }
                // Called on the executor thread, not the main thread.
                consumer.accept(result);
            }
        });
    }

    /** One call on the calling thread: the answer's text, or an exception for no 200 answer. */
    public String request(String method, String path, String body) throws Exception {
        // The base address is looked up by resource name on every call, and the path is appended
        // as-is, e.g. base .../api/ plus actor-info gives .../api/actor-info.
        String base = context.getString(context.getResources().getIdentifier("api_base_url", "string", context.getPackageName()));
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            // Connect and read each give up after 10 s, which bounds how long one stalled call
            // holds up the single executor thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            // A null body opens no output stream; this is how the GET call is made.
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Any code but 200, including other 2xx codes such as 204, becomes an exception that
            // the callers treat as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4 KB at a time until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on both the success and the exception paths.
            connection.disconnect();
        }
    }
}
