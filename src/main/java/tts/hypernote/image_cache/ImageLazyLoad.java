package tts.hypernote.image_cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.FileDescriptor;

/**
 * Loads images into ImageViews off the main thread. Subclasses decode the image in processBitmap;
 * results are kept in the memory cache.
 */
public abstract class ImageLazyLoad {
	private ImageCache mImageCache;
	private int mImageSize;

	public ImageLazyLoad(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	protected int getImageSize() {
		return mImageSize;
	}

	/**
	 * The FragmentManager is not needed: the cache is one per process.
	 */
	public void addImageCache(FragmentManager fragmentManager,
			float memCacheSizePercent) {
		mImageCache = ImageCache.getInstance(memCacheSizePercent);
	}

	/**
	 * The view is tagged with the requested key, so a recycled row only gets the image it asked
	 * for last; until then it shows nothing.
	 */
	public void loadImage(Object data, ImageView imageView) {
		if (data == null) {
			return;
		}
		String key = String.valueOf(data);
		imageView.setTag(key);
		Bitmap bitmap = mImageCache != null ? mImageCache
				.getBitmapFromMemCache(key) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageDrawable(null);
			new BitmapWorkerTask(data, imageView).execute();
		}
	}

	/**
	 * Null when the data could not be decoded.
	 */
	protected abstract Bitmap processBitmap(Object data);

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private Object data;
		private ImageView imageView;

		BitmapWorkerTask(Object data, ImageView imageView) {
			this.data = data;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = processBitmap(data);
			if (mImageCache != null) {
				mImageCache.addBitmapToMemCache(String.valueOf(data), bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && String.valueOf(data).equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Decodes at the largest power-of-two reduction that still covers reqWidth x reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromDescriptor(
			FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

		int inSampleSize = 1;
		while (options.outHeight / (inSampleSize * 2) >= reqHeight
				&& options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}
}
