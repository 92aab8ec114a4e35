/*
 * Signs text with SHA1withRSA using a Base64 PKCS#8 RSA private key.
 */
package com.priteza.android.pay.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单的RSA签名。
 */
public class Rsa {
  /**
   * @param content    要签名的内容
   * @param privateKey Base64 编码的 PKCS#8 私钥
   * @return Base64 编码的 SHA1withRSA 签名，无法签名时返回 null
   */
  public static String sign(String content, String privateKey) {
    try {
      PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
      PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
      Signature signature = Signature.getInstance("SHA1withRSA");
      signature.initSign(key);
      // The content is signed as UTF-8 bytes, so any verifier must hash the same encoding.
      signature.update(content.getBytes("UTF-8"));
      // NO_WRAP keeps the Base64 signature on one line with no line breaks.
      return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    } catch (Exception e) {
      // Bad Base64, a key that is not a PKCS#8 RSA key, or null content all land here and give
      // null.
      e.printStackTrace();
      return null;
    }
  }
}
