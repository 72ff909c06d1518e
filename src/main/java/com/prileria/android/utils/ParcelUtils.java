/*
 * Pairs of write and read helpers for Parcel fields, where each read must come in the same order
 * as its matching write. Booleans travel as an int, arrays go through Parcel's own typed methods,
 * and sets are written as a count followed by self-describing parcelables.
 */
package com.prileria.android.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

/**
 * Parcel helpers; every array and set may be null and reads back as null.
 */
public final class ParcelUtils {

	private ParcelUtils() {
	}

	public static void writeBoolean(boolean value, Parcel dest) {
		dest.writeInt(value ? 1 : 0);
	}

	public static boolean readBoolean(Parcel source) {
		// Any nonzero int reads back as true.
		return source.readInt() != 0;
	}

	public static void write(Parcel dest, float[] values) {
		dest.writeFloatArray(values);
	}

	public static float[] readFloatArray(Parcel source) {
		return source.createFloatArray();
	}

	public static <T extends Parcelable> void writeArray(Parcel dest, T[] values, int flags) {
		dest.writeTypedArray(values, flags);
	}

	public static <T extends Parcelable> T[] readArray(Parcel source, Class<T> type, Parcelable.Creator<T> creator) {
		return source.createTypedArray(creator);
	}

	/**
	 * The size, then each element with its class name, so readSet needs no Creator.
	 */
	public static void write(Parcel dest, Set<? extends Parcelable> values, int flags) {
		if (values == null) {
			// -1 marks a null set, and readSet turns any negative count back into null.
			dest.writeInt(-1);
			return;
		}
		dest.writeInt(values.size());
		for (Parcelable value : values) {
			dest.writeParcelable(value, flags);
		}
	}

	public static <T extends Parcelable> Set<T> readSet(Parcel source, Class<T> type) {
		int size = source.readInt();
		if (size < 0) {
			return null;
		}
		Set<T> values = new HashSet<T>(size);
		for (int i = 0; i < size; i++) {
			// Each element is loaded with type's class loader and cast, so an element of another
			// class throws ClassCastException.
			values.add(type.cast(source.readParcelable(type.getClassLoader())));
		}
		return values;
	}
}
