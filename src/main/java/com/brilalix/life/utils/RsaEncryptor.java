/*
 * Encrypts text with RSA, using the public key of an X.509 certificate stored in the assets' certs
 * folder, and returns the result as single-line Base64. The key is loaded on the first encryptRsa
 * call and kept in a static field, so later calls reuse it whatever certificate name they pass.
 */
package com.brilalix.life.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public class RsaEncryptor {

	private static RsaEncryptor instance = null;
	private static PublicKey publicKey = null;

	private RsaEncryptor() {
	}

	public static RsaEncryptor getInstance() {

		if ( null == instance ) {
			instance = new RsaEncryptor();
		}
		return instance;
	}


	private void loadPublicKey( Context context, String certFileName ) {

		try {

			CertificateFactory certificateFactory = CertificateFactory.getInstance( "X.509" );
			Certificate certificate = certificateFactory.generateCertificate( openCertStream( context, certFileName ) );
			publicKey = certificate.getPublicKey();

		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns null when no asset under certs has exactly this name.
	 */
	public static InputStream openCertStream( Context context, String certFileName ) throws IOException {

		InputStream certStream = null;
		AssetManager assetManager = context.getResources().getAssets();
		String[] files = assetManager.list( "certs" );

		for ( String file : files ) {
			if ( file != null && file.equals( certFileName ) ) {
				certStream = assetManager.open( "certs/" + file );
			}
		}

		return certStream;
	}


	public String encryptRsa( String clearText, Context context, String certFileName ) {

		String rsaText = null;
		try {
			if ( null == publicKey ) {
				loadPublicKey( context, certFileName );
			}

			Cipher cipher = Cipher.getInstance( "RSA/None/PKCS1Padding" );
			cipher.init( Cipher.ENCRYPT_MODE, publicKey );
			// With PKCS#1 v1.5 padding, the clear text can be at most the key size in bytes minus
			// 11. Longer input throws and null is returned, as it is when no key was loaded.
			byte[] rsaBytes = cipher.doFinal( clearText.getBytes() );
			rsaText = Base64.encodeToString( rsaBytes, Base64.DEFAULT );
		} catch ( Exception e ) {
			return rsaText;
		}

		// Base64.DEFAULT breaks its output into 76-character lines. For a 2048-bit key, the 256
		// cipher bytes become 344 characters, which this step joins into one line.
		rsaText = rsaText.replaceAll( "\\n", "" );
		return rsaText;
	}
}
