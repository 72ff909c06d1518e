/*
 * Carries machine-cropping data sent from the phone: whether a seal is used and a validity date,
 * filled in through either constructor or the setters.
 */
package com.quaroren.bean.cert.model;

import java.util.Date;

/**
 * @Description 机器证件裁剪，从手机端发送的数据
 * */
public class DataByMachine { 

   private boolean hasReceipt;//是否有用章
   private Date validTime;//有效期
   
   public DataByMachine() { }
   public DataByMachine(boolean hasReceipt, Date validTime) {
	   this.hasReceipt=hasReceipt;
	   this.validTime=validTime;
   }
   
	public boolean hasReceipt() {
		return hasReceipt;
	}
	public void setHasReceipt(boolean hasReceipt) {
		this.hasReceipt = hasReceipt;
	}
	public Date getValidTime() {
		return validTime;
	}
	public void setValidTime(Date validTime) {
		this.validTime = validTime;
	}
	/**
	 * Reads the same field as hasReceipt(), so the one flag has two accessor names that always
	 * agree.
	 */
	public boolean isHasReceipt() {
		return hasReceipt;
	}
   
}
