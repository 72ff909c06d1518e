/*
 * A mutable implementation of IDeviationAndAngle that stores an x offset, a y offset and three
 * tilt angles as doubles. Each value is read and written directly, with no range check,
 * normalisation or unit conversion.
 */
package com.quaroren.bean.cert.model;

public class DeviationAndAngle implements IDeviationAndAngle{
   private double x_deviation;//x轴偏移
   private double y_deviation;//y轴偏移
   /**
    * Angles are stored exactly as given. Nothing here says whether they are degrees or radians or
    * keeps them within a range.
    */
   private double angle_α;//倾斜角度
   private double angle_β;//躯干倾斜角度
   private double angle_γ;//照片水平摆正角度
   
	@Override
	public double getX_deviation() {
		return x_deviation;
	}
	@Override
	public void setX_deviation(double x_deviation) {
		this.x_deviation = x_deviation;
	}
	@Override
	public double getY_deviation() {
		return y_deviation;
	}
	@Override
	public void setY_deviation(double y_deviation) {
		this.y_deviation = y_deviation;
	}
	@Override
	public double getAngle_α() {
		return angle_α;
	}
	@Override
	public void setAngle_α(double angle_α) {
		this.angle_α = angle_α;
	}
	@Override
	public double getAngle_β() {
		return angle_β;
	}
	@Override
	public void setAngle_β(double angle_β) {
		this.angle_β = angle_β;
	}
	@Override
	public double getAngle_γ() {
		return angle_γ;
	}
	@Override
	public void setAngle_γ(double angle_γ) {
		this.angle_γ = angle_γ;
	}
	 
	    
}
