/*
 * Declares a generic ordered store with insertion at either end or an index, removal by item or
 * index, clearing, size checks, and lookups by index, whole list or a key-value pair.
 */
package com.org.tomlight.mode;

import java.util.List;

public interface DataStorage<E> {
    void add(E item);

    void add(List<E> item);

    void add(int index, E item);

    void addLast(E item);

    void addFirst(E item);

    void remove(E item);

    void remove(int index);

    void clear();

    int size();

    Boolean isEmpty();

    E get(int index);

    List<E> get();

    E get(String key, Object value);

    Boolean contains(E item);

    Boolean contains(String key, Object value);
}
