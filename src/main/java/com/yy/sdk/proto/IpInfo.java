/*
 * Holds one IPv4 address as an int with lists of TCP and UDP ports, and encodes and decodes it
 * through ProtoPacker. marshall writes the ip, then the TCP vector, then the UDP vector.
 * unmarshall reads them back in the same order, and size2 sums the same three parts.
 */
package com.yy.sdk.proto;

import com.yy.sdk.util.NetworkUtil;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class IpInfo implements Marshallable, Serializable {
    private static final long serialVersionUID = 1;
    public int ip = 0;
    public Vector<Short> tcpPorts = new Vector<>();
    public Vector<Short> udpPorts = new Vector<>();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The ip int is formatted by NetworkUtil.intToIpString, then the TCP ports and UDP ports
        // are appended, each followed by a space.
        sb.append(NetworkUtil.intToIpString(this.ip));
        sb.append("|");
        sb.append("Tcp Ports ");
        for (Short port : this.tcpPorts) {
            sb.append(port).append(" ");
        }
        sb.append("Udp Ports ");
        for (Short port : this.udpPorts) {
            sb.append(port).append(" ");
        }
        return sb.toString();
    }

    @Override
    public int size2() {
        // The 4 bytes are for the ip int; the two port vectors add whatever ProtoPacker reports
        // for them.
        return (ProtoPacker.calcMarshallSize(this.tcpPorts) + 4) + ProtoPacker.calcMarshallSize(this.udpPorts);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.ip);
        return ProtoPacker.marshall(ProtoPacker.marshall(out, this.tcpPorts, Short.class), this.udpPorts, Short.class);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // The reads must match marshall's order exactly. An underflow from any of them is
            // rethrown as InvalidProtocolData.
            this.ip = in.getInt();
            ProtoPacker.unmarshall(in, this.tcpPorts, Short.class);
            ProtoPacker.unmarshall(in, this.udpPorts, Short.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
