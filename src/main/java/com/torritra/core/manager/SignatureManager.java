/*
 * Fetches a signature from the server and saves it locally, all in one blocking call. getSignature
 * calls WebServiceManager, parses the JSON into a GetSignatureResponseModel, passes it to the
 * inherited processResponseData, and only then hands it to storeDataInSharedPreference. Any
 * CoreException from these steps reaches the caller before anything is stored.
 */
package com.torritra.core.manager;

import com.torritra.core.constants.AppConstants;
import com.torritra.core.exception.CoreException;
import com.torritra.core.responsemodel.GetSignatureResponseModel;

public class SignatureManager extends BaseManager {

    /*This method fetches signature from server and stores it in shared preference*/
    public static String getSignature() throws CoreException {
        Class<GetSignatureResponseModel> pojoClazz = GetSignatureResponseModel.class;
        String jsonResponseString = WebServiceManager.callWebService(AppConstants.URL_GET_SIGNATURE, null, 1, 30000);
        GetSignatureResponseModel getSignatureResponseModel = (GetSignatureResponseModel) ParseManager.prepareWebServiceResponseObject(pojoClazz, jsonResponseString);
        processResponseData(getSignatureResponseModel);
        return storeDataInSharedPreference(getSignatureResponseModel);
    }

    /**
     * Stores the parsed signature through PersistentManager and returns that same string, so the
     * caller gets the value that was saved.
     */
    private static String storeDataInSharedPreference(GetSignatureResponseModel getSignatureResponseModel) throws CoreException {
        String signature = getSignatureResponseModel.getSignature();
        PersistentManager.setSignature(signature);
        return signature;
    }
}
