package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' GoogleApiClient: an empty type, since the app only declares
 * a field of it and never uses it. Not the real SDK.
 */
public abstract class GoogleApiClient {
}
