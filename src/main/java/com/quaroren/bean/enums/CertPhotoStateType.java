/*
 * Lists scan-photo states with explicit integer codes; get maps a stored code back to its
 * constant.
 */
package com.quaroren.bean.enums;

/**
 * 扫描件状态
 * 
 *
 */
public enum CertPhotoStateType {
	WaitUpload(0),					// 待上传
	AnalyseByMachine(1),			//已机审
	AnalyseByHumen(3),				//已人审
	Unqualified(4),					//不合格
	DecorateCred(5);				//装饰性凭证
	
	private int value;
	private CertPhotoStateType(int value){
		this.value = value;
	}
	
	public int getValue(){
		return this.value;
	}
	
	/**
	 * Scans values() in turn and returns null for an unmatched code, such as 2, which no constant
	 * uses.
	 */
	public static CertPhotoStateType get(int value){
		for (CertPhotoStateType type : CertPhotoStateType.values()) {
			if(type.getValue()==value)
				return type;
		}
		return null;
	}
}
