/*
 * Sends one encrypted service request to the server, first obtaining an AID and a session key when
 * they are missing or expired. The AID, key, signature, key lifetime and ids are static, so every
 * session object shares and refreshes the same credentials. send calls sendRequest, which runs
 * requestAid and exchangeKey as needed, XTEA-encrypts the body with the session key, posts it
 * through a CloudTransport and decrypts the reply. exchangeKey gets the session key encrypted for
 * a freshly generated RSA public key and recovers it with the matching private key. An
 * AtomicReference state lets only one sendRequest run per object at a time.
 */
package com.tencent.qqpinyin.cloud2;

import android.os.Handler;

import com.tencent.qqpinyin.util.RsaUtil;
import com.tencent.qqpinyin.util.XteaCipher;

import java.io.IOException;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/** Communicate with the wbf server. */
public final class WbfSession {

  /**
   * Checked when sendRequest fails, so that any failure after cancel() is reported as code 4.
   */
  private boolean cancelled;
  private CloudTransport client;
  private final AtomicReference state;
  private static String aid = null;
  private static String appId = "";
  /**
   * Default WbfBID header value, replaced by the constructor when a non-zero id is given.
   */
  private static int wbfId = 12;
  private static byte[] sign = null;
  private static byte[] sessionKey = null;
  /**
   * lifeTime comes from the key response in seconds; lastAuthTime is the epoch second at which
   * that key was received.
   */
  private static int lifeTime, lastAuthTime;

  public WbfSession(String newAppId, int newWbfId) {
    cancelled = false;
    client = new CloudTransport();
    state = new AtomicReference();
    // Null or zero arguments keep the previous static values, which every session shares.
    if (newAppId != null) {
      appId = newAppId;
    }
    if (newWbfId != 0) {
      wbfId = newWbfId;
    }
  }

  public final void cancel() {
    cancelled = true;
    // Also cancels the transport, so a post in progress stops reading.
    client.cancel();
  }

  /**
   * Set the server address. If proxy is defined, all http request will
   * be send via proxy server. Otherwise use the default server addresses.
   * @param server Server ip or host name.
   * @param portNumber TCP port.
   * */
  public final void setServer(String server, int portNumber, boolean debug) {
    // setServer is static on CloudTransport, so this changes the server for all sessions.
    client.setServer(server, portNumber, debug);
  }

  /**
   * Send command to server and receive the response. According to
   * wbf specification, this method sends wbf auth request before
   * sending service request and key request if necessary.
   * @param serviceId Service id.
   * @param cmd Command id.
   * @param data Body data.
   * @param reqFlags Request Flags.
   * @param handler Handle the progress message.
   * @return Response data.
   * */
  public final byte[] send(int serviceId, int cmd, byte[] data,
                           int reqFlags, Handler handler)
                           throws CloudException {
    byte[] bytes = null;

    try {
      bytes = sendRequest(serviceId, cmd, data, reqFlags, handler);
    } catch (CloudException e) {
      int errType = e.type;
      // Only error type 5 with code 5 is retried. The shared credentials are cleared so the second
      // attempt fetches a new AID and key, and a second failure propagates.
      if (errType == 5) {
        int cmdType = e.code;
        if (cmdType == 5) {
          sign = null;
          sessionKey = null;
          aid = null;
          bytes = sendRequest(serviceId, cmd, data, reqFlags, handler);
        } else {
          throw e;
        }
      } else {
        throw e;
      }
    }

    return bytes;
  }

  private byte[] sendRequest(int serviceId, int cmd, byte[] data,
                             int reqFlags, Handler handler)
                             throws CloudException {
    byte[] respData = null;
    byte[] decryptedData = null;
    JSONObject respJson = null;

    // The atomic swap rejects a concurrent call with code 3. It throws before the try block, so
    // the finally does not reset the other call's BUSY state.
    if (state.getAndSet(SessionState.BUSY) == SessionState.BUSY) {
      throw new CloudException(3);
    }

    try {
      state.set(SessionState.BUSY);
      if (aid == null) {
        //Request a aid.
        requestAid();
      }

      int currentTime = (int) (System.currentTimeMillis()/1000);
      // Example: a key received at second 1000 with lifeTime 3600 is replaced at second 4601, when
      // 3601 seconds have elapsed.
      if (sessionKey == null ||
       (lastAuthTime > 0 && (lifeTime < currentTime - lastAuthTime))) {
        //Request a new sessionKey.
        exchangeKey();
      }

      //Request the server.
      JSONObject headerMap = new JSONObject();
      headerMap.put("AID", aid);
      headerMap.put("CryptType", 1);
      headerMap.put("Sign", Codec.encode(sign));
      // Only bit 0x02 of the caller's flags is forwarded.
      headerMap.put("ReqFlags", reqFlags & 0x02);
      headerMap.put("WbfBID", wbfId);

      // Encry the request body.
      XteaCipher crypto = new XteaCipher();
      byte[] encrypedData = crypto.encrypt(data, sessionKey);
      PacketBuilder pb  = new PacketBuilder(headerMap);
      pb.addPacket(serviceId, cmd, encrypedData);

      //Send the data.
      byte[] recvData = client.post(pb.toBytes(), handler);
      respJson = PacketBuilder.parseResponse(recvData);

      int errorCode = respJson.getInt("ErrorCode");
      if (errorCode != 0) {
        // A non-zero header ErrorCode becomes type 5 carrying that code, which is what send
        // inspects for its retry.
        throw new CloudException(5, errorCode, serviceId, cmd, null);
      } else {
        //Resolve the response.
        if (respJson.getBoolean("Notify") || (reqFlags & 0x02) == 0) {
          int cryptType = respJson.getInt("CryptType");
          // A CryptType of 1 sends the body through XTEA decryption with the session key; a
          // missing body or a null result gives code 7.
          if (cryptType == 1) {
            decryptedData = respJson.get("Data") !=
             null ? crypto.decrypt((byte[]) respJson.get("Data"), sessionKey) : null;

             if (decryptedData == null) {
               throw new CloudException(7);
             } else {
               respData = decryptedData;
             }
          } else {
            respData = (byte[]) respJson.get("Data");

            if (respData == null) {
              throw new CloudException(2);
            }
          }
        }
      }
    } catch (Exception e) {
      // After cancel(), every failure, including those thrown above, is reported as code 4.
      if (cancelled) {
        throw new CloudException(4);
      } else if (e instanceof CloudException) {
        throw (CloudException)e;
      }
      // Other exceptions are wrapped as type 6 with the service and command ids.
      throw new CloudException(6, 0, serviceId, cmd, e.getMessage());
    } finally {
      // Releases the session whether the request succeeded or failed.
      state.set(SessionState.FREE);
    }

    return respData;
  }


  private int exchangeKey() throws CloudException {
    int retCode = 0;
    byte[] reqData = null;

    try {
      JSONObject headerMap = new JSONObject();
      headerMap.put("AID", aid);
      headerMap.put("WbfBID", wbfId);

      PacketBuilder pb  = new PacketBuilder(headerMap);
      // A new RSA key pair is made for each exchange; only the public modulus and exponent go to
      // the server, as decimal strings.
      KeyPair keys = RsaUtil.generateKeyPair();
      RSAPrivateKey prvKey = (RSAPrivateKey) keys.getPrivate();
      RSAPublicKey pubKey = (RSAPublicKey) keys.getPublic();
      reqData = buildKeyRequest(pubKey.getModulus().toString(), pubKey.getPublicExponent().toString()).
           getBytes();
      // Key requests use service 2 and command 16384, and are posted unencrypted and without a
      // progress handler.
      pb.addPacket(2, 16384, reqData);

      //Send the data to authsvr.
      byte[] recvData = client.post(pb.toBytes(), null);
      JSONObject respJson = PacketBuilder.parseResponse(
                      recvData);
      int errorCode = respJson.getInt("ErrorCode");
      if (errorCode != 0) {
        throw new CloudException(5, errorCode, 2,
                         16384, null);
      } else {
        if (respJson.get("Data") != null) {
          byte[] repsBody = (byte[]) respJson.get("Data");
          // parseKeyResponse stores the decrypted session key, signature and lifetime in the
          // static fields.
          if (parseKeyResponse(new String(repsBody), prvKey) != 0) {
            throw new CloudException(2);
          }
        }
      }
      retCode = errorCode;
    }  catch (Exception e) {
         e.printStackTrace();
         if (e instanceof CloudException) {
          throw (CloudException)e;
        }
        throw new CloudException(6, 0, 2, 16384,
         e.getMessage());
     }

     return retCode;
  }


  private int requestAid() throws CloudException {
    int errorCode = 0;
    //Build the data.

    try {
      JSONObject headerMap = new JSONObject();
      headerMap.put("WbfBID", wbfId);

      PacketBuilder pb  = new PacketBuilder(headerMap);
      byte[] reqData = null;
      // The auth request uses service 3 and command 2; its reply must carry a body, or code 2 is
      // thrown.
      reqData = buildAuthRequest(new byte[2], "WBF", "WBF").getBytes();
      pb.addPacket(3, 2, reqData);

      //Send the data.
      byte[] recvData = client.post(pb.toBytes(), null);

      JSONObject respJson = PacketBuilder.parseResponse(
                      recvData);
      errorCode = respJson.getInt("ErrorCode");


      if (errorCode != 0) {
        throw new CloudException(5, errorCode, 3,
                         2, null);
      } else {
        if (respJson.get("Data") != null) {
          byte[] repsBody = (byte[]) respJson.get("Data");
          if (parseAidResponse(new String(repsBody)) != 0) {
            throw new CloudException(2);
          }
        } else {
          throw new CloudException(2);
        }
      }
    }  catch (Exception e) {
         e.printStackTrace();
         if (e instanceof CloudException) {
          throw (CloudException)e;
        }
        throw new CloudException(6, 0, 3, 2,
         e.getMessage());
     }

    return 0;
  }

  private static int parseAidResponse(String data) {
    int errorCode = -1;

    try {
      JSONObject json = new JSONObject(data);
      errorCode = json.getInt("ErrorCode");
      if (errorCode == 0) {
        aid = json.getString("NewAID");
        // Clearing the key makes sendRequest run exchangeKey for the new AID right after
        // requestAid.
        sessionKey = null;
      }
    } catch (JSONException e) {
      e.printStackTrace();
      errorCode = -1;
    }

    return errorCode;
  }

  private static String buildAuthRequest(byte[] clientSign, String BInfo, String CInfo) {
    JSONObject requestJson = null;

    try {
      requestJson = new JSONObject();
      requestJson.put("Version", 1002);
      requestJson.put("ClientSigType", 1);
      requestJson.put("ClientSig", new String(clientSign));
      requestJson.put("CID", "0");
      requestJson.put("BInfo", BInfo);
      requestJson.put("CInfo", CInfo);
      requestJson.put("AccessType", "out_http_json");
    } catch (JSONException e) {
       e.printStackTrace();
       requestJson = null;
    }

    if (requestJson != null) {
      return requestJson.toString();
    }

    return null;
  }

  private static int parseKeyResponse(String data, RSAPrivateKey prvKey) {
       int errorCode = -1;

       try {
         JSONObject json = new JSONObject(data);
         errorCode = json.getInt("ErrorCode");
         if (errorCode == 0) {
          // SKmyshare holds the session key encrypted for the generated public key, in Codec's
          // encoding.
          byte[] encryKey = Codec.decode(json.getString("SKmyshare"));

          String privateExponent = prvKey.getPrivateExponent().toString();
          String modulus = prvKey.getModulus().toString();
          // The private key is rebuilt from its exponent and modulus through RsaUtil before the
          // key is decrypted.
          RSAPrivateKey tempKey = RsaUtil.getPrivateKey(privateExponent, modulus);

          sessionKey = RsaUtil.decrypt(tempKey, encryKey);
          sign = Codec.decode(json.getString("WbfSign"));

          // The server's LifeTime, not the 3600 asked for in buildKeyRequest, drives the expiry
          // check in sendRequest.
          lifeTime = json.getInt("LifeTime");
          long now = System.currentTimeMillis();
          lastAuthTime =  (int) (now / 1000);
          // A null decryption result turns an otherwise successful response into -1.
          if (sessionKey != null) {
            errorCode = 0;
          } else {
            errorCode = -1;
          }

         }
       } catch (JSONException e) {
         e.printStackTrace();
         errorCode = -1;
       } catch (IOException e1) {
          e1.printStackTrace();
          errorCode = -1;
       }

       return errorCode;
  }

  private static String buildKeyRequest(String Kpublic, String Modulu) {
    JSONObject requestJson = null;

    try {
      requestJson = new JSONObject();
      requestJson.put("Kpublic", Kpublic);
      requestJson.put("Modulu", Modulu);
      // Requested key lifetime in seconds; the lifetime the server returns may differ.
      requestJson.put("LifeTime", 3600);
      requestJson.put("WbfID", wbfId);
      requestJson.put("APID", appId);

    } catch (JSONException e) {
       e.printStackTrace();
       requestJson = null;
    }

    if (requestJson != null) {
      return requestJson.toString();
    }
    return null;
  }

}
