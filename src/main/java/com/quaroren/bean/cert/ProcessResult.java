/*
 * Read-only bean for one picture's processing result. It has getters but no setters or constructor
 * arguments, so its private fields can be filled only by reflection.
 */
package com.quaroren.bean.cert;

/**
 * 照片的处理结果
 */
public class ProcessResult implements IProcessResult {
	private String pictureNo;
	/**
	 * One of the three ResultType states, or null when nothing filled it.
	 */
	private ResultType state;
	private String message;
	private String solution;
	private int errCode;

	@Override
	public String getPictureNo() {
		return pictureNo;
	}

	@Override
	public ResultType getState() {
		return state;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String getSolution() {
		return solution;
	}

	@Override
	public int getErrCode() {
		return errCode;
	}
}
