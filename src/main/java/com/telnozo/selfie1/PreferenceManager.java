/*
 * Stores and reads int, String and boolean settings in one private SharedPreferences file through
 * a process-wide singleton. getInstance builds the instance on its first call and keeps that
 * call's Context, and every accessor reopens the same named file through it. Setters commit
 * synchronously. Each getter has two forms: one falls back to a fixed value (0, "" or false) for a
 * missing key, the other to a caller-supplied default.
 */
package com.telnozo.selfie1;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

	private Context context = null;
	private static PreferenceManager instance = null;
	
	private PreferenceManager() { }
	
	/**
	 * Only the first call's Context is stored, and later calls return the same instance and ignore
	 * their argument, so that first Context must stay usable for every later read and write.
	 */
	public static PreferenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceManager();
			instance.context = context; 
		}
		return instance;
	}

	public void setInt(String key, int value)	{
		SharedPreferences sp = context.getSharedPreferences("SELFIE1310_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(key, value);
		// commit writes to disk before returning, and its boolean success result is discarded
		// here.
		spe.commit();
	}	
	public int getInt2(String key)	{
		SharedPreferences sp = context.getSharedPreferences("SELFIE1310_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		// Returns 0 when the key is absent, and a key stored with another type throws
		// ClassCastException.
		return sp.getInt(key, 0);
	}
	public int getIntOrDefault(String key, int defaultValue)	{
		SharedPreferences sp = context.getSharedPreferences("SELFIE1310_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}
	
	public void setString(String key, String value)	{
		SharedPreferences sp = context.getSharedPreferences("SELFIE1310_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putString(key, value);
		spe.commit();
	}	
	public String getString2(String key)	{
		SharedPreferences sp = context.getSharedPreferences("SELFIE1310_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	public String getStringOrDefault(String key, String defaultValue)	{
		SharedPreferences sp = context.getSharedPreferences("SELFIE1310_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	/**
	 * A null Boolean throws NullPointerException when it is unboxed for putBoolean.
	 */
	public void setBoolean(String key, Boolean value)	{
		SharedPreferences sp = context.getSharedPreferences("SELFIE1310_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putBoolean(key, value);
		spe.commit();
	}	
	public boolean getBoolean2(String key)	{
		SharedPreferences sp = context.getSharedPreferences("SELFIE1310_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}
	public boolean getBooleanOrDefault(String key, boolean defaultValue)	{
		SharedPreferences sp = context.getSharedPreferences("SELFIE1310_PREFERENCE_MANAGER", Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}
}
