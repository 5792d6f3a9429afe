/*
 * Gathers device identifiers from a static Activity and TelephonyManager that init must set first.
 * getOpenUDID builds a guest ID from them, and getLocalHostIp finds the first non-loopback IPv4
 * address.
 */
package com.norvolio.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Used to get the device information
 */
public class AEDeviceUtil {

    // 本地上下文
    static Activity mContext = null;
    static TelephonyManager mTelephonyManager = null;

    /**
     * Must run before getOpenUDID; without it the telephony step is skipped and getMacAddress
     * dereferences a null context.
     */
    public static void init(Activity context) {
        mContext = context;
        mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 用唯一标识符来标记每一台设备
     */
    public static String getOpenUDID() {
        // Tries the telephony device ID, then the Wi-Fi MAC, then an empty string; a found ID gets
        // the prefix "Guest:", e.g. "Guest:abc".
        String udID = null;
        if (mTelephonyManager != null) {
            udID = mTelephonyManager.getDeviceId();
        }
        if (udID == null){
            udID = getMacAddress();
        }
        if (udID == null){
            udID = "";
        }
        String guestUdid="";
        // With no identifier, the ID becomes "Guest:" plus the current milliseconds, an underscore
        // and a random number from 0 to 999, so it differs between calls.
        if ("".equals(udID))
        {
            Random rand = new Random(System.currentTimeMillis());
            guestUdid = String.format("Guest:%d_%d", System.currentTimeMillis(), rand.nextInt(1000));
        }else
        {
            guestUdid = "Guest:"+ udID;
        }
        return guestUdid;
    }

    /**
     * WifiManager方式获取mac地址
     */
    private static String getMacAddress() {
        // 获取wifi管理器
        WifiManager wifiMng = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        // A null connection info yields null, so getOpenUDID falls through to the next step.
        WifiInfo wifiInfo = wifiMng.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        return wifiInfo.getMacAddress();
    }

    /**
     * 获取本地ip地址
     * @return
     */
    public static String getLocalHostIp()
    {
        String ipaddress = "";
        try
        {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements())
            {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements())
                {
                    InetAddress ip = inet.nextElement();
                    // Returns the first non-loopback address whose text parses as IPv4, prefixed
                    // with a fixed label; IPv6 and loopback addresses are skipped.
                    if (!ip.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(ip
                            .getHostAddress()))
                    {
                        return "本机的ip是：" + ip.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException e)
        {
            AELogUtil.e("jdoe", "获取本地ip地址失败", e);
        }
        // Empty when no interface has such an address or the enumeration throws.
        return ipaddress;
    }
}
