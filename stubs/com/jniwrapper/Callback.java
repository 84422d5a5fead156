// Replaces outside code that cannot be had (the native-call layer); backed by JNA.
package com.jniwrapper;

import com.sun.jna.CallbackProxy;
import com.sun.jna.CallbackReference;

/**
 * A Java method callable from native code. Arguments arrive in the parameters given to init();
 * callback() runs (with fields off, callback(arguments, returnValue)) and the return parameter's
 * value goes back. Passed as a function pointer.
 */
public abstract class Callback extends Parameter
{
    private Parameter[] arguments = new Parameter[0];
    private Parameter returnValue;
    private Proxy proxy;
    private boolean useFields = true;

    public Callback() {}

    public Callback(Parameter[] arguments, Parameter returnValue) { init(arguments, returnValue); }

    protected void init(Parameter[] arguments, Parameter returnValue)
    {
        this.arguments = arguments == null ? new Parameter[0] : arguments;
        this.returnValue = returnValue;
        proxy = null;
    }

    public abstract void callback();

    /** Called instead of callback() when fields are off. */
    public void callback(Parameter[] arguments, Parameter returnValue) { callback(); }

    public void setUseFieldsForCallbackParameters(boolean useFields) { this.useFields = useFields; }

    /** The native function pointer of this callback (kept alive as long as this object). */
    public Pointer.Void toPointer()
    {
        if (proxy == null)
        {
            proxy = new Proxy();
        }
        return new Pointer.Void(com.sun.jna.Pointer.nativeValue(CallbackReference.getFunctionPointer(proxy)));
    }

    public void dispose() { proxy = null; }

    public int getLength() { return Pointer.POINTER_LENGTH; }

    public void write(DataBuffer buffer, int offset, boolean skipTracking) { buffer.writePointer(offset, toPointer().getValue()); }

    public void read(DataBuffer buffer, int offset, boolean skipTracking) {}

    private final class Proxy implements CallbackProxy
    {
        public Object callback(Object[] args)
        {
            for (int i = 0; i < arguments.length && i < args.length; i++)
            {
                Function.fromNative(arguments[i], args[i]);
            }
            if (useFields)
            {
                Callback.this.callback();
            }
            else
            {
                Callback.this.callback(arguments, returnValue);
            }
            for (Parameter argument : arguments)
            {
                if (argument instanceof Pointer)
                {
                    ((Pointer) argument).writeBack();
                }
            }
            if (returnValue == null)
            {
                return null;
            }
            DataBuffer[] buffers = new DataBuffer[1];
            Object value = Function.toNative(returnValue, buffers, 0);
            Class<?> type = getReturnType();
            if (value instanceof Number && type != float.class && type != double.class)
            {
                long v = ((Number) value).longValue();
                return type == byte.class ? (Object) (byte) v : type == short.class ? (Object) (short) v
                    : type == int.class ? (Object) (int) v : (Object) v;
            }
            return value;
        }

        public Class<?>[] getParameterTypes()
        {
            Class<?>[] types = new Class<?>[arguments.length];
            for (int i = 0; i < types.length; i++)
            {
                types[i] = Function.returnType(arguments[i]);
            }
            return types;
        }

        public Class<?> getReturnType() { return Function.returnType(returnValue); }
    }
}
