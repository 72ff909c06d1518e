/*
 * Base-system error codes laid out like the other module enums. A category bit from 2^20 to 2^22
 * can be raised by multiples of 2^20 or 2^16 for finer cases, and each code has a message key.
 */
package com.quaroren.bean.err;

public enum SysbaseErrCode implements ModuleErrCode{
	CoreFailure((int)Math.pow(2, 20),"Sysbase_CoreFailure"),																		// 用于提示在使用的设备上异常导致操作失败，比如打开数据库错误
	CoreFailure_Exception((int)Math.pow(2, 20)+(int)Math.pow(2, 16),"Sysbase_CoreFailure_Exception"),							// 异常、错误信息详细字段文本内容值
	SQLFailure((int)Math.pow(2, 21),"sysdata_SQLFailure"),																			// SQL异常,比如sql语法错误
	SQLFailure_Data((int)Math.pow(2, 21)+(int)Math.pow(2, 16),"sysdata_SQLFailure_Data"),											// 数据合法性验证
	InutParamFailure((int)Math.pow(2, 22),"Sysbase_InutParamFailure"),																// 用户传过来的参数错误
	ExternalSystemFailure((int)Math.pow(2, 22)+(int)Math.pow(2, 20),"Sysbase_ExternalSystemFailure"),								// 外部系统错误
	/**
	 * 2^22 + 3·2^20 = 4194304 + 3145728 = 7340032; the exception variant below adds 2^16, giving
	 * 7405568.
	 */
	ManagerSysFailure((int)Math.pow(2, 22)+(int)Math.pow(2, 20)*3,"Sysbase_ManagerSysFailure"),										// 用户管理员管理的时候出现错误,部分数据没有更新
	ManagerSysFailure_Exception((int)Math.pow(2, 22)+(int)Math.pow(2, 20)*3+(int)Math.pow(2, 16),"Sysbase_ManagerSysFailure_Exception");	// 异常、错误信息详细字段文本内容值
	
	private SysbaseErrCode(int errCode,String errMsg){
		this.errCode = errCode;
		this.errMsg = errMsg;
	}
	private int errCode;
	private String errMsg;
	
	@Override
	public int getErrCode() {
		return errCode;
	}

	@Override
	public String getErrMsg() {
		return errMsg;
	}
}
