/*
 * Builds a dynamic proxy for an interface and supplies a handler that forwards each proxied call
 * to a Delegate by reflection. createProxy pairs the interface with any handler.
 * ReflectiveInvocationHandler finds the called method again on the interface as loaded by
 * Delegate's class loader. The target therefore gets the call even when the proxy's interface came
 * from another loader.
 */
package reflection;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import delegate.Delegate;

public final class ProxyFactory {
    public static <T> T createProxy(Class<T> iface, InvocationHandler handler) {
        // A null handler yields null instead of a proxy, so callers must check the result.
        if (handler == null) {
            return null;
        }
        Object instance = Proxy.newProxyInstance(
            ProxyFactory.class.getClassLoader(),
            new Class<?>[]{iface},
            handler
        );
        // The proxy is created with this factory's class loader; cast checks it against iface
        // before returning it as T.
        return iface.cast(instance);
    }

    public static final class ReflectiveInvocationHandler implements InvocationHandler {
        public final Delegate target;

        public ReflectiveInvocationHandler(Delegate target) {
            this.target = target;
        }

        // Looks up the same method on the interface as seen by the target's class loader and calls it on the target.
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            final Delegate delegate = this.target;
            // Delegate's loader, not the proxy's, decides which copy of the interface class is
            // searched; passing true to forName runs its static initialisers if it is loaded here
            // for the first time.
            final ClassLoader loader = Delegate.class.getClassLoader();
            try {
                Class<?> cls = Class.forName(method.getDeclaringClass().getName(), true, loader);
                Method delegateMethod = cls.getDeclaredMethod(method.getName(), method.getParameterTypes());
                return delegateMethod.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so callers see the exception the target method
                // itself threw.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                // Lookup or access failures, such as the class not existing under that loader or
                // no matching method, become an unchecked exception naming the proxied method.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }
}
