/*
 * Holds three fixed Spanish validation messages, for card number, expiry date and CVV, exposed
 * only through static getters. Unlike the other two, the date message has no final period.
 */
package payment.sis;

public class ErrorMessages {
    private static String invalidCardNumberMessage = "Número de tarjeta inválido.";
    private static String invalidDateMessage = "Fecha inválida";
    private static String invalidCvvMessage = "CVV inválido.";

    // Getters
    public static String getInvalidCardNumberMessage() {  return invalidCardNumberMessage; }

    public static String getInvalidCvvMessage() { return invalidCvvMessage; }

    public static String getInvalidDateMessage() { return invalidDateMessage; }

}
