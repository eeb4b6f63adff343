/*
 * Turns a parsed MasterResponse into an exception: null raises CoreException code 2002, an
 * unsuccessful response raises code 2003 with the server's error text.
 */
package com.torritra.core.manager;

import com.torritra.core.exception.CoreException;
import com.torritra.core.responsemodel.MasterResponse;

public class BaseManager {

	public static void processResponseData(MasterResponse masterResponse) throws CoreException {
		if(masterResponse ==null){
			throw new CoreException("2002", "Something went wrong Please try again");
		}
		if (!masterResponse.isSuccess()) {
			throw new CoreException("2003", masterResponse.getError());
		} 
	}
	
}
