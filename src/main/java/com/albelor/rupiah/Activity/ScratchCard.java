package com.albelor.rupiah.Activity;

import java.util.Objects;

/**
 * One scratch card of the user: its Parse id, the title shown ("50 Rupiah"), the icon and whether
 * it is taken. equals compares every field, so the adapter's DiffUtil sees a change of status.
 */
public class ScratchCard {
    private final String id;
    private final String title;
    private final int icon;
    private boolean status;

    public ScratchCard(String id, String title, int icon, boolean status) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScratchCard)) return false;
        ScratchCard that = (ScratchCard) o;
        return icon == that.icon && status == that.status && Objects.equals(id, that.id) && Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, icon, status);
    }
}
