/*
 * Asks the bound remote service to cancel downloads for a list of modules. run wraps each name in
 * its own Bundle under "module_name", then sends the list with the manager's package name, the
 * default options and a DownloadCallback tied to the callback task. A RemoteException is logged
 * with the module names and not rethrown.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CancelDownloadsTask extends RemoteTask {
    public final ModuleManager moduleManager;
    public final List moduleNames;
    public final PendingTask callback;

    @Override
    public final void run() {
        List moduleNames = this.moduleNames;
        // Sized to the name count up front; every element must be a String or the cast throws
        // ClassCastException.
        Collection arrayList = (Collection) new ArrayList(moduleNames.size());
        for (Object o : moduleNames) {
            String str = (String) o;
            Bundle bundle = new Bundle();
            bundle.putString("module_name", str);
            arrayList.add(bundle);
        }
        ArrayList arrayList2 = (ArrayList) arrayList;
        try {
            ModuleManager manager = this.moduleManager;
            manager.connection.service.cancelDownloads(manager.packageName, arrayList2, ModuleManager.defaultOptions(), new DownloadCallback<>(this.moduleManager, this.callback, (byte[]) null));
        } catch (RemoteException e) {
            ModuleManager.LOGGER.error(e, "cancelDownloads(%s)", this.moduleNames);
        }
    }

    public CancelDownloadsTask(ModuleManager moduleManager, PendingTask task, List moduleNames, PendingTask callback) {
        // The first task goes to RemoteTask, and the second is the one handed to the
        // DownloadCallback.
        super(task);
        this.moduleManager = moduleManager;
        this.moduleNames = moduleNames;
        this.callback = callback;
    }
}
