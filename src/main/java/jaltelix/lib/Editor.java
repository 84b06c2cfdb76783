/*
 * Keeps loosely typed values in a string-keyed map and reads them back as Boolean, Double,
 * Integer, Long or String through ObjectConverter. Each typed getter returns null when conversion
 * gives null, and most types also have a form that substitutes a default. equalsValue and
 * isEmptyValue build on these getters, so a value that does not convert is treated like a missing
 * one.
 */
package jaltelix.lib;

import android.text.TextUtils;

import jaltelix.lib.util.ObjectConverter;

import java.util.HashMap;

public class Editor extends HashMap<String, Object> {
	public static final int ZERO = 0;
	public static final String BLANK = "";

	/**
	 * False both when the key is absent and when its value converts to null. Otherwise the unboxed
	 * numbers are compared, so a stored value that converts to 5 matches 5.
	 */
	public boolean equalsValue(final String key, final int value) {
		final Integer savedValue = this.getInteger(key);
		return (savedValue != null) && (savedValue.intValue() == value);
	}

	public boolean equalsValue(final String key, final long value) {
		final Long savedValue = this.getLong(key);
		return (savedValue != null) && (savedValue.longValue() == value);
	}

	public boolean equalsValue(final String key, final String value) {
		final String savedValue = this.getString(key);
		return (savedValue != null) && savedValue.equals(value);
	}

	public boolean equalsValue(final String key, final boolean value) {
		final Boolean savedValue = this.getBoolean(key);
		return (savedValue != null) && (savedValue.booleanValue() == value);
	}

	public Boolean getBoolean(final String key) {
		return ObjectConverter.toBoolean(super.get(key));
	}

	public boolean getBoolean(final String key, final boolean defaultValue) {
		final Boolean result = this.getBoolean(key);
		return result != null ? result.booleanValue() : defaultValue;
	}

	public Double getDouble(final String key) {
		return ObjectConverter.toDouble(super.get(key));
	}

	public int getInteger(final String key, final int defaultVal) {
		final Integer result = this.getInteger(key);
		return result != null ? result.intValue() : defaultVal;
	}

	public Integer getInteger(final String key) {
		return ObjectConverter.toInteger(super.get(key));
	}

	public long getLong(final String key, final long defaultValue) {
		final Long result = this.getLong(key);
		return result != null ? result.longValue() : defaultValue;
	}

	public Long getLong(final String key) {
		return ObjectConverter.toLong(super.get(key));
	}

	public String getString(final String key) {
		return ObjectConverter.toString(super.get(key));
	}

	public String getString(final String key, String defaultVal) {
		final String result = this.getString(key);
		return result != null ? result : defaultVal;
	}

	/**
	 * True for a missing key, for a value that converts to null, or for one that converts to an
	 * empty string.
	 */
	public boolean isEmptyValue(final String key) {
		return TextUtils.isEmpty(this.getString(key));
	}
}
