package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Save-article response; only success and error are read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveArticaleResponseContainer extends MasterResponse {

}
