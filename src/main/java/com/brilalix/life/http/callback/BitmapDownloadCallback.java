/*
 * Downloads an image response and stores it as a PNG file. parseNetworkResponse reads the whole
 * body into memory, decodes it to a bitmap, re-encodes it as PNG, writes it to directory/fileName
 * and returns that File. onResponse casts its argument back to File and logs the file name, and
 * onError logs the exception message.
 */
package com.brilalix.life.http.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilalix.life.utils.Logger;
import com.nortato.okhttp.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class BitmapDownloadCallback extends Callback {

	private String fileName;
	private String directory;

	public BitmapDownloadCallback( String directory, String fileName ) {
		this.directory = directory;
		this.fileName = fileName;
	}

	@Override
	public Object parseNetworkResponse(Response response) throws IOException {
		return saveResponseAsPng( response );
	}

	public File saveResponseAsPng( Response response ) throws IOException {
		byte[] responseData = response.body().bytes();
		File destinationFile = new File( directory, fileName);
		// Decoded before the file is opened, so a body that does not decode (decodeByteArray
		// returns null and compress throws) leaves no file behind.
		Bitmap bitmap = BitmapFactory.decodeByteArray( responseData, 0, responseData.length);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; the file holds re-encoded
		// pixels, not the downloaded bytes.
		bitmap.compress( Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream );

		// FileOutputStream truncates any existing file with this name, and try-with-resources
		// closes it even if write throws.
		try ( FileOutputStream destinationOutputStream = new FileOutputStream( destinationFile ) ) {
			destinationOutputStream.write( byteArrayOutputStream.toByteArray() );
			destinationOutputStream.flush();
		}
		return destinationFile;
	}

	public void onFileDownloaded( File file ) {
		Logger.debug( file.getName() + " download success" );
	}

	@Override
	public void onResponse(Object response) {
		onFileDownloaded( (File) response );
	}

	@Override
	public void onError(Request request, Exception e) {
		Logger.error( e.getMessage() );
	}
}
