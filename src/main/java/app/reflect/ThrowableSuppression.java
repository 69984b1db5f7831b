/*
 * At class load, finds the public Throwable.addSuppressed(Throwable) method by reflection and
 * exposes it as a static field.
 */
package app.reflect;

import runtime.Checks;

import java.lang.reflect.Method;

public abstract class ThrowableSuppression {
    public static final Method addSuppressedMethod;

    static {
        // Only a method with exactly one Throwable parameter is accepted. The first match ends the
        // scan.
        Method[] methods = Throwable.class.getMethods();
        int length = methods.length;
        int i = 0;
        Method method = null;
        for (int i2 = 0; i2 < length; i2++) {
            Method method2 = methods[i2];
            if (Checks.areEqual(method2.getName(), "addSuppressed")) {
                Class[] parameterTypes = method2.getParameterTypes();
                if (parameterTypes.length == 1 && Checks.areEqual(parameterTypes[0], Throwable.class)) {
                    method = method2;
                    break;
                }
            }
        }
        // Stays null when no matching method is found, so callers must check it before invoking.
        addSuppressedMethod = method;
        // Looks up getSuppressed; the result is not kept.
        int length2 = methods.length;
        while (i < length2 && !Checks.areEqual(methods[i].getName(), "getSuppressed")) {
            i++;
        }
    }
}
