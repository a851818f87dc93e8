package com.syterel.compactcassetteplayes.Views.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A pop-up list of MenuItems. A click on an item is handed on with the item's id and closes the
 * menu.
 */
public class MenuView extends ListView implements AdapterView.OnItemClickListener {
    // Named in full: inside a ListView the plain name is AdapterView's listener.
    private com.syterel.compactcassetteplayes.Views.Menu.OnItemClickListener itemClickListener;
    private OnCloseListener closeListener;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view handles its own row clicks; setting another AdapterView listener from outside
        // would end menu clicks.
        super.setOnItemClickListener(this);
    }

    public void setOnMenuItemClickListener(com.syterel.compactcassetteplayes.Views.Menu.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void open() {
        setVisibility(View.VISIBLE);
    }

    public void close() {
        // The close listener runs on every close, also when the menu was already hidden.
        setVisibility(View.GONE);
        if (closeListener != null)
            closeListener.onClose();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null)
            itemClickListener.onItemClick(this, position, ((MenuItem) getItemAtPosition(position)).getId());
        close();
    }
}
