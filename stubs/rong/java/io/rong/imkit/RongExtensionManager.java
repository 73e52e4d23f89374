// Stand-in for the RongCloud IM SDK (imkit): the registered extension modules, in order.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new ArrayList<>();
    private boolean defaultAdded;

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    /** Puts the DefaultExtensionModule first, once (RongIM.init calls this). */
    void ensureDefaultModule() {
        synchronized (modules) {
            if (defaultAdded) return;
            defaultAdded = true;
            modules.add(0, new DefaultExtensionModule());
        }
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module == null) return;
        synchronized (modules) {
            if (!modules.contains(module)) {
                modules.add(module);
                module.onInit(null);
            }
        }
    }

    public void registerExtensionModule(int index, IExtensionModule module) {
        if (module == null) return;
        synchronized (modules) {
            if (!modules.contains(module)) {
                modules.add(Math.max(0, Math.min(index, modules.size())), module);
                module.onInit(null);
            }
        }
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        synchronized (modules) {
            modules.remove(module);
        }
    }

    /** The live list of modules (changes to it change the registration). */
    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }
}
