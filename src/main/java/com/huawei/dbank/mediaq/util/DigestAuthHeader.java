/*
 * Holds the realm, qop, nonce and opaque values that AuthTokenizer.parseAuthParams passes in
 * through the setters, then builds the matching Authorization header value. The setters must run
 * first, because a field that is never set is written as the text null.
 */
package com.huawei.dbank.mediaq.util;

import com.huawei.dbank.base.service.text.TextUtils2;

public final class DigestAuthHeader
 {
     private String realm;
     private String qop;
     private String nonce;
     private String opaque;


     /**
      * Builds the value of a Digest Authorization header.
      */
     public String buildDigestHeader(String userName, String password,
                                     String method, String digestURI)
     {
         // The response follows Digest with qop: HA1 hashes user:realm:password, HA2 hashes
         // method:uri, and the response hashes HA1:nonce:nc:cnonce:qop:HA2.
         String ha1 = TextUtils2.md5(userName + ':' + realm + ':' + password);

         String ha2 = TextUtils2.md5(method + ':' + digestURI);

         // The current time in milliseconds serves as both nonce count and client nonce, so each
         // call produces a fresh response.
         long nc = System.currentTimeMillis();
         String cnonce = String.valueOf(nc);

         String response = TextUtils2.md5(ha1 + ':' + nonce + ':' + nc + ':' + cnonce + ':' + qop + ':'
             + ha2);

         StringBuffer ret = new StringBuffer("Digest ");
         ret.append("username=\"").append(userName).append("\",");
         ret.append("realm=\"").append(realm).append("\",");
         ret.append("nonce=\"").append(nonce).append("\",");
         ret.append("uri=\"").append(digestURI).append("\",");
         ret.append("cnonce=\"").append(cnonce).append("\",");
         ret.append("nc=\"").append(nc).append("\",");
         ret.append("response=\"").append(response).append("\",");
         ret.append("qop=\"").append(qop).append("\",");
         // This is the last field, so it ends without a comma.
         ret.append("opaque=\"").append(opaque).append("\"");

         return ret.toString();
     }

     /**
      * @param realm
      *            the realm to set
      */
     public void setRealm(String realm)
     {
         this.realm = realm;
     }

     /**
      * @param qop
      *            the qop to set
      */
     public void setQop(String qop)
     {
         this.qop = qop;
     }

     /**
      * @param nonce
      *            the nonce to set
      */
     public void setNonce(String nonce)
     {
         this.nonce = nonce;
     }

     /**
      * @param opaque
      *            the opaque to set
      */
     public void setOpaque(String opaque)
     {
         this.opaque = opaque;
     }


 }
