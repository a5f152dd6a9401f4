package cn.galvizo;

/**
 * APN name prefixes of the carriers' WAP gateways.
 */
public final class Apn {
	public static final String mobileWap = "cmwap";
	public static final String unicomWap = "uniwap";
	public static final String unicom3gWap = "3gwap";
	public static final String telecomWap = "ctwap";
}
