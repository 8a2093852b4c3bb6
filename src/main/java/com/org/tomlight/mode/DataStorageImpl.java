/*
 * Keeps items in an ArrayList and passes list operations straight to it, so items stay in
 * insertion order unless an index or addFirst places them. The key lookups scan the list with
 * reflection; contains by key is get by key tested for null.
 */
package com.org.tomlight.mode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * DataStorage over the data list; get and contains by key compare the element's field of that
 * name (declared in its class or a superclass) with the value.
 */
public class DataStorageImpl<E> implements DataStorage<E> {
    /**
     * Protected, so subclasses work on this same list directly.
     */
    protected List<E> data = new ArrayList<>();

    @Override
    public void add(E item) {
        data.add(item);
    }

    @Override
    public void add(List<E> item) {
        data.addAll(item);
    }

    @Override
    public void add(int index, E item) {
        data.add(index, item);
    }

    /**
     * Same as add(E): appends at the end.
     */
    @Override
    public void addLast(E item) {
        data.add(item);
    }

    @Override
    public void addFirst(E item) {
        data.add(0, item);
    }

    @Override
    public void remove(E item) {
        // Removes the first element equal to item, if any.
        data.remove(item);
    }

    @Override
    public void remove(int index) {
        data.remove(index);
    }

    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public Boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public E get(int index) {
        return data.get(index);
    }

    @Override
    public List<E> get() {
        // Returns the backing list itself, so changes made through it change this storage.
        return data;
    }

    @Override
    public E get(String key, Object value) {
        // The field is looked up per item because elements may be of different classes. Example:
        // get("deviceMac", "A1B2C3D4E5F6") over Devices returns the first whose deviceMac equals
        // it. Objects.equals lets a null value match a null field. Items lacking the field are
        // skipped, and no match gives null.
        for (E item : data) {
            Field field = findField(item.getClass(), key);
            try {
                if (field != null && Objects.equals(field.get(item), value)) {
                    return item;
                }
            } catch (IllegalAccessException e) {
                // setAccessible normally prevents this; if it still happens it surfaces as an
                // unchecked exception.
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    @Override
    public Boolean contains(E item) {
        return data.contains(item);
    }

    @Override
    public Boolean contains(String key, Object value) {
        return get(key, value) != null;
    }

    private static Field findField(Class<?> c, String key) {
        // Walks from the item's class up through its superclasses; a field declared in a subclass
        // is found before one of the same name in a superclass, and null comes back if none
        // declares it.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(key);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
