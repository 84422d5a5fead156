package com.teamdev.jxdesktop.win32;

import com.jniwrapper.Bool;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.Kernel32Library;
import com.teamdev.jxdesktop.win32.ui.User32;
import com.teamdev.jxdesktop.win32.ui.WindowMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * A thread that runs a Windows message loop. Actions handed to it run on that thread, between
 * messages; listeners see each message the loop takes from the queue.
 */
public class MessageLoop {

  private static final int WM_NULL = 0x0000;
  private static final int WM_QUIT = 0x0012;
  private static final int PM_NOREMOVE = 0x0000;

  private static final Map<Thread, MessageLoop> messageLoops =
      Collections.synchronizedMap(new HashMap<Thread, MessageLoop>());

  private final boolean daemon;
  private final String threadName;
  private final LinkedList<Runnable> actions = new LinkedList<Runnable>();
  private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
  private Thread thread;
  private volatile long threadId;
  private volatile boolean started;

  /**
   * A loop on a daemon thread.
   */
  public MessageLoop() {
    this(true);
  }

  public MessageLoop(boolean asDaemonThread) {
    this("MessageLoop", asDaemonThread);
  }

  /**
   * A loop on a daemon thread of the given name.
   */
  public MessageLoop(String threadName) {
    this(threadName, true);
  }

  private MessageLoop(String threadName, boolean asDaemonThread) {
    this.threadName = threadName;
    this.daemon = asDaemonThread;
  }

  /**
   * @return the running loops, by their thread
   */
  public static Map<Thread, ? extends MessageLoop> getMessageLoops() {
    return messageLoops;
  }

  /**
   * Starts the loop thread and waits until it takes messages; onStart runs on it first. A
   * failure of onStart is thrown here.
   */
  public synchronized void doStart() {
    if (started) {
      return;
    }
    final CountDownLatch ready = new CountDownLatch(1);
    final RuntimeException[] failure = new RuntimeException[1];
    thread = new Thread(new Runnable() {
      public void run() {
        try {
          threadId = currentThreadId();
          // Creates the thread's message queue, so messages can be posted to it at once.
          User32.getInstance().getFunction("PeekMessageW").invoke(new Bool(), new Pointer(new Msg()),
              new Handle(), new UInt(0), new UInt(0), new UInt(PM_NOREMOVE));
          onStart();
        } catch (RuntimeException e) {
          failure[0] = e;
          ready.countDown();
          return;
        }
        messageLoops.put(Thread.currentThread(), MessageLoop.this);
        started = true;
        ready.countDown();
        try {
          loop();
        } finally {
          synchronized (actions) {
            started = false;
          }
          messageLoops.remove(Thread.currentThread());
          onStop();
          runActions();
        }
      }
    }, threadName);
    thread.setDaemon(daemon);
    thread.start();
    try {
      ready.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    if (failure[0] != null) {
      throw failure[0];
    }
  }

  private static long currentThreadId() {
    UInt32 id = new UInt32();
    Kernel32Library.getInstance().getFunction("GetCurrentThreadId").invoke(id);
    return id.getValue();
  }

  private void loop() {
    Msg msg = new Msg();
    while (true) {
      runActions();
      Int result = new Int();
      User32.getInstance().getFunction("GetMessageW").invoke(result, new Pointer(msg), new Handle(),
          new UInt(0), new UInt(0));
      // 0 is WM_QUIT, -1 an error.
      if (result.getValue() <= 0) {
        break;
      }
      WindowMessage message = msg.toWindowMessage();
      boolean dispatch = true;
      for (MessageListener listener : listeners) {
        if (!listener.canDispatch(message)) {
          dispatch = false;
          break;
        }
      }
      if (dispatch) {
        User32.getInstance().getFunction("TranslateMessage").invoke(new Bool(), new Pointer(msg));
        User32.getInstance().getFunction("DispatchMessageW").invoke(new Pointer.Void(), new Pointer(msg));
      }
      for (MessageListener listener : listeners) {
        if (listener.messageDispatched(message, dispatch)) {
          break;
        }
      }
    }
    runActions();
  }

  private void runActions() {
    while (true) {
      Runnable action;
      synchronized (actions) {
        if (actions.isEmpty()) {
          return;
        }
        action = actions.removeFirst();
      }
      action.run();
    }
  }

  /**
   * Ends the loop; onStop runs on the loop thread. Waits for the thread unless called on it.
   */
  public void doStop() {
    Thread loopThread;
    synchronized (this) {
      if (!started) {
        return;
      }
      loopThread = thread;
      postSyncThreadMessage(WM_QUIT, 0L, 0L);
    }
    if (Thread.currentThread() != loopThread) {
      try {
        loopThread.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  public boolean isStarted() {
    return started;
  }

  /**
   * Queues the action to run on the loop thread and returns at once.
   */
  public void doInvokeLater(Runnable action) {
    synchronized (actions) {
      actions.add(action);
    }
    pingMessageLoopThread();
  }

  /**
   * Runs the action on the loop thread and waits for it; on the loop thread itself it runs at
   * once. An exception of the action is thrown wrapped in an InvocationTargetException.
   */
  public void doInvokeAndWait(final Runnable action) throws InterruptedException, InvocationTargetException {
    final Throwable[] failure = new Throwable[1];
    if (Thread.currentThread() == thread) {
      try {
        action.run();
      } catch (Throwable e) {
        failure[0] = e;
      }
    } else {
      final CountDownLatch done = new CountDownLatch(1);
      synchronized (actions) {
        if (!started) {
          throw new IllegalStateException("Message loop is not running");
        }
        doInvokeLater(new Runnable() {
          public void run() {
            try {
              action.run();
            } catch (Throwable e) {
              failure[0] = e;
            } finally {
              done.countDown();
            }
          }
        });
      }
      done.await();
    }
    if (failure[0] != null) {
      throw new InvocationTargetException(failure[0]);
    }
  }

  /**
   * Calls the public method of that name and argument count on the loop thread.
   *
   * @return the method's result
   */
  public Object doInvokeMethod(final Object target, String methodName, Object[] args)
      throws InterruptedException, InvocationTargetException {
    final Object[] arguments = args == null ? new Object[0] : args;
    Method found = null;
    for (Method method : target.getClass().getMethods()) {
      if (method.getName().equals(methodName) && method.getParameterTypes().length == arguments.length) {
        found = method;
        break;
      }
    }
    if (found == null) {
      throw new IllegalArgumentException("No method " + methodName + " with " + arguments.length
          + " arguments in " + target.getClass().getName());
    }
    final Method method = found;
    final Object[] result = new Object[1];
    doInvokeAndWait(new Runnable() {
      public void run() {
        try {
          result[0] = method.invoke(target, arguments);
        } catch (IllegalAccessException e) {
          throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
          Throwable cause = e.getCause();
          if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
          }
          if (cause instanceof Error) {
            throw (Error) cause;
          }
          throw new RuntimeException(cause);
        }
      }
    });
    return result[0];
  }

  public void doAddMessageListener(MessageListener listener) {
    listeners.add(listener);
  }

  public void doRemoveMessageListener(MessageListener listener) {
    listeners.remove(listener);
  }

  public void postSyncThreadMessage(int message, int wParam, int lParam) {
    postSyncThreadMessage(message, (long) wParam, (long) lParam);
  }

  /**
   * Posts a message to the loop thread's queue (PostThreadMessage).
   */
  public void postSyncThreadMessage(int message, long wParam, long lParam) {
    User32.getInstance().getFunction("PostThreadMessageW").invoke(new Bool(), new UInt32(threadId),
        new UInt(message), new Pointer.Void(wParam), new Pointer.Void(lParam));
  }

  /**
   * Wakes the loop thread so it runs queued actions without waiting for another message.
   */
  public void pingMessageLoopThread() {
    if (started) {
      postSyncThreadMessage(WM_NULL, 0L, 0L);
    }
  }

  /**
   * Runs on the loop thread before it takes messages.
   */
  protected void onStart() {
  }

  /**
   * Runs on the loop thread after its last message.
   */
  protected void onStop() {
  }

  /**
   * The Win32 MSG structure.
   */
  private static final class Msg extends Structure {

    private final Handle hwnd = new Handle();
    private final UInt message = new UInt();
    private final Pointer.Void wParam = new Pointer.Void();
    private final Pointer.Void lParam = new Pointer.Void();
    private final UInt32 time = new UInt32();
    private final NativePoint point = new NativePoint();

    Msg() {
      init(new Parameter[]{hwnd, message, wParam, lParam, time, point});
    }

    WindowMessage toWindowMessage() {
      return new WindowMessage((int) message.getValue(), wParam.getValue(), lParam.getValue());
    }
  }
}
