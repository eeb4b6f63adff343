package com.torritra.core.requestmodel;

/**
 * Master class for Requests
 *
 */
public class MasterRequest {
}
