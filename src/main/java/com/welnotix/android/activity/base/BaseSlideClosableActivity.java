/*
 * Gives each screen a hook, registerHandlers, to map command-bus request types to its public
 * methods by reflection. onCreate collects the map, registers the screen on the command bus only
 * when the map is not empty, and onDestroy unregisters it.
 */
package com.welnotix.android.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.modules.RequestType;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's screens: the command-bus notifications a screen maps in registerHandlers call its public
 * methods while the screen exists.
 */
public class BaseSlideClosableActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<RequestType, Method> methodMap = new HashMap<>();
        // A binding that names a method the screen lacks fails creation outright with
        // IllegalStateException.
        try {
            registerHandlers(methodMap);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        // Screens that map nothing are not registered at all.
        if (!methodMap.isEmpty()) {
            EventBus.getInstance().register(this, methodMap);
        }
    }

    /**
     * Maps nothing by default; subclasses add their bindings to methodMap.
     */
    protected void registerHandlers(Map<RequestType, Method> methodMap) throws NoSuchMethodException {
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
