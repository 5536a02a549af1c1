/*
 * Holds one media server: its address as an int, its TCP and UDP port lists, a parallel counter
 * list for each, an ISP tag and a public usedCount. Setting a port list replaces it and rebuilds
 * its counter list as zeros, which keeps the counts aligned with the ports. describe and toString
 * format the address through IpFormatter and print both port lists. Because comparison covers only
 * the address and ports, two entries for the same server match in lists and sets even when their
 * counters differ.
 */
package com.lorlator.mobile.videosdk;

import com.lorlator.mobile.util.net.IpFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Equality and hashing use only IP and the two port lists. ispType, usedCount and the per-port
 * counters are ignored.
 */
public class VideoIpInfo implements Serializable {
    
    /**
     * IpFormatter reads this with the first octet in the lowest byte.
     */
    private int IP;
    
    // store an array of each port usage.
    private List<Integer> tcpPortsUsedCount;
    /**
     * Each counter list is index-aligned with its port list, with one count per port.
     */
    private List<Integer> udpPortsUsedCount;
    
    /**
     * The caller's lists themselves are stored, and the counter lists are sized from them only at
     * the moment a setter runs.
     */
    private List<Integer> tcpPorts;
    private List<Integer> udpPorts;
    
    /**
     * Starts as ISP_UNKNOWN; setIspType stores any int without checking it.
     */
    private int ispType;
    // for init, how many ip we have used.
    public int usedCount;
    
    /**
     * Each ISP value is a distinct bit: 0, 1, 2, 4, 8, 16.
     */
    public static int ISP_UNKNOWN = 0;
    public static int ISP_TELECOM = 1;
    public static int ISP_UNICOM = 2;
    public static int ISP_MOBILE = 4;
    public static int ISP_OTHER = 8;// ISP_OTHER 表示这个IP既不是移动，联通，电信的IP
    public static int ISP_ABROAD = 16;
    
    /**
     * Both port lists start as null, so describe, toString and BaseVideo.setNetworkOperation need
     * setTcpPorts and setUdpPorts to have been called first.
     */
    public VideoIpInfo() {
        this.IP = 0;
        this.tcpPorts = null;
        this.udpPorts = null;
        this.usedCount = 0;
        this.tcpPortsUsedCount = null;
        this.udpPortsUsedCount = null;
        ispType = ISP_UNKNOWN;
    }
    
    public void setIp(int ip) {
        this.IP = ip;
    }
    
    /**
     * ports must not be null. Setting the ports resets every usage count to zero, one entry per
     * port.
     */
    public void setTcpPorts(List<Integer> ports) {
        this.tcpPorts = ports;
        
        // init the tcpPortsUsedCount
        tcpPortsUsedCount = new ArrayList<Integer>();
        
        // For example, ports [80, 443] give counts [0, 0].
        for (int i = 0; i < ports.size(); ++ i) {
            tcpPortsUsedCount.add(0);
        }
    }
    
    /**
     * Same rule as for TCP: a null list throws, and counts reset to one zero per port.
     */
    public void setUdpPorts(List<Integer> ports) {
        this.udpPorts = ports;
        
        // init the udpPortsUsedCount
        udpPortsUsedCount = new ArrayList<Integer>();
        
        for (int i = 0; i < ports.size(); ++ i) {
            udpPortsUsedCount.add(0);
        }
    }
    
    public int getIP() {
        return this.IP;
    }
    
    public List<Integer> getTcpPorts() {
        return this.tcpPorts;
    }
    
    public List<Integer> getUdpPorts() {
        return this.udpPorts;
    }
    
    public int getIspType() {
    	return ispType;
    }
    
    public void setIspType(int type) {
    	this.ispType = type;
    }
    
    public String describe() {
        
        String out = "";
        
        // Both port lists must have been set, or the loops below throw. Example output: "<ip>|Tcp
        // Ports 80 443 Udp Ports 53 ". A trailing space follows the last port.
        out += IpFormatter.toIpString(this.IP);
        out += "|";
        out += "Tcp Ports ";
        
        for (int i = 0; i < tcpPorts.size(); ++ i) {
            out += String.valueOf(tcpPorts.get(i));
            out += " ";
        }
        
        out += "Udp Ports ";
        
        for (int i = 0; i < udpPorts.size(); ++ i) {
            out += String.valueOf(udpPorts.get(i));
            out += " ";
        }
        
        return out;
       
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The standard prime-31 fold. A null list contributes 0, which matches the null handling
        // in equals.
        result = prime * result + IP;
        result = prime
                * result
                + ((tcpPorts == null) ? 0 : tcpPorts.hashCode());
        result = prime
                * result
                + ((udpPorts == null) ? 0 : udpPorts.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The classes must match exactly, so a subclass instance never equals a plain VideoIpInfo.
        if (getClass() != obj.getClass())
            return false;
        VideoIpInfo other = (VideoIpInfo) obj;
        if (IP != other.IP)
            return false;
        // Two null lists compare equal, but null never equals an empty list.
        if (tcpPorts == null) {
            if (other.tcpPorts != null)
                return false;
        } else if (!tcpPorts.equals(other.tcpPorts))
            return false;
        if (udpPorts == null) {
            if (other.udpPorts != null)
                return false;
        } else if (!udpPorts.equals(other.udpPorts))
            return false;
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[MS:").append(IpFormatter.toIpString(IP));
        // Like describe, this requires both port lists to be non-null.
        sb.append(",tcp ports:").append(tcpPorts.toString());
        sb.append(",udp ports:").append(udpPorts.toString()).append("]");
        return sb.toString();
    }
}
