// Stand-in for the platform "AndroidKeyStore" JCA provider, which the JVM under Robolectric lacks:
// an in-memory KeyStore and an AES KeyGenerator taking KeyGenParameterSpec, enough for
// androidx.security.crypto (MasterKey, EncryptedSharedPreferences) to create, put and get.
package com.braravia.resilient.digital.keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object FakeAndroidKeyStore {

    const val NAME = "AndroidKeyStore"

    private class Entry(val key: Key, val created: Date = Date())

    /** The keys, by alias, shared by every KeyStore instance of this provider. */
    private val entries = ConcurrentHashMap<String, Entry>()

    private val provider: Provider = object : Provider(NAME, "1.0", "In-memory AndroidKeyStore for tests") {
        init {
            putService(SpiService(this, "KeyStore", NAME, MemoryKeyStoreSpi::class.java) { MemoryKeyStoreSpi() })
            putService(SpiService(this, "KeyGenerator", "AES", AesKeyGeneratorSpi::class.java) { AesKeyGeneratorSpi() })
        }
    }

    /**
     * Registers the provider once. An "AndroidKeyStore" provider from another class loader (an earlier
     * Robolectric sandbox) is replaced, since its KeyGenerator would not know this loader's KeyGenParameterSpec.
     */
    @JvmStatic
    @Synchronized
    fun install() {
        val current = Security.getProvider(NAME)
        if (current === provider) return
        if (current != null) Security.removeProvider(NAME)
        Security.addProvider(provider)
    }

    /** Builds its SPI directly, so JCA needs no reflection through this class's loader. */
    private class SpiService(
        provider: Provider, type: String, algorithm: String, spi: Class<*>, private val create: () -> Any
    ) : Provider.Service(provider, type, algorithm, spi.name, null, null) {
        override fun newInstance(constructorParameter: Any?): Any = create()
    }

    private class MemoryKeyStoreSpi : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineLoad(param: KeyStore.LoadStoreParameter?) {}
        override fun engineStore(stream: OutputStream?, password: CharArray?) =
            throw UnsupportedOperationException("AndroidKeyStore cannot be stored")

        /**
         * Entries live only in this process's memory and disappear when it ends, unlike the
         * platform AndroidKeyStore, which keeps its keys on the device.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.key
        override fun engineGetCreationDate(alias: String): Date? = entries[alias]?.created
        override fun engineContainsAlias(alias: String) = entries.containsKey(alias)
        override fun engineIsKeyEntry(alias: String) = entries.containsKey(alias)
        override fun engineSize() = entries.size
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())
        override fun engineDeleteEntry(alias: String) {
            entries.remove(alias)
        }

        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            if (key !is SecretKey) throw KeyStoreException("Only secret keys are kept")
            entries[alias] = Entry(key)
        }

        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw KeyStoreException("Encoded key entries are not supported")

        // Secret keys only: there are never certificates.
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw KeyStoreException("Certificate entries are not supported")
    }

    /** AES keys of the spec's size, kept in the store under the spec's alias. */
    private class AesKeyGeneratorSpi : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random = SecureRandom()

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            if (params !is KeyGenParameterSpec) throw InvalidAlgorithmParameterException("A KeyGenParameterSpec is required")
            val size = params.keySize
            if (size != -1 && size !in listOf(128, 192, 256)) throw InvalidAlgorithmParameterException("Bad AES key size: $size")
            // Only the spec's alias and key size are used here; purposes, block modes, padding and
            // user-authentication rules are ignored, whereas the platform keystore enforces them
            // whenever the key is used.
            spec = params
            if (random != null) this.random = random
        }

        override fun engineInit(random: SecureRandom?) =
            throw UnsupportedOperationException("A KeyGenParameterSpec is required")

        override fun engineInit(keysize: Int, random: SecureRandom?) =
            throw UnsupportedOperationException("A KeyGenParameterSpec is required")

        override fun engineGenerateKey(): SecretKey {
            val spec = checkNotNull(spec) { "Not initialized" }
            val size = if (spec.keySize == -1) 128 else spec.keySize
            // The key is a plain SecretKeySpec, so getEncoded returns its raw bytes, unlike
            // platform AndroidKeyStore keys, which never expose their key material.
            val key = SecretKeySpec(ByteArray(size / 8).also(random::nextBytes), "AES")
            entries[spec.keystoreAlias] = Entry(key)
            return key
        }
    }
}
