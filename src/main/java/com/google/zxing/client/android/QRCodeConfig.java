package com.google.zxing.client.android;

/**
 * 
 * QR扫描相关配置
 */
public class QRCodeConfig
{
    /**
     * 是否使用竖向的QR扫描仪，为真使用竖的，为假使用横的
     */
    public static boolean USE_PORTRAIT = true;
}
