/*
 * User-module error codes, each an int built from power-of-two categories plus a message key. Core
 * failures sit at 2^20 with subtypes in steps of 2^16, and persistence at 2^21. IO sits at
 * 2^21+2^20, with image cases in steps of 2^12. Input errors sit at 2^22, with specific cases
 * numbered 1 to 12 in the low bits. External-system errors use 2^22+2^20 and unknown errors
 * 2^23+2^20.
 */
package com.quaroren.bean.err;

public enum UserErrCode implements ModuleErrCode{
	CoreFailure((int)Math.pow(2, 20),"user_CoreFailure"),							//核心数据错误
	/**
	 * 2^20 + 2^16 = 1114112, the same value as CertErrCode.CoreFailure_UnHumen, so the integer
	 * alone does not identify the module.
	 */
	CoreFailure_UnHumen((int)Math.pow(2, 20)+(int)Math.pow(2, 16),"user_CoreFailure_UnHumen"),			//证书不能用于机审
	CoreFailure_Humen((int)Math.pow(2, 20)+(int)Math.pow(2, 16)*2,"user_CoreFailure_Humen"),			//证书不能用人审
	CoreFailure_Data((int)Math.pow(2, 20)+(int)Math.pow(2, 16)*3,"user_CoreFailure_Data"),					//数据合法性验证-某字段不合法,具体错误内容见字段,字段名是从各自客户端传递过来的字段
	CoreFailure_Exception((int)Math.pow(2, 20)+(int)Math.pow(2, 16)*4,"user_CoreFailure_Exception"),							//异常、错误信息详细字段文本内容值
	
	//--持久化层
	SQLFailure((int)Math.pow(2, 21),"user_SQLFailure"),
	SQLFailure_Data((int)Math.pow(2, 21)+(int)Math.pow(2, 16),"user_SQLFailure_Data"),
	
	//--IO相关错误
	IOFailure((int)Math.pow(2, 21)+(int)Math.pow(2, 20),"user_IOFailure"),
	/**
	 * 2^21 + 2^20 + 2^12 = 2097152 + 1048576 + 4096 = 3149824; the ToApp case below doubles the
	 * 2^12 step.
	 */
	IOFailure_Image_FromApp((int)Math.pow(2, 21)+(int)Math.pow(2, 20)+(int)Math.pow(2, 12),"user_IOFailure_Image_FromApp"),
	IOFailure_Image_ToApp((int)Math.pow(2, 21)+(int)Math.pow(2, 20)+(int)Math.pow(2, 12)*2,"user_IOFailure_Image_ToApp"),
	
	
	//--用户输入参数错误
	InutParamFailure((int)Math.pow(2, 22),"user_InutParamFailure"),
	
	/**
	 * Specific input errors add small integers to 2^22, e.g. 4194304 + 1 = 4194305, staying well
	 * below the 2^22+2^20 external-system code.
	 */
	InutParamFailure_UserName_Exist((int)Math.pow(2, 22)+1,"user_InutParamFailure_UserName_Exist"),
	InutParamFailure_Mail_Exist((int)Math.pow(2, 22)+2,"user_InutParamFailure_Mail_Exist"),
	InutParamFailure_Phone_Exist((int)Math.pow(2, 22)+3,"user_InutParamFailure_Phone_Exist"),
	InutParamFailure_Mail_Bind((int)Math.pow(2, 22)+4,"user_InutParamFailure_Mail_Bind"),
	InutParamFailure_Phone_Bind((int)Math.pow(2, 22)+5,"user_InutParamFailure_Phone_Bind"),
	InutParamFailure_Password_Err((int)Math.pow(2, 22)+6,"user_InutParamFailure_Password_Err"),
	InutParamFailure_smsValidCode((int)Math.pow(2, 22)+7,"user_InutParamFailure_smsValidCode"),
	InutParamFailure_smsValidCode_timeout((int)Math.pow(2, 22)+8,"user_InutParamFailure_smsValidCode_timeout"),
	InutParamFailure_user_no_mail((int)Math.pow(2, 22)+9,"user_InutParamFailure_user_no_mail"),
	InutParamFailure_user_finishBind_mail((int)Math.pow(2, 22)+10,"user_InutParamFailure_user_finishBind_mail"),
	InutParamFailure_user_no_finishBind_mail((int)Math.pow(2, 22)+11,"user_InutParamFailure_user_no_finishBind_mail"),
	InutParamFailure_user_no_mobile((int)Math.pow(2, 22)+12,"user_InutParamFailure_user_no_mobile"),
		
	//--与外部系统交互错误
	ExternalSystemFailure((int)Math.pow(2, 22)+(int)Math.pow(2, 20),"user_ExternalSystemFailure"),
	
	//--系统未知错误
	UnknownFailure((int)Math.pow(2, 23)+(int)Math.pow(2, 20),"user_UnknownFailure");
	
	private UserErrCode(int errCode,String errMsg){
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
