/*
 * Sugar ORM record for one trip, holding ten string fields from numeroBillete to horaLlegada. Each
 * is stored and returned exactly as given, with no parsing or validation.
 */
package com.garsanor.renfeatendo.bean;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization id is computed from the class shape.
 * Adding, removing or retyping a field changes that id and stops earlier serialized copies from
 * being read back.
 */
public class Viaje extends SugarRecord<Viaje> implements Serializable {
    /**
     * Fields are package-private, so same-package code can read and set them without the
     * accessors.
     */
    String numeroBillete;

    String fecha;

    String estado;

    String estacionOrigen;

    String estacionDestino;

    String mensaje;

    String usuarioServicio;

    String motivoUso;

    String horaSalida;

    String horaLlegada;

    /**
     * No-argument constructor that Sugar ORM uses when it loads rows.
     */
    public Viaje() {
    }

    /**
     * All ten parameters are Strings taken by position, so the compiler cannot catch two swapped
     * arguments; the order matches the field declarations.
     */
    public Viaje(String numeroBillete, String fecha, String estado, String estacionOrigen,
                 String estacionDestino, String mensaje, String usuarioServicio, String motivoUso,
                 String horaSalida, String horaLlegada) {
        this.numeroBillete = numeroBillete;
        this.fecha = fecha;
        this.estado = estado;
        this.estacionOrigen = estacionOrigen;
        this.estacionDestino = estacionDestino;
        this.mensaje = mensaje;
        this.usuarioServicio = usuarioServicio;
        this.motivoUso = motivoUso;
        this.horaSalida = horaSalida;
        this.horaLlegada = horaLlegada;
    }

    public String getEstacionDestino() {
        return estacionDestino;
    }

    public String getEstacionOrigen() {
        return estacionOrigen;
    }

    public String getEstado() {
        return estado;
    }

    public String getFecha() {
        return fecha;
    }

    public String getHoraLlegada() {
        return horaLlegada;
    }

    public String getHoraSalida() {
        return horaSalida;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getMotivoUso() {
        return motivoUso;
    }

    public String getNumeroBillete() {
        return numeroBillete;
    }

    public String getUsuarioServicio() {
        return usuarioServicio;
    }

    public void setEstacionDestino(String estacionDestino) {
        this.estacionDestino = estacionDestino;
    }

    public void setEstacionOrigen(String estacionOrigen) {
        this.estacionOrigen = estacionOrigen;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setHoraLlegada(String horaLlegada) {
        this.horaLlegada = horaLlegada;
    }

    public void setHoraSalida(String horaSalida) {
        this.horaSalida = horaSalida;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public void setMotivoUso(String motivoUso) {
        this.motivoUso = motivoUso;
    }

    public void setNumeroBillete(String numeroBillete) {
        this.numeroBillete = numeroBillete;
    }

    public void setUsuarioServicio(String usuarioServicio) {
        this.usuarioServicio = usuarioServicio;
    }

    /**
     * Lists all ten fields in declaration order.
     */
    @Override
    public String toString() {
        return "Viaje{" +
                "numeroBillete='" + numeroBillete + '\'' +
                ", fecha='" + fecha + '\'' +
                ", estado='" + estado + '\'' +
                ", estacionOrigen='" + estacionOrigen + '\'' +
                ", estacionDestino='" + estacionDestino + '\'' +
                ", mensaje='" + mensaje + '\'' +
                ", usuarioServicio='" + usuarioServicio + '\'' +
                ", motivoUso='" + motivoUso + '\'' +
                ", horaSalida='" + horaSalida + '\'' +
                ", horaLlegada='" + horaLlegada + '}';
    }
}
