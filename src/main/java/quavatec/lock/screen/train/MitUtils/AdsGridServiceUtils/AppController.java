/*
 * Application subclass that publishes itself through a static instance and lazily builds one
 * Volley request queue, plus one image loader backed by BitmapLruCache, for the whole process. The
 * ad loaders queue their requests here and the grid adapter takes its image loader from here;
 * getInstance returns null until onCreate has run.
 */
package quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    public static final String TAG = AppController.class
            .getSimpleName();
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The screen-off receiver is registered with the application context rather than with any
        // one activity.
        getApplicationContext().registerReceiver(new quavatec.lock.screen.train.receiver.ScreenOffReceiver(), new android.content.IntentFilter(android.content.Intent.ACTION_SCREEN_OFF));
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        getRequestQueue();
        if (imageLoader == null) {
            // The getRequestQueue call above makes sure requestQueue is non-null before the loader
            // is built on it.
            imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
        }
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) cancels these
        // requests as well.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Before the first request no queue exists, so there is nothing to cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
