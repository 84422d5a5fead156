/*
 * Owns one COM filter graph, created in-process from the class id of the chosen thread mode, and
 * tracks the FilterWrapper objects it has added in a synchronized set. Filters enter through
 * addFilter, connectFilters or renderFile, and each tracked wrapper is bound to the graph so its
 * own connect calls work. clearGraph removes and releases tracked wrappers, then sweeps any other
 * filter the graph still holds. release does the same and then drops the graph, after which
 * graphBuilder is null.
 */
package com.teamdev.jxcapture.video.win.directshow;

import com.jniwrapper.UInt32;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IBaseFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IEnumFilters;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IGraphBuilder;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IMediaFilter;
import com.teamdev.jxcapture.video.win.directshow.wrappers.IVideoWindow;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IBaseFilterImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IEnumFiltersImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IGraphBuilderImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IMediaFilterImpl;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IVideoWindowImpl;
import com.teamdev.jxdesktop.win32.com.ComException;
import com.teamdev.jxdesktop.win32.com.types.ClsCtx;
import com.teamdev.jxdesktop.win32.ole.ComObject;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterGraphManager {
	/**
	 * Each mode carries the class id used to create the graph object.
	 */
	public enum GraphThreadMode {
		Default("{e436ebb3-524f-11ce-9f53-0020af0ba770}"),
    GraphPrivateThread("{a3ecbc41-581a-4476-b693-a63340462d8b}"),
    GraphNoThread("{e436ebb8-524f-11ce-9f53-0020af0ba770}");

    private String clsid;

		GraphThreadMode(String clsid) {
			this.clsid = clsid;
		}

		public final String getClsid() {
			return clsid;
		}
	}

  private final Logger logger = LoggerFactory.getLogger(getClass());
  private IGraphBuilder graphBuilder;
  /**
   * Equality of wrappers is by class id ignoring case plus exact name, so two wrappers for the
   * same filter are kept once.
   */
  private Set<FilterWrapper> filters = Collections.synchronizedSet(new HashSet<FilterWrapper>());

  public FilterGraphManager() {
    this(GraphThreadMode.Default);
  }

  public FilterGraphManager(GraphThreadMode mode) {
    graphBuilder = createFilterGraph(mode);
  }

  /**
   * Called from the constructor, so an override runs before any subclass field is initialised.
   */
  protected IGraphBuilder createFilterGraph(GraphThreadMode mode) {
    return new IGraphBuilderImpl(new ComObject(mode.getClsid()), ClsCtx.INPROC_SERVER);
  }

  public void clearGraph() {
    if (graphBuilder != null
      && !graphBuilder.isNull()) {
      // Each tracked wrapper is removed by its own filter reference, then released, which also
      // clears its graph binding.
      for(FilterWrapper filter : filters) {
        graphBuilder.removeFilter(filter.getFilter());
        filter.release();
      }

      filters.clear();

      // The second pass catches filters the graph holds that never entered the tracked set.
      removeAllFilters();
    }
  }

  /**
   * Asks the enumerator for one filter per call until a call fetches none, skipping null entries.
   * The returned filters are not released here, so the caller owns them.
   */
  protected List<IBaseFilter> getConnectedFilters() {
    final List<IBaseFilter> filters = new LinkedList<IBaseFilter>();

    final IEnumFilters filtersEnum = new IEnumFiltersImpl();
    try {
      graphBuilder.enumFilters(filtersEnum);
      IBaseFilter filter = new IBaseFilterImpl();
      // Starting at 1 makes the loop run at least once.
      UInt32 fetched = new UInt32(1);
      while (fetched.getValue() > 0) {
        filtersEnum.next(new UInt32(1), filter, fetched);
        if (fetched.getValue() > 0) {
          if(!filter.isNull()) {
            filters.add(filter);
          }
          // A fresh holder after each fetch keeps the filter just listed from being overwritten by
          // the next call.
          filter = new IBaseFilterImpl();
        }
      }
    } finally {
      // The enumerator is released even if enumeration throws.
      filtersEnum.setAutoDelete(false);
      filtersEnum.release();
    }

    return filters;
  }

  /**
   * Each filter is removed and then released, since getConnectedFilters hands ownership to the
   * caller.
   */
  protected void removeAllFilters() {
    for (IBaseFilter filter : getConnectedFilters()) {
      graphBuilder.removeFilter(filter);
      logger.debug("Removed Filter: " + filter);
      filter.setAutoDelete(false);
      filter.release();
    }
  }

  /**
   * The graph is cleared while graphBuilder is still set; only then is it released and nulled.
   */
  public void release() {
    clearGraph();

    long refCount = 0;
    if (graphBuilder != null
      && !graphBuilder.isNull()) {
      graphBuilder.setAutoDelete(false);
      // The reference count from release is only logged; 0 is logged when there was no graph.
      refCount = graphBuilder.release().getValue();
    }
    logger.debug("FilterGraph.release(), RefCount = " + refCount);
    graphBuilder = null;
  }

  public IGraphBuilder getFilterGraph() {
    return graphBuilder;
  }

  /**
   * The filter is bound to this graph so its connectTo calls can use it; a null filter is rejected
   * before any COM call.
   */
  public void addFilter(final FilterWrapper filter) {
    if(filter == null) {
      throw new IllegalArgumentException("Invalid filter");
    }

    final WideString name = new WideString(filter.getName());
    graphBuilder.addFilter(filter.getFilter(), name);

    // The wrapper is bound and tracked only after the COM add succeeds; if that throws, nothing
    // changes here.
    filter.setFilterGraph(graphBuilder);
    filters.add(filter);
  }

  /**
   * Unbinds and untracks the wrapper without releasing its filter, so the caller keeps ownership.
   */
  public void removeFilter(final FilterWrapper filter) {
    graphBuilder.removeFilter(filter.getFilter());
    filter.setFilterGraph(null);
    filters.remove(filter);
  }

  /**
   * Tries to connect the source filter to the filters one by one, and return on success.
   *
   * @param source      source filter
   * @param dest        the filter to connect to source
   * @param alternative filters to try one by one when dest can't be connected
   * @return the connected filter, or null if none could be connected
   */
  public FilterWrapper connectFilters(FilterWrapper source, FilterWrapper dest, FilterWrapper[] alternative) {
    // dest is handled outside the try, so a ComException while adding or connecting it reaches the
    // caller, whereas one from an alternative only moves on to the next.
    addFilter(dest);
    if (source.connectTo(dest)) {
      return dest;
    } else {
      removeFilter(dest);
      if (alternative != null) {
        for (FilterWrapper filter : alternative) {
          try {
            addFilter(filter);
            if (source.connectTo(filter)) {
              return filter;
            } else {
              removeFilter(filter);
            }
          } catch (ComException e) {
            LoggerFactory.getLogger(FilterGraphManager.class).debug("Failed to connect", e);
            // attempt to connect another
          }
        }
      }
    }
    return null;
  }

  /**
   * Shows or hides the graph's video window; if the graph exposes none, or a COM call fails,
   * nothing happens.
   */
  public void configureVideoWindow(boolean visible) {
    try {
      IVideoWindow videoWindow = new IVideoWindowImpl(getFilterGraph());
      if (videoWindow.isNull()) {
        return;
      }

      try {
        // Auto show is switched off so that visibility is set only by the following call.
        videoWindow.setAutoShow(Bool.FALSE);
        videoWindow.setVisible(new Bool(visible));
      } finally {
        videoWindow.setAutoDelete(false);
        videoWindow.release();
      }
    } catch (ComException ignore) {
    }
  }

  /**
   * Wraps every filter now in the graph, binds it and adds it to the tracked set; a wrapper equal
   * to one already tracked leaves the existing entry in place.
   */
  protected void synchronizeFilterSet() {
    for(IBaseFilter filter : getConnectedFilters()) {
      FilterWrapper wrapper = new FilterWrapper(filter);
      wrapper.setFilterGraph(graphBuilder);
      filters.add(wrapper);
    }
  }

  public Set<FilterWrapper> getFilters() {
    return filters;
  }

  /**
   * Returns the first tracked filter, in set iteration order, whose class id matches any given id
   * ignoring case; no ids or no match gives null.
   */
  public FilterWrapper findAnyFilter(String... clsids) {

    for(FilterWrapper filter : getFilters()) {
      for(String clsid : clsids) {
        if(filter.getClsid().equalsIgnoreCase(clsid)) {
          return filter;
        }
      }
    }

    return null;

  }

  public FilterWrapper findFilter(String clsid) {
    for(FilterWrapper filter : getFilters()) {
      if(filter.getClsid().equalsIgnoreCase(clsid)) {
        return filter;
      }
    }

    return null;
  }

  /**
   * Neither pin is tracked, bound or released here; the caller keeps ownership of both.
   */
  public void connectPins(PinWrapper out, PinWrapper in) {
    getFilterGraph().connect(out.getPin(), in.getPin());
  }

  /**
   * Lets the graph build a chain for the file, then adopts the filters it created into the tracked
   * set. A ComException goes through checkResult and so surfaces as UnsupportedStreamException.
   */
  public void renderFile(File path) throws UnsupportedStreamException {
    try {
      graphBuilder.renderFile(new WideString(path.getAbsolutePath()), null);

      synchronizeFilterSet();

    } catch(ComException e) {
      DirectShowException.checkResult(e);
    }
  }

  /**
   * Sets a null sync source on the graph's media filter interface; any failure, COM or otherwise,
   * is logged rather than thrown.
   */
  protected void setNullSyncSource() {
    try {
      IMediaFilter mediaFilter = new IMediaFilterImpl(getFilterGraph());
      mediaFilter.setSyncSource(null);
      mediaFilter.setAutoDelete(false);
      mediaFilter.release();
    } catch (Exception e) {
      logger.error("Failed to set NULL sync source", e);
    }
  }
}
