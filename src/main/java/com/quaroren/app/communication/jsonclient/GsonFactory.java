/*
 * One shared GsonBuilder with the Date adapter preregistered; create builds a new Gson each call,
 * so later registrations affect only Gson instances created afterwards.
 */
package com.quaroren.app.communication.jsonclient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Date;

public enum GsonFactory {
	SingleTon;
	private GsonBuilder builder = new GsonBuilder()
		.registerTypeAdapter(Date.class, new GsonDateAdapter())
	;

	public Gson create() {
		return builder.create();
	}

	public void registerTypeAdapter(Type type, Object typeAdapter) {
		builder.registerTypeAdapter(type, typeAdapter);
	}
}
