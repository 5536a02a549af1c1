/*
 * Plain holder with no behaviour, whose fields repeat the account part of LbsLoginResult without
 * seqId and resCode. Unlike there, linkdAddrs starts null until assigned.
 */
package com.yy.sdk.proto.lbs;

import com.yy.sdk.proto.IpInfo;

import java.util.Vector;

/**
 * The result of the last lbs login, kept until the linkd connection that it leads to starts.
 */
public class LbsInfo {
    public int uid;
    public int appId;
    public byte[] cookie;
    public int timestamp;
    public String userName;
    public long phoneNo;
    public int status;
    public int clientIp;
    public String extraInfo;
    public Vector<IpInfo> linkdAddrs;
}
