/*
 * Parcelable form of CertParamValue holding id, title and value, which writeToParcel and the
 * Parcel constructor write and read in that order. The static cloneParcel overloads copy plain
 * values into this type, one element at a time for arrays.
 */
package com.quaroren.credentials.asservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaroren.bean.cert.CertParamValue;

public class PCertParamValue extends CertParamValue implements Parcelable {

	public PCertParamValue() {
	}

	public PCertParamValue(Parcel source) {
		this();
		setId(source.readInt());
		setTitle(source.readString());
		setValue(source.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeString(getTitle());
		dest.writeString(getValue());
	}

	public static PCertParamValue cloneParcel(CertParamValue other) {
		PCertParamValue clone = new PCertParamValue();
		clone.setId(other.getId());
		clone.setTitle(other.getTitle());
		clone.setValue(other.getValue());
		return clone;
	}

	/**
	 * A null array gives null and an empty array gives an empty one. Each element goes through the
	 * single-value overload, where a null element throws a NullPointerException at getId.
	 */
	public static PCertParamValue[] cloneParcel(CertParamValue[] values) {
		if (values == null) {
			return null;
		}
		PCertParamValue[] clones = new PCertParamValue[values.length];
		for (int i = 0; i < values.length; i++) {
			clones[i] = cloneParcel(values[i]);
		}
		return clones;
	}

	public static final Parcelable.Creator<PCertParamValue> CREATOR = new Parcelable.Creator<PCertParamValue>() {
		@Override
		public PCertParamValue[] newArray(int size) {
			return new PCertParamValue[size];
		}

		@Override
		public PCertParamValue createFromParcel(Parcel source) {
			return new PCertParamValue(source);
		}
	};
}
