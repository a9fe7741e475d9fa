/*
 * Stand-in for the OnItemSelectedListener interface of the com.contrarywind wheel-view library,
 * which no registry here serves. Written from the app's callers: told the new index after the user
 * scrolls a WheelView to another item.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
