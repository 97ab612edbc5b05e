package com.zalnerex.open.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The event handlers of the open API objects in use, so that a request can find the handler that
 * must be told of its result. The last one added answers.
 */
enum EventHandlerManager {
    INSTANCE;

    private final List<IXHAPIEventHandler> handlers = new ArrayList<>();

    synchronized void addEventHandler(IXHAPIEventHandler handler) {
        // null and duplicates (by equals) are ignored.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    synchronized void removeEventHandler(IXHAPIEventHandler handler) {
        // Removing the latest handler makes the one added before it answer again.
        handlers.remove(handler);
    }

    synchronized IXHAPIEventHandler getEventHandler() {
        // null when no handler is registered.
        return handlers.isEmpty() ? null : handlers.get(handlers.size() - 1);
    }
}
