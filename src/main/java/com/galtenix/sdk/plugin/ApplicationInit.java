/*
 * Reads a JSON block stored as the last line of the installed package file and uses it to start
 * the GISM and GDT trackers. The package path is found, the file is scanned backward for its last
 * newline, and the text after it is converted from GBK, URL-decoded and parsed. Every failure is
 * caught and printed, so a package without a readable trailer leaves both trackers uninitialized.
 */
package com.galtenix.sdk.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.galtenix.sdk.util.LogUtils;
import com.galtenix.sdk.util.Utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取渠道信息
 */

public class ApplicationInit {

    public static void getData(Context context) {
        RandomAccessFile file = null;
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            String source = ai.publicSourceDir;
            // Falls back from publicSourceDir to sourceDir to getPackageCodePath, keeping the
            // first value that is non-null and non-empty.
            if (source == null || source.length() <= 0) {
                source = ai.sourceDir;
                if (source == null || source.length() <= 0) {
                    source = context.getPackageCodePath();
                }
            }
            String rawData = null;
            if (source.length() > 0) {
                file = new RandomAccessFile(source, "r");
                // Starting at the last byte, each pass reads one byte and, on a miss, seeks back
                // so the reads step toward the start until a '\n' is met.
                long fp = file.length() - 1;
                file.seek(fp);
                // 从文件末尾向前查找最后一行
                for (long pos = fp; pos >= 0; pos--) {

                    if (file.read() == '\n') {
                        // readLine turns each byte into one char, so getBytes with ISO-8859-1
                        // recovers the raw bytes, which are then decoded as GBK.
                        rawData = new String(file.readLine().getBytes("ISO-8859-1"), "gbk");
                        break;
                    }
                    file.seek(pos);
                }
                try {
                    // If no newline was found, rawData is still null, decoding fails, and the
                    // outer catch ends the method with nothing initialized.
                    String json = URLDecoder.decode(rawData,"UTF-8");
                    if ((json.contains("{")&&json.contains("}")) || (json.contains("[")&&json.contains("]"))) {
                        LogUtils.i("apkInfo :" + json);
                        JSONObject jsonObject = new JSONObject(json);
                        // GDT always gets a tag: sdk_tag when present, otherwise this default.
                        String adTag = "0000000000";
                        if (jsonObject.has("sdk_tag")) {
                            adTag = jsonObject.getString("sdk_tag");//广点通合作开发包tag
                        }

                        if (jsonObject.has("GISM_APP_ID") && jsonObject.has("GISM_APP_NAME") && jsonObject.has("GISM_APP_CHANNEL")) {
                            String gismID = jsonObject.getString("GISM_APP_ID");
                            String gismName = jsonObject.getString("GISM_APP_NAME");
                            String gismChannel = jsonObject.getString("GISM_APP_CHANNEL");

                            // GISM starts only when all three keys exist and none of their values
                            // fails Utils.isSpace.
                            if (!Utils.isSpace(gismID) && !Utils.isSpace(gismName) && !Utils.isSpace(gismChannel)) {
                                //初始化GISM
                                GISM.init(gismID,gismName,gismChannel);
                            }
                        }
                        if (jsonObject.has("GDT_UserActionSetID") && jsonObject.has("GDT_AppSecretKey")) {
                            String id = jsonObject.getString("GDT_UserActionSetID");
                            String key = jsonObject.getString("GDT_AppSecretKey");
                            // GDT needs both keys present and neither value an empty string.
                            if(!id.equals("") && !key.equals("")){
                                //初始化广点通ID
                                GDT.init(context, id, key, adTag);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
