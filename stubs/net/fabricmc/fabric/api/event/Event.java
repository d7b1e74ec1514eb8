// Stand-in for Fabric API's Event: listeners in order of registration, all called through invoker().
package net.fabricmc.fabric.api.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
	private final List<T> listeners = new CopyOnWriteArrayList<>();
	private final T invoker;

	@SuppressWarnings("unchecked")
	public Event(Class<T> type) {
		this.invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			for (T listener : listeners) {
				try {
					method.invoke(listener, args);
				} catch (InvocationTargetException exception) {
					throw exception.getCause();
				}
			}
			// Returns null for every call, unlike Fabric API invokers, which may return results.
			return null;
		});
	}

	public void register(T listener) {
		listeners.add(listener);
	}

	public T invoker() {
		return invoker;
	}
}
