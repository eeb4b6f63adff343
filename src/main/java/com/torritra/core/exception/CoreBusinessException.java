/*
 * Subtype of CoreException; the card fragment treats one with code "403" as a stale signature,
 * renewing it and reloading once.
 */
package com.torritra.core.exception;

public class CoreBusinessException extends CoreException{

    public CoreBusinessException(){

    }

    public CoreBusinessException(String exceptionCode){
        super(exceptionCode);

    }

    public CoreBusinessException(String exceptionCode, String exceptionMessage){

        super(exceptionCode,exceptionMessage);
    }

}
