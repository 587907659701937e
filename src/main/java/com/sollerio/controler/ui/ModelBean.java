package com.sollerio.controler.ui;

/**
 * One tile of the device screen: its tag (music source or settings), title, background and icon
 * drawables.
 */
public class ModelBean {
    private final int tag;
    private final String title;
    private final int background;
    private final int icon;

    public ModelBean(int tag, String title, int background, int icon) {
        this.tag = tag;
        this.title = title;
        this.background = background;
        this.icon = icon;
    }

    public int getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getBackground() {
        return background;
    }

    public int getIcon() {
        return icon;
    }
}
