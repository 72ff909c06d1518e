/*
 * Holds the reply to a communication request: a request number, a state and a message. A state of
 * 0 means success. A nonzero state packs a guidance module into its top 5 bits and a lookup code
 * into its low 27 bits. errMode and errCode read those fields back.
 */
package com.quaroren.app.communication;

/**
 * 通信层统一应答包
 */
public class CommResponse {

	private String requestNo;
	
	private int state = 0;
	
	private String message;


	public final String getRequestNo() {
		return requestNo;
	}

	public final void setRequestNo(String requestNo) {
		this.requestNo = requestNo;
	}

	public final int getState() {
		return state;
	}
	
	public final void setState(int state) {
		this.state = state;
	}
	
	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	/**是否执行成功，即state = 0*/
	public final boolean isSuccess() {
		return state == 0;
	}
	
	private static final int MASK_CODE = 0x07ffffff;

	private static final int MASK_MODE = 0xf8000000;

	/**错误引导模块*/
	public final int errMode() {
		return (state & MASK_MODE) >>> 27;
	}

	/**错误查看码*/
	public final int errCode() {
		return state & MASK_CODE;
	}

	/**设置错误码*/
	public final void err(int modeid, int code) {
		// Only the low 5 bits of modeid survive the shift. For example, err(3, 5) gives state
		// 0x18000005, so errMode() returns 3 and errCode() returns 5.
		this.state = modeid << 27;
		this.state |= MASK_CODE & code;
	}

	/**设置错误码*/
	public final void err(int modeid, int code, String errMsg) {
		this.state = modeid << 27;
		this.state |= MASK_CODE & code;
		this.message = errMsg;
	}
}
