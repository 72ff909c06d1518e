/*
 * Stores three points of a photo region, a centre point and a left and a right point, each as an
 * x/y pair of doubles, plus an optional offset-and-angle record. PhotoCheckInfo holds one instance
 * each for the whole person, the head and the body.
 */
package com.quaroren.bean.cert.model;

/** 
 * @Description 照片点的结构
 * */
public class PhotoData {

  private double grative_x;//中心点坐标
  private double grative_y;
  
  private double left_x;//左点坐标
  private double left_y;
  
  private double right_x;//右点坐标
  private double right_y;
  
  /**
   * Null until setDeviationAndAngle is called. The coordinates default to 0.0, so an unset point
   * cannot be told apart from one set at the origin.
   */
  private IDeviationAndAngle deviationAndAngle;//偏移数据点数据对象  

  public double getGrative_x() {
	return grative_x;
}
public void setGrative_x(double grative_x) {
	this.grative_x = grative_x;
}
public double getGrative_y() {
	return grative_y;
}
public void setGrative_y(double grative_y) {
	this.grative_y = grative_y;
}
public double getLeft_x() {
	return left_x;
}
public void setLeft_x(double left_x) {
	this.left_x = left_x;
}
public double getLeft_y() {
	return left_y;
}
public void setLeft_y(double left_y) {
	this.left_y = left_y;
}
public double getRight_x() {
	return right_x;
}
public void setRight_x(double right_x) {
	this.right_x = right_x;
}
public double getRight_y() {
	return right_y;
}
public void setRight_y(double right_y) {
	this.right_y = right_y;
}

public IDeviationAndAngle getDeviationAndAngle() {
	return deviationAndAngle;
}
public void setDeviationAndAngle(IDeviationAndAngle deviationAndAngle) {
	this.deviationAndAngle = deviationAndAngle;
}
  
  
  
}
