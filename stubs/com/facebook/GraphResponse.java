package com.facebook;

/**
 * Stand-in for the Facebook SDK's GraphResponse (not the real SDK). The stand-in Graph request
 * always answers, so the response carries nothing beyond the JSON handed to the callback.
 */
public class GraphResponse {
}
