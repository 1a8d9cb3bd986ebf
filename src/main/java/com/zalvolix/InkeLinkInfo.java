/*
 * Public-field result holder: an int level, an IP string and ping debug text.
 */
package com.zalvolix;

public class InkeLinkInfo {

    public int optimalLevel;
    public String optimalIp;
    public String pingDebugInfo;
}
