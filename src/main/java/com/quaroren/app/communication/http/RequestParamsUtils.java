package com.quaroren.app.communication.http;

import com.quaroren.app.communication.jsonclient.DateUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * Turns a bean into request parameters: one pair per field, named as the field, superclass fields
 * included. Null fields are left out; dates go through convertDateToString.
 */
public class RequestParamsUtils {

	public RequestParamsUtils() {
	}

	public RequestParams param(Object bean) {
		RequestParams params = new RequestParams();
		if (bean == null) {
			return params;
		}
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
					continue;
				}
				field.setAccessible(true);
				Object value;
				try {
					value = field.get(bean);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (value == null) {
					continue;
				}
				if (value instanceof Date) {
					params.put(field.getName(), convertDateToString((Date) value));
				} else {
					params.put(field.getName(), String.valueOf(value));
				}
			}
		}
		return params;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	protected String convertDateToString(Date date) {
		return DateUtils.formatFuckDate(date);
	}
}
