package com.quaroren.kzxg.wxapi;

import com.prileria.android.events.Event;

public class EventWxAccessToken extends Event {

	private final String accesstoken;

	EventWxAccessToken(String accesstoken) {
		this.accesstoken=accesstoken;
	}

	/**
	 * Returns true for every EventWxAccessToken, whatever its token.
	 */
	public boolean supersedes(Event event){
		return event instanceof EventWxAccessToken;
	};
	
	public String getAccesstoken(){
		return accesstoken;
	}

}
