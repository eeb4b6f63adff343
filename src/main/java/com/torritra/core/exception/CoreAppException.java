/*
 * Subtype of CoreException that hands its optional code and message unchanged to the parent
 * constructor.
 */
package com.torritra.core.exception;

public class CoreAppException extends CoreException{

    public CoreAppException(){

    }
    public CoreAppException(String exceptionCode){
        super(exceptionCode);
    }
    public CoreAppException(String exceptionCode, String exceptionMessage){
        super(exceptionCode,exceptionMessage);
    }
}
