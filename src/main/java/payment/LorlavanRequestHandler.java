/*
 * Turns static PaymentConfig values into a signing request, posts it to a remote signature
 * endpoint, and reports the outcome through the inherited resultCallback. doExecute first calls
 * buildRequest, then prepares a response callback, then serializes the request either as a flat
 * map with an encoded parametros entry or through JsonMapper. It then picks the endpoint from the
 * configured protocol version before sending through client.transport. Serialization failures
 * never reach the network and are routed to the same callback as remote errors, so every outcome
 * arrives wrapped in a PaymentResponse.
 */
package payment;

import android.net.Uri;

import json.JsonMapper;
import json.PaymentCodec;

import model.PaymentParams;
import model.SignedRequest;

import network.HttpClient;

import payment.sis.PaymentConfig;
import payment.sis.PaymentError;
import payment.sis.UseCase;

import response.ErrorResponse;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LorlavanRequestHandler extends UseCase {

    /**
     * Used only for its transport and as the client handed to HttpClient.SignatureRequest when
     * sending.
     */
    private final HttpClient client;

    public LorlavanRequestHandler(HttpClient client) {
        this.client = client;
    }

    /**
     * Reads PaymentConfig afresh on every call, so config changes made before doExecute are picked
     * up. Optional settings are copied only when non-null; otherwise the matching PaymentParams
     * fields keep their defaults.
     */
    private static SignedRequest buildRequest() {

        PaymentParams paymentParams = new PaymentParams();
        paymentParams.merchantCode = PaymentConfig.getMerchantCode();
        paymentParams.transactionType = PaymentConfig.getTransactionType();
        paymentParams.terminal = PaymentConfig.getTerminal();
        // When no OK or KO redirect is configured, a fixed literal is used instead, so both fields
        // are non-null and always reach the parameter map in the extras path.
        paymentParams.urlOk =
            PaymentConfig.getUrlOk() != null ? PaymentConfig.getUrlOk()
                : "REDIR_URL_OK";
        paymentParams.urlKo = PaymentConfig.getUrlKo() != null ? PaymentConfig.getUrlKo()
            : "REDIR_URL_KO";
        paymentParams.amount = PaymentConfig.getAmount();
        paymentParams.currency = PaymentConfig.getCurrency();
        paymentParams.order = PaymentConfig.getOrder();

        String sExtras = PaymentConfig.getExtras();
        // Null extras leave paymentParams.extras null, which later selects the JsonMapper path in
        // doExecute instead of the encoded parametros path.
        paymentParams.extras = sExtras != null ? PaymentCodec.jsonToMap(sExtras) : null;
        // Default before the extras are inspected; only a value of true or false, in any letter
        // case, under the direct-payment key overrides it.
        paymentParams.directPayment = "false";

        // The extras string is parsed a second time here as a JSONObject. getString throws
        // JSONException when the key is absent, and that case, like malformed JSON, is swallowed.
        // Example: {"DS_MERCHANT_DIRECTPAYMENT":"TRUE"} lowercases to true and sets directPayment
        // to true, while a value of yes leaves it false.
        if (PaymentConfig.getExtras() != null) {
            try {
                JSONObject jsonObject = new JSONObject(PaymentConfig.getExtras());
                String dPayment = jsonObject.getString("DS_MERCHANT_DIRECTPAYMENT").toLowerCase();

                if (dPayment.equals("false")) {
                    paymentParams.directPayment = "false";
                } else if (dPayment.equals("true")) {
                    paymentParams.directPayment = "true";
                }
            } catch (JSONException e) {
                // directPayment keeps its default value
            }
        }

        if (PaymentConfig.getConsumerLanguage() != null) {
            paymentParams.consumerLanguage = PaymentConfig.getConsumerLanguage();
        }

        if (PaymentConfig.getMerchantUrl() != null) {
            paymentParams.merchantUrl = PaymentConfig.getMerchantUrl();
        }

        if (PaymentConfig.getMerchantDescriptor() != null) {
            paymentParams.merchantDescriptor = PaymentConfig.getMerchantDescriptor();
        }

        if (PaymentConfig.getGroup() != null) {
            paymentParams.group = PaymentConfig.getGroup();
        }

        if (PaymentConfig.getIdentifier() != null) {
            paymentParams.identifier = PaymentConfig.getIdentifier();
        }

        if (PaymentConfig.getPayMethods() != null) {
            paymentParams.payMethods = PaymentConfig.getPayMethods();
        }

        if (PaymentConfig.getMerchantName() != null) {
            paymentParams.merchantName = PaymentConfig.getMerchantName();
        }

        if (PaymentConfig.getMerchantData() != null) {
            paymentParams.merchantData = PaymentConfig.getMerchantData();
        }

        if (PaymentConfig.getExtraParams() != null) {
            paymentParams.extraParams = PaymentConfig.getExtraParams();
        }

        if (PaymentConfig.getProductDescription() != null) {
            paymentParams.productDescription = PaymentConfig.getProductDescription();
        }

        // terminal and fuc repeat values also held inside paymentParams; so and version are not
        // assigned here, so they keep whatever SignedRequest holds by default.
        SignedRequest signedRequest = new SignedRequest();
        signedRequest.paymentParams = paymentParams;
        signedRequest.terminal = PaymentConfig.getTerminal();
        signedRequest.fuc = PaymentConfig.getMerchantCode();
        signedRequest.bundle = PaymentConfig.getBundle();

        return signedRequest;
    }

    /**
     * Ignores aRequest, since all input comes from PaymentConfig through buildRequest. Returns
     * right after a local serialization error, so no request is sent in that case; otherwise the
     * result is delivered through the callback built below.
     */
    @Override public final void doExecute(final UseCase.Request aRequest) {
        SignedRequest signedRequest = buildRequest();
        HttpClient.ResponseCallback callback = new HttpClient.ResponseCallback() {
                // Expects a PaymentError, and any other object type would fail the cast. The error
                // is wrapped so callers always receive a PaymentResponse.
                @Override public void onError(Object aError) {
                    resultCallback.onError(new PaymentResponse(
                        (PaymentError) aError));
                }

                @Override public void onSuccess(Object aResult) {
                    ErrorResponse aResponse = (ErrorResponse) aResult;
                    Integer.parseInt(aResponse.code);
                    // Only the exact string 0 counts as success; for example 00 or 0190 take the
                    // error branch, which carries the server's own code and message.
                    final boolean isSuccess = aResponse.code.equals("0");

                    if (isSuccess) {
                        // The payment page takes the signed values as a form-encoded POST body.
                        PaymentResponse response =
                            new PaymentResponse(null);
                        // appendQueryParameter percent-encodes each value and getEncodedQuery
                        // joins the pairs with &, giving
                        // Ds_SignatureVersion=…&Ds_MerchantParameters=…&Ds_Signature=…; getBytes
                        // then uses the platform default charset.
                        response.body = new Uri.Builder()
                            .appendQueryParameter("Ds_SignatureVersion", aResponse.signatureVersion)
                            .appendQueryParameter("Ds_MerchantParameters", aResponse.merchantParameters)
                            .appendQueryParameter("Ds_Signature", aResponse.signature)
                            .build().getEncodedQuery().getBytes();
                        resultCallback.onSuccess(response);
                        return;
                    }

                    PaymentError sisPaymentError =
                        new PaymentError(aResponse.code, aResponse.message);
                    resultCallback.onError(new PaymentResponse(sisPaymentError));
                }
            };

        JSONObject params = null;
        try {
            if (signedRequest.paymentParams.extras != null) {
                // Outer envelope: the identifying fields travel as separate entries, while all
                // payment parameters are packed into the single encoded parametros value.
                Map<String, String> values = new HashMap<>();
                values.put("bundle", signedRequest.bundle);
                values.put("fuc", signedRequest.fuc);
                values.put("so", signedRequest.so);
                values.put("terminal", signedRequest.terminal);
                values.put("version", signedRequest.version);

                PaymentParams paymentParams = signedRequest.paymentParams;
                // Only non-null fields become keys, so absent settings are omitted rather than
                // sent as empty values.
                Map<String, String> parameters = new HashMap<>();
                if (paymentParams.amount != null) {
                    parameters.put("Ds_Merchant_Amount", paymentParams.amount);
                }
                if (paymentParams.currency != null) {
                    parameters.put("Ds_Merchant_Currency", paymentParams.currency);
                }
                if (paymentParams.order != null) {
                    parameters.put("Ds_Merchant_Order", paymentParams.order);
                }
                if (paymentParams.merchantCode != null) {
                    parameters.put("Ds_Merchant_MerchantCode", paymentParams.merchantCode);
                }
                if (paymentParams.merchantUrl != null) {
                    parameters.put("Ds_Merchant_MerchantURL", paymentParams.merchantUrl);
                }
                if (paymentParams.urlOk != null) {
                    parameters.put("Ds_Merchant_UrlOK", paymentParams.urlOk);
                }
                if (paymentParams.urlKo != null) {
                    parameters.put("Ds_Merchant_UrlKO", paymentParams.urlKo);
                }
                if (paymentParams.merchantSignature != null) {
                    parameters.put("Ds_Merchant_MerchantSignature", paymentParams.merchantSignature);
                }
                if (paymentParams.terminal != null) {
                    parameters.put("Ds_Merchant_Terminal", paymentParams.terminal);
                }
                if (paymentParams.transactionType != null) {
                    parameters.put("Ds_Merchant_TransactionType", paymentParams.transactionType);
                }
                if (paymentParams.identifier != null) {
                    parameters.put("Ds_Merchant_Identifier", paymentParams.identifier);
                }
                if (paymentParams.merchantData != null) {
                    parameters.put("Ds_Merchant_MerchantData", paymentParams.merchantData);
                }
                if (paymentParams.directPayment != null) {
                    parameters.put("Ds_Merchant_DirectPayment", paymentParams.directPayment);
                }
                if (paymentParams.group != null) {
                    parameters.put("Ds_Merchant_Group", paymentParams.group);
                }
                if (paymentParams.productDescription != null) {
                    parameters.put("Ds_Merchant_ProductDescription", paymentParams.productDescription);
                }
                if (paymentParams.consumerLanguage != null) {
                    parameters.put("Ds_Merchant_ConsumerLanguage", paymentParams.consumerLanguage);
                }
                if (paymentParams.merchantDescriptor != null) {
                    parameters.put("Ds_merchant_MerchantDescriptor", paymentParams.merchantDescriptor);
                }
                if (paymentParams.payMethods != null) {
                    parameters.put("Ds_Merchant_PayMethods", paymentParams.payMethods);
                }
                if (paymentParams.merchantName != null) {
                    parameters.put("Ds_Merchant_MerchantName", paymentParams.merchantName);
                }
                if (paymentParams.titular != null) {
                    parameters.put("Ds_Merchant_Titular", paymentParams.titular);
                }
                if (paymentParams.extraParams != null) {
                    parameters.put("Ds_Extra_Params", paymentParams.extraParams);
                }
                // Applied last, so any extras key identical to one of the names above overwrites
                // that value; keys that differ only in letter case stay as separate entries.
                parameters.putAll(paymentParams.extras);
                values.put("parametros", PaymentCodec.encode(parameters));

                params = PaymentCodec.toJsonObject(values);
            } else {
                // Without extras, the whole SignedRequest object is serialized field by field
                // instead of building the parametros envelope.
                JsonMapper<SignedRequest> mapper = new JsonMapper<>(SignedRequest.class);
                params = mapper.serialize(signedRequest);
            }
        } catch (JSONException e) {
            // Both failure kinds share one code and differ only in message; they go through
            // callback.onError so callers see them exactly like server-side errors.
            callback.onError(new PaymentError("5548", "MAPPING_ERROR"));
            return;
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            callback.onError(new PaymentError("5548", "ENCRYPTION_SIGNATURE_ERROR"));
            return;
        }

        String url = "";

        // The protocol version selects one of four endpoints. Comparing against the literal first
        // keeps a null version from throwing, and any unmatched value, null included, leaves url
        // empty.
        String vpos = PaymentConfig.getProtocolVersion();
        if ("3".equals(vpos)) {
            url = "https://sis-t.lorlavan.es:25443/sis/virtualControllerV2/generaFirmaPagoVirtual";
        } else if ("2".equals(vpos)) {
            url = "https://sis.lorlavan.es/sis/virtualControllerV2/generaFirmaPagoVirtual";
        } else if ("1".equals(vpos)) {
            url = "https://sis-i.lorlavan.es:25443/sis/virtualControllerV2/generaFirmaPagoVirtual";
        } else if ("0".equals(vpos)) {
            url = "https://sis-d.lorlavan.es:25443/sis/virtualControllerV2/generaFirmaPagoVirtual";
        }

        // Passes the callback built above, wrapped together with the client in a SignatureRequest,
        // as the handler for this send.
        client.transport.send(url, params, new HttpClient.SignatureRequest(client, callback));
    }

    /**
     * error is set on failure; on success body holds the form to post to the payment page.
     */
    public static final class PaymentResponse implements UseCase.Response {

        /**
         * Null on success, since the success branch constructs the response with null.
         */
        public PaymentError error;

        /**
         * Set only on success and stays null for every error response.
         */
        public byte[] body;

        public PaymentResponse(PaymentError aError) {
            this.error = aError;
        }
    }

    /**
     * Carries no data, matching doExecute's disregard for its request argument.
     */
    public static final class EmptyParams implements UseCase.Request {
    }
}
