/*
 * Answers whether the current process is the app's main process or its ":pushservice" process by
 * comparing the process name with the package name. Each answer sits behind a memoizing,
 * synchronized supplier; neither name changes while the process runs, so caching the comparison
 * loses nothing.
 */
package com.ralmevia.queen.util;

import com.quavatro.ingkee.base.utils.android.Processes;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.ObjectUtils;
import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.guava.Suppliers;

public class ProcessUtils {
    private static Supplier<Boolean> mainProcessSupplier
                  = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Boolean>() {
        @Override
        public Boolean get() {
            return resolveMainProcess();
        }

        public Boolean resolveMainProcess() {
            String processName = Processes.getProcessName();
            String packageName = AppUtils.getPackageName();
            // The main process name equals the package name exactly; a named child process such as
            // "pkg:pushservice" does not match.
            return ObjectUtils.equal((Object) processName, (Object) packageName);
        }
    }));

    private static Supplier<Boolean> pushProcessSupplier
            = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<Boolean>() {
        @Override
        public Boolean get() {
            return resolvePushProcess();
        }

        public Boolean resolvePushProcess() {
            String processName = Processes.getProcessName();
            // Child processes are named package + ":" + suffix, so the push process is expected as
            // "pkg:pushservice".
            String packageName = AppUtils.getPackageName() + ":pushservice";
            return ObjectUtils.equal((Object) processName, (Object) packageName);
        }
    }));


    private ProcessUtils() {
        // prevent to create instance by none static way
    }

    public static boolean isMainProcess() {
        return mainProcessSupplier.get().booleanValue();
    }

    public static boolean isPushProcess() {
        return pushProcessSupplier.get().booleanValue();
    }
}
