/*
 * Login reply: account fields plus the session token from JSON key "user-token".
 */
package com.elvenex.picwords.account;

import com.google.gson.annotations.SerializedName;

class LoginResponse extends AccountData {
    @SerializedName(value = "user-token")
    String userToken;
}
