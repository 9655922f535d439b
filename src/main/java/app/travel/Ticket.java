/*
 * Holds one travel ticket as fifteen mutable strings: eleven that the constructors and setters
 * keep non-null, and four nullable notes. Callers either pass every value to the full constructor
 * or use the masked constructor, which fills in defaults for chosen arguments and then delegates
 * to the full one. The no-argument constructor takes that route with every bit set. Equality and
 * hash codes cover all fifteen fields, while toString prints only the eleven non-null ones.
 */
package app.travel;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or renaming fields stops older serialized tickets from loading.
 */
public final class Ticket implements Serializable {
    /**
     * The eleven fields other than the notes must stay non-null, because hashCode dereferences
     * them directly and would throw otherwise.
     */
    private String arrivalDateTime;
    private String arrivalStationCode;
    private String arrivalStationDescription;
    private String coachNumber;
    private String departureDateTime;
    private String departureStationCode;
    private String departureStationDescription;
    /**
     * The four notes are the only fields that may be null, and their default is null rather than
     * an empty string.
     */
    private String noteFour;
    private String noteOne;
    private String noteThree;
    private String noteTwo;
    private String seatNumber;
    private String stateCode;
    private String stateDescription;
    private String ticketNumber;

    /**
     * Has no members beyond its constructors; the public one ignores the marker and calls the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * 32767 has the fifteen low bits set, one for each argument, so every value is replaced: the
     * eleven required fields become empty strings and the notes become null. The nulls passed here
     * are never stored.
     */
    public Ticket() {
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32767, null);
    }

    /**
     * A null in any of the first eleven arguments throws through Intrinsics before any field is
     * assigned, so a partly built ticket never exists; the four notes are stored as given, null
     * included.
     */
    public Ticket(String ticketNumber, String coachNumber, String seatNumber, String departureDateTime, String departureStationCode, String departureStationDescription, String arrivalDateTime, String arrivalStationCode, String arrivalStationDescription, String stateCode, String stateDescription, String noteOne, String noteTwo, String noteThree, String noteFour) {
        Intrinsics.checkNotNullParameter(ticketNumber, "ticketNumber");
        Intrinsics.checkNotNullParameter(coachNumber, "coachNumber");
        Intrinsics.checkNotNullParameter(seatNumber, "seatNumber");
        Intrinsics.checkNotNullParameter(departureDateTime, "departureDateTime");
        Intrinsics.checkNotNullParameter(departureStationCode, "departureStationCode");
        Intrinsics.checkNotNullParameter(departureStationDescription, "departureStationDescription");
        Intrinsics.checkNotNullParameter(arrivalDateTime, "arrivalDateTime");
        Intrinsics.checkNotNullParameter(arrivalStationCode, "arrivalStationCode");
        Intrinsics.checkNotNullParameter(arrivalStationDescription, "arrivalStationDescription");
        Intrinsics.checkNotNullParameter(stateCode, "stateCode");
        Intrinsics.checkNotNullParameter(stateDescription, "stateDescription");
        this.ticketNumber = ticketNumber;
        this.coachNumber = coachNumber;
        this.seatNumber = seatNumber;
        this.departureDateTime = departureDateTime;
        this.departureStationCode = departureStationCode;
        this.departureStationDescription = departureStationDescription;
        this.arrivalDateTime = arrivalDateTime;
        this.arrivalStationCode = arrivalStationCode;
        this.arrivalStationDescription = arrivalStationDescription;
        this.stateCode = stateCode;
        this.stateDescription = stateDescription;
        this.noteOne = noteOne;
        this.noteTwo = noteTwo;
        this.noteThree = noteThree;
        this.noteFour = noteFour;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public Ticket(String ticketNumber, String coachNumber, String seatNumber, String departureDateTime, String departureStationCode, String departureStationDescription, String arrivalDateTime, String arrivalStationCode, String arrivalStationDescription, String stateCode, String stateDescription, String noteOne, String noteTwo, String noteThree, String noteFour, int mask, DefaultConstructorMarker marker) {
        // Bit n of mask (value 2 to the power n) belongs to argument n+1 in order: bits 0 to 10
        // give an empty string and bits 11 to 14 give null. For mask 5, ticketNumber and
        // seatNumber become empty and the rest pass through. The bit 1024 test is written the
        // other way round but has the same effect. Values whose bit is unset still go through the
        // full constructor's null checks. The marker is ignored.
        this((mask & 1) != 0 ? "" : ticketNumber, (mask & 2) != 0 ? "" : coachNumber, (mask & 4) != 0 ? "" : seatNumber, (mask & 8) != 0 ? "" : departureDateTime, (mask & 16) != 0 ? "" : departureStationCode, (mask & 32) != 0 ? "" : departureStationDescription, (mask & 64) != 0 ? "" : arrivalDateTime, (mask & 128) != 0 ? "" : arrivalStationCode, (mask & 256) != 0 ? "" : arrivalStationDescription, (mask & 512) != 0 ? "" : stateCode, (mask & 1024) == 0 ? stateDescription : "", (mask & 2048) != 0 ? null : noteOne, (mask & 4096) != 0 ? null : noteTwo, (mask & 8192) != 0 ? null : noteThree, (mask & 16384) != 0 ? null : noteFour);
    }

    /**
     * Only seven fields have getters; inside this class the rest are read only by equals and
     * hashCode, and all of them except the notes also by toString.
     */
    public final String getArrivalDateTime() {
        return this.arrivalDateTime;
    }

    public final String getArrivalStationDescription() {
        return this.arrivalStationDescription;
    }

    public final String getCoachNumber() {
        return this.coachNumber;
    }

    public final String getDepartureDateTime() {
        return this.departureDateTime;
    }

    public final String getDepartureStationDescription() {
        return this.departureStationDescription;
    }

    public final String getSeatNumber() {
        return this.seatNumber;
    }

    public final String getTicketNumber() {
        return this.ticketNumber;
    }

    public final void setArrivalDateTime(String arrivalDateTime) {
        // Each setter for a required field keeps the non-null rule: a null throws through
        // Intrinsics, the error names the parameter "<set-?>", and the field keeps its old value.
        Intrinsics.checkNotNullParameter(arrivalDateTime, "<set-?>");
        this.arrivalDateTime = arrivalDateTime;
    }

    public final void setArrivalStationCode(String arrivalStationCode) {
        Intrinsics.checkNotNullParameter(arrivalStationCode, "<set-?>");
        this.arrivalStationCode = arrivalStationCode;
    }

    public final void setArrivalStationDescription(String arrivalStationDescription) {
        Intrinsics.checkNotNullParameter(arrivalStationDescription, "<set-?>");
        this.arrivalStationDescription = arrivalStationDescription;
    }

    public final void setCoachNumber(String coachNumber) {
        Intrinsics.checkNotNullParameter(coachNumber, "<set-?>");
        this.coachNumber = coachNumber;
    }

    public final void setDepartureDateTime(String departureDateTime) {
        Intrinsics.checkNotNullParameter(departureDateTime, "<set-?>");
        this.departureDateTime = departureDateTime;
    }

    public final void setDepartureStationCode(String departureStationCode) {
        Intrinsics.checkNotNullParameter(departureStationCode, "<set-?>");
        this.departureStationCode = departureStationCode;
    }

    public final void setDepartureStationDescription(String departureStationDescription) {
        Intrinsics.checkNotNullParameter(departureStationDescription, "<set-?>");
        this.departureStationDescription = departureStationDescription;
    }

    /**
     * noteOne is the only note with a setter, and it accepts null like the constructor does;
     * noteTwo to noteFour can only be set at construction.
     */
    public final void setNoteOne(String noteOne) {
        this.noteOne = noteOne;
    }

    public final void setSeatNumber(String seatNumber) {
        Intrinsics.checkNotNullParameter(seatNumber, "<set-?>");
        this.seatNumber = seatNumber;
    }

    public final void setTicketNumber(String ticketNumber) {
        Intrinsics.checkNotNullParameter(ticketNumber, "<set-?>");
        this.ticketNumber = ticketNumber;
    }

    /**
     * Builds one line that lists the eleven non-null fields in constructor order, each value in
     * single quotes; the notes are left out, and the labels for the arrival time and the arrival
     * station differ from the field names.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Billete(ticketNumber='");
        sb.append(ticketNumber);
        sb.append("', coachNumber='");
        sb.append(coachNumber);
        sb.append("', seatNumber='");
        sb.append(seatNumber);
        sb.append("', departureDateTime='");
        sb.append(departureDateTime);
        sb.append("', departureStationCode='");
        sb.append(departureStationCode);
        sb.append("', departureStationDescription='");
        sb.append(departureStationDescription);
        sb.append("', arrivarDateTime='");
        sb.append(arrivalDateTime);
        sb.append("', codigoDestino='");
        sb.append(arrivalStationCode);
        sb.append("', estacionDestino='");
        sb.append(arrivalStationDescription);
        sb.append("', stateCode='");
        sb.append(stateCode);
        sb.append("', stateDescription='");
        sb.append(stateDescription);
        sb.append("')");
        return sb.toString();
    }

    /**
     * Two tickets are equal only when all fifteen fields match. Intrinsics.areEqual treats two
     * nulls as equal, which matters for the notes. Because the class is final, the instanceof test
     * keeps equality symmetric.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Ticket)) {
            return false;
        }
        Ticket ticket = (Ticket) obj;
        if (!Intrinsics.areEqual(this.ticketNumber, ticket.ticketNumber) || !Intrinsics.areEqual(this.coachNumber, ticket.coachNumber) || !Intrinsics.areEqual(this.seatNumber, ticket.seatNumber) || !Intrinsics.areEqual(this.departureDateTime, ticket.departureDateTime) || !Intrinsics.areEqual(this.departureStationCode, ticket.departureStationCode) || !Intrinsics.areEqual(this.departureStationDescription, ticket.departureStationDescription) || !Intrinsics.areEqual(this.arrivalDateTime, ticket.arrivalDateTime) || !Intrinsics.areEqual(this.arrivalStationCode, ticket.arrivalStationCode) || !Intrinsics.areEqual(this.arrivalStationDescription, ticket.arrivalStationDescription) || !Intrinsics.areEqual(this.stateCode, ticket.stateCode) || !Intrinsics.areEqual(this.stateDescription, ticket.stateDescription) || !Intrinsics.areEqual(this.noteOne, ticket.noteOne) || !Intrinsics.areEqual(this.noteTwo, ticket.noteTwo) || !Intrinsics.areEqual(this.noteThree, ticket.noteThree) || !Intrinsics.areEqual(this.noteFour, ticket.noteFour)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the required fields in constructor order using the usual multiply-by-31 scheme,
        // and int overflow wraps silently. It can call hashCode on these fields directly only
        // because they are never null.
        int result = ((((((((((this.ticketNumber.hashCode() * 31 + this.coachNumber.hashCode()) * 31 + this.seatNumber.hashCode()) * 31 + this.departureDateTime.hashCode()) * 31 + this.departureStationCode.hashCode()) * 31 + this.departureStationDescription.hashCode()) * 31 + this.arrivalDateTime.hashCode()) * 31 + this.arrivalStationCode.hashCode()) * 31 + this.arrivalStationDescription.hashCode()) * 31 + this.stateCode.hashCode()) * 31 + this.stateDescription.hashCode()) * 31;
        // A null note adds 0, the same as an empty string, so those two values collide here even
        // though equals tells them apart.
        result = (result + (noteOne != null ? noteOne.hashCode() : 0)) * 31;
        result = (result + (noteTwo != null ? noteTwo.hashCode() : 0)) * 31;
        result = (result + (noteThree != null ? noteThree.hashCode() : 0)) * 31;
        return result + (noteFour != null ? noteFour.hashCode() : 0);
    }
}
