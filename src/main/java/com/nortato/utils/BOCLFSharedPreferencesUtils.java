/*
 * Stores and reads values in one named SharedPreferences file set by init, which must run before
 * any other call because every method opens that file from the stored context. Plain values are
 * dispatched on their type to the matching typed getter or putter. Objects are Java-serialized,
 * Base64-encoded and saved as strings through setValue. Writes use commit, so each write call
 * returns whether it reached storage.
 */
package com.nortato.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BOCLFSharedPreferencesUtils {
    /**
     * Static and shared by all callers; a later init replaces both the context and the file name.
     */
    private static Context context;
    private static String preferencesName;

    //将对应的context和name保存起来。
    public static void init(Context context, String name) {
        BOCLFSharedPreferencesUtils.context = context;
        preferencesName = name;
    }

    public static <T> boolean setValue(String key, T value) {
        SharedPreferences sp = BOCLFSharedPreferencesUtils.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Wrapper classes are final, so each test matches only that exact class: a Double, for
        // example, falls through to the exception, and a null value throws at getClass.
        if (value.getClass().isAssignableFrom(Integer.class))
            edit.putInt(key, (Integer) value);
        else if (value.getClass().isAssignableFrom(String.class))
            edit.putString(key, (String) value);
        else if (value.getClass().isAssignableFrom(Boolean.class))
            edit.putBoolean(key, (Boolean) value);
        else if (value.getClass().isAssignableFrom(Long.class))
            edit.putLong(key, (Long) value);
        else if (value.getClass().isAssignableFrom(Float.class))
            edit.putFloat(key, (Float) value);
        else
            throw new RuntimeException("Not support type.Please ensure type is in [Integer,String,Boolean,Long,Float]");
        return edit.commit();
    }

    public static <T> T getValue(String key, Class<T> clazz) {
        SharedPreferences sp = BOCLFSharedPreferencesUtils.context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return readValue(key, clazz, sp);
    }

    private static <T> T readValue(String key, Class<T> clazz, SharedPreferences sp) {
        T obj = null;
        // Missing keys come back as 0, null or false, so a stored zero cannot be told apart from
        // an absent key; an unsupported class yields null.
        if (clazz.isAssignableFrom(Integer.class))
            obj = (T) Integer.valueOf(sp.getInt(key, 0));
        else if (clazz.isAssignableFrom(String.class))
            obj = (T) sp.getString(key, null);
        else if (clazz.isAssignableFrom(Boolean.class))
            obj = (T) Boolean.valueOf(sp.getBoolean(key, false));
        else if (clazz.isAssignableFrom(Long.class))
            obj = (T) Long.valueOf(sp.getLong(key, 0));
        else if (clazz.isAssignableFrom(Float.class))
            obj = (T) Float.valueOf(sp.getFloat(key, 0));
        return obj;
    }

    /**
     * 使用Base64来做对象的存储，将转换后的String存入SP中
     *
     * @param key
     * @param object
     * @return
     */
    public static boolean setObject(String key, Object object) {
        boolean isSuccess = false;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            // Base64 DEFAULT inserts line breaks, which decode reverses in getObject. A
            // serialization failure, such as a non-Serializable object, is caught and leaves the
            // result false.
            isSuccess = setValue(key, new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                byteArrayOutputStream.close();
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public static <T> T getObject(String key, Class<T> clazz) {

        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        Object object = null;
        // An absent key skips decoding and returns null; a read or class-lookup failure also
        // leaves null.
        if (preferences.contains(key)) {
            String encoded = preferences.getString(key, "");
            byte[] objectBytes = Base64.decode(encoded, Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(objectBytes);
            ObjectInputStream inputStream = null;
            try {
                inputStream = new ObjectInputStream(byteArrayInputStream);
                object = inputStream.readObject();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    byteArrayInputStream.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Unchecked cast: clazz only fixes the return type, so a stored object of another type
        // surfaces as ClassCastException where the caller uses it.
        return (T) object;

    }

    public static boolean delete(String key) {
        SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        // Removing an absent key still commits and returns the commit's outcome.
        return edit.commit();
    }
}
