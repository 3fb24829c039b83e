// Stand-in for the maker's state machine library, written from its callers in this app.
package de.halfbit.b;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * State machine around a target whose methods carry @StateHandler. It starts in state 0 without running
 * an enter handler. Events and state changes asked for while a handler runs are queued and
 * handled, in order, once it returns.
 */
public class StateMachine {

    private static final int ENTER = 0;
    private static final int EVENT = 1;
    private static final int EXIT = 2;

    private final Object target;
    private final List<Method> handlers = new ArrayList<Method>();
    private final ArrayDeque<Object> queue = new ArrayDeque<Object>();
    private int state;
    private boolean busy;

    public StateMachine(Object target) {
        this.target = target;
        for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(StateHandler.class)) {
                    method.setAccessible(true);
                    handlers.add(method);
                }
            }
        }
    }

    /** Hands the event to the any-state handlers, then to the current state's. */
    public synchronized void post(Object event) {
        // Wrapped, so that an event is never taken for a state number.
        queue.add(new Object[] {event});
        run();
    }

    /** Moves to the given state: the exit handlers run, then the enter handlers. */
    public synchronized void setState(int newState) {
        queue.add(newState);
        run();
    }

    private void run() {
        if (busy) {
            return;
        }
        busy = true;
        try {
            while (!queue.isEmpty()) {
                final Object item = queue.poll();
                if (item instanceof Integer) {
                    call(EXIT, null);
                    state = (Integer) item;
                    call(ENTER, null);
                } else {
                    call(EVENT, ((Object[]) item)[0]);
                }
            }
        } finally {
            busy = false;
            queue.clear();
        }
    }

    private void call(int kind, Object event) {
        final int current = state;
        for (int pass = 0; pass < 2; pass++) {
            final int wanted = pass == 0 ? Integer.MIN_VALUE : current;
            for (Method method : handlers) {
                final StateHandler handler = method.getAnnotation(StateHandler.class);
                if (handler.type() != kind || handler.state() != wanted) {
                    continue;
                }
                final Object[] args = arguments(method, event);
                if (args != null) {
                    invoke(method, args);
                }
            }
        }
    }

    /** Returns null when the handler takes no parameter that accepts the event. */
    private Object[] arguments(Method method, Object event) {
        final Class<?>[] types = method.getParameterTypes();
        final Object[] args = new Object[types.length];
        boolean accepted = event == null;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == StateMachine.class) {
                args[i] = this;
            } else if (event != null && types[i].isInstance(event)) {
                args[i] = event;
                accepted = true;
            } else if (event != null) {
                return null;
            }
        }
        return accepted ? args : null;
    }

    private void invoke(Method method, Object[] args) {
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
