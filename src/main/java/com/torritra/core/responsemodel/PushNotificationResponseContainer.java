/*
 * Declares no fields, so it carries only MasterResponse's members and ignores other keys.
 */
package com.torritra.core.responsemodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PushNotificationResponseContainer extends MasterResponse {

}
