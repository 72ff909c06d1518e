/*
 * The contract for an object holding an x offset, a y offset and three angles. PhotoData and
 * PhotoCheckInfo store their values through this type, so any implementation can be used.
 */
package com.quaroren.bean.cert.model;

public interface IDeviationAndAngle {

	public abstract double getX_deviation();

	public abstract void setX_deviation(double x_deviation);

	public abstract double getY_deviation();

	public abstract void setY_deviation(double y_deviation);

	public abstract double getAngle_α();

	public abstract void setAngle_α(double angle_α);

	public abstract double getAngle_β();

	public abstract void setAngle_β(double angle_β);

	public abstract double getAngle_γ();

	public abstract void setAngle_γ(double angle_γ);

}
