/*
 * Fixes T so that Gson, given this class, parses data as MBZUserSession.
 */
package com.qualara.mobilesdk.model;

public class LoginResponseModel extends BaseResponseModel<MBZUserSession> {
}
