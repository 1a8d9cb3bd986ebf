/*
 * Supplies the executor that upload tasks run on by reading the shared thread-pool executor
 * holder.
 */
package com.quavatro.ingkee.network.upload;

import com.quavatro.ingkee.base.utils.concurrent.TaskExecutor;
import com.quavatro.ingkee.base.utils.concurrent.ThreadPools;

class UploadExecutors {

    TaskExecutor getExecutor() {
        return ThreadPools.executor.get();
    }


}
