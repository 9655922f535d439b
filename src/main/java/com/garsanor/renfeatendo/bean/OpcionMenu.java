/*
 * Plain holder, not persisted, for one menu option: an int icon value, a display name and a
 * selection flag, all changeable through setters.
 */
package com.garsanor.renfeatendo.bean;

public class OpcionMenu {

    int icono;

    String nombreMenu;

    /**
     * Private unlike the other two fields, so same-package code reaches it only through isSelected
     * and setSelected.
     */
    private boolean selected;

    public OpcionMenu() {
    }

    public OpcionMenu(int icono, String nombreMenu, boolean selected) {
        this.icono = icono;
        this.nombreMenu = nombreMenu;
        this.selected = selected;
    }

    public int getIcono() {
        return icono;
    }

    public String getNombreMenu() {
        return nombreMenu;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIcono(int icono) {
        this.icono = icono;
    }

    public void setNombreMenu(String nombreMenu) {
        this.nombreMenu = nombreMenu;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
