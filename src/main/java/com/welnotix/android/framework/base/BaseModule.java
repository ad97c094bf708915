package com.welnotix.android.framework.base;

import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;
import com.welnotix.android.framework.utils.CommandMapper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** A module: it binds the commands it runs to its public methods and registers them on the command bus. */
public abstract class BaseModule {

    protected abstract ModuleType getModuleType();

    /** How long this module's requests may take. */
    public long timeOutInMills() {
        return 10000;
    }

    protected abstract void registerHandlers(Map<RequestType, Method> map) throws NoSuchMethodException;

    /** Registers this module on the command bus; a bind to a missing method name fails here. */
    public final void register() {
        Map<RequestType, Method> map = new HashMap<>();
        try {
            registerHandlers(map);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(getModuleType() + " module", e);
        }
        CommandMapper.create(this, map).register();
    }
}
