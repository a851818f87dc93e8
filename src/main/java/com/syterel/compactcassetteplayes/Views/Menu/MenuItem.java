package com.syterel.compactcassetteplayes.Views.Menu;

/**
 * One entry of a MenuView: an id the click handler tells apart, and the name shown.
 */
public class MenuItem {
    private final int id;
    private final String name;

    public MenuItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // ArrayAdapter shows an item by its toString, so rows show the name.
        return name;
    }
}
