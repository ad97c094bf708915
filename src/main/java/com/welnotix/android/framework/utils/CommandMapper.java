package com.welnotix.android.framework.utils;

import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.modules.RequestType;

import java.lang.reflect.Method;
import java.util.Map;

/** Binds request types to a target's public methods by name: create(target, map).bind(type, "name")... */
public final class CommandMapper {
    private final Object target;
    private final Map<RequestType, Method> methods;

    private CommandMapper(Object target, Map<RequestType, Method> methods) {
        this.target = target;
        this.methods = methods;
    }

    public static CommandMapper create(Object target, Map<RequestType, Method> methods) {
        return new CommandMapper(target, methods);
    }

    /** Binds the public method of that name (any overload; the bus picks the one that fits the arguments). */
    public CommandMapper bind(RequestType type, String name) throws NoSuchMethodException {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                methods.put(type, method);
                return this;
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    /** Registers the target with the bound methods on the command bus. */
    public void register() {
        EventBus.getInstance().register(target, methods);
    }
}
