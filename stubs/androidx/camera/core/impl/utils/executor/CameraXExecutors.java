// Stand-in for CameraX's internal androidx.camera.core.impl.utils.executor.CameraXExecutors.
package androidx.camera.core.impl.utils.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CameraXExecutors {
    private static ExecutorService sIo;

    private CameraXExecutors() {
    }

    public static synchronized Executor ioExecutor() {
        if (sIo == null) {
            sIo = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "CameraX-io");
                t.setDaemon(true);
                return t;
            });
        }
        return sIo;
    }
}
