package com.garsanor.renfeatendo.bean;

import com.orm.SugarRecord;

/**
 * A station of the web service's list: its name and code.
 */
public class Estacion extends SugarRecord<Estacion> {

    String nombre;

    String codigo;

    public Estacion() {
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
