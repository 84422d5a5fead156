/*
 * Wraps one DirectShow filter, identified by class id and name, which is either created lazily
 * from the class id or adopted from an existing IBaseFilter. It lists the filter's pins by
 * direction and connects its output pins to another wrapper's input pins through the graph set by
 * setFilterGraph. Every pin fetched during a connection attempt is released before the method
 * returns. Equality and hashing ignore the case of the class id, and equality also compares names,
 * so wrappers can be kept in sets.
 */
package com.teamdev.jxcapture.video.win.directshow;

import com.jniwrapper.UInt32;
import com.teamdev.jxcapture.video.win.directshow.wrappers.FilterInfo;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBaseFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IFilterGraph;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IGraphBuilder;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IBaseFilterImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IEnumPinsImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IPinImpl;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterWrapper {
  private final Logger logger = LoggerFactory.getLogger(getClass());

  private String clsid;
  private String name;
  private IBaseFilter filter;
  /**
   * Set by the managing graph; connectTo throws IllegalStateException while it is null.
   */
  private IGraphBuilder filterGraph;

  public FilterWrapper(String clsid, String name) {
    if (clsid == null) {
      throw new IllegalArgumentException("Invalid CLSID");
    }
    if (name == null) {
      throw new IllegalArgumentException("Invalid name");
    }

    this.clsid = clsid;
    this.name = name;
  }

  /**
   * Adopts a live filter and reads its name and class id from it. The graph pointer returned by
   * the info query holds a reference, so it is released straight away.
   */
  public FilterWrapper(IBaseFilter filter) {
    if (filter == null
      || filter.isNull()) {
      throw new IllegalArgumentException("Invalid filter");
    }

    this.filter = filter;

    FilterInfo info = new FilterInfo();
    filter.queryFilterInfo(info);

    IFilterGraph graph = info.getPGraph();
    if (!graph.isNull()) {
      graph.setAutoDelete(false);
      graph.release();
    }
    name = info.getAchName().getValue();

    ComObject clsid = new ComObject();
    filter.getClassID(clsid);
    this.clsid = clsid.toString();
  }

  public String getName() {
    return name;
  }

  public String getClsid() {
    return clsid;
  }

  /**
   * Creates an in-process instance from the class id; overriding lets a subclass build the filter
   * another way.
   */
  protected IBaseFilter createFilter() {
    return new IBaseFilterImpl(new ComObject(getClsid()), ClsCtx.INPROC_SERVER);
  }

  /**
   * Created on first use and cached until release; auto delete is turned off, matching the
   * explicit release in release().
   */
  public IBaseFilter getFilter() {
    if (filter == null) {
      filter = createFilter();
      filter.setAutoDelete(false);
    }
    return filter;
  }

  /**
   * Releases the filter at most once and drops the graph binding; a later getFilter creates a
   * fresh instance from the class id, even for an adopted filter.
   */
  public void release() {
    if (filter != null
      && !filter.isNull()) {
      filter.setAutoDelete(false);
      filter.release();
      filter = null;
    }

    filterGraph = null;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[Name:" + name + ", CLSID: " + clsid + "]";
  }

  public List<PinWrapper> getInputPins() {
    return collectPins(PinFilter.INPUT_PINS);
  }

  public List<PinWrapper> getOutputPins() {
    return collectPins(PinFilter.OUTPUT_PINS);
  }

  public List<PinWrapper> getAllPins() {
    return collectPins(PinFilter.ACCEPT_ALL);
  }

  /**
   * Fetches pins one at a time until a call returns none. Accepted pins are wrapped and returned
   * for the caller to release, while rejected ones are released at once. A null filter object
   * raises IllegalStateException.
   */
  private List<PinWrapper> collectPins(PinFilter pinFilter) {
    final IBaseFilter baseFilter = getFilter();
    if (baseFilter.isNull()) {
      throw new IllegalStateException("Filter is not initialized");
    }

    final List<PinWrapper> pins = new LinkedList<PinWrapper>();

    IEnumPinsImpl pinsEnum = new IEnumPinsImpl();
    try {
      baseFilter.enumPins(pinsEnum);
      if (!pinsEnum.isNull()) {
        IPinImpl pin = new IPinImpl();
        // Starting at 1 lets the loop run once; it ends when a call fetches nothing.
        UInt32 fetched = new UInt32(1);
        while (fetched.getValue() > 0) {
          pinsEnum.next(new UInt32(1), pin, fetched);
          if (fetched.getValue() > 0) {
            if (pinFilter.accept(pin)) {
              pins.add(new PinWrapper(pin));
            } else {
              pin.setAutoDelete(false);
              pin.release();
            }
            // A new holder per pin keeps the one just wrapped from being overwritten.
            pin = new IPinImpl();
          }
        }
      }
    } finally {
      pinsEnum.setAutoDelete(false);
      pinsEnum.release();
    }

    return pins;
  }

  /**
   * Iterates over available output pins of this filter and tries to connect
   * each output pin with the first available input pin of the specified filter.
   *
   * @param targetFilter filter to connect
   * @return true if the filters were connected
   */
  public boolean connectTo(FilterWrapper targetFilter) {
    return connectTo(targetFilter, true);
  }

  /**
   * Iterates over available output pins of this filter and tries to connect
   * each output pin with available input pin of the specified filter.
   *
   * @param targetFilter      filter to connect
   * @param directlyConnected flag detecting whether the filters will be directly or
   *                          indirectly connected.
   * @return true if the filters were connected
   */
  public boolean connectTo(FilterWrapper targetFilter, boolean directlyConnected) {
    return connectOutputPins(this, targetFilter, directlyConnected);
  }

  /**
   * Tries the target's input pins in order and stops at the first call that does not throw.
   * directlyConnected picks connectDirect, which joins the two pins with no filter between them,
   * or connect, which lets the graph route through other filters. Every input pin is released in
   * finally, whether or not a connection was made.
   */
  private boolean connectPinToFilter(PinWrapper pin, FilterWrapper targetFilter, boolean directlyConnected) {
    if (filterGraph == null) {
      throw new IllegalStateException("This filter is not connected to the FilterGraph.");
    }

    final List<PinWrapper> inputPins = targetFilter.getInputPins();
    try {
      for (PinWrapper inputPin : inputPins) {
        try {
          if (directlyConnected) {
            filterGraph.connectDirect(pin.getPin(), inputPin.getPin(), null);
          } else {
            filterGraph.connect(pin.getPin(), inputPin.getPin());
          }

          // if connection is established than exit
          return true;
        } catch (ComException e) {
          logger.debug("Failed to connect codecs "
            + (directlyConnected ? "directly" : "indirectly")
            + " due to: " + e.getMessage());
        }
      }
    } finally {
      for (PinWrapper inputPin : inputPins) {
        inputPin.release();
      }
    }

    return false;
  }

  /**
   * Every output pin is tried against every input pin of the target: with two outputs and three
   * inputs, up to six attempts are made before false is returned.
   */
  private boolean connectOutputPins(FilterWrapper sourceFilter, FilterWrapper targetFilter, boolean directlyConnected) {
    final List<PinWrapper> outputPins = sourceFilter.getOutputPins();
    try {
      for (PinWrapper outputPin : outputPins) {
        if (connectPinToFilter(outputPin, targetFilter, directlyConnected)) {
          return true;
        }
      }
    } finally {
      for (PinWrapper outputPin : outputPins) {
        outputPin.release();
      }
    }

    return false;
  }

  public IGraphBuilder getFilterGraph() {
    return filterGraph;
  }

  public void setFilterGraph(IGraphBuilder graph) {
    filterGraph = graph;
  }

  @Override
  public FilterWrapper clone() {
    // Copies only class id and name, so the clone has no filter instance and no graph binding; it
    // creates its own filter on first use.
    return new FilterWrapper(getClsid(), getName());
  }

  @Override
  public int hashCode() {
    // Upper-casing gives class ids that differ only in case the same hash, matching equals.
    return (clsid != null) ? clsid.toUpperCase().hashCode() : 0;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null
      && (obj instanceof FilterWrapper)) {

      FilterWrapper filter = (FilterWrapper) obj;
      // Class ids must match ignoring case, and names must match exactly.
      boolean result = getClsid().equalsIgnoreCase(filter.getClsid());
      if (result) {
        result = getName().equals(filter.getName());
      }
      return result;
    }

    return false;
  }

  /**
   * Returns the last output pin whose name matches exactly and releases the non-matching ones; the
   * caller must release the result, and null means no match.
   */
  public PinWrapper getOutputPin(String name) {
    PinWrapper outputPin = null;
    for (PinWrapper pin : getOutputPins()) {
      if (pin.getAchName().equals(name)) {
        outputPin = pin;
      } else {
        pin.release();
      }
    }

    return outputPin;
  }

  public PinWrapper getInputPin(String name) {
    PinWrapper inputPin = null;
    for (PinWrapper pin : getInputPins()) {
      if (pin.getAchName().equals(name)) {
        inputPin = pin;
      } else {
        pin.release();
      }
    }

    return inputPin;
  }

  /**
   * Connects the named pins through the source pin itself and does not use filterGraph. Both pins
   * are released whatever the outcome, and a failure becomes a RuntimeException. A missing pin
   * gives a warning and false.
   */
  public boolean connectFilterByPin(String output, FilterWrapper targetFilter, String input) {
    PinWrapper sourcePin = getOutputPin(output);
    if (sourcePin != null) {
      PinWrapper targetPin = targetFilter.getInputPin(input);
      if (targetPin != null) {
        try {
          sourcePin.getPin().connect(targetPin.getPin(), null);
        } catch (Exception e) {
          throw new RuntimeException("Failed to connect filters by specified pins", e);
        } finally {
          sourcePin.release();
          targetPin.release();
        }
        return true;
      } else {
        logger.warn("Could not find input pin");
      }
    } else {
      logger.warn("Could not find output pin");
    }

    return false;
  }

  /**
   * Same lookup and cleanup as connectFilterByPin, but the connection goes through the bound
   * graph. With no graph set, the resulting exception is wrapped in the same RuntimeException.
   */
  public boolean connectFilters(String output, FilterWrapper targetFilter, String input) {
    PinWrapper sourcePin = getOutputPin(output);
    if (sourcePin != null) {
      PinWrapper targetPin = targetFilter.getInputPin(input);
      if (targetPin != null) {
        try {
          filterGraph.connect(sourcePin.getPin(), targetPin.getPin());
        } catch (Exception e) {
          throw new RuntimeException("Failed to connect filters by specified pins", e);
        } finally {
          sourcePin.release();
          targetPin.release();
        }
        return true;
      } else {
        logger.warn("Could not find input pin");
      }
    } else {
      logger.warn("Could not find output pin");
    }

    return false;
  }
}
