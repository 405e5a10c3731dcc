/*
 * Turns an image URI string into a bitmap at the size the base loader was given, through the
 * inherited processBitmap hook. Contact URIs are loaded at full size and then stretched to a
 * square. Any other URI is opened read-only through the content resolver and decoded by the base
 * class's sampled decoder. A failure returns null instead of throwing.
 */
package tts.hypernote.image_cache;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CustomImageLazyLoad extends ImageLazyLoad {
	private Context context;

	public CustomImageLazyLoad(Context context, int pImageSize) {
		super(context, pImageSize);
		this.context = context;
	}

	@Override
	protected Bitmap processBitmap(Object pData) {
		Bitmap bitmapImage = null;
		String imageUrl = pData.toString();

		if (imageUrl.contains("content://com.android.contacts/contacts")) {
			try {
				Bitmap bit = MediaStore.Images.Media.getBitmap(
						context.getContentResolver(), Uri.parse(imageUrl));
				// Both sides are getImageSize(), so a non-square contact photo is distorted rather
				// than cropped.
				bitmapImage = Bitmap.createScaledBitmap(bit, getImageSize(),
						getImageSize(), false);
			} catch (Exception e) {
			}
		} else {
			AssetFileDescriptor fileDescriptor = null;
			try {
				Uri uri = Uri.parse(imageUrl);
				fileDescriptor = context.getContentResolver()
						.openAssetFileDescriptor(uri, "r");
				final FileDescriptor fd = fileDescriptor.getFileDescriptor();

				if (fd != null) {
					bitmapImage = ImageLazyLoad
							.decodeSampledBitmapFromDescriptor(fd,
									getImageSize(), getImageSize());
				}
			} catch (FileNotFoundException exception) {
			} finally {
				// The descriptor is closed on success and after a FileNotFoundException alike.
				if (fileDescriptor != null) {
					try {
						fileDescriptor.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmapImage;
	}
}
