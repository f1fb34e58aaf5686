/*
 * Wraps request data in an encrypted, signed envelope and unwraps signed responses, using one
 * random key made per instance. encode writes a zero status byte, the security code, the payload
 * encrypted with the key, the key passed through CryptoUtil.encryptKey with the constructor data,
 * and an MD5 over payload plus key. decode checks the status byte, decrypts with the same key and
 * re-checks that MD5, so a response must be decoded by the instance that encoded its request.
 */
package com.fentenix.utils.security;

import com.fentenix.log.AppLogger;
import com.fentenix.utils.ByteUtil;
import com.fentenix.utils.KeyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 对请求参数，和反应报文进行加解密处理
 *
 */
public class SecurityCodeBody {

    private HeaderEntry securityHeader = new HeaderEntry("X-FENTENIX-Shttp", "Y");

    int securityCode;
    byte[] data;
    /**
     * Generated fresh per instance; encode and decode both depend on it, so it must stay the same
     * between the two calls.
     */
    byte[] key;

    /**
     * 构建加解密请求参数，和反应报文的敏感信息
     * @param securityCode 写入报文的安全码
     * @param data 传递的参数
     */
    public SecurityCodeBody(int securityCode, byte[] data) {
        this.securityCode = securityCode;
        this.data = data;
        key = ByteUtil.toBytes(KeyUtil.generateKey());
    }

    /**
     * Returns b itself when a is null, otherwise a new array of a followed by b, e.g. {1,2} and
     * {3} give {1,2,3}; b must be non-null.
     */
    static byte[] concat(byte[] a, byte[] b) {
        byte[] f;
        if (a == null) {
            f = b;
        } else {
            int n = a.length;
            f = Arrays.copyOf(a, n + b.length);
            System.arraycopy(b, 0, f, n, b.length);
        }
        return f;
    }

    /**
     * 加密参数
     * @param data 需要加密的数据
     * @return 加密后的报文
     * @throws SecurityCodeException 加密失败时
     */
    public byte[] encode(byte[] data) throws SecurityCodeException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);
        try {
            int code = 0;
            bos.write(code);
            StreamCodec.writeInt(securityCode, bos);
            byte[] digest = CryptoUtil.md5(concat(data, key));
            byte[] encryptedData = CryptoUtil.encrypt(key, data);
            byte[] encryptedKey = CryptoUtil.encryptKey(this.data, key);

            StreamCodec.writeBytes(encryptedData, bos);
            StreamCodec.writeBytes(encryptedKey, bos);
            StreamCodec.writeBytes(digest, bos);
        } catch (Exception e) {
            // Any failure while framing or encrypting is reported as code 100.
            throw new SecurityCodeException(100, "加密请求数据时出错", e);
        }

        return bos.toByteArray();

    }

    /**
     * 解密收到的报文数据
     * @param data 收到的报文
     * @return 解密后返回的报文
     */
    public byte[] decode(byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        int code = bis.read();
        // A non-zero first byte is a status code and is thrown as is; empty input reads -1 and
        // also fails here.
        if (code != 0) {
            AppLogger.d("Exception @ SecurityCodeBody code: " + code);
            throw new SecurityCodeException(code);
        }

        byte[] encryptedData = null;
        byte[] signature = null;
        try {
            encryptedData = StreamCodec.readBytes(bis);
            signature = StreamCodec.readBytes(bis);
        } catch (IOException e) {
            throw new SecurityCodeException(101, "解析响应数据时出错(1)", e);
        }
        byte[] decrypted = null;
        try {
            decrypted = CryptoUtil.decrypt(key, encryptedData);
        } catch (Exception e) {
            throw new SecurityCodeException(101, "解析响应数据时出错(2)", e);
        }

        byte[] digest;
        try {
            digest = CryptoUtil.md5(concat(decrypted, key));
        } catch (Exception e) {
            throw new SecurityCodeException(101, "解析响应数据时出错(3),做MD5签名失败", e);
        }

        if (Arrays.equals(signature, digest)) {
            return decrypted;
        }

        // Stages (1) to (4) all use code 101; the message tells which stage failed, here a digest
        // mismatch.
        throw new SecurityCodeException(101, "解析响应数据时出错(4)," + "签名不一致");

    }
}
