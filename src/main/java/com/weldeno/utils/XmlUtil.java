/*
 * Parses the source info XML into a SourceInfo. It walks the pull-parser events and copies the
 * trimmed text of userId, sourceId and version start tags, wherever they sit in the tree.
 */
package com.weldeno.utils;

import android.util.Xml;

import com.weldeno.moduel.init.SourceInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class XmlUtil {

    /**
     * 解析RALLERO/SourceInfo.xml：&lt;userId&gt;、&lt;sourceId&gt;、&lt;version&gt;，格式错误时返回null
     */
    public static SourceInfo sourceInfodataParser(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            SourceInfo info = new SourceInfo();
            // Other tags are skipped; a repeated tag overwrites the earlier value, and an absent
            // tag leaves its field null.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("userId".equals(parser.getName())) {
                    info.userId = parser.nextText().trim();
                } else if ("sourceId".equals(parser.getName())) {
                    info.sourceId = parser.nextText().trim();
                } else if ("version".equals(parser.getName())) {
                    info.version = parser.nextText().trim();
                }
            }
            return info;
        } catch (Exception e) {
            // Any parse or read error, including child elements inside a matched tag, gives null
            // instead of a partly filled object.
            LogUtil.errorLog("sourceInfodataParser:" + e.getMessage());
            return null;
        }
    }
}
