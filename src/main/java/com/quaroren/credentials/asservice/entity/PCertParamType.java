/*
 * Parcelable form of CertParamType: the parcel holds the values array first, then the name, then
 * the title. The Parcel constructor reads them back in that same order, so the two must change
 * together. cloneParcel keeps the plain values as given, and they are turned into PCertParamValue
 * only when values() runs during writeToParcel.
 */
package com.quaroren.credentials.asservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prileria.android.utils.ParcelUtils;
import com.quaroren.bean.cert.CertParamType;
import com.quaroren.bean.cert.CertParamValue;

public class PCertParamType extends CertParamType implements Parcelable {

	public PCertParamType() {
	}

	public PCertParamType(Parcel source) {
		this();
		setValues(ParcelUtils.readArray(source, PCertParamValue.class, PCertParamValue.CREATOR));
		setName(source.readString());
		setTitle(source.readString());
	}

	/**
	 * Builds a new array on every call and converts each element, so writeArray always receives
	 * parcelable items. A null array stays null.
	 */
	protected PCertParamValue[] values() {
		CertParamValue[] arr = getValues();
		if (arr == null) {
			return null;
		}
		PCertParamValue[] result = new PCertParamValue[arr.length];
		for (int i = 0; i < arr.length; i++) {
			result[i] = PCertParamValue.cloneParcel(arr[i]);
		}
		return result;
	}

	public static PCertParamType cloneParcel(CertParamType other) {
		PCertParamType clone = new PCertParamType();
		clone.setName(other.getName());
		clone.setTitle(other.getTitle());
		clone.setValues(other.getValues());
		return clone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeArray(dest, values(), flags);
		dest.writeString(getName());
		dest.writeString(getTitle());
	}

	public static final Parcelable.Creator<PCertParamType> CREATOR = new Parcelable.Creator<PCertParamType>() {

		@Override
		public PCertParamType[] newArray(int size) {
			return new PCertParamType[size];
		}

		@Override
		public PCertParamType createFromParcel(Parcel source) {
			return new PCertParamType(source);
		}
	};

}
