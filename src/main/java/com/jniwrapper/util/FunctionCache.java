/*
 * Looks up native functions in one library and caches the ones it finds, keyed by function name.
 * The library is either passed in ready or created and loaded from its name on first use, so a bad
 * name fails at the first lookup rather than at construction.
 */
package com.jniwrapper.util;

import com.jniwrapper.Function;
import com.jniwrapper.Library;
import com.jniwrapper.Parameter;

public class FunctionCache
{
    private Library library;
    private String libraryName;
    private SoftCache cache = new SoftCache();

    public FunctionCache(String libraryName)
    {
        if (libraryName == null || "".equals(libraryName))
        {
            throw new IllegalArgumentException("Library name must not be be emtpy or null.");
        }

        this.libraryName = libraryName;
    }

    public FunctionCache(Library library)
    {
        if (library == null)
        {
            throw new NullPointerException();
        }
        this.library = library;
        libraryName = null;
    }

    /**
     * The name check matters only for the name constructor, because the library constructor has
     * already set the field. Once created, the library is reused by every later call.
     */
    private Library getLibrary()
    {
        if (library == null)
        {
            if (libraryName == null || "".equals(libraryName))
            {
                throw new IllegalStateException("Library name is not configured.");
            }
            library = new Library(libraryName);
            library.load();
        }
        return library;
    }


    public Function getFunction(String functionName)
    {
        Function function = (Function)cache.get(functionName);
        if(function != null)
        {
            return function;
        }
        // Null results are not cached, so a missing name goes back to the library on every call.
        function = getLibrary().getFunction(functionName);
        if (function != null)
        {
            cache.put(functionName, function);
        }
        return function;
    }


    /**
     * Retrieves a pointer to a function or a data variable specified by its name.
     *
     * @param variableName function or variable name
     * @param value pointer to result
     */
    public void getVariable(final String variableName, final Parameter value)
    {
        getLibrary().getVariable(variableName, value);
    }

}
