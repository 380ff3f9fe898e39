/*
 * Registration payload: account fields plus generated credentials and advertising id.
 */
package com.elvenex.picwords.account;

public class RegistrationRequest extends AccountData {
    String advertisingId;
    String password;
    String username;
}
