package com.teamdev.jxcapture.video.win.directshow.wrappers;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.WideString;
import com.teamdev.jxcapture.video.win.directshow.wrappers.impl.IFilterGraphImpl;

/**
 * Contains information about a filter.
 */
public class FilterInfo extends Structure {

    private WideString name;
    private IFilterGraph graph;

    /**
     * Constructs FilterInfo with all fields set to default values.
     */
    public FilterInfo() {
        // The name field is a fixed 128-character wide buffer, matching the inline name array of
        // the native structure.
        name = new WideString(128);
        graph = new IFilterGraphImpl();

        initParameters();
    }

    /**
     * Constructs new FilterInfo with given <i>name</i> and <i>graph</i> fields.
     *
     * @param name  value for <i>name</i> field.
     * @param graph value for <i>graph</i> field.
     */
    public FilterInfo(String name, IFilterGraphImpl graph) {
        this.name = new WideString(name, 128);
        // A null graph is replaced by an empty wrapper so the structure always has a parameter to
        // lay out.
        this.graph = (graph == null) ? new IFilterGraphImpl() : graph;

        initParameters();
    }

    /**
     * Makes copy of given instance of FilterInfo.
     *
     * @param filterInfo instance of FilterInfo to copy.
     */
    public FilterInfo(FilterInfo filterInfo) {
        name = (WideString) filterInfo.name.clone();
        graph = (IFilterGraph) ((Parameter) filterInfo.graph).clone();
        // The copy keeps the source's auto-delete setting so both release the graph interface the
        // same way.
        graph.setAutoDelete(filterInfo.graph.isAutoDelete());

        initParameters();
    }

    /**
     * Initializes structs' parameters.
     */
    private void initParameters() {
        // Name buffer then graph pointer, with 4-byte alignment, matching FILTER_INFO.
        init(new Parameter[]{
                name,
                (Parameter) graph},
                (short) 4);
    }

    /**
     * Returns data representing <i>achName</i> field of FILTER_INFO structure.
     *
     * @return filter name.
     */
    public WideString getAchName() {
        return name;
    }

    /**
     * Returns data representing <i>pGraph</i> field of FILTER_INFO structure.
     *
     * @return filter graph.
     */
    public IFilterGraph getPGraph() {
        return graph;
    }

    /**
     * Returns copy of this instance.
     *
     * @return cloned instance of given object.
     */
    public Object clone() {
        return new FilterInfo(this);
    }
}
