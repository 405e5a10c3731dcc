package tts.hypernote.image_cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded images, sized as a share of the app's heap. One instance is kept for the
 * process, so it outlives configuration changes.
 */
public class ImageCache {
	private static ImageCache sImageCache;
	private LruCache<String, Bitmap> mMemoryCache;

	private ImageCache(float memCacheSizePercent) {
		// Sizes are in kilobytes.
		int cacheSize = Math.round(memCacheSizePercent
				* Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public static ImageCache getInstance(float memCacheSizePercent) {
		if (sImageCache == null) {
			sImageCache = new ImageCache(memCacheSizePercent);
		}
		return sImageCache;
	}

	/**
	 * Null when no adapter has set up the cache yet.
	 */
	public static ImageCache getInstanceToCleanup() {
		return sImageCache;
	}

	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void clearMemoryCache() {
		mMemoryCache.evictAll();
	}
}
