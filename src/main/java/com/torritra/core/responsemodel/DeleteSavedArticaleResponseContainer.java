package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Delete-saved-article response; only success and error are read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteSavedArticaleResponseContainer extends MasterResponse {

}
