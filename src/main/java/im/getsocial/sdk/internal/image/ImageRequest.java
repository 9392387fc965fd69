/*
 * Loads a bitmap by URL, either into callbacks through load or into an ImageView through into. A
 * static registry ties each view to the URL it last asked for, so a result that arrives after the
 * view was rebound is dropped. Fetched bitmaps go to the secondary cache as originals, are
 * optionally aspect-fit resized, stored in the static memory cache, then passed through the extra
 * transformations. Results are posted to the main thread. Callbacks are cleared after the first
 * delivery, so one request reports once per load call.
 */
package im.getsocial.sdk.internal.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.core.error.ErrorConverter;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.image.decode.BitmapDecoder;
import im.getsocial.sdk.internal.image.decode.DefaultBitmapDecoder;
import im.getsocial.sdk.internal.image.cache.ImageCache;
import im.getsocial.sdk.internal.image.cache.MemoryImageCache;
import im.getsocial.sdk.internal.image.download.BitmapFetcher;
import im.getsocial.sdk.internal.image.download.UrlBitmapLoader;
import im.getsocial.sdk.internal.thread.HandlerMainThreadRunner;
import im.getsocial.sdk.internal.thread.MainExecutor;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ImageRequest {

    private static final Logger log = LoggerFactory.getLogger(ImageRequest.class);
    /**
     * Keys are WeakReference objects, which compare by identity, so a view is found by scanning
     * entries and comparing referents. Entries whose view was collected are pruned during those
     * scans.
     */
    private static final Map<WeakReference<ImageView>, String> viewUrls = new HashMap<>();
    /**
     * Applied in HashSet iteration order, not in the order they were added. Transformations that
     * are equal to each other collapse into one.
     */
    private final Set<Transformation> transformations = new HashSet<>();
    private final String url;
    private BitmapDecoder decoder = new DefaultBitmapDecoder();
    private Callback<Bitmap> successCallback;
    private FailureCallback failureCallback;
    private ImageCache secondaryCache;
    /**
     * Set when into shows a secondary-cache bitmap as the placeholder. showBitmap then skips the
     * fade and skips a result whose pixels are the same.
     */
    private boolean cacheHit;
    /**
     * Size hint passed to the fetcher; replaced by the resize box dimensions when resize was
     * called.
     */
    private int targetWidth;
    private int targetHeight;
    private ResizeTransformation resizeTransformation;

    //############# Statics

    //Components
    private static BitmapFetcher fetcher = new UrlBitmapLoader();
    private static ImageCache memoryCache = new MemoryImageCache();
    private static MainExecutor mainExecutor = new HandlerMainThreadRunner();

    private ImageRequest(String url) {
        this.url = url;
    }

    private ImageRequest(String url, int targetWidth, int targetHeight) {
        this.url = url;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    /**
     * Resizes when either dimension differs from the target. The memory cache keeps the resized
     * bitmap, while the secondary cache keeps the original, written before the fit recycles it.
     */
    private void onFetched(final Bitmap bitmap) {
        if (secondaryCache != null) {
            secondaryCache.put(url, bitmap);
        }

        Bitmap transformedBitmap;

        // The fit runs only when the fetched size differs from the box. With resize(200, 200) and
        // a 400x200 download, the result is 200x100; an exact 200x200 download is used as is.
        if (resizeTransformation != null
                && (bitmap.getWidth() != resizeTransformation.getWidth()
                || bitmap.getHeight() != resizeTransformation.getHeight())) {
            transformedBitmap = resizeTransformation.transform(bitmap);
        } else {
            transformedBitmap = bitmap;
        }

        // The memory cache holds the resized bitmap before the extra transformations run, so a
        // later load starts from it and runs only those transformations again.
        if (hasMemoryCache()) {
            memoryCache.put(url, transformedBitmap);
        }

        applyTransformations(transformedBitmap);
    }

    private void onFetchFailed(GetSocialError error) {
        // 103 is the out-of-memory error code
        if (error.getCode() == 103) {
            // Dropping cached bitmaps frees memory before the failure is reported.
            memoryCache.clear();
        }
        fail(error);
    }

    /**
     * Each transformation takes the previous output as its input. With a memory cache present, the
     * first input is the cached bitmap, so it is never recycled. Later intermediates are recycled
     * when a step returns a new bitmap.
     */
    private void applyTransformations(Bitmap bitmap) {
        try {
            boolean isOriginal = true;
            Bitmap transformedBitmap = bitmap;
            for (Transformation transformation : transformations) {
                Bitmap source = transformedBitmap;
                transformedBitmap = transformation.transform(source);

                //Original bitmap is already in the cache so don't recycle
                if (isOriginal && hasMemoryCache()) {
                    isOriginal = false;
                    continue;
                }
                if (source != transformedBitmap) {
                    source.recycle();
                }
            }
            Bitmap resultBitmap = transformedBitmap;
            // A separate local is needed because the lambda can only capture an effectively final
            // variable, and transformedBitmap is reassigned in the loop.
            post(() -> deliverSuccess(resultBitmap));
        } catch (Exception e) {
            fail(ErrorConverter.convert(e));
        } catch (OutOfMemoryError error) {
            memoryCache.clear();
            fail(new GetSocialError(103, error.getMessage()));
        }
    }

    private void deliverSuccess(Bitmap bitmap) {
        successCallback.onSuccess(bitmap);
        cleanupCallbacks();
    }

    private void deliverFailure(GetSocialError error) {
        failureCallback.onFailure(error);
        cleanupCallbacks();
    }

    private void cleanupCallbacks() {
        failureCallback = null;
        successCallback = null;
    }

    /**
     * Runs after into's delay. If the view was collected or rebound to another URL in the
     * meantime, nothing is fetched.
     */
    private void fetch(WeakReference<ImageView> target) {
        if (isCurrent(target, url)) {
            load(
                    bitmap -> showBitmap(target, bitmap),
                    error -> handleFailure(target, error)
            );
        }
    }

    private void setIfCurrent(WeakReference<ImageView> target, Bitmap bitmap) {
        ImageView v = target.get();
        if (isCurrent(target, url)) {
            v.setImageBitmap(bitmap);
        }
    }

    /**
     * Removes the view's registry entry, so any pending result for it fails isCurrent and is not
     * applied.
     */
    public static void cancel(ImageView target) {
        cancelPrevious(new WeakReference<>(target));
    }

    public static ImageRequest of(String url) {
        return new ImageRequest(url);
    }

    public static ImageRequest of(String url, int targetWidth, int targetHeight) {
        return new ImageRequest(url, targetWidth, targetHeight);
    }

    private void fail(GetSocialError error) {
        post(() -> deliverFailure(error));
    }

    private static void post(Runnable r) {
        mainExecutor.post(r);
    }

    /**
     * True only when the view is still alive and registered with exactly this URL, compared by
     * view identity and String.equals.
     */
    private static boolean isCurrent(WeakReference<ImageView> target, String url) {
        ImageView targetView = target.get();

        if (targetView == null) {
            return false;
        }

        Iterator<Map.Entry<WeakReference<ImageView>, String>> iterator = viewUrls.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<WeakReference<ImageView>, String> entry = iterator.next();

            ImageView itemView = entry.getKey().get();
            String itemUrl = entry.getValue();

            if (itemView == null) {
                iterator.remove();
                continue;
            }

            if (isSameView(itemView, targetView) && url.equals(itemUrl)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes at most one entry for the view; register always goes through here first, so a view
     * never has more than one entry.
     */
    private static void cancelPrevious(WeakReference<ImageView> target) {
        ImageView targetView = target.get();

        if (targetView == null) {
            return;
        }

        Iterator<Map.Entry<WeakReference<ImageView>, String>> iterator = viewUrls.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<WeakReference<ImageView>, String> entry = iterator.next();

            ImageView itemView = entry.getKey().get();

            if (itemView == null) {
                iterator.remove();
                continue;
            }

            if (isSameView(itemView, targetView)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * On a cache hit the placeholder is already showing, and sameAs compares dimensions, config
     * and pixels. An identical fetched bitmap is not set again, which avoids a flicker.
     */
    private void showBitmap(WeakReference<ImageView> target, Bitmap bitmap) {
        //check if we already set it on the view
        if (cacheHit) {
            Bitmap set = secondaryCache.get(url);
            if (bitmap.sameAs(set)) {
                return;
            }
        }
        ImageView v = target.get();
        if (isCurrent(target, url)) {
            if (cacheHit) {
                v.setImageBitmap(bitmap);
            } else {
                // Freshly downloaded bitmaps fade in over 200 ms; bitmaps from the secondary cache
                // are swapped in without animation.
                Animation anim = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
                anim.setDuration(200);
                v.setImageBitmap(bitmap);
                v.startAnimation(anim);
            }
        }
    }

    private void showError(WeakReference<ImageView> target, Drawable errorDrawable, GetSocialError error) {
        ImageView v = target.get();
        if (isCurrent(target, url)) {
            log.warn("Failed to load " + url + " into " + v);
            // Unregistering lets a later into call with the same URL retry, instead of returning
            // early as already requested.
            cancelPrevious(target);
            v.setImageDrawable(errorDrawable);
        }
    }

    /**
     * Used on the delayed-fetch path: it logs and unregisters but leaves the placeholder or error
     * drawable in place.
     */
    private void handleFailure(WeakReference<ImageView> target, GetSocialError error) {
        ImageView v = target.get();
        if (isCurrent(target, url)) {
            log.warn("Failed to load " + URLDecoder.decode(url) + " into " + v);
            cancelPrevious(target);
        }
    }

    private static void register(WeakReference<ImageView> target, String url) {
        cancelPrevious(target);
        viewUrls.put(target, url);
    }

    private static boolean hasMemoryCache() {
        return memoryCache != null;
    }

    private static boolean isSameView(ImageView first, ImageView second) {
        return first == second;
    }

    public final void into(ImageView target) {
        into(target, null);
    }

    public final ImageRequest resize(int targetWidth, int targetHeight) {
        resizeTransformation = new AspectFitTransformation(targetWidth, targetHeight);
        return this;
    }

    public final ImageRequest secondaryCache(ImageCache secondaryCache) {
        this.secondaryCache = secondaryCache;
        return this;
    }

    public final ImageRequest transformation(Transformation transformation) {
        transformations.add(transformation);
        return this;
    }

    /**
     * A null URL shows the error drawable without touching the registry. The same view with the
     * same URL already pending returns at once, so repeated binds do not start duplicate loads.
     */
    public final void into(ImageView target, Drawable errorDrawable) {
        if (url == null) {
            target.setImageDrawable(errorDrawable);
            return;
        }
        WeakReference<ImageView> targetReference = new WeakReference<>(target);
        if (isCurrent(targetReference, url)) {
            //Already requested for this view. Nothing to do.
            return;
        }
        register(targetReference, url);
        // On a memory hit, load delivers through the main executor and the bitmap is set without a
        // fade.
        if (hasMemoryCache() && memoryCache.contains(url)) {
            load(
                    bitmap -> setIfCurrent(targetReference, bitmap),
                    error -> showError(targetReference, errorDrawable, error)
            );
        } else {
            // On a miss, the view shows the secondary-cache bitmap or the error drawable as a
            // placeholder. The fetch waits 300 ms, so a view rebound quickly, as when scrolling,
            // skips the download.
            if (secondaryCache != null && secondaryCache.contains(url)) {
                Bitmap cachedBitmap = secondaryCache.get(url);
                target.setImageBitmap(cachedBitmap);
                cacheHit = true;
            } else {
                target.setImageDrawable(errorDrawable);
            }
            mainExecutor.postDelayed(() -> fetch(targetReference), 300);
        }
    }

    /**
     * Stores the callbacks, replacing any earlier pair. A memory hit skips the fetcher and the
     * resize, since the cached bitmap was stored already resized.
     */
    public final void load(Callback<Bitmap> successCallback, FailureCallback failureCallback) {
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;

        if (hasMemoryCache() && memoryCache.contains(url)) {
            applyTransformations(memoryCache.get(url));
        } else {
            // The resize box takes precedence over the size passed to of.
            if (resizeTransformation != null) {
                targetWidth = resizeTransformation.getWidth();
                targetHeight = resizeTransformation.getHeight();
            }
            fetcher.loadImage(
                    url,
                    targetWidth,
                    targetHeight,
                    this::onFetched,
                    this::onFetchFailed
            );
        }
    }
}
