package com.quaroren.kzxg.wxapi;

import com.prileria.android.events.Event;

public class EventWxAccessToken extends Event {

	private final String code;

	EventWxAccessToken(String code) {
		this.code=code;
	}

	/**
	 * Returns true for every EventWxAccessToken, whatever its code.
	 */
	public boolean supersedes(Event event){
		return event instanceof EventWxAccessToken;
	};
	
	public String getCode(){
		return code;
	}

}
