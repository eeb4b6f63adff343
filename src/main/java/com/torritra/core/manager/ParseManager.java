/*
 * Converts request models to JSON and JSON replies back to response objects, passing both
 * directions to JacksonHandler; callers cast the returned MasterResponse to the class they passed.
 */
package com.torritra.core.manager;

import com.torritra.core.exception.CoreException;
import com.torritra.core.requestmodel.MasterRequest;
import com.torritra.core.responsemodel.MasterResponse;

public class ParseManager {

	public static String prepareJsonRequest(MasterRequest requestObject) throws CoreException {
		return JacksonHandler.createJson(requestObject);
	}

	public static MasterResponse prepareWebServiceResponseObject(
			Class<? extends Object> classInstance, String jsonResponseString) throws CoreException {	
		
		return JacksonHandler.createResponse(jsonResponseString,classInstance);
	}
}
