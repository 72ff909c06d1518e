/*
 * Parcelable form of CertType that writes fourteen scalar fields to a parcel, followed by the
 * child types and the parameter types, and rebuilds them in the same order. The protected childs
 * and params pairs convert between the base class's sets of plain types and sets of parcelable
 * types. The getters wrap each element with cloneParcel before writing, and the setters widen the
 * parcelable sets back to base-type sets after reading. cloneParcel is how plain CertType objects
 * from the service layer become PCertType.
 */
package com.quaroren.credentials.asservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.prileria.android.utils.ParcelUtils;
import com.quaroren.bean.cert.CertParamType;
import com.quaroren.bean.cert.CertType;

import java.util.HashSet;
import java.util.Set;

public class PCertType extends CertType implements Parcelable {

	public PCertType() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A change to one side must
	 * be mirrored in the other, or every later field is misread.
	 */
	public PCertType(Parcel source) {
		this();
		setBaseId(source.readString());
		setCode(source.readString());
		setDistrict(source.readString());
		setIcon(source.readString());
		setName(source.readString());
		setBgcolor(source.readInt());
		setCount(source.readInt());
		setHeight(source.readInt());
		setHot(source.readInt());
		setId(source.readInt());
		setListPrice(source.readFloat());
		setRecLifeTime(source.readInt());
		setSort(source.readInt());
		setWidth(source.readInt());
		this.childs(ParcelUtils.readSet(source, PCertType.class));
		this.params(ParcelUtils.readSet(source, PCertParamType.class));
	}

	/**
	 * Copies the parcelable set into a new base-type HashSet and passes null through unchanged.
	 */
	protected void childs(Set<PCertType> childs) {
		Set<CertType> cs = null;
		if (childs != null) {
			cs = new HashSet<CertType>();
			for (PCertType c : childs) {
				cs.add(c);
			}
		}
		super.setChilds(cs);
	}

	/**
	 * Returns null, not an empty set, when there are no children, and that null is what reaches
	 * ParcelUtils.write. Otherwise each child is wrapped by cloneParcel into a new set.
	 */
	protected Set<PCertType> childs() {
		Set<CertType> childs = getChilds();
		HashSet<PCertType> cs = null;
		if (childs == null) {
			return null;
		}
		cs = new HashSet<PCertType>(childs.size());
		for (CertType c : childs) {
			cs.add(PCertType.cloneParcel(c));
		}
		return cs;
	}

	protected void params(Set<PCertParamType> params) {
		Set<CertParamType> cs = null;
		if (params != null) {
			cs = new HashSet<CertParamType>(params.size());
			for (PCertParamType c : params) {
				cs.add(c);
			}
		}
		super.setParams(cs);
	}

	protected Set<PCertParamType> params() {
		Set<CertParamType> params = getParams();
		HashSet<PCertParamType> cs = null;
		if (params == null) {
			return null;
		}
		cs = new HashSet<PCertParamType>(params.size());
		for (CertParamType p : params) {
			cs.add(PCertParamType.cloneParcel(p));
		}
		return cs;
	}

	/**
	 * Copies the fields one at a time through the setters. The children and parameter sets are
	 * passed as the other object returns them and are converted to parcelable types only when
	 * writing.
	 */
	public static PCertType cloneParcel(CertType other) {
		PCertType clone = new PCertType();
		clone.setBaseId(other.getBaseId());
		clone.setBgcolor(other.getBgcolor());
		clone.setCount(other.getCount());
		clone.setHeight(other.getHeight());
		clone.setHot(other.getHot());
		clone.setId(other.getId());
		clone.setRecLifeTime(other.getRecLifeTime());
		clone.setSort(other.getSort());
		clone.setWidth(other.getWidth());
		clone.setChilds(other.getChilds());
		clone.setCode(other.getCode());
		clone.setDistrict(other.getDistrict());
		clone.setIcon(other.getIcon());
		clone.setListPrice(other.getListPrice());
		clone.setName(other.getName());
		clone.setParams(other.getParams());
		clone.setTitle(other.getTitle());
		return clone;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getBaseId());
		dest.writeString(getCode());
		dest.writeString(getDistrict());
		dest.writeString(getIcon());
		dest.writeString(getName());
		dest.writeInt(getBgcolor());
		dest.writeInt(getCount());
		dest.writeInt(getHeight());
		dest.writeInt(getHot());
		dest.writeInt(getId());
		dest.writeFloat(getListPrice());
		dest.writeInt(getRecLifeTime());
		dest.writeInt(getSort());
		dest.writeInt(getWidth());
		ParcelUtils.write(dest, childs(), flags);
		ParcelUtils.write(dest, params(), flags);
	}

	public static final Parcelable.Creator<PCertType> CREATOR = new Parcelable.Creator<PCertType>() {
		@Override
		public PCertType[] newArray(int size) {
			return new PCertType[size];
		}

		@Override
		public PCertType createFromParcel(Parcel source) {
			return new PCertType(source);
		}
	};
}
