/*
 * Gson-mapped body of a successful login reply, holding the gid and retcode values.
 */
package com.ralmevia.common.connection.core.handler.login;

import com.google.gson.annotations.SerializedName;

/**
 * 登陆成功的回复，包含gid
 */
public class LoginResult {
    @SerializedName("gid")
    public String gid;
    @SerializedName("retcode")
    public int retcode;
}
