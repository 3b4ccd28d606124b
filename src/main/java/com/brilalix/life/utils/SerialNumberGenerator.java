/*
 * Builds serial numbers from a fixed prefix, the current time to the millisecond and a
 * per-millisecond counter, and encrypts a payload carrying a serial through RsaEncryptor. The
 * counter and the last timestamp are shared state guarded by the synchronized nextSerialNumber.
 */
package com.brilalix.life.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SerialNumberGenerator {

	private static SerialNumberGenerator instance = null;

	public static final Class SELF_CLASS = SerialNumberGenerator.class;
	private static final String DATE_FORMAT = "yyMMddHHmmssSSS";
	private static final int PAD_LENGTH = 3;
	private static final char PAD_CHAR = '0';
	private static final String FALLBACK_CODE = "99";
	private static final String APP_CODE_MBA = "MBA";
	private static final String APP_CODE_LISHK = "LISHK";

	// Prefix of every serial number
	private String prefix = "P1";


	private int sequence = 0;
	private String lastDate = null;


	private SerialNumberGenerator() {

	}

	public static SerialNumberGenerator getInstance() {
		if ( null == instance ) {
			instance = new SerialNumberGenerator();
		}
		return instance;
	}


	public synchronized String nextSerialNumber() {

		StringBuffer stringBuffer = new StringBuffer();


		//注意，DATE_FORMAT每次run过都应该一致，不要随便改变。
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat( DATE_FORMAT );
		Date date = new Date();
		String dateFormated = simpleDateFormat.format( date );

		// The counter resets whenever the formatted millisecond changes. Two calls within one
		// millisecond end in 001 and 002, and the next millisecond starts again at 001. The result
		// is 20 characters: P1, 15 time digits and 3 counter digits.
		if ( !dateFormated.equals( this.lastDate ) ) {
			sequence = 0;
		}
		this.lastDate = dateFormated;


		sequence++;

		String paddedSequence = padSequence( sequence );

		stringBuffer.append( prefix ).append( dateFormated ).append( paddedSequence );


		return stringBuffer.toString();
	}


	/**
	 * Pads to three digits only for values below 100; a count of 1000 or more within one
	 * millisecond gives a longer number.
	 */
	private String padSequence( int sequence ) {

		String tempSequence = String.valueOf( sequence );

		if ( tempSequence.length() == 1 ) {
			tempSequence = "00" + tempSequence;
		} else if ( tempSequence.length() == 2 ) {
			tempSequence = "0" + tempSequence;
		}

		return tempSequence;
	}


	public String encryptPayload( Context context, String certFileName, String generatedSerialNumber ) {

		StringBuffer stringBuffer = new StringBuffer();
		// The clear text is MBA,LISHK, followed by the serial, which makes 30 characters for a
		// 20-character serial; encryptRsa returns null on failure.
		stringBuffer.append( APP_CODE_MBA )
			.append( "," )
			.append( APP_CODE_LISHK )
			.append( "," )
			.append( generatedSerialNumber );

		return RsaEncryptor.getInstance().encryptRsa( stringBuffer.toString(), context, certFileName );
	}
}
