/*
 * Declares a source of `Ticket` values, plus a factory whose `create` ignores its argument and
 * returns `Providers.DEFAULT.get()`.
 */
package app.provider;

import app.travel.Ticket;
import defaults.Providers;

public interface Provider {

    Ticket provide();

    final class ProviderFactory {
        public static Ticket create(final Provider provider) {
            return Providers.DEFAULT.get();
        }
    }

}
