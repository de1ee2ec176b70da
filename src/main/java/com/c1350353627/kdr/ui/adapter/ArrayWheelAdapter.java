package com.c1350353627.kdr.ui.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * 滚轮选择器的列表适配器
 * It keeps the caller's list itself, so the wheel always shows what the list holds now.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        // index must lie in 0..getItemsCount()-1; List.get throws otherwise.
        return items.get(index);
    }

    @Override
    public int indexOf(T o) {
        // Returns -1 when absent; matching uses the items' equals.
        return items.indexOf(o);
    }
}
