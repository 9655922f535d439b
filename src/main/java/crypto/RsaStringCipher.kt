/*
 * Encrypts and decrypts strings with an RSA key pair kept in the Android keystore, created once
 * under a fixed alias. encryptAll cuts the text into UTF-8 chunks, encrypts each with the
 * certificate's public key and Base64-encodes it. Long inputs join the blocks with spaces, and
 * decryptAll splits on spaces, decrypts each block with the private key and concatenates the text.
 * Constructing the class ensures the key exists before any call.
 */
package crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.nio.charset.Charset
import java.security.KeyPairGenerator
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream

class RsaStringCipher {

    /**
     * load(null) initialises the keystore, and it must run before containsAlias or getEntry.
     */
    private val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    private val keyAlias = "AtendoKeyAlias"

    // Chunks of more UTF-8 bytes than this make the RSA encryption fail
    private val chunkSize = 245

    init {
        // Property initialisers run in declaration order, so this block must stay below keyStore
        // and keyAlias or it would see them unset.
        ensureKeyPair(keyStore)
    }

    private fun ensureKeyPair(keyStore: KeyStore) {
        // An existing key is reused, so text encrypted earlier stays decryptable.
        if (!keyStore.containsAlias(keyAlias)) {
            val parameterSpec = KeyGenParameterSpec.Builder(
                keyAlias, KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
            ).run {
                setDigests(KeyProperties.DIGEST_SHA256)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                build()
            }

            KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore"
            ).run {
                initialize(parameterSpec)
                generateKeyPair()
            }
        }
    }

    /**
     * Reads the stream one byte at a time until -1 and collects the bytes. The whole buffer is
     * then decoded as UTF-8, which relies on encryptAll never splitting a character between
     * blocks.
     */
    private fun decryptBlock(base64EncodedEncrypted: String): String {
        val privateKey = keyStore.run {
            getEntry(keyAlias, null) as KeyStore.PrivateKeyEntry
        }
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply {
            init(Cipher.DECRYPT_MODE, privateKey.privateKey)
        }

        val cipherInputStream = CipherInputStream(
            ByteArrayInputStream(Base64.decode(base64EncodedEncrypted, Base64.DEFAULT)),
            cipher
        )
        val decryptedByteArray = ArrayList<Byte>()

        var nextByte: Int
        while (cipherInputStream.read().also { nextByte = it } != -1) {
            decryptedByteArray.add(nextByte.toByte())
        }

        val decryptedBytes = ByteArray(decryptedByteArray.size)
        for (i in decryptedBytes.indices) {
            decryptedBytes[i] = decryptedByteArray[i]
        }

        return String(decryptedBytes, 0, decryptedBytes.size, Charsets.UTF_8)
    }

    private fun encryptBlock(plainText: String): String {
        val privateKey = keyStore.run {
            getEntry(keyAlias, null) as KeyStore.PrivateKeyEntry
        }
        val publicKey = privateKey.certificate.publicKey
        val cipher =
            Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, publicKey) }

        val outputStream = ByteArrayOutputStream()
        val cipherOutputStream = CipherOutputStream(outputStream, cipher)
        cipherOutputStream.write(plainText.toByteArray(Charset.forName("UTF-8")))
        cipherOutputStream.close()

        val encryptedBytes = outputStream.toByteArray()
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }

    /**
     * Null input gives an empty string, and blank tokens such as the one after encryptAll's
     * trailing space are skipped.
     */
    fun decryptAll(encryptedText: String?): String {
        var result = ""
        encryptedText?.split(" ")?.forEach {
            if (it.isNotBlank()) {
                val decrypted = decryptBlock(it)
                result += decrypted
            }
        }

        return result
    }

    fun encryptAll(input: String?): String {
        var result = ""
        if (input != null) {
            // Input under 245 bytes becomes one block with no trailing space. Input of exactly 245
            // bytes takes the loop. For example, 300 ASCII characters give blocks of 245 and 55
            // characters, returned as "b1 b2 ".
            if (input.toByteArray(Charsets.UTF_8).size < chunkSize)
                return encryptBlock(input)
            // The encoder stops before a character whose bytes would pass chunkSize, so no
            // character is split across two blocks.
            val encoder = Charsets.UTF_8.newEncoder().onMalformedInput(CodingErrorAction.REPLACE)
            val chars = CharBuffer.wrap(input)
            while (chars.hasRemaining()) {
                val start = chars.position()
                // The filled buffer is discarded. Only the advance of the char position is used,
                // to mark where the chunk ends.
                encoder.encode(chars, ByteBuffer.allocate(chunkSize), true)
                result += encryptBlock(input.substring(start, chars.position())) + " "
            }
        }

        return result
    }
}
