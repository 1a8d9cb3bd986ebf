package com.quavatro.ingkee.network.download.param;

/**
 * What to download and where to: folder + fileName.
 */
public class ReqDonwloadParam {
    public final String url;
    /**
     * Both must be set before download(); they are joined into the target File.
     */
    public String folder;
    public String fileName;

    public ReqDonwloadParam(String url) {
        this.url = url;
    }
}
