package a.a.a;

import java.util.List;

/**
 * Callback of a fast-server lookup.
 */
public interface a_2 {

    /**
     * The list is raw, so its element type is not fixed by this interface.
     */
    void onSuccess(String rawUrl, List fastServerIps);

    void onStart();

    void onFailed(int errCode, String msg);
}
