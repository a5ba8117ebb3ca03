/*
 * Runs as a Robolectric lifecycle plugin. Before each test's Application is created, it resets the
 * shadow libraries and wipes static state in the classes listed in SINGLETONS. Every declared
 * field that is static, non-final and of a reference type other than String is set to null.
 * Primitives, Strings and finals keep their values, so any that matter are set explicitly
 * afterwards. The DallaNex instance is then replaced with a freshly constructed one rather than
 * left null.
 */
package com.obvolia.bman;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Each test starts as a new app process would, on a device whose servers hold their first data: before
 * the Application is created, the stand-ins are reset and the app's singletons that hold a context, a
 * database or a service of the previous test are cleared.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    /**
     * Names are resolved with Class.forName. One that no longer resolves throws
     * ClassNotFoundException, a ReflectiveOperationException, so every test's setup fails with
     * IllegalStateException.
     */
    private static final String[] SINGLETONS = {
            "com.obvolia.bman.data.MyApp", "com.obvolia.bman.data.DataManager",
            "com.obvolia.bman.service.SettingService", "com.obvolia.bman.utils.T", "com.obvolia.bman.AppManager",
            "com.obvolia.ecim.ECApp", "com.obvolia.ecim.data.ECDataManager", "com.obvolia.ecim.service.ECService",
            "com.obvolia.ecim.service.ECServiceClient", "com.obvolia.ecim.service.ECSettingService",
            "com.obvolia.ecim.service.RZClientServiceImpl", "com.obvolia.ecim.service.ECImageServiceImpl",
            "com.dallanex.payplugin.DallaNex", "com.dallanex.payplugin.handle.PrintHandler",
            "com.dallanex.payplugin.handle.ScanPayManager", "com.dallanex.payplugin.handle.RefundQueryManager",
            "com.obvolia.ecim.recorder.ECMediaPlayerManager"};

    @Override
    public void onSetupApplicationState() {
        com.obvolia.host.ShadowRZYPosLib.reset();
        com.obvolia.host.ShadowECClient.reset();
        for (String name : SINGLETONS) {
            try {
                // The one-argument Class.forName also initializes the class, so its static
                // initializers have run before these fields are cleared.
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                            && f.getType() != String.class) {
                        f.setAccessible(true);
                        // A null receiver addresses the static field; setAccessible above is what
                        // allows writing private fields.
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Nobody is logged in to the messenger yet (a primitive, so the loop above leaves it).
        com.obvolia.ecim.service.ECService.setLoginStatus(-1);
        try {
            // DallaNex builds its instance eagerly, so it gets a new one rather than none.
            java.lang.reflect.Constructor<?> c = Class.forName("com.dallanex.payplugin.DallaNex").getDeclaredConstructor();
            c.setAccessible(true);
            Field instance = c.getDeclaringClass().getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, c.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
