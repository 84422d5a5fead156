package com.teamdev.jxdesktop.win32.com.server;

import com.jniwrapper.Callback;
import com.jniwrapper.JNIWrapperException;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.util.Logger;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.ComServerRegistry;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Method table whose entries are MethodCallback objects that forward native calls to Java methods
 * on registered server instances.
 */
public class CoInterfaceVTBL extends Structure {
  /**
   * Class used for logging.
   */
  private static final Logger logger = Logger.getInstance(CoInterfaceVTBL.class);

  /**
   * Instance of implementation for this co-interface.
   */
  private ComServerRegistry classImpl;

  /**
   * Creates an instance of the class for the specified implementation.
   *
   * @param classImpl implementation to be used to invoke methods.
   */
  protected CoInterfaceVTBL(ComServerRegistry classImpl) {
    this.classImpl = classImpl;
  }

  /**
   * Returns a method object for the specified method registered for a specified class implementation.
   *
   * @param classServerInfo class implementation to resolve method for.
   * @param methodName      name of method.
   * @param parameterTypes  method parameter types.
   * @return method object.
   */
  private static Method resolveMethod(
      ComServerRegistry classServerInfo,
      String methodName,
      Class[] parameterTypes) {
    // Lookup order is the exact public signature first, then a scan for a compatible overload.
    Class classImplClass = classServerInfo.getInstanceClass();
    try {
      Method method = classImplClass.getMethod(methodName, parameterTypes);

      Class[] methodParameters = method.getParameterTypes();
      boolean arraysFound = false;
      for (int i = 0; i < methodParameters.length; i++) {
        Class aClass = methodParameters[i];
        if (aClass.isArray()) {
            arraysFound = true;
            logger.info("Method '" + method.getName() + "' contains array parameters.");
            break;
        }
      }
      // An exact match with array parameters is not used directly. The throw below sends it
      // through the same compatibility scan as a missing method.
      if (!arraysFound) {
        return method;
      }

      throw new NoSuchMethodException();
    } catch (NoSuchMethodException e) {
      // Looking for similar method declaration.
      Method[] methodsArr = classImplClass.getMethods();
      // Returns the first public method in getMethods() order with the same name and parameter
      // count whose declared types accept the argument classes. With several such overloads, the
      // pick depends on that order.
      for (int i = 0; i < methodsArr.length; i++) {
        Method methodWithName;
        if ((methodWithName = methodsArr[i]).getName().equals(methodName)) {
          Class[] declaredParameterTypes;
          if ((declaredParameterTypes = methodWithName.getParameterTypes()).length == parameterTypes.length) {
            boolean found = true;
            for (int j = 0; j < declaredParameterTypes.length; j++) {
              if (!declaredParameterTypes[j].isAssignableFrom(parameterTypes[j])) {
                found = false;
                break;
              }
            }
            if (found) {
              return methodWithName;
            }
          }
        }
      }
      // When no method is compatible, the original NoSuchMethodException is wrapped, so
      // construction or the native call fails.
      throw JNIWrapperException.createException(e);
    } catch (SecurityException e) {
      throw JNIWrapperException.createException(e);
    }
  }

  /**
   * Used as a callback object to invoke "virtual" methods on the implementation object.
   */
  public final class MethodCallback extends Callback {
    /**
     * Name of method associated with callback.
     */
    private String methodName;

    /**
     * Array of parameter types used by this method.
     */
    private Class[] paramClasses;

    /**
     * Index of the return parameter.
     */
    private int returnIndex = -1;

    /**
     * Reference to the enclosing class.
     */
    private CoInterfaceVTBL owner = CoInterfaceVTBL.this;

    /**
     * Method to be used for callback.
     */
    private Method method;

    /**
     * @see Object#toString()
     */
    public final String toString() {
      return methodName;
    }

    /**
     * Returns the object referenced by the given parameter if it is a pointer.
     *
     * @param parameter dereferenced parameter or object to unwrap.
     * @return parameter object represented by the given unwrapped parameter.
     */
    private static Parameter unwrapParameter(Parameter parameter) {
      Parameter result;
      if (parameter instanceof Pointer) {
        Pointer pointer;
        if (!(pointer = (Pointer) parameter).isNull()) {
          result = pointer.getReferencedObject();
        } else {
          result = null;
        }
      } else {
        result = parameter;
      }
      return result;
    }

    /**
     * Creates an instance of the method callback object.
     *
     * @param methodName     name of the method that will be called.
     * @param returnResult   return result parameter.
     * @param callbackParams invoke parameters.
     */
    public MethodCallback(String methodName, Parameter returnResult, Parameter[] callbackParams) {
      this(methodName, returnResult, callbackParams, -1);
    }

    /**
     * Creates an instance of the method callback object.
     *
     * @param methodName        name of the method that will be called.
     * @param returnResult      return result parameter.
     * @param callbackParams    invoke parameters.
     * @param returnParamIndex  index of the parameter which value is returned.
     */
    private MethodCallback(String methodName, Parameter returnResult, Parameter[] callbackParams, int returnParamIndex) {
      // One extra slot is needed because native callers pass the interface pointer first. It lands
      // in slot 0 and is never given to the Java method.
      int paramCount = callbackParams.length + 1;
      setUseFieldsForCallbackParameters(false);

      Parameter[] tempParams = callbackParams;
      callbackParams = new Parameter[paramCount];
      callbackParams[0] = new Pointer.Void();
      System.arraycopy(tempParams, 0, callbackParams, 1, tempParams.length);

      init(callbackParams, returnResult);
      Class[] paramClasses = new Class[callbackParams.length - 1];
      int paramClassIndex = 0;
      // Classes come only from the caller-supplied prototypes. A null pointer has no referenced
      // object, so its declared parameter class is used instead.
      for (int i = 0; i < callbackParams.length - 1; i++) {
        if (i != returnParamIndex) {
          Parameter param;
          if ((param = tempParams[i]) instanceof Pointer) {
            Pointer pointer;
            if ((pointer = (Pointer) param).isNull()) {
              paramClasses[paramClassIndex++] = pointer.getParameterClass();
            } else {
              paramClasses[paramClassIndex++] = unwrapParameter(param).getClass();
            }
          } else {
            paramClasses[paramClassIndex++] = unwrapParameter(param).getClass();
          }
        }
      }

      this.methodName = methodName;
      this.paramClasses = paramClasses;

      // This writes the enclosing table's classImpl, so this callback and any created afterwards
      // in the same table resolve and dispatch against the returned registry.
      if (classImpl instanceof IClassFactoryServer) {
        // Methods of a class factory are resolved against the server information of its instance class.
        classImpl = ((IClassFactoryServer) classImpl).getClassInfo();
        resolveMethod();
      }
    }

    private Method resolveMethod() {
      // Runs on every call from invokeTarget, so the method is looked up again each time.
      method = CoInterfaceVTBL.resolveMethod(owner.classImpl, methodName, paramClasses);

      final Method resolved = method;
      // getMethod can return a public method of a non-public class, and reflection refuses to
      // invoke such a method unless it is marked accessible.
      AccessController.doPrivileged(new PrivilegedAction() {
        public final Object run() {
          AccessibleObject.setAccessible(new AccessibleObject[]{resolved}, true);
          return null;
        }
      });

      return method;
    }

    /**
     * Callback method that executes the method associated with the callback object.
     *
     * @param cbParams function invoke parameters.
     * @param result   result to return.
     */
    public final void callback(Parameter[] cbParams, Parameter result) {
      Object returnVal;
      try {
        returnVal = invokeTarget(cbParams);
        // cbParams is offset by one because slot 0 holds the interface pointer.
        if (returnIndex >= 0) {
          Pointer pointer = (Pointer) cbParams[returnIndex + 1];
          if (returnVal == null) {
            throw new RuntimeException("Return value cannot be null.");
          } else {
            Parameter referencedObject;
            // The returned value replaces the out-parameter only if it has the same class and
            // length as the object already referenced.
            if ((referencedObject = pointer.getReferencedObject()).getClass() == returnVal.getClass() &&
                referencedObject.getLength() == ((Parameter) returnVal).getLength()) {
              pointer.setReferencedObject((Parameter) returnVal);
              setSuccess(result);
            } else {
              throw new RuntimeException("Incorrectly generated classes: returned value is not of expected class or length.");
            }
          }
        } else if (result != null) {
          // A non-null return value is copied byte for byte into the native result. A null return
          // reports success (0) when the result is an HResult.
          if (returnVal != null) {
            result.read(Parameter.toByteArray((Parameter) returnVal), 0);
          } else {
            setSuccess(result);
          }
        }
      } catch (InvocationTargetException e) {
        logger.debug("Failed to invoke method: " + methodName);
        Throwable cause = e.getTargetException();

        // A ComException from the target passes its own HRESULT back to the native caller. Any
        // other failure becomes E_UNEXPECTED.
        if (result instanceof HResult) {
          if (cause instanceof ComException) {
            ComException c = (ComException) cause;
            ((HResult) result).setValue(c.getHResult());
          } else {
            logger.error("", e);
            // E_UNEXPECTED
            ((HResult) result).setValue(-2147418113L);
          }
        } else {
          // A result that is not an HResult cannot carry an error code, so the failure is
          // rethrown.
          JNIWrapperException.throwException(e);
        }

      } catch (Exception e) {
        // Covers reflection failures, argument conversion errors and the return-value checks
        // above.
        logger.debug("Failed to invoke method: " + methodName);

        if (result instanceof HResult) {
          logger.error("", e);
          // E_UNEXPECTED
          ((HResult) result).setValue(-2147418113L);
        } else {
          JNIWrapperException.throwException(e);
        }
      }
    }

    /**
     * Parameterless callback; does nothing.
     */
    public final void callback() {
    }

    private static void setSuccess(Parameter retVal) {
      if (retVal instanceof HResult) {
        ((HResult) retVal).setValue(0L);
      }
    }

    /**
     * Invokes the target method for the specified callback parameters.
     *
     * @param params parameters to be used to invoke method.
     * @return return value of the target method.
     * @throws IllegalAccessException    if method invoke is not allowed for the target method.
     * @throws InvocationTargetException if an exception occured during method call.
     */
    private Object invokeTarget(Parameter[] params) throws IllegalAccessException, InvocationTargetException {
      // The first native argument identifies which registered server instance receives the call.
      Pointer.Void v = (Pointer.Void) params[0];

      IUnknownServer instance = owner.classImpl.getInstanceByInterfacePointer(v);

      Parameter[] cloneParams;
      // Drops slot 0 and, when returnIndex is set, also the out-parameter slot. For example,
      // params [this, a, ret, b] with returnIndex 1 give [a, b].
      if (returnIndex < 0) {
        cloneParams = new Parameter[params.length - 1];
        if (params.length > 1) {
          System.arraycopy(params, 1, cloneParams, 0, params.length - 1);
        }
      } else {
        cloneParams = new Parameter[params.length - 2];
        if (returnIndex > 0) {
          System.arraycopy(params, 1, cloneParams, 0, returnIndex);
        }
        if (params.length - 2 - returnIndex > 0) {
          System.arraycopy(params, returnIndex + 2, cloneParams, returnIndex, params.length - 2 - returnIndex);
        }
      }

      // Pointers are passed as the objects they reference, and null pointers as null.
      for (int i = 0; i < cloneParams.length; i++) {
        Parameter parameter = cloneParams[i];
        cloneParams[i] = unwrapParameter(parameter);
      }

      Method method = resolveMethod();

      Object result;
      try {
        result = method.invoke(instance, cloneParams);
      } catch (IllegalArgumentException e) {
        logger.error("Failed to convert function call parameters for method " + methodName, e);
        if (logger.isDebugEnabled()) {
          Class[] declParams = method.getParameterTypes();
          logger.debug("Parameter types:");
          for (int i = 0; i < declParams.length; i++) {
            Class aClass = declParams[i];
            logger.debug("parameter[" + i + "].class=" + aClass);
          }
          logger.debug("Received parameter:");
          for (int i = 0; i < params.length; i++) {
            Parameter nativeParameter = params[i];
            logger.debug("parameter[" + i + "].value=" + nativeParameter + "; class: " + nativeParameter.getClass());
          }
          logger.debug("Converted parameters:");
          for (int i = 0; i < cloneParams.length; i++) {
            Parameter converted = cloneParams[i];
            logger.debug("parameter[" + i + "].value=" + converted + "; class: " + converted.getClass());
          }
        }
        // Rethrown after logging, so callback reports it as E_UNEXPECTED when the result is an
        // HResult.
        throw e;
      }
      return result;
    }
  }
}
