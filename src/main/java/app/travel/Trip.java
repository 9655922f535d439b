/*
 * Holds one trip record as ten mutable strings, all kept non-null by the full constructor and by
 * every setter. The masked constructor puts empty strings in place of chosen arguments and
 * delegates to the full one. The no-argument constructor uses it with every bit set, so a blank
 * trip has ten empty strings. Equality, hash codes and toString all cover the ten fields, while
 * only status and message have getters.
 */
package app.travel;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * No serialVersionUID is declared, so any change to the fields changes the derived one and stops
 * older serialized trips from loading.
 */
public final class Trip implements Serializable {
    private String arrivalTime;
    private String date;
    private String departureTime;
    private String destinationStation;
    private String message;
    private String originStation;
    private String serviceUser;
    private String status;
    private String ticketNumber;
    private String usageReason;

    public Trip() {
        // 1023 has the low ten bits set, one for each argument, so all ten fields become empty
        // strings and the nulls passed here are discarded.
        this(null, null, null, null, null, null, null, null, null, null, 1023, null);
    }

    /**
     * The arguments arrive in a different order from the field declarations: the first goes to
     * ticketNumber, then date, status, originStation, destinationStation, message, serviceUser,
     * usageReason, departureTime and arrivalTime. Any null throws before a field is set.
     */
    public Trip(String numeroBillete, String fecha, String estado, String estacionOrigen, String estacionDestino, String mensaje, String usuarioServicio, String motivoUso, String horaSalida, String horaLlegada) {
        Intrinsics.checkNotNullParameter(numeroBillete, "numeroBillete");
        Intrinsics.checkNotNullParameter(fecha, "fecha");
        Intrinsics.checkNotNullParameter(estado, "estado");
        Intrinsics.checkNotNullParameter(estacionOrigen, "estacionOrigen");
        Intrinsics.checkNotNullParameter(estacionDestino, "estacionDestino");
        Intrinsics.checkNotNullParameter(mensaje, "mensaje");
        Intrinsics.checkNotNullParameter(usuarioServicio, "usuarioServicio");
        Intrinsics.checkNotNullParameter(motivoUso, "motivoUso");
        Intrinsics.checkNotNullParameter(horaSalida, "horaSalida");
        Intrinsics.checkNotNullParameter(horaLlegada, "horaLlegada");
        this.ticketNumber = numeroBillete;
        this.date = fecha;
        this.status = estado;
        this.originStation = estacionOrigen;
        this.destinationStation = estacionDestino;
        this.message = mensaje;
        this.serviceUser = usuarioServicio;
        this.usageReason = motivoUso;
        this.departureTime = horaSalida;
        this.arrivalTime = horaLlegada;
    }

    // Each set bit in mask replaces the matching argument with an empty string.
    public Trip(String numeroBillete, String fecha, String estado, String estacionOrigen, String estacionDestino, String mensaje, String usuarioServicio, String motivoUso, String horaSalida, String horaLlegada, int mask, DefaultConstructorMarker marker) {
        // Bit n (value 2 to the power n) matches argument n+1, so for mask 6 fecha and estado
        // become empty strings. The bit 512 test is written inverted but has the same effect. A
        // null whose bit is unset still throws in the full constructor.
        this((mask & 1) != 0 ? "" : numeroBillete, (mask & 2) != 0 ? "" : fecha, (mask & 4) != 0 ? "" : estado, (mask & 8) != 0 ? "" : estacionOrigen, (mask & 16) != 0 ? "" : estacionDestino, (mask & 32) != 0 ? "" : mensaje, (mask & 64) != 0 ? "" : usuarioServicio, (mask & 128) != 0 ? "" : motivoUso, (mask & 256) != 0 ? "" : horaSalida, (mask & 512) == 0 ? horaLlegada : "");
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setDestinationStation(String destinationStation) {
        // Every setter keeps the non-null rule: a null throws through Intrinsics and the field
        // keeps its old value.
        Intrinsics.checkNotNullParameter(destinationStation, "<set-?>");
        this.destinationStation = destinationStation;
    }

    public final void setOriginStation(String originStation) {
        Intrinsics.checkNotNullParameter(originStation, "<set-?>");
        this.originStation = originStation;
    }

    public final void setStatus(String status) {
        Intrinsics.checkNotNullParameter(status, "<set-?>");
        this.status = status;
    }

    public final void setDate(String date) {
        Intrinsics.checkNotNullParameter(date, "<set-?>");
        this.date = date;
    }

    public final void setArrivalTime(String arrivalTime) {
        Intrinsics.checkNotNullParameter(arrivalTime, "<set-?>");
        this.arrivalTime = arrivalTime;
    }

    public final void setDepartureTime(String departureTime) {
        Intrinsics.checkNotNullParameter(departureTime, "<set-?>");
        this.departureTime = departureTime;
    }

    public final void setMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "<set-?>");
        this.message = message;
    }

    public final void setUsageReason(String usageReason) {
        Intrinsics.checkNotNullParameter(usageReason, "<set-?>");
        this.usageReason = usageReason;
    }

    public final void setTicketNumber(String ticketNumber) {
        Intrinsics.checkNotNullParameter(ticketNumber, "<set-?>");
        this.ticketNumber = ticketNumber;
    }

    public final void setServiceUser(String serviceUser) {
        Intrinsics.checkNotNullParameter(serviceUser, "<set-?>");
        this.serviceUser = serviceUser;
    }

    /**
     * Compares all ten fields in constructor order; since none of them can be null,
     * Intrinsics.areEqual acts here as plain String equality.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Trip)) {
            return false;
        }
        Trip trip = (Trip) obj;
        if (!Intrinsics.areEqual(this.ticketNumber, trip.ticketNumber) || !Intrinsics.areEqual(this.date, trip.date) || !Intrinsics.areEqual(this.status, trip.status) || !Intrinsics.areEqual(this.originStation, trip.originStation) || !Intrinsics.areEqual(this.destinationStation, trip.destinationStation) || !Intrinsics.areEqual(this.message, trip.message) || !Intrinsics.areEqual(this.serviceUser, trip.serviceUser) || !Intrinsics.areEqual(this.usageReason, trip.usageReason) || !Intrinsics.areEqual(this.departureTime, trip.departureTime) || !Intrinsics.areEqual(this.arrivalTime, trip.arrivalTime)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // A multiply-by-31 fold over the fields in constructor order. It calls hashCode on every
        // field directly, relying on the non-null rule, and int overflow wraps without error.
        return (((((((((((((((((this.ticketNumber.hashCode() * 31) + this.date.hashCode()) * 31) + this.status.hashCode()) * 31) + this.originStation.hashCode()) * 31) + this.destinationStation.hashCode()) * 31) + this.message.hashCode()) * 31) + this.serviceUser.hashCode()) * 31) + this.usageReason.hashCode()) * 31) + this.departureTime.hashCode()) * 31) + this.arrivalTime.hashCode();
    }

    public String toString() {
        // Prints every field in constructor order under the constructor's parameter names rather
        // than the field names, and the values are not quoted.
        return "MiViaje(numeroBillete=" + ticketNumber + ", fecha=" + date + ", estado=" + status + ", estacionOrigen=" + originStation + ", estacionDestino=" + destinationStation + ", mensaje=" + message + ", usuarioServicio=" + serviceUser + ", motivoUso=" + usageReason + ", horaSalida=" + departureTime + ", horaLlegada=" + arrivalTime + ")";
    }
}
