/*
 * Keeps the app's current language code in a process-wide singleton. initLanguage restores the
 * persisted code or derives one from the device locale, and setLanguage persists the code and
 * applies the matching Locale to a context's resources. The getter methods use the code to pick a
 * bean's per-language field by calling its getter reflectively. The code field starts null, so
 * initLanguage or setLanguage must run before any method that switches on it, since a switch on a
 * null String throws NullPointerException.
 */
package com.brilalix.life.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.brilalix.life.language.LanguageCallback;

import java.lang.reflect.Method;
import java.util.Locale;

public class LanguageManager {

	private static LanguageManager instance = null;
	/**
	 * Holds the raw code passed to setLanguage, which can be a value other than EN, CN, TW or HK;
	 * every switch below treats such a code as English.
	 */
	private String language;

	public static LanguageManager getInstance() {
		if ( null == instance ) {
			synchronized ( LanguageManager.class ) {
				if ( null == instance ) {
					instance = new LanguageManager();
				}
			}
		}
		return instance;
	}

	public void initLanguage(Context context) {
		// A missing or empty stored value falls back to detection from the device locale.
		if( TextUtils.isEmpty( PrefsManager.getInstance().getValue( context, "current_language.key", String.class ) ) ) {
			detectDefaultLanguage( context );
		} else {
			setLanguage( context, PrefsManager.getInstance().getValue( context, "current_language.key", String.class ) );
		}
	}

	/**
	 * Examples: zh_CN gives CN; any zh locale whose country is not CN, such as zh_TW, zh_HK or
	 * plain zh, gives TW; any other language, such as fr_FR, gives EN.
	 */
	private void detectDefaultLanguage(Context context) {
		Locale locale = Locale.getDefault();
		if( locale.getLanguage().equals( "zh" ) ) {
			if( locale.getCountry().equals( "CN" ) ) {
				//简体中文
				setLanguage( context, "CN" );
			} else {
				//繁体中文
				setLanguage( context, "TW" );
			}
		} else {
			//英文
			setLanguage( context, "EN" );
		}
	}

	public void setLanguage(Context context, String language) {
		Locale locale;
		switch ( language ) {
			case "EN":
				locale = Locale.ENGLISH;
				break;
			case "CN":
				locale = Locale.SIMPLIFIED_CHINESE;
				break;
			case "TW":
			case "HK":
				locale = Locale.TRADITIONAL_CHINESE;
				break;
			default:
				locale = Locale.ENGLISH;
				break;
		}

		// The code is stored and persisted exactly as given, so setLanguage(context, "FR") saves
		// FR while applying the English locale.
		this.language = language;
		//persist new language
		PrefsManager.getInstance().putValue(context, "current_language.key", this.language);

		updateLocale( context, locale );
	}

	private void updateLocale( Context context, Locale locale ) {
		// A fresh Configuration carries only the locale, and updateConfiguration applies it to the
		// resources of the passed context.
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration( config, context.getResources().getDisplayMetrics() );
	}

	/**
	 * Calls exactly one of the callback's three methods. HK shares hkLanguage with TW, and any
	 * unknown code gets enLanguage.
	 */
	public void notifyLanguageListener( LanguageCallback callback ) {
		switch ( language ) {
			case "CN":
				callback.cnLanguage();
				break;
			case "EN":
				callback.enLanguage();
				break;
			case "TW":
			case "HK":
				callback.hkLanguage();
				break;
			default:
				callback.enLanguage();
				break;
		}
	}

	public String getLocalizedTitle( Object obj ) {
		switch ( language ) {
			case "CN":
				return getLocalizedValue( obj, "getTitleZhs" );
			case "EN":
				return getLocalizedValue( obj, "getTitleEn");
			case "TW":
			case "HK":
				return getLocalizedValue( obj, "getTitleZht" );
			default:
				return getLocalizedValue( obj, "getTitleEn" );
		}
	}

	public String getLocalizedUrl( Object obj ) {
		switch ( language ) {
			case "CN":
				return getLocalizedValue( obj, "getUrlZhs" );
			case "EN":
				return getLocalizedValue( obj, "getUrlEn");
			case "TW":
			case "HK":
				return getLocalizedValue( obj, "getUrlZht" );
			default:
				return getLocalizedValue( obj, "getUrlEn" );
		}
	}

	public String getBeforeLoginUrl( Object obj ) {
		switch ( language ) {
			case "CN":
				return getLocalizedValue( obj, "getBeforeLoginURLZhs" );
			case "EN":
				return getLocalizedValue( obj, "getBeforeLoginURLEn");
			case "TW":
			case "HK":
				return getLocalizedValue( obj, "getBeforeLoginURLZht" );
			default:
				return getLocalizedValue( obj, "getBeforeLoginURLEn" );
		}
	}

	public String getAfterLoginJs( Object obj ) {
		switch ( language ) {
			case "CN":
				return getLocalizedValue( obj, "getAfterLoginJSZhs" );
			case "EN":
				return getLocalizedValue( obj, "getAfterLoginJSEn");
			case "TW":
			case "HK":
				return getLocalizedValue( obj, "getAfterLoginJSZht" );
			default:
				return getLocalizedValue( obj, "getAfterLoginJSEn" );
		}
	}

	public String getLocalizedUrlOrContent( Object obj ) {
		switch ( language ) {
			case "CN":
				return getLocalizedValue( obj, "getUrlOrContentZhs" );
			case "EN":
				return getLocalizedValue( obj, "getUrlOrContentEn");
			case "TW":
			case "HK":
				return getLocalizedValue( obj, "getUrlOrContentZht" );
			default:
				return getLocalizedValue( obj, "getUrlOrContentEn" );
		}
	}

	/**
	 * Selects the same getters as getLocalizedTitle.
	 */
	public String getDisplayTitle( Object obj ) {
		switch ( language ) {
			case "CN":
				return getLocalizedValue( obj, "getTitleZhs" );
			case "EN":
				return getLocalizedValue( obj, "getTitleEn");
			case "TW":
			case "HK":
				return getLocalizedValue( obj, "getTitleZht" );
			default:
				return getLocalizedValue( obj, "getTitleEn" );
		}
	}

	public String getLocalizedContent( Object obj ) {
		switch ( language ) {
			case "CN":
				return getLocalizedValue( obj, "getContentZhs" );
			case "EN":
				return getLocalizedValue( obj, "getContentEn");
			case "TW":
			case "HK":
				return getLocalizedValue( obj, "getContentZht" );
			default:
				return getLocalizedValue( obj, "getContentEn" );
		}
	}

	/**
	 * A String argument comes back unchanged. For any other object, only the methods declared by
	 * the object's own class are searched, not inherited ones. The first matching call that
	 * succeeds gives the result; a call that throws is logged and the search goes on. With no
	 * match, the object itself is cast to String.
	 */
	private String getLocalizedValue( Object obj, String methodName ) {
		if( obj instanceof String ) {
			return (String) obj;
		} else {
			for ( Method method : obj.getClass().getDeclaredMethods()) {
				if(method.getName().equals( methodName )) {
					try {
						return (String) method.invoke( obj );
					} catch (Exception e) {
						Logger.error( e.getMessage() );
					}
				}
			}
			return ( String ) obj;
		}
	}

	/**
	 * Example: with language TW, a bean yields the value of its getFuncLinkZht method.
	 */
	public String getLocalizedFuncLink( Object obj ) {
		if( obj instanceof String ) {
			return (String) obj;
		} else {
			switch ( language ) {
				case "CN":
					return getLocalizedValue( obj, "getFuncLinkZhs" );
				case "EN":
					return getLocalizedValue( obj, "getFuncLinkEn");
				case "TW":
				case "HK":
					return getLocalizedValue( obj, "getFuncLinkZht" );
				default:
					return getLocalizedValue( obj, "getFuncLinkEn" );
			}
		}
	}

	public String getLanguage() {
		return language;
	}
}
