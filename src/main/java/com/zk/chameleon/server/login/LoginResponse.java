/*
 * The result that login hands to its callback: an authorize code, held as text.
 */
package com.zk.chameleon.server.login;

public class LoginResponse {
    private String authorizeCode;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }
}
