package com.obrifen.bean;

/** A shortcut entry of the home page: its icon and its name. */
public class CommentsBean {

    private int icon;
    private String name;

    public CommentsBean(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /** The name, as the home tabs' shortcut grids read it. */
    public String getContent() {
        return name;
    }

    /** The icon, as the home tabs' shortcut grids read it. */
    public int getCommentsId() {
        return icon;
    }
}
