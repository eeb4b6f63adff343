package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Element type of GetuserSavedResponseContainer; no member is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleResponseModel implements Serializable {

}
