package com.garsanor.renfeatendo.bean;

import com.orm.SugarRecord;

/**
 * A kind of assistance (typology) offered by the web service: its code and name.
 */
public class Tipologia extends SugarRecord<Tipologia> {

    String codigo;

    String nombre;

    public Tipologia() {
    }

    public Tipologia(String codigo, String nombre) {
        this.codigo = codigo;
        this.nombre = nombre;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }
}
