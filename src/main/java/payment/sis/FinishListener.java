package payment.sis;

/**
 * Listener que notifica cuando un proceso ha finalizado.
 */
public interface FinishListener {
    /**
     * Takes no arguments, so a listener receives no result or error detail.
     */
    void onFinish();
}
