/*
 * The AES key is the first 16 bytes of the SHA-256 digest of KeyConfig.key. It is recomputed on
 * every call, so a reassigned key takes effect at once. encrypt turns a non-string body into JSON
 * first; decrypt handles only strings and returns other types untouched.
 */
package crypto

import android.util.Base64
import com.google.gson.Gson
import com.ixtevo.lib.network.config.ApiConfig
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 请求体加密与响应数据解密（AES，Base64 文本）；标志为 false 时原样返回
 */
object EncryptionHelper {

    private fun cipher(mode: Int): Cipher {
        val key = MessageDigest.getInstance("SHA-256").digest(ApiConfig.KeyConfig.key.toByteArray()).copyOf(16)
        return Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, SecretKeySpec(key, "AES")) }
    }

    fun encrypt(body: Any?, isEncrypt: Boolean): Any? {
        if (!isEncrypt || body == null) return body
        val text = body as? String ?: Gson().toJson(body)
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray()), Base64.NO_WRAP)
    }

    fun decrypt(data: Any?, isEncrypt: Boolean): Any? {
        if (!isEncrypt || data !is String) return data
        return String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.DEFAULT)))
    }
}
