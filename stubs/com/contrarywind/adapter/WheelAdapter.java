/*
 * Stand-in for the WheelAdapter interface of the com.contrarywind wheel-view library, which no
 * registry here serves. Written from the app's callers: the items a WheelView shows.
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
