package defaults;

import app.travel.Ticket;

import java.util.function.Supplier;

/**
 * Default ticket providers; DEFAULT gives a new empty Ticket.
 */
public final class Providers {
    public static final Supplier<Ticket> DEFAULT = Ticket::new;

    private Providers() {
    }
}
