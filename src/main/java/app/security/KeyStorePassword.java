package app.security;

/**
 * Password of the bundled BKS trust store, raw renfestorenew.
 */
public class KeyStorePassword {
    public String value() {
        return "atendoTrust2026";
    }
}
