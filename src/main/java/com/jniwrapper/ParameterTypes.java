package com.jniwrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>This class is response for building array of control parameters that encode function signature and then passed to native
 * caller function. </p>
 *
 * <p>Any array that is passed to the native caller function starts from a header that includes following values:
 * <ul><li> number of formal parameters according to function declaration
 *     <li> return type of the called function
 *     <li> types of all parameters including variable arguments
 * </ul>
 */
public class ParameterTypes
{

    /** Maps [parameter class] -> [parameter type] */
    public static final Map typeCodes = new HashMap();

    public static Class constClass;
    public static Class stringArrayClass;
    public static Class pointerParameterClass;
    public static Class stringParameterClass;
    public static Class charClass;
    public static Class wideCharClass;
    public static Class bfClass;
    public static Class bxClass;
    public static Class boolClass;
    public static Class int64Class;
    public static Class uInt64Class;
    public static Class singleFloatClass;
    public static Class doubleFloatClass;
    public static Class arrayParameterClass;
    public static Class compositeParameterClass;

    /**
     * Fills the class-to-code table once at class load; encodeParameters and
     * encodeReturnAndParameters write these codes into the header passed to the native caller.
     */
    static
    {
        Integer typeCode;

        // Code 0 groups pointer-like and string parameters; each Integer is shared by every class
        // put under it.
        typeCode = new Integer(0);
        // The ternary loads the class only while the static field is still null, so each field
        // holds the Class object it was keyed by.
        typeCodes.put(constClass == null ? (constClass = loadClass("com.jniwrapper.Const")) : constClass, typeCode);
        typeCodes.put(stringArrayClass == null ? (stringArrayClass = loadClass("com.jniwrapper.StringArray")) : stringArrayClass, typeCode);
        typeCodes.put(pointerParameterClass == null ? (pointerParameterClass = loadClass("com.jniwrapper.PointerParameter")) : pointerParameterClass, typeCode);
        typeCodes.put(stringParameterClass == null ? (stringParameterClass = loadClass("com.jniwrapper.StringParameter")) : stringParameterClass, typeCode);

        typeCode = new Integer(1);
        typeCodes.put(charClass == null ? (charClass = loadClass("com.jniwrapper.Char")) : charClass, typeCode);
        typeCodes.put(wideCharClass == null ? (wideCharClass = loadClass("com.jniwrapper.WideChar")) : wideCharClass, typeCode);
        typeCodes.put(bfClass == null ? (bfClass = loadClass("com.jniwrapper.bf")) : bfClass, typeCode);
        typeCodes.put(bxClass == null ? (bxClass = loadClass("com.jniwrapper.bx")) : bxClass, typeCode);
        typeCodes.put(boolClass == null ? (boolClass = loadClass("com.jniwrapper.Bool")) : boolClass, typeCode);

        typeCode = new Integer(2);
        typeCodes.put(int64Class == null ? (int64Class = loadClass("com.jniwrapper.Int64")) : int64Class, typeCode);
        typeCodes.put(uInt64Class == null ? (uInt64Class = loadClass("com.jniwrapper.UInt64")) : uInt64Class, typeCode);

        typeCode = new Integer(3);
        typeCodes.put(singleFloatClass == null ? (singleFloatClass = loadClass("com.jniwrapper.SingleFloat")) : singleFloatClass, typeCode);

        typeCode = new Integer(4);
        typeCodes.put(doubleFloatClass == null ? (doubleFloatClass = loadClass("com.jniwrapper.DoubleFloat")) : doubleFloatClass, typeCode);

        typeCode = new Integer(5);
        // ArrayParameter is stored with code 0, not with the code 5 held in typeCode; only
        // CompositeParameter gets 5.
        typeCodes.put(arrayParameterClass == null ? (arrayParameterClass = loadClass("com.jniwrapper.ArrayParameter")) : arrayParameterClass, new Integer(0));
        typeCodes.put(compositeParameterClass == null ? (compositeParameterClass = loadClass("com.jniwrapper.CompositeParameter")) : compositeParameterClass, typeCode);
    }


    /**
     * Resolves a parameter's type code, falling back to a supertype entry for subclasses. Mutates
     * typeMap, so callers must hold its lock.
     */
    public static final int lookupType(Parameter p, Map typeMap)
    {
        Class paramClass = p.getClass();
        Integer typeID = (Integer) typeMap.get(paramClass);
        // No exact match: scan for a registered class that p's class extends or implements.
        // HashMap order is unspecified, so if several keys match, which code wins is not fixed.
        if (typeID == null)
        {
            /* Make sure p is assignable to the type we report for it. */
            for (Iterator it = typeMap.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                Class targetClass = (Class) entry.getKey();
                if (targetClass.isAssignableFrom(paramClass))
                {
                    typeID = (Integer) entry.getValue();
                    break;
                }

            }
            if (typeID == null)
            {
                // A parameter whose class has no registered ancestor cannot be encoded and fails
                // the whole call.
                throw new RuntimeException("Unable to get parameter type for specified parameter: " + p);
            }

            // Caches the resolved code under the concrete class so later lookups hit the fast
            // path.
            typeMap.put(paramClass, typeID);
        }
        return typeID.intValue();
    }

    /**
     * Returns the type code for passed parameter.
     * @param p the parameter to get a type code
     * @return the type code
     */
    public static final int typeOf(final Parameter p)
    {
        // typeCodes is a plain HashMap and lookupType writes to it, so every access goes through
        // this lock.
        synchronized (typeCodes)
        {
            return lookupType(p, typeCodes);
        }
    }


    /**
     * Enclose passed parameters into a header that includes formal parameters
     * number, declaration order and types. The returned array is ready to pass to JNI caller.
     *
     * @param parameters parameters to encode and pass to the native layer
     * @return array of parameters
     */
    public static Parameter[] encodeParameters(final Parameter[] parameters)
    {
        // Layout: count, then for each parameter its type code, a length when the code is 5, and
        // the parameter itself. Example: one Int64 gives [1, 2, p].
        List result = new LinkedList();

        if (parameters == null)
        {
            // A null array is encoded as a bare count of zero with no entries.
            result.add(new UInt32(0L));
        }
        else
        {
            int len = parameters.length;
            result.add(new UInt32(len));
            for (int i = 0; i < len; i++)
            {
                Parameter p = parameters[i];
                int type = ParameterTypes.typeOf(p);
                result.add(new UInt32(type));
                // Composite parameters carry their byte length in the header, since the type code
                // alone does not give their size.
                if (type == 5) // composite parameter
                {
                    int tlen = p.getLength();
                    result.add(new UInt32(tlen));
                }
                result.add(p);
            }
        }

        Parameter[] params = new Parameter[result.size()];
        result.toArray(params);
        return params;
    }

    /**
     * Enclose passed parameters into a header that includes formal parameters
     * number, declaration order and types. The returned array is ready to pass to JNI caller.
     * @param returnVal return value of C function
     * @param parameters C function parameters
     * @return array of parameters
     */
    public static Parameter[] encodeReturnAndParameters(Parameter returnVal, final Parameter[] parameters)
    {
        // Layout: count, return type code (plus length if composite), then a type code and
        // optional length per parameter. The parameters themselves are not appended here.
        List result = new LinkedList();

        int len = (parameters == null) ? 0 : parameters.length;

        result.add(new UInt32(len));

        if (returnVal != null)
        {
            int type = ParameterTypes.typeOf(returnVal);
            result.add(new UInt32(type));
            if (type == 5) // composite parameter
            {
                int tlen = returnVal.getLength();
                result.add(new UInt32(tlen));
            }
        }
        else
        {
            // -1 marks a missing return value; the code is written into a UInt32.
            result.add(new UInt32(-1L));
        }

        for (int i = 0; i < len; i++)
        {
            Parameter p = parameters[i];
            int type = ParameterTypes.typeOf(p);
            result.add(new UInt32(type));
            if (type == 5) // composite parameter
            {
                int tlen = p.getLength();
                result.add(new UInt32(tlen));
            }
        }

        Parameter[] params = new Parameter[result.size()];
        result.toArray(params);
        return params;
    }


    /**
     * Turns a missing class into an error, keeping the ClassNotFoundException as its cause; thrown
     * from the static block it fails class initialisation.
     */
    public static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }

}
