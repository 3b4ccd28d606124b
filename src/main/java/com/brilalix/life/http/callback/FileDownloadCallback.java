/*
 * Saves a response body to directory/fileName and returns that File from parseNetworkResponse.
 * onResponse casts it back and logs the file name, and onError logs the exception message.
 */
package com.brilalix.life.http.callback;

import com.brilalix.life.utils.Logger;
import com.nortato.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadCallback extends Callback {

	private String fileName;
	private String directory;

	public FileDownloadCallback( String directory, String fileName ) {
		this.directory = directory;
		this.fileName = fileName;
	}

	@Override
	public Object parseNetworkResponse(Response response) throws IOException {
		return writeResponseToFile( response );
	}

	public File writeResponseToFile(Response response) throws IOException {
		// The body is read as a string and written back with the platform default charset, so the
		// file matches the download byte for byte only for text in that charset.
		String jsonResult = response.body().string();
		File destinationFile = new File( directory, fileName);
		FileOutputStream destinationOutputStream = new FileOutputStream( destinationFile );
		destinationOutputStream.write( jsonResult.getBytes() );
		destinationOutputStream.flush();
		destinationOutputStream.close();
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
