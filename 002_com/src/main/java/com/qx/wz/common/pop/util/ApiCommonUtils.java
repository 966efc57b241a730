/*
 * Helpers for RPC results: a null check that raises WzException, and readers that turn a Result's
 * data back into typed objects. Each reader prints the data with toString and parses that text
 * with Gson, so data must print as JSON.
 */
package com.qx.wz.common.pop.util;

import com.qx.wz.cbexception.WzException;
import com.qx.wz.common.pop.common.ServerErrorCode;
import com.qx.wz.common.pop.rpc.dto.Entity;
import com.qx.wz.common.pop.rpc.dto.GLocationConfig;
import com.qx.wz.common.pop.rpc.result.Result;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

public class ApiCommonUtils {

	public static void validateParams(Object param, String name) throws WzException {
		if (param == null) {
			// For the name "did", the message reads "did can't be null." under the MISSING_PARAM
			// code.
			throw new WzException(ServerErrorCode.MISSING_PARAM.getCode(), name + " can't be null.");
		}
	}

	public static Entity getEnityFromResult(Result result){
		if(result.getData() != null){
			return (new Gson()).fromJson(result.getData().toString(), Entity.class);
		}
		return null;
	}

	public static Map<String, Object> getAttributesFromResult(Result result){
		if(result.getData() != null){
			// Gson maps JSON numbers in an untyped Map to Double, so a count of 3 comes back as
			// 3.0.
			return (new Gson()).fromJson(result.getData().toString(), Map.class);
		}
		return null;
	}

	public static GLocationConfig getConfigFromResult(Result result) {
		if(result.getData() != null){
			return (new Gson()).fromJson(result.getData().toString(), GLocationConfig.class);
		}
		return null;
	}

	public static Long getIdFromResult(Result result){
		if(result.getData() != null){
			JsonObject data = (new Gson()).fromJson(result.getData().toString(), JsonObject.class);
			// Accepts "id" as a JSON string or a number, since getAsString renders 42 as "42"; a
			// missing id makes data.get return null, and the call throws NullPointerException.
			return Long.parseLong(data.get("id").getAsString());
		}
		return null;
	}

}
