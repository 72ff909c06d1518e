package com.quaroren.app.communication.jsonclient;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class GsonDateAdapter implements JsonDeserializer<Date>,JsonSerializer<Date>  {
    
	   
    /**
     * Dates are written as epoch milliseconds, which deserialize accepts back.
     */
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
    	// 序列化为毫秒时间戳
    	return src != null ? new JsonPrimitive(src.getTime()) : JsonNull.INSTANCE;
    }

	/* (non-Javadoc)
	 * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
	 */

	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		Date date;
		if(json == null) {
			date = null;
		}
		else {
			// Strings made only of digits, after an optional minus sign for dates before 1970, are
			// read as epoch milliseconds; others go to the yyyy-MM-dd HH:mm:ss parser.
			if(StringUtils.isNumeric(StringUtils.removeStart(json.getAsString(), "-"))) {
				return new Date(json.getAsLong());
			}
			try {
				date = DateUtils.parse(json.getAsString());
			} catch (ParseException e) {
				throw new JsonParseException("日期格式不对，既不是时间戳，也不是yyyy-MM-dd HH:mm:ss格式字符", e);
			}
		}
		return date;
	}
}
