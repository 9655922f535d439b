/*
 * Sugar ORM record for one selectable language: a numeric identifier, a display name, a code and
 * the Locale that the application classes install when this entry is picked from
 * AppConstants.languages.
 */
package com.garsanor.renfeatendo.bean;

import com.orm.SugarRecord;

import java.util.Locale;

public class Idioma extends SugarRecord<Idioma> {

    String nombre;

    String codigo;

    int identificador;

    Locale locale;

    /**
     * No-argument constructor for Sugar ORM; it leaves locale null, and the application classes
     * skip any Idioma whose locale is null.
     */
    public Idioma(){
    }

    public Idioma(int identificador, String nombre, String codigo, Locale locale) {
        this.nombre = nombre;
        this.codigo = codigo;
        this.identificador = identificador;
        this.locale = locale;
    }

    public String getCodigo() {
        return codigo;
    }

    public int getIdentificador() {
        return identificador;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getNombre() {
        return nombre;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setIdentificador(int identificador) {
        this.identificador = identificador;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Omits the locale and puts quotes around the integer identifier.
     */
    @Override
    public String toString() {
        return "Idioma{" +
                "nombre='" + nombre + '\'' +
                ", codigo='" + codigo + '\'' +
                ", identificador='" + identificador + '\'' +
                '}';
    }
}
