/*
 * Sugar ORM record that pairs a table name with the text of its last update; both are plain
 * strings with no parsing or validation, and toString prints both.
 */
package com.garsanor.renfeatendo.bean;

import com.orm.SugarRecord;

public class Actualizacion extends SugarRecord<Actualizacion> {

    String nameTable;

    String ultimaActualizacion;

    /**
     * No-argument constructor that Sugar ORM uses to create instances when it loads rows.
     */
    public Actualizacion() {
    }

    public Actualizacion(String nameTable, String ultimaActualizacion) {
        this.nameTable = nameTable;
        this.ultimaActualizacion = ultimaActualizacion;
    }

    public String getNameTable() {
        return nameTable;
    }

    public String getUltimaActualizacion() {
        return ultimaActualizacion;
    }

    public void setNameTable(String nameTable) {
        this.nameTable = nameTable;
    }

    public void setUltimaActualizacion(String ultimaActualizacion) {
        this.ultimaActualizacion = ultimaActualizacion;
    }

    @Override
    public String toString() {
        return "UltimaActualizacion{" +
                "nameTable='" + nameTable + '\'' +
                ", ultimaActulizacion=" + ultimaActualizacion +
                '}';
    }
}
