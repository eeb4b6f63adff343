package com.torritra.core.manager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torritra.core.exception.CoreException;
import com.torritra.core.requestmodel.MasterRequest;
import com.torritra.core.responsemodel.MasterResponse;

import java.io.IOException;

/**
 * Request bodies are written and responses read with one shared ObjectMapper.
 */
public class JacksonHandler {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static String createJson(MasterRequest requestObject) throws CoreException {
        try {
            return OBJECT_MAPPER.writeValueAsString(requestObject);
        } catch (JsonProcessingException e) {
            throw new CoreException("2002", "Something went wrong Please try again");
        }
    }

    /**
     * Null or empty input, and the JSON text null, give null; the caller's processResponseData
     * turns that into "2002". Malformed JSON throws "2002" directly.
     */
    public static MasterResponse createResponse(String jsonResponseString, Class<?> classInstance) throws CoreException {
        if (jsonResponseString == null || jsonResponseString.trim().isEmpty()) {
            return null;
        }
        try {
            return (MasterResponse) OBJECT_MAPPER.readValue(jsonResponseString, classInstance);
        } catch (IOException e) {
            throw new CoreException("2002", "Something went wrong Please try again");
        }
    }
}
