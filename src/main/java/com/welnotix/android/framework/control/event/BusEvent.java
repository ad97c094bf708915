package com.welnotix.android.framework.control.event;

import com.welnotix.android.framework.modules.ModuleType;
import com.welnotix.android.framework.modules.RequestType;

/** A command or notification on the command bus: its type, its arguments and the module that sent it. */
public class BusEvent {
    private final RequestType type;
    private final Object[] args;
    ModuleType moduleType;

    public BusEvent(RequestType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public RequestType getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }

    /** The module a notification comes from; null for a command. */
    public ModuleType getModuleType() {
        return moduleType;
    }
}
