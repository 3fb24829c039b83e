// Stand-in for the maker's event bus library, written from its callers in this app.
package de.halfbit.a;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process event bus. Handlers run on the main thread or on a named background thread, at once
 * when the poster is already on that thread. The newest bus is the one that getInstance(Context)
 * returns.
 */
public class EventBus implements Bus {

    private static volatile EventBus instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Handler> threads = new HashMap<String, Handler>();
    private final Map<Object, Boolean> targets = new IdentityHashMap<Object, Boolean>();
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<Subscriber>();
    private final List<Producer> producers = new CopyOnWriteArrayList<Producer>();
    private final Map<Runnable, Object> pending = new LinkedHashMap<Runnable, Object>();
    private final Map<Class<?>, BusService> services = new LinkedHashMap<Class<?>, BusService>();

    public EventBus(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        instance = this;
    }

    /** Returns the bus created last, creating one if there is none yet. */
    public static synchronized EventBus getInstance(Context context) {
        if (instance == null) {
            new EventBus(context);
        }
        return instance;
    }

    /** Adds a service, attaching and starting it; a service of the same class is kept instead. */
    public EventBus addService(BusService service) {
        synchronized (services) {
            if (services.containsKey(service.getClass())) {
                return this;
            }
            services.put(service.getClass(), service);
        }
        service.attach(this, context);
        service.start();
        return this;
    }

    /** Removes the service of the given class, stopping and detaching it. */
    public void removeService(Class<? extends BusService> type) {
        final BusService service;
        synchronized (services) {
            service = services.remove(type);
        }
        if (service != null) {
            service.stop();
            service.detach();
        }
    }

    @Override
    public void register(Object target) {
        final List<Subscriber> newSubscribers = new ArrayList<Subscriber>();
        final List<Producer> newProducers = new ArrayList<Producer>();
        final List<Subscriber> oldSubscribers;
        final List<Producer> oldProducers;
        synchronized (targets) {
            if (targets.containsKey(target)) {
                return;
            }
            for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    final Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && method.getParameterTypes().length > 0) {
                        method.setAccessible(true);
                        newSubscribers.add(new Subscriber(target, method, subscribe));
                    } else if (method.isAnnotationPresent(Produce.class)
                            && method.getParameterTypes().length == 0) {
                        method.setAccessible(true);
                        newProducers.add(new Producer(target, method));
                    }
                }
            }
            oldSubscribers = new ArrayList<Subscriber>(subscribers);
            oldProducers = new ArrayList<Producer>(producers);
            targets.put(target, Boolean.TRUE);
            subscribers.addAll(newSubscribers);
            producers.addAll(newProducers);
        }
        // Current values of the producers already registered go to the new handlers.
        for (Producer producer : oldProducers) {
            deliver(producer, newSubscribers);
        }
        // Current values of the new producers go to the handlers already registered.
        for (Producer producer : newProducers) {
            deliver(producer, oldSubscribers);
        }
    }

    @Override
    public void unregister(Object target) {
        synchronized (targets) {
            if (targets.remove(target) == null) {
                return;
            }
            for (Subscriber subscriber : subscribers) {
                if (subscriber.target == target) {
                    subscribers.remove(subscriber);
                }
            }
            for (Producer producer : producers) {
                if (producer.target == target) {
                    producers.remove(producer);
                }
            }
        }
    }

    @Override
    public void post(Object event) {
        for (Subscriber subscriber : subscribers) {
            if (subscriber.type.isInstance(event)) {
                deliver(subscriber, event);
            }
        }
    }

    @Override
    public void postDelayed(final Object event, long delayMillis) {
        final Runnable post = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (pending.remove(this) == null) {
                        return;
                    }
                }
                post(event);
            }
        };
        synchronized (pending) {
            pending.put(post, event);
        }
        mainHandler.postDelayed(post, delayMillis);
    }

    @Override
    public void cancelDelayed(Class<?> eventType) {
        synchronized (pending) {
            for (Iterator<Map.Entry<Runnable, Object>> it = pending.entrySet().iterator(); it.hasNext(); ) {
                final Map.Entry<Runnable, Object> entry = it.next();
                if (eventType.isInstance(entry.getValue())) {
                    mainHandler.removeCallbacks(entry.getKey());
                    it.remove();
                }
            }
        }
    }

    private void deliver(Producer producer, List<Subscriber> candidates) {
        Object event = null;
        boolean produced = false;
        for (Subscriber subscriber : candidates) {
            if (!subscriber.type.isAssignableFrom(producer.method.getReturnType())) {
                continue;
            }
            if (!produced) {
                event = invoke(producer.method, producer.target, new Object[0]);
                produced = true;
            }
            if (event != null) {
                deliver(subscriber, event);
            }
        }
    }

    private void deliver(final Subscriber subscriber, final Object event) {
        final Handler handler = subscriber.thread == 1 ? thread(subscriber.threadName) : mainHandler;
        if (Looper.myLooper() == handler.getLooper()) {
            dispatch(subscriber, event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(subscriber, event);
                }
            });
        }
    }

    private void dispatch(Subscriber subscriber, Object event) {
        // A handler unregistered after the post gets nothing.
        if (!subscribers.contains(subscriber)) {
            return;
        }
        final Class<?>[] types = subscriber.method.getParameterTypes();
        final Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = i > 0 && types[i].isInstance(this) ? this : event;
        }
        invoke(subscriber.method, subscriber.target, args);
    }

    private Handler thread(String name) {
        synchronized (threads) {
            Handler handler = threads.get(name);
            if (handler == null) {
                final HandlerThread thread = new HandlerThread(name);
                thread.start();
                handler = new Handler(thread.getLooper());
                threads.put(name, handler);
            }
            return handler;
        }
    }

    private static Object invoke(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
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

    private static final class Subscriber {
        final Object target;
        final Method method;
        final Class<?> type;
        final int thread;
        final String threadName;

        Subscriber(Object target, Method method, Subscribe subscribe) {
            this.target = target;
            this.method = method;
            this.type = method.getParameterTypes()[0];
            this.thread = subscribe.thread();
            this.threadName = subscribe.threadName();
        }
    }

    private static final class Producer {
        final Object target;
        final Method method;

        Producer(Object target, Method method) {
            this.target = target;
            this.method = method;
        }
    }
}
