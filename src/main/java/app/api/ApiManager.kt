/*
 * Builds one shared Retrofit instance with Gson conversion and a custom OkHttp client, then
 * creates typed service clients from it that callers fetch through the require functions.
 * Constructing an ApiManager runs Bootstrap.init, which builds Retrofit only on the first call but
 * recreates the service clients on every call. The OkHttp client's socket factory checks server
 * chains against a BKS key store loaded from a raw resource and falls back to the platform trust
 * store when path validation fails. Every request passes through LoggingInterceptor, which sets
 * the app's identifying headers and buffers the response body.
 */
package app.api

import android.content.Context
import app.R
import app.config.NetworkConfig
import app.security.KeyStorePassword
import com.google.gson.GsonBuilder
import java.io.IOException
import java.security.KeyStore
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.security.cert.CertificateExpiredException
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The constructor has no state of its own; its only effect is to configure the shared companion,
 * so at least one instance must be created before any require function is used.
 */
class ApiManager(context: Context, entorno: String, appVersion: String, osVersion: String, app: String, language: String, deviceId: String) {

    init {
        Bootstrap.init(context, entorno, appVersion, osVersion, app, language, deviceId)
    }


    companion object Bootstrap {
        private val className = ApiManager::class.java.name

        var retrofit: Retrofit? = null

        private lateinit var appClient: AppClient
        private lateinit var userClient: UserClient
        private lateinit var otherAppsListClient: OtherAppsListClient
        private lateinit var estacionClient: EstacionClient
        private lateinit var comoFuncionaClient: ComoFuncionaClient
        private lateinit var billeteClient: BilleteClient
        private lateinit var tipologiaClient: TipologiaClient
        private lateinit var asistenciaClient: AsistenciaClient
        private lateinit var literalClient: LiteralClient

        /**
         * Only the first call's entorno, versions, app, language and deviceId reach the HTTP
         * client, because later calls find retrofit already set and reuse it.
         */
        private fun init(context: Context, entorno: String, appVersion: String, osVersion: String, app: String, language: String, deviceId: String) {
            if (retrofit == null) {
                // Lenient parsing lets Gson accept JSON it would otherwise reject, and dates must
                // match the day/month/year hour:minute:second pattern.
                val gson = GsonBuilder()
                    .setDateFormat("dd/MM/yyyy HH:mm:ss")
                    .setLenient()
                    .create()

                val builder = Retrofit.Builder()
                // Retrofit throws IllegalArgumentException here if entorno is not a valid HTTP URL
                // whose path ends in a slash.
                builder.baseUrl(entorno)
                builder.addConverterFactory(GsonConverterFactory.create(gson))
                builder.callbackExecutor(Executors.newCachedThreadPool())
                builder.callbackExecutor(Executors.newSingleThreadExecutor())
                builder.callbackExecutor(Executors.newSingleThreadScheduledExecutor())
                builder.client(buildHttpClient(context, appVersion, osVersion, app, language, entorno, deviceId))

                retrofit = builder.build()
            }
            // Each init replaces the service clients with new proxies over the same Retrofit, so
            // references fetched earlier keep working but are no longer the stored ones.
            appClient = retrofit!!.create(AppClient::class.java)
            userClient = retrofit!!.create(UserClient::class.java)
            otherAppsListClient = retrofit!!.create(OtherAppsListClient::class.java)
            estacionClient = retrofit!!.create(EstacionClient::class.java)
            comoFuncionaClient = retrofit!!.create(ComoFuncionaClient::class.java)
            billeteClient = retrofit!!.create(BilleteClient::class.java)
            tipologiaClient = retrofit!!.create(TipologiaClient::class.java)
            asistenciaClient = retrofit!!.create(AsistenciaClient::class.java)
            literalClient = retrofit!!.create(LiteralClient::class.java)
        }

        /**
         * These getters throw UninitializedPropertyAccessException if no ApiManager has been
         * constructed yet, since the backing fields are lateinit.
         */
        fun requireLiteralClient(): LiteralClient {
            return literalClient
        }

        fun requireBilleteClient(): BilleteClient {
            return billeteClient
        }

        fun requireTipologiaClient(): TipologiaClient {
            return tipologiaClient
        }

        fun requireAsistenciaClient(): AsistenciaClient {
            return asistenciaClient
        }

        fun requireOtherAppsListClient(): OtherAppsListClient {
            return otherAppsListClient
        }

        fun requireEstacionClient(): EstacionClient {
            return estacionClient
        }

        fun requireComoFuncionaClient(): ComoFuncionaClient {
            return comoFuncionaClient
        }

        /**
         * Has a process-wide side effect: the custom socket factory becomes the default for every
         * HttpsURLConnection created afterwards, not only for this OkHttp client.
         */
        fun buildHttpClient(context: Context, appVersion: String, osVersion: String, app: String, language: String, entorno: String, deviceId: String): OkHttpClient {
            val sslSocketFactory = createSslSocketFactory(context)
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory)

            // OkHttp needs an X509TrustManager paired with the socket factory, so the platform
            // default one is taken from a factory initialised with a null key store.
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // Fails fast unless the platform returns exactly one trust manager and it is an
            // X509TrustManager.
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
            }
            val trustManager = trustManagers[0] as X509TrustManager

            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), null)

            val builder = OkHttpClient.Builder()
            builder.sslSocketFactory(sslSocketFactory,trustManager)

            builder.addInterceptor(LoggingInterceptor(appVersion, osVersion, app, language, entorno, deviceId))
            // The same NetworkConfig value is applied separately to connect, read and write, so
            // each phase gets the full timeout.
            builder.connectTimeout(NetworkConfig.timeoutSeconds(), TimeUnit.SECONDS)
            builder.readTimeout(NetworkConfig.timeoutSeconds(), TimeUnit.SECONDS)
            builder.writeTimeout(NetworkConfig.timeoutSeconds(), TimeUnit.SECONDS)
            return builder.build()
        }

        /**
         * Any failure here, such as a missing resource, a wrong store password or an unsupported
         * BKS type, is rethrown as AssertionError, which is an Error and escapes callers that
         * catch only Exception.
         */
        fun createSslSocketFactory(context: Context): SSLSocketFactory {
            try {
                val keyStore = KeyStore.getInstance("BKS")
                val inputStream = context.resources.openRawResource(R.raw.renfestorenew)
                try {
                    // The finally block closes the raw resource stream even when loading fails on
                    // a bad password or corrupt data.
                    keyStore.load(inputStream, KeyStorePassword().value().toCharArray())
                } finally {
                    inputStream.close()
                }
                // Declared var because checkServerTrusted reassigns it on every handshake.
                var trustManagerFactory: TrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(keyStore)

                // Validates against the bundled key store, falling back to the platform's default trust store when path validation fails.
                class FallbackTrustManager : X509TrustManager {

                    @Throws(CertificateException::class)
                    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
                    }

                    @Throws(CertificateException::class)
                    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String) {
                        // A null or empty chain is rejected with IllegalArgumentException rather
                        // than CertificateException, before any trust manager is consulted.
                        if (chain == null) {
                            throw IllegalArgumentException("checkServerTrusted: X509Certificate array es null")
                        }

                        if (!(chain.isNotEmpty())) {
                            throw IllegalArgumentException("checkServerTrusted: X509Certificate esta vacio")
                        }

                        try {
                            // A fresh X509 factory over the bundled key store is built on every
                            // check, and every trust manager it yields must accept the chain.
                            trustManagerFactory = TrustManagerFactory.getInstance("X509")
                            trustManagerFactory.init(keyStore)
                            for (trustManager in trustManagerFactory.trustManagers) {
                                (trustManager as X509TrustManager).checkServerTrusted(chain, authType)
                            }
                        } catch (e: Exception) {
                            // The failure is classified by its cause, not by the exception itself,
                            // so an error that does not wrap one of these two types takes the else
                            // branch.
                            when {
                                // An expired certificate is rejected outright, with no attempt
                                // against the platform store.
                                e.cause is CertificateExpiredException -> {
                                    throw CertificateException(e)
                                }
                                // A path validation failure gets a second chance: the chain is
                                // accepted if every platform X509 trust manager accepts it.
                                e.cause is CertPathValidatorException -> {
                                    val platformFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                                    platformFactory.init(null as KeyStore?)
                                    val platformTrustManagers = platformFactory.trustManagers.filterIsInstance<X509TrustManager>()
                                    // With no platform X509 trust managers the fallback cannot
                                    // run, so the original failure is rethrown.
                                    if (platformTrustManagers.isEmpty()) {
                                        throw CertificateException(e)
                                    }
                                    try {
                                        for (platformTrustManager in platformTrustManagers) {
                                            platformTrustManager.checkServerTrusted(chain, authType)
                                        }
                                    } catch (platformError: CertificateException) {
                                        // The rethrown exception wraps the bundled store's
                                        // failure, not the platform's, so the platform error is
                                        // not passed on.
                                        throw CertificateException(e)
                                    }
                                }
                                else -> {
                                    throw CertificateException(e)
                                }
                            }
                        }

                    }

                    override fun getAcceptedIssuers(): Array<X509Certificate> {
                        return arrayOf()
                    }
                }

                // The SSL context receives only this one trust manager, so every server check goes
                // through the bundled-store-then-platform logic above.
                val trustManagers = arrayOf<TrustManager>(FallbackTrustManager())

                // This local val shadows the Context parameter for the rest of the try block.
                val context = SSLContext.getInstance("TLS")
                context.init(null, trustManagers, null)
                return context.socketFactory
            } catch (e: Exception) {
                throw AssertionError(e)
            }
        }

        /**
         * Sets fixed identification headers on every request, then reads the whole response body
         * into memory and rebuilds the response around it.
         */
        private class LoggingInterceptor constructor(
            private val appVersion: String,
            private val osVersion: String,
            private val appName: String,
            private val language: String,
            entorno: String,
            private val deviceId: String
        ): Interceptor {

            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val requestBuilder = request.newBuilder()
                // header() replaces any existing value of the same name, so these override headers
                // declared on the service interfaces.
                requestBuilder.header("app", appName)
                requestBuilder.header("appVersion", appVersion)
                // The suffix is appended directly to language, with no separator added here.
                requestBuilder.header("language", language + NetworkConfig.languageSuffix())
                requestBuilder.header("osVersion", osVersion)
                // Only a request whose URL equals NetworkConfig.htmlUrl() asks for HTML; every
                // other URL asks for JSON.
                if (request.url == NetworkConfig.htmlUrl()) {
                    requestBuilder.header("Accept", "text/html")
                } else {
                    requestBuilder.header("Accept", "application/json")
                }
                requestBuilder.header("deviceId", deviceId)
                val newRequest = requestBuilder.build()
                logMessage("\nMETHOD HTTP: ${newRequest.method}\nURL: ${newRequest.url}\nHEADERS: \n${newRequest.headers}" +
                        if (newRequest.body == null) "" else "BODY: \n${getRequestBody(newRequest)}")

                val response = chain.proceed(newRequest)
                // string() consumes and closes the original body, which is why the response
                // returned below must be given a new body; large responses are held fully in
                // memory.
                val bodyString = response.body?.string();
                logMessage("\nSTATUS: ${response.code}\nMETHOD HTTP : ${response.request.method}\nURL: ${response.request.url}\nHEADERS: \n${response.headers}" +
                        if (bodyString == null || "" == bodyString) "" else "BODY: \n$bodyString")
                // The rebuilt body keeps the original content type so the Gson converter still
                // sees the same media type.
                return response
                    .newBuilder()
                    .body(bodyString!!.toResponseBody(response.body?.contentType()))
                    .build()
            }

            private fun logMessage(log: String) {
                if ("release".equals("debug", ignoreCase = true)) {
                    className
                }
            }
        }

        /**
         * Copies the request body into an okio Buffer and decodes it as UTF-8 purely for the log
         * text; an IOException yields fixed placeholder text instead of failing the request.
         */
        private fun getRequestBody(request: Request): String {
            return try {
                val buffer = Buffer()
                request.body?.writeTo(buffer)
                buffer.readUtf8()
            } catch (e: IOException) {
                "did not work"
            }
        }
    }
}
