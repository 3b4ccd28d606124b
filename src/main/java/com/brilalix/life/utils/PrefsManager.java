/*
 * Wraps one SharedPreferences file in a singleton. putValue and getValue store and read the five
 * wrapper types, putObject and getObject store a Serializable object as a Base64 string of its
 * Java serialization, and removeValue deletes a key. Every method opens the file named by
 * prefsName, so setPrefsName has to run first for values to go to the intended file. Writes use
 * commit, which saves synchronously and returns whether it succeeded.
 */
package com.brilalix.life.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreference Manager.
 */
public class PrefsManager {

	private static PrefsManager instance = null;

	/**
	 * Shared by every method; changing it sends later reads and writes to another file.
	 */
	private String prefsName;


	public static PrefsManager getInstance() {
		if ( null == instance ) {
			synchronized ( PrefsManager.class ) {
				if ( null == instance ) {
					instance = new PrefsManager();
				}
			}
		}
		return instance;
	}

	public void setPrefsName( String prefsName ) {
		this.prefsName = prefsName;
	}

	/**
	 * <pre>
	 * 添加键值对，注意，不接受传入值为null
	 * </pre>
	 *
	 * @param context 上下文
	 * @param key Key
	 * @param value Value
	 * @param <T> A Type in (Integer,String,Boolean,Long,Float)
	 * @return whether the value was committed
	 */
	public <T> boolean putValue( Context context, String key, T value ) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( prefsName, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// The wrapper classes are final, so each check matches only that exact class. A null value
		// throws NullPointerException here, and an unsupported type throws before anything is
		// written.
		if ( value.getClass().isAssignableFrom( Integer.class ) )
			editor.putInt( key, (Integer) value );
		else if ( value.getClass().isAssignableFrom( String.class ) )
			editor.putString( key, (String) value );
		else if ( value.getClass().isAssignableFrom( Boolean.class ) )
			editor.putBoolean( key, (Boolean) value );
		else if ( value.getClass().isAssignableFrom( Long.class ) )
			editor.putLong( key, (Long) value );
		else if ( value.getClass().isAssignableFrom( Float.class ) )
			editor.putFloat( key, (Float) value );
		else
			throw new RuntimeException( "Not support type.Please ensure type is in [Integer,String,Boolean,Long,Float]" );

		return editor.commit();
	}

	/**
	 * <pre>
	 * 读取键值对
	 * </pre>
	 *
	 * @param context 上下文
	 * @param key Key
	 * @param clazz Value 的类型
	 * @return 数据类型只能是：Integer,String,Boolean,Long,Float之一。
	 */
	public <T> T getValue( Context context, String key, Class<T> clazz ) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( prefsName, Context.MODE_PRIVATE );
		return readValue( key, clazz, sharedPreferences );
	}

	private <T> T readValue( String key, Class<T> clazz, SharedPreferences sharedPreferences ) {
		Object obj = null;
		// The checks ask whether the requested class can hold each type, so a broad class such as
		// Object or Number matches Integer first and reads an int. A missing key gives 0, null,
		// false, 0L or 0.0f, and an unmatched class gives null. A key stored under a different
		// type makes the SharedPreferences getter throw ClassCastException.
		if ( clazz.isAssignableFrom( Integer.class ) )
			obj = sharedPreferences.getInt( key, 0 );
		else if ( clazz.isAssignableFrom( String.class ) )
			obj = sharedPreferences.getString( key, null );
		else if ( clazz.isAssignableFrom( Boolean.class ) )
			obj = sharedPreferences.getBoolean( key, false );
		else if ( clazz.isAssignableFrom( Long.class ) )
			obj = sharedPreferences.getLong( key, 0L );
		else if ( clazz.isAssignableFrom( Float.class ) )
			obj = sharedPreferences.getFloat( key, 0.0f );

		return (T) obj;
	}

	public boolean putObject( Context context, String key, Object value ) {
		boolean ret = false;

		ByteArrayOutputStream bArrOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream oOutputStream = null;
		try {
			oOutputStream = new ObjectOutputStream( bArrOutputStream );
			oOutputStream.writeObject( value );
			// The object must be Serializable; otherwise writeObject throws, the error is logged
			// and false is returned.
			ret = this.putValue( context, key, new String( Base64.encode( bArrOutputStream.toByteArray(), Base64.DEFAULT ) ) );

		} catch ( IOException ex ) {
			Logger.error( ex.getMessage() );
			ex.printStackTrace();
		} finally {
			try {
				bArrOutputStream.close();
				if ( oOutputStream != null ) {
					oOutputStream.close();
				}
			} catch ( IOException ex ) {
				Logger.error( ex.getMessage() );
			}
		}

		return ret;
	}

	public <T> T getObject( Context context, String key, Class<T> clazz ) {
		// clazz only fixes the return type. The cast is unchecked, so a stored object of a
		// different type fails only where the caller uses it. Null comes back for a missing key or
		// for any decoding or deserialization error.
		T ret = null;

		SharedPreferences sharedPreferences = context.getSharedPreferences( prefsName, Context.MODE_PRIVATE );
		if ( sharedPreferences.contains( key ) ) {

			String sPValue = sharedPreferences.getString( key, "" );
			byte[] sPValueByteArr = Base64.decode( sPValue, Base64.DEFAULT );

			ByteArrayInputStream bArrInputStream = new ByteArrayInputStream( sPValueByteArr );
			ObjectInputStream oInputStream = null;

			try {
				oInputStream = new ObjectInputStream( bArrInputStream );
				ret = (T) oInputStream.readObject();
			} catch ( Exception ex ) {
				Logger.error( ex.getMessage() );
			} finally {
				try {
					bArrInputStream.close();
					if ( oInputStream != null ) {
						oInputStream.close();
					}
				} catch ( IOException ex ) {
					Logger.error( ex.getMessage() );
				}
			}
		}
		return ret;
	}

	/**
	 * <pre>
	 * 清除键值对
	 * </pre>
	 *
	 * @param context 上下文
	 * @param key Key
	 */
	public boolean removeValue( Context context, String key ) {
		SharedPreferences sharedPreferences = context.getSharedPreferences( prefsName, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove( key );
		return editor.commit();
	}
}
