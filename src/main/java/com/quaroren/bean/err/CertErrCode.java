/*
 * Certificate-module error codes built from power-of-two categories: 2^20 core, 2^21 persistence,
 * 2^22 input and 2^23+2^20 unknown. Subtypes add multiples of 2^16, and each code is paired with a
 * message key.
 */
package com.quaroren.bean.err;

public enum CertErrCode implements ModuleErrCode
{
	//--证书可用异常
	CoreFailure((int)Math.pow(2, 20),"cert_CoreFailure"),
	/**
	 * 2^20 + 2^16 = 1048576 + 65536 = 1114112; the following siblings add 2^16 times 2, 3 and 4.
	 */
	CoreFailure_UnHumen((int)Math.pow(2, 20)+(int)Math.pow(2, 16),"cert_CoreFailure_UnHumen"),			//证书不能用于机审
	CoreFailure_Humen((int)Math.pow(2, 20)+(int)Math.pow(2, 16)*2,"cert_CoreFailure_Humen"),			//证书不能用人审
	CoreFailure_Data((int)Math.pow(2, 20)+(int)Math.pow(2, 16)*3,"cert_CoreFailure_Data"),						//数据合法性验证-某字段不合法,具体错误内容见字段,字段名是从各自客户端传递过来的字段
	CoreFailure_Exception((int)Math.pow(2, 20)+(int)Math.pow(2, 16)*4,"cert_CoreFailure_Exception"),							//异常、错误信息详细字段文本内容值
	
	//--持久化层
	SQLFailure((int)Math.pow(2, 21),"cert_SQLFailure"),
	/**
	 * 2^21 + 2^16 = 2162688.
	 */
	SQLFailure_Data((int)Math.pow(2, 21)+(int)Math.pow(2, 16),"cert_SQLFailure_Data"),
	
	//--用户输入参数错误
	InutParamFailure((int)Math.pow(2, 22),"cert_InutParamFailure"),
	
	//--系统未知错误
	UnknownFailure((int)Math.pow(2, 23)+(int)Math.pow(2, 20),"cert_UnknownFailure"),
	
	// --IO错误
	IOFailure((int)Math.pow(2, 21)+(int)Math.pow(2, 20), "IO_Failure")
	;
	
	private CertErrCode(int errCode,String errMsg){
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
