/*
 * Holds a network-type value with TCP and UDP port lists, and gives it value semantics. equals and
 * hashCode compare all three fields, and a null list matches only another null list. describe and
 * toString render the fields as text. The setters store the caller's list references and the
 * getters return them, so later changes to those lists show up in comparisons and output.
 */
package com.lorlator.mobile.mediasdk;

import java.util.Iterator;
import java.util.List;

import com.lorlator.mobile.util.net.IpFormatter;

public class PortConfig {
	private int netType = 0;
	private List<Integer> tcpPorts;
	private List<Integer> udpPorts;

	public PortConfig()
	{
	}

	public void setNetType(int netType)
	{
		this.netType = netType;
	}

	public void setTcpPorts(List<Integer> tcpPorts) {
		this.tcpPorts = tcpPorts;
	}

	public void setUdpPorts(List<Integer> udpPorts) {
		this.udpPorts = udpPorts;
	}

	public int getNetType() {
		return this.netType;
	}

	public List<Integer> getTcpPorts() {
		return this.tcpPorts;
	}

	public List<Integer> getUdpPorts() {
		return this.udpPorts;
	}

	/**
	 * Builds the formatted net type, a bar, then each port followed by a space. For TCP [80, 443]
	 * and UDP [53] the result ends in "|Tcp Ports 80 443 Udp Ports 53 ", with no separator other
	 * than that trailing space. Both lists must be non-null here and in toString.
	 */
	public String describe() {
		String str = "";
		String str1 = str + IpFormatter.toIpString(this.netType);
		String str2 = str1 + "|";
		String str3 = str2 + "Tcp Ports ";
		Iterator ptr1 = this.tcpPorts.iterator();
		for (; ptr1.hasNext(); ) {
			Integer num1 = (Integer) ptr1.next();
			str3 = str3 + num1;
			str3 = str3 + " ";
		}
		String str4 = str3 + "Udp Ports ";
		Iterator ptr2 = this.udpPorts.iterator();
		while (ptr2.hasNext()) {
			Integer num2 = (Integer) ptr2.next();
			str4 = str4 + num2;
			str4 = str4 + " ";
		}
		return str4;
	}

	/**
	 * Folds the fields with multiplier 31, using 0 for a null list. With netType 0 and both lists
	 * null: 31*1+0=31, 31*31+0=961, 31*961+0=29791. Objects that equals treats as equal therefore
	 * hash alike.
	 */
	public int hashCode() {
		int m = 1;
		m = 31 * m + this.netType;
		m = 31 * m + (this.tcpPorts == null ? 0 : this.tcpPorts.hashCode());
		m = 31 * m + (this.udpPorts == null ? 0 : this.udpPorts.hashCode());
		return m;
	}

	/**
	 * Matches hashCode field for field. The exact getClass test means a subclass instance never
	 * equals a PortConfig.
	 */
	public boolean equals(Object paramObject) {
		boolean b = false;
		if (this == paramObject)
			return true;
		if (paramObject == null)
			return false;
		if (getClass() != paramObject.getClass())
			return false;
		PortConfig other = (PortConfig) paramObject;
		if (this.netType != other.netType)
			return false;
		if (this.tcpPorts == null) {
			if (other.tcpPorts != null)
				return false;
		} else if (!this.tcpPorts.equals(other.tcpPorts))
			return false;
		if (this.udpPorts == null) {
			if (other.udpPorts != null)
				return b;
		} else if (!this.udpPorts.equals(other.udpPorts))
			return b;
		return true;
	}

	  public String toString()
	  {
	    StringBuilder builder = new StringBuilder();
	    builder.append("[MS:").append(IpFormatter.toIpString(this.netType));
	    builder.append(",tcp ports:").append(this.tcpPorts.toString());
	    builder.append(",udp ports:").append(this.udpPorts.toString()).append("]");
	    return builder.toString();
	  }
}
