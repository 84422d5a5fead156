package com.teamdev.jxcapture;

import com.jniwrapper.NativeResource;
import com.jniwrapper.NativeResourceCollector;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

import java.lang.reflect.Field;

public abstract class ObjcObject extends NativeRef {
  protected ObjcObject() {
    // Objects built this way are retained by default.
    this(true);
  }

  /**
   * Creates the object with "new"; when retained, it is also added to the autorelease pool,
   * retained and released again once collected.
   */
  protected ObjcObject(boolean retained) {
    // Sends "new" to the subclass's class first; the retention steps below only run if that
    // succeeds.
    this("new", new Parameter[]{});

    if (retained) {
      // The pool takes the autoreleased reference; the explicit retain gives this wrapper its own,
      // which the releaser drops once the wrapper is collected.
      AutoreleasePool.addObject(this);

      ObjCSelector.named("retain").invoke(this);

      NativeResourceCollector.getInstance().addNativeResource(
              this,
              new ObjectReleaser(
                      getValue()
              )
      );
    }
  }

  /**
   * Sends the given message to the class read from the static CLASSID field of the subclass.
   */
  protected ObjcObject(String methodName, Parameter[] args) {
    try {
      // Each subclass must declare a static CLASSID field; if it is missing or not an ObjCClass,
      // construction fails with a RuntimeException.
      Field classIdField = getClass().getDeclaredField("CLASSID");
      classIdField.setAccessible(true);

      ObjCClass classId = (ObjCClass) classIdField.get(null);

      Pointer.Void object = (Pointer.Void) ObjCSelector.named(methodName).invoke(classId, Pointer.Void.class, args);

      // A failed send gives a zero pointer here without an error being raised.
      setValue(object.getValue());

      initialize(new Parameter[]{});
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  protected ObjcObject(Pointer.Void pointer) {
    try {
      // Wraps an existing object without retaining it or registering a releaser.
      setValue(pointer.getValue());

      initialize(new Parameter[]{});
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Hook run once the native object is known; hands the parameters on to initParameters.
   */
  protected void initialize(Parameter[] parameters) {
    initParameters(parameters);
  }

  /**
   * Subclasses put their own layout slots in front of the given parameters and call super.
   */
  protected void initParameters(Parameter[] parameters) {
    setParameters(parameters);
  }

  /**
   * Keeps the complete parameter list built by the initParameters chain.
   */
  protected void setParameters(Parameter[] parameters) {
    this.parameters = parameters;
  }

  /**
   * Sends "description" to the object.
   *
   * @return the NSString describing the object
   */
  public Pointer.Void getDescription() {
    return (Pointer.Void) ObjCSelector.named("description").invoke(this, Pointer.Void.class);
  }

  /**
   * Sends "release" to the object.
   */
  public void release() {
    ObjCSelector.named("release").invoke(this);
  }

  private Parameter[] parameters;

  /**
   * Sends "release" to the object when its Java wrapper is collected.
   */
  private static final class ObjectReleaser implements NativeResource {
    private long object;

    public ObjectReleaser(long object) {
      this.object = object;
    }

    @Override
    public final void release() throws Throwable {
      ObjCSelector.named("release").invoke(
              new NativeRef(object)
      );
    }
  }
}
