/*
 * Registration reply: account fields plus object id, username and password.
 */
package com.elvenex.picwords.account;

class RegistrationResponse extends AccountData {
    String objectId;
    String password;
    String username;
}
