/*
 * Holds one proxy's settings and turns them into a socket address for ConnectionLink. The port is
 * kept in a short and read back unsigned, and the int address is unpacked low byte first. The
 * Parcelable methods write and read the five fields in the same order, so an instance comes back
 * intact from a Parcel.
 */
package com.yy.sdk.network.proxy;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 * A SOCKS proxy that links may go through: its type, address (an IPv4 address as an int with the
 * first octet in the low byte, as the servers and NetworkUtil.intToIpString write them), port and
 * credentials.
 */
public class ProxyInfo implements Parcelable {
    public static final int TYPE_SOCKS5 = 1;

    private int type;
    private int ip;
    private short port;
    private String userName;
    private String password;

    public ProxyInfo(int type, int ip, short port, String userName, String password) {
        this.type = type;
        this.ip = ip;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    public int getType() {
        return type;
    }

    public int getIp() {
        return ip;
    }

    public short getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public InetSocketAddress toSocketAddress() {
        // Low byte first: ip 0x0100007F gives the bytes 7F, 00, 00, 01, that is 127.0.0.1. The
        // port mask turns a stored short of -15536 back into port 50000.
        byte[] b = {(byte) ip, (byte) (ip >>> 8), (byte) (ip >>> 16), (byte) (ip >>> 24)};
        try {
            return new InetSocketAddress(InetAddress.getByAddress(b), port & 0xffff);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Shows the type and address only, leaving the user name and password out.
        return "ProxyInfo{type=" + type + "," + toSocketAddress() + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeInt(ip);
        // The short port is widened to int here and cast back in createFromParcel, so negative
        // shorts round-trip unchanged.
        out.writeInt(port);
        out.writeString(userName);
        out.writeString(password);
    }

    public static final Parcelable.Creator<ProxyInfo> CREATOR = new Parcelable.Creator<ProxyInfo>() {
        @Override
        public ProxyInfo createFromParcel(Parcel in) {
            return new ProxyInfo(in.readInt(), in.readInt(), (short) in.readInt(), in.readString(), in.readString());
        }

        @Override
        public ProxyInfo[] newArray(int size) {
            return new ProxyInfo[size];
        }
    };
}
