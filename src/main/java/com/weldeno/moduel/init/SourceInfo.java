/*
 * Holds the three text values that XmlUtil parses from the source info XML.
 */
package com.weldeno.moduel.init;

/**
 * assets/RALLERO/SourceInfo.xml的内容
 */
public class SourceInfo {
    public String userId;
    public String sourceId;
    public String version;
}
