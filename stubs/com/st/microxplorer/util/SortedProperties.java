/* Stand-in for the host application: properties stored sorted by key. */
package com.st.microxplorer.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class SortedProperties extends Properties
{
    @Override
    public synchronized Enumeration<Object> keys()
    {
        return Collections.enumeration(new TreeMap<>(this).keySet());
    }

    @Override
    public Set<Map.Entry<Object, Object>> entrySet()
    {
        return Collections.synchronizedSet(new LinkedHashSet<>(new TreeMap<>(this).entrySet()));
    }
}
