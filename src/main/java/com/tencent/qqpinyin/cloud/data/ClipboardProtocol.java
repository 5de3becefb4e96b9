/*
 * Builds and parses the JSON packets exchanged with the clipboard server: Cmd 0 downloads items, 1
 * uploads them and 2 deletes them. Each request carries Type 2, and it carries the uin and SKey
 * from ConfigSettings when both are non-empty. Uploads and download replies put the item text
 * after the JSON: a single 0 byte, then each item's UTF-16LE bytes back to back, with the JSON
 * Length array giving each item's byte count. The parsers return a Bundle whose ErrCode is
 * CODE_ERROR for null, malformed or wrong-Cmd packets.
 */
package com.tencent.qqpinyin.cloud.data;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粘贴板协议，与后台服务器通信协议打包和解析
 */

public final class ClipboardProtocol {
    //cmd指定id；0：获取对应类型对应数量的粘贴项内容,1：上传粘贴项内容,2：删除粘贴项
    private final int CMD_DOWNLOAD = 0;
    private final int CMD_UPLOAD = 1;
    private final int CMD_DELETE = 2;

    //json格式
    private final String KEY_CMD = "Cmd";
    private final String KEY_SKEY = "SKey";
    private final String KEY_UIN = "Uin";
    private final String KEY_SIZE = "Size";
    private final String KEY_LENGTH = "Length";
    private final String KEY_ALL = "All";
    private final String KEY_TYPE = "Type";
    /**
     * Sent as Type in every request.
     */
    private final int TYPE_CLIENT = 2;

    public static int CODE_SUCCESS = 0;//表示操作成功。
    /**
     * Local code for null, unparsable or wrong-Cmd packets; it is not taken from the server.
     */
    public static int CODE_ERROR = 100;
    public static int CODE_RETRY = 101;
    public static int CODE_DENIED = 103;
    public static int CODE_DENIED_ALT = 103;
    private final int STATE_ONE = 1;
    private final int STATE_ZERO = 0;
    /**
     * Must match the literal charset that parseDownloadResponse uses when it cuts items out of a
     * reply.
     */
    private final String CHARSET = "UTF-16LE";
    private Context context = null;
    private String TAG = "ClipboardProtocol";

    public ClipboardProtocol(Context context) {
        this.context = context;
    }

    /**
     * 根据后台服务器返回的包，返回错误码
     *
     * @param packet 后台服务器返回包
     * @return 后台服务器返回错误码。错误码详见CODE_*
     */
    public static int getErrorCode(byte[] packet) {
        if (packet == null) {
            return CODE_ERROR;
        }
        int cmd;
        try {
            // The whole packet, decoded in the default charset, must be JSON; any trailing bytes
            // make parsing fail and give CODE_ERROR.
            JSONObject json = new JSONObject(new String(packet));
            cmd = json.getInt("Cmd");
            // Only a reply to a delete (Cmd 2) passes its ErrCode through; other replies give
            // CODE_ERROR (100).
            if (cmd != 2)
                return CODE_ERROR;
            return json.getInt("ErrCode");
        } catch (JSONException e) {
            e.printStackTrace();
            return CODE_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            return CODE_ERROR;
        }
    }

    /**
     * 解析后台服务器下载返回包
     *
     * @param packet 传输内容
     * @return Bundle对象，key值分别对应下面：
     * <p>    "ErrCode" 错误码</p>
     * <p>    "SID" 粘贴项ID数组</p>
     * <p>    粘贴项ID Bundle对象中对应的value 粘贴项内容</p>
     */
    public final Bundle parseDownloadResponse(byte[] packet) {
        Bundle bundle = new Bundle();
        if (packet == null) {
            bundle.putInt("ErrCode", CODE_ERROR);
            return bundle;
        }
        try {
            // Index of the first 0 byte, which separates the JSON header from the item bytes; it
            // stays -1 when there is none, and the whole packet is then read as JSON.
            int contentIndex = -1;
            for (int i = 0; i < packet.length; i++) {
                if (packet[i] == 0) {
                    contentIndex = i;
                    break;
                }
            }

            // parse content part
            JSONObject json = null;
            String jsonStr = contentIndex == -1 ? new String(packet) : new String(packet, 0, contentIndex);

            Logger.debug(TAG, "parsePackage_download:" + jsonStr);

            json = new JSONObject(jsonStr);
            int cmd = json.getInt(KEY_CMD);
            if (cmd != CMD_DOWNLOAD) {
                bundle.putInt("ErrCode", CODE_ERROR);
                return bundle;
            }
            int errCode = json.getInt("ErrCode");
            // Codes 0, 102 and 103 all carry items and are reported as CODE_SUCCESS; any other
            // code is returned as it is.
            if (errCode == CODE_SUCCESS || errCode == CODE_DENIED_ALT || errCode == 102) {
                bundle.putInt("ErrCode", CODE_SUCCESS);
                JSONArray idArray = json.getJSONArray("SID");
                JSONArray lengthList = json.getJSONArray("Length");
                int size = lengthList.length();
                // When the SID and Length arrays differ in size, the server's code replaces
                // CODE_SUCCESS, and neither IDs nor items are stored.
                if (idArray.length() != size) {
                    bundle.putInt("ErrCode", errCode);
                    return bundle;
                }

                String[] ids = new String[idArray.length()];
                for (int i = 0; i < idArray.length(); i++) {
                    ids[i] = idArray.getString(i);
                }
                bundle.putStringArray("SID", ids);

                // For example, a 40-byte header puts the 0 at index 40, so the first item starts
                // at 41; with Length [4, 2] the items cover bytes 41-44 and 45-46.
                int index = contentIndex + 1;
                // Ends after size items or when the offset reaches the packet end, so a short body
                // yields fewer items.
                for (int i = 0; i < size && index < packet.length; i++) {
                    try {
                        // A length that runs past the packet end throws; the outer catch then sets
                        // ErrCode to CODE_ERROR, and the IDs and items already stored stay in the
                        // bundle.
                        String item = new String(packet, index, lengthList.getInt(i), "UTF-16LE");
                        Logger.debug(TAG, "item:" + item);
                        // Each item is stored under its own SID string as key, next to the SID
                        // array.
                        bundle.putString(idArray.getString(i), item);
                        index += lengthList.getInt(i);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                bundle.putInt("ErrCode", errCode);
                return bundle;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bundle.putInt("ErrCode", CODE_ERROR);
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putInt("ErrCode", CODE_ERROR);
            return bundle;
        }
        return bundle;
    }

    /**
     * 构造发送到后台服务器下载包
     *
     * @param count 要获取的粘贴项数量
     * @return 发送到后台服务的包
     */
    public final byte[] buildDownloadRequest(int count) {
        if (context == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put(KEY_CMD, CMD_DOWNLOAD);

            String uinStr = ConfigSettings.getDefault().getQqNo();
            String sKey = ConfigSettings.getDefault().getQQSign();
            // Credentials go only as a pair; if either is null or empty, the request is sent
            // without Uin and SKey.
            if (!(null == uinStr || "".equals(uinStr) || null == sKey || "".equals(sKey))) {
                json.put(KEY_SKEY, sKey);
                // A uin that is not a number throws NumberFormatException, which is caught below,
                // so the method returns null.
                json.put(KEY_UIN, Long.valueOf(uinStr));
            }
            json.put(KEY_TYPE, TYPE_CLIENT);
            json.put(KEY_SIZE, count);
            // Logged through toLogString, so the SKey never reaches the log.
            Logger.debug(TAG, toLogString(json));
            // The header uses the platform default charset, unlike the UTF-16LE item bodies.
            return json.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据粘贴项字串数组值，构造发送到后台服务器包
     *
     * @param str 提交到服务器字串
     * @return 发送到服务器数据包
     */
    public final byte[] buildUploadRequest(String[] str) {
        // A null element inside str also ends in null, through the exception caught below.
        if (context == null || str == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put(KEY_CMD, CMD_UPLOAD);

            String uinStr = ConfigSettings.getDefault().getQqNo();
            String sKey = ConfigSettings.getDefault().getQQSign();
            if (!(null == uinStr || "".equals(uinStr) || null == sKey || "".equals(sKey))) {
                json.put(KEY_SKEY, sKey);
                json.put(KEY_UIN, Long.valueOf(uinStr));
            }
            json.put(KEY_TYPE, TYPE_CLIENT);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < str.length; i++) {
                // These are byte counts, not character counts: "ab" in UTF-16LE is 4 bytes, so
                // ["ab", "c"] gives Length [4, 2].
                jsonArray.put(str[i].getBytes(CHARSET).length);
            }
            json.put(KEY_LENGTH, jsonArray);

            // 1500 is only the starting buffer size; larger packets grow it.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(1500);
            outStream.write(json.toString().getBytes());
            outStream.write(0);// 0为json内容与正文内容的分隔符
            // Items follow in array order with no separators, so the Length entries are the only
            // way to split them.
            for (int i = 0; i < str.length; i++) {
                outStream.write(str[i].getBytes(CHARSET));
            }
            return outStream.toByteArray();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析上传后台服务器返回包
     *
     * @param packet 后台服务器返回包
     * @return Bundle对象，key值分别对应下面:
     * <p> "ErrCode" 错误码</p>
     * <p> "SID" 上传的粘贴项在服务端中的ID</p>
     */
    public final Bundle parseUploadResponse(byte[] packet) {
        Bundle bundle = new Bundle();
        if (packet == null) {
            bundle.putInt("ErrCode", CODE_ERROR);
            return bundle;
        }
        try {
            // parse content part
            JSONObject json = null;
            // Upload replies are parsed whole, with no search for a 0-byte separator.
            String jsonStr = new String(packet);

            Logger.debug(TAG, "parsePackage_upload:" + jsonStr);
            json = new JSONObject(jsonStr);
            int cmd = json.getInt(KEY_CMD);
            if (cmd != CMD_UPLOAD) {
                bundle.putInt("ErrCode", CODE_ERROR);
                return bundle;
            }

            int errCode = json.getInt("ErrCode");
            // Unlike downloads, only 0 counts as success here; 102 and 103 come back unchanged.
            if (errCode != CODE_SUCCESS) {
                bundle.putInt("ErrCode", errCode);
                return bundle;
            }
            bundle.putInt("ErrCode", errCode);
            JSONArray idArray = json.getJSONArray("SID");
            String[] ids = new String[idArray.length()];

            for (int i = 0; i < idArray.length(); i++) {
                ids[i] = idArray.getString(i);
            }
            bundle.putStringArray("SID", ids);
        } catch (JSONException e) {
            e.printStackTrace();
            bundle.putInt("ErrCode", CODE_ERROR);
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putInt("ErrCode", CODE_ERROR);
            return bundle;
        }
        return bundle;
    }

    /**
     * 构造传输到后台服务器粘帖项删除包
     *
     * @param ids 要删除的粘贴项ID数组
     * @return 发送到服务器数据包
     */
    public final byte[] buildDeleteRequest(String[] ids) {
        if (context == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_CMD, CMD_DELETE);

            String uinStr = ConfigSettings.getDefault().getQqNo();
            String sKey = ConfigSettings.getDefault().getQQSign();
            if (!(null == uinStr || "".equals(uinStr) || null == sKey || "".equals(sKey))) {
                json.put(KEY_SKEY, sKey);
                json.put(KEY_UIN, Long.valueOf(uinStr));
            }
            json.put(KEY_TYPE, TYPE_CLIENT);

            JSONArray jsonArray = new JSONArray();
            // No IDs gives All=1 with an empty SID array; otherwise All=0 with the listed SIDs.
            if (ids == null || ids.length == 0) {
                json.put(KEY_ALL, STATE_ONE);
            } else {
                json.put(KEY_ALL, STATE_ZERO);
                for (int i = 0; i < ids.length; i++) {
                    // IDs are sent as JSON numbers, so a non-numeric ID makes the method return
                    // null.
                    jsonArray.put(Integer.valueOf(ids[i]));
                }
            }
            json.put("SID", jsonArray);
            Logger.debug(TAG, "buildPackage_delete:" + toLogString(json));
            return json.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 去掉SKey后的包内容，仅用于日志输出
     */
    private String toLogString(JSONObject json) {
        try {
            // Works on a copy made by reparsing the text, so removing SKey leaves the packet being
            // sent untouched.
            JSONObject copy = new JSONObject(json.toString());
            copy.remove(KEY_SKEY);
            return copy.toString();
        } catch (JSONException e) {
            // A copy that fails to parse is logged as an empty string.
            return "";
        }
    }
}
