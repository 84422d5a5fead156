package com.teamdev.jxdesktop.win32.com;

import com.jniwrapper.Function;
import com.jniwrapper.Pointer;
import com.teamdev.jxdesktop.win32.HResult;
import com.teamdev.jxdesktop.win32.MessageListener;
import com.teamdev.jxdesktop.win32.MessageLoop;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.slf4j.LoggerFactory;

/**
 * This class makes it possible to process
 * Windows messages and implements features that the
 * Window message loop is usually responsible for.
 *
 */
public class OleMessageLoop extends MessageLoop {

  private static OleMessageLoop instance = null;

  public OleMessageLoop() {
    super();
  }

  public OleMessageLoop(boolean asDaemonThread) {
    super(asDaemonThread);
  }

  public OleMessageLoop(String threadName) {
    super(threadName);
  }

  /**
   * Throws ClassCastException if the loop registered for that thread is not an OleMessageLoop.
   */
  public static OleMessageLoop get(Thread thread) {
    return (OleMessageLoop) getMessageLoops().get(thread);
  }

  /**
   * The shared instance is created and started on the first call.
   */
  public static OleMessageLoop getInstance() {
    if (instance == null) {
      instance = new OleMessageLoop();
      instance.doStart();
    }

    return instance;
  }

  /**
   * Adds message listener to this message loop instance.
   *
   * @param listener a listener instance to be added
   */
  public static void addMessageListener(MessageListener listener) {
    getInstance().doAddMessageListener(listener);
  }

  /**
   * Removes message listener to this message loop instance.
   *
   * @param listener a listener instance to be removed
   */
  public static void removeMessageListener(MessageListener listener) {
    getInstance().doRemoveMessageListener(listener);
  }

  /**
   * Starts the shared message loop instance.
   */
  public static void start() {
    getInstance().doStart();
  }

  /**
   * Sends a message to the message loop thread. This method requires current platform specifics knowledge.
   *
   * @param messageId message id
   */
  public static void postThreadMessage(int messageId) {
    // Both message parameters are zero.
    postThreadMessage(messageId, 0, 0);
  }

  public static void postThreadMessage(int messageId, int wParam, int lParam) {
    getInstance().postSyncThreadMessage(messageId, wParam, lParam);
  }

  public static void postThreadMessage(int messageId, long wParam, long lParam) {
    getInstance().postSyncThreadMessage(messageId, wParam, lParam);
  }

  /**
   * With ping set, the loop thread is also woken so the action runs without waiting for another
   * message.
   */
  public static void addAction(Runnable action, boolean ping) {
    getInstance().doInvokeLater(action);
    if (ping) {
      getInstance().pingMessageLoopThread();
    }
  }

  /**
   * Schedules a runnable object to be executed in context of the message loop thread.
   *
   * @param action action to execute
   */
  public static void addAction(Runnable action) {
    getInstance().doInvokeLater(action);
  }

  /**
   * Schedules a runnable object to be executed in context of the message loop thread.
   *
   * @param action action to execute
   */
  public static void invokeLater(Runnable action) {
    getInstance().doInvokeLater(action);
  }

  public static void invokeAndWait(Runnable action) throws InterruptedException, InvocationTargetException {
    getInstance().doInvokeAndWait(action);
  }

  public static Object invokeMethod(Object targetObject, String methodName) throws InterruptedException, InvocationTargetException {
    // No arguments are passed to the method.
    return getInstance().doInvokeMethod(targetObject, methodName, null);
  }

  public static Object invokeMethod(Object targetObject, String methodName, Object[] args) throws InterruptedException, InvocationTargetException {
    return getInstance().doInvokeMethod(targetObject, methodName, args);
  }

  /**
   * Stops the shared message loop instance.
   */
  public static void stop() {
    getInstance().doStop();
  }

  protected void onStart() {
    // OLE is initialized with a null reserved pointer; a failure HRESULT throws.
    Function function = OleLibrary.getLibrary().getFunction("OleInitialize");
    HResult result = new HResult();
    function.invoke(result, new Pointer.Void());
    ComException.checkResult(result);
  }

  protected void onStop() {
    Function function = OleLibrary.getLibrary().getFunction("OleUninitialize");
    HResult result = new HResult();
    function.invoke(result);
    ComException.checkResult(result);
  }

// ------------------------------- JNIWrapper Integration -------------------------------

  public IUnknown bindObject(final IUnknown unknown) {
    // Only the interfaces declared directly by the object's own class are proxied; those inherited
    // from superclasses are left out.
    Class[] interfaces = unknown.getClass().getInterfaces();

    Object proxy = Proxy.newProxyInstance(unknown.getClass().getClassLoader(), interfaces, new InvocationHandler() {
      public Object invoke(Object o, final Method method, final Object[] args) throws Throwable {
        // Single-element arrays carry the result and the error out of the anonymous runnable.
        final Object[] results = new Object[1];
        final Exception[] errors = new Exception[1];

        // This runnable is executed in the OLE message loop thread
        Runnable runnable = new Runnable() {
          public void run() {
            try {
              results[0] = method.invoke(unknown, args);
            } catch (Exception e) {
              LoggerFactory.getLogger(OleMessageLoop.this.getClass()).debug("", e);
              errors[0] = e;
            }
          }
        };

        // Now we need to execute it and wait for done
        doInvokeAndWait(runnable);

        if (errors[0] != null) {
          // The reflection wrapper is removed so callers see the real exception.
          if (errors[0] instanceof InvocationTargetException) {
            final Throwable cause = errors[0].getCause();
            if (cause instanceof ComException) {
              ComException comException = (ComException) cause;
              // The exception is recreated with the same HRESULT so callers keep the error code.
              throw ComException.createComException(comException, comException.getHResult());
            } else {
              throw cause;
            }
          } else {
            // Reflection failures such as access errors are wrapped unchecked.
            throw new RuntimeException(errors[0]);
          }
        } else {
          return results[0];
        }
      }
    });

    return (IUnknown) proxy;
  }
}
