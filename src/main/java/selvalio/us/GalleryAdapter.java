/*
 * Turns each MediaStore image row from Gallery's cursor into a bare ImageView. newView creates the
 * view and bindView fills it with the row's micro thumbnail. bindView also attaches a
 * PickImageClickListener that carries that row's file path back to the caller. Views are reused by
 * the grid, so each bind replaces the image and the listener.
 */
package selvalio.us;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

final class GalleryAdapter extends CursorAdapter {
			final Gallery gallery;

			public GalleryAdapter(Gallery g, Context c, Cursor cursor) {
				super(c, cursor);
				gallery = g;						
			}

			@Override
			public final void bindView(View view, Context context, Cursor cursor) {
				// Gallery queries with a null projection, so every column, including _ID and DATA,
				// is present for these lookups by name.
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				// Fetches the thumbnail on the calling thread; MICRO_KIND is the smallest
				// thumbnail size.
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(gallery.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(bitmap);
				imageView.setOnClickListener(new PickImageClickListener(this, path));
			}

			@Override
			public final View newView(Context context, Cursor cursor, ViewGroup parent) {
				// Uses the Gallery activity as the context, not the context passed in, and sets no
				// layout parameters.
				return new ImageView(gallery);
			}
		}
