// Stand-in for vivo push's UPSNotificationMessage.
package com.vivo.push.model;

public class UPSNotificationMessage {
    private String mSkipContent;

    public String getSkipContent() {
        return mSkipContent;
    }

    public void setSkipContent(String skipContent) {
        mSkipContent = skipContent;
    }
}
