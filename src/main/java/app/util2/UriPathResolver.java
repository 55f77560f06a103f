/*
 * Turns a content Uri into a file-system path by querying the MediaStore DATA column and reading
 * its first row. getImagePath returns null for the failures it catches, getVideoPath reuses it
 * unchanged, and getImagePathStrict runs the same query with no catch, so errors reach its caller.
 */
package app.util2;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.mbitinternationalnew.application.MyApplication;

import java.io.File;

public class UriPathResolver {

	/**
	 * Reads MyApplication's storage directory and folder name once, at class load; later changes
	 * to them are not seen here.
	 */
	public static File storageDir = new File (MyApplication.externalStorageDir, MyApplication.appFolderName);

	public static long lastUpdate = 0;
	/**
	 * Returns the MediaStore DATA path, or null for no cursor, no row or a null value. A missing
	 * column still throws.
	 */
	public static String getImagePath(Context context, Uri content_Uri ) {

		try {
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(content_Uri, filePathColumn, null, null, null);
			// A null cursor makes this line throw a NullPointerException, which the catch below
			// turns into null.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// On an empty cursor moveToFirst returns false and the getString below throws
			// CursorIndexOutOfBoundsException, also caught below.
			cursor.moveToFirst();
			String attachmentPath1 = cursor.getString(column_index);
			String result = attachmentPath1;
			cursor.close();
			if (result != null) {
				return result;
			}else
				return null;
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
			return null;
		}catch (NullPointerException e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The same lookup for a video row.
	 */
	public static String getVideoPath(Context context, Uri content_Uri) {
		return getImagePath(context, content_Uri);
	}

	public static String getImagePathStrict(Context context, Uri content_Uri ) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(content_Uri, filePathColumn, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String attachmentPath1 = cursor.getString(column_index);
		String result = attachmentPath1;
		cursor.close();
		return result;
	}
}
