/*
 * Records where the photo's centre lies, how far the person, head and body centres are offset from
 * it, and three angles tied to those offsets. Each value is a double that is set and read
 * directly. Nothing here computes an offset or an angle from the coordinates, so keeping them
 * consistent with the photo centre is up to the caller. PhotoCheckInfo holds one instance of this
 * class alongside its PhotoData point sets.
 */
package com.quaroren.bean.cert.model;

/** 
 * @Description 照片各中心点的偏移量数据
 * */
  
public class PhotoFullDeviation {
 
	/**
	 * The three offsets below are described as distances from this centre, so changing the centre
	 * without recomputing them leaves them stale. Every field defaults to 0.0 when it is not set.
	 */
	private double photo_center_x;//照片-中心点坐标
	private double photo_center_y;
	  
	/**
	 * Each offset is a single scalar rather than an x/y pair, so any direction has to come from
	 * the angle fields below.
	 */
	private double person_grative_deviation;//人体-中心点偏移量
	private double head_grative_deviation;//头像-中心点偏移量
	private double body_grative_deviation;//躯干-中心点偏移量	  
	
	/**
	 * Each angle pairs with one offset in order: α with the person offset, β with the head offset
	 * and γ with the body offset. The Greek letters are part of the accessor names, so callers
	 * must spell them exactly, including the O.
	 */
	private double grative_deviation_Oα;//相对于人体-中心点偏移量的 倾斜角度α
	private double grative_deviation_Oβ;//相对于头像-中心点偏移量的 躯干倾斜角度β
	private double grative_deviation_Oγ;//相对于躯干-中心点偏移量的 照片水平摆正角度γ

	public double getPhoto_center_x() {
		return photo_center_x;
	}
	public void setPhoto_center_x(double photo_center_x) {
		this.photo_center_x = photo_center_x;
	}
	public double getPhoto_center_y() {
		return photo_center_y;
	}
	public void setPhoto_center_y(double photo_center_y) {
		this.photo_center_y = photo_center_y;
	}
	public double getPerson_grative_deviation() {
		return person_grative_deviation;
	}
	public void setPerson_grative_deviation(double person_grative_deviation) {
		this.person_grative_deviation = person_grative_deviation;
	}
	public double getHead_grative_deviation() {
		return head_grative_deviation;
	}
	public void setHead_grative_deviation(double head_grative_deviation) {
		this.head_grative_deviation = head_grative_deviation;
	}
	public double getBody_grative_deviation() {
		return body_grative_deviation;
	}
	public void setBody_grative_deviation(double body_grative_deviation) {
		this.body_grative_deviation = body_grative_deviation;
	}
	public double getGrative_deviation_Oα() {
		return grative_deviation_Oα;
	}
	public void setGrative_deviation_Oα(double grative_deviation_Oα) {
		this.grative_deviation_Oα = grative_deviation_Oα;
	}
	public double getGrative_deviation_Oβ() {
		return grative_deviation_Oβ;
	}
	public void setGrative_deviation_Oβ(double grative_deviation_Oβ) {
		this.grative_deviation_Oβ = grative_deviation_Oβ;
	}
	public double getGrative_deviation_Oγ() {
		return grative_deviation_Oγ;
	}
	public void setGrative_deviation_Oγ(double grative_deviation_Oγ) {
		this.grative_deviation_Oγ = grative_deviation_Oγ;
	}
	  
	  
	  
	
}
