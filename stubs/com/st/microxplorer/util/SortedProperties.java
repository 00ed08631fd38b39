/* Stand-in for the host application: properties stored sorted by key. */
package com.st.microxplorer.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class SortedProperties extends Properties
{
    @Override
    public synchronized Enumeration<Object> keys()
    {
        return Collections.enumeration(new TreeSet<>(super.keySet()));
    }

    @Override
    public Set<Map.Entry<Object, Object>> entrySet()
    {
        Map<Object, Object> sorted = new TreeMap<>();
        for (Map.Entry<Object, Object> entry : super.entrySet()) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return Collections.synchronizedSet(new LinkedHashSet<>(sorted.entrySet()));
    }
}
