package com.garmevex.blelightnew.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * Wheel adapter over a list of strings. It keeps the caller's list object, so a list that is
 * cleared and refilled in place is seen by the wheel.
 */
public class WheelViewAdapter implements WheelAdapter<String> {

    private List<String> items;

    public WheelViewAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int index) {
        if (items != null && index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public int indexOf(String o) {
        return items == null ? -1 : items.indexOf(o);
    }
}
