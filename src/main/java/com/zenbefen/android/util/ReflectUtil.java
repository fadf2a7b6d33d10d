package com.zenbefen.android.util;

public class ReflectUtil {

    /**
     * Calls the static method of the class named className.
     */
    public static Object invokeByStaticMethod(String className, String methodName, Class[] parameterTypes, Object[] args)
            throws Exception {
        return Class.forName(className).getMethod(methodName, parameterTypes).invoke(null, args);
    }
}
