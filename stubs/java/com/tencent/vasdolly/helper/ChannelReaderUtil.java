package com.tencent.vasdolly.helper;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Stand-in for VasDolly's ChannelReaderUtil (com.tencent.vasdolly:helper, which no registry here
 * serves). The install channel is read from the app's own package file, where a channel build
 * writes it as the archive comment of the apk; a package without one gives null.
 */
public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            String channel = zip.getComment() == null ? null : zip.getComment().trim();
            return TextUtils.isEmpty(channel) ? null : channel;
        } catch (IOException e) {
            return null;
        }
    }
}
