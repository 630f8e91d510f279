package com.bridara.ordo2020;

/** One Ordo entry, as parseXMLDatas reads it from a News element. */
public class OrdoListDetail {
	public String KEY_DATE, KEY_DATE_LINE, KEY_HEADING, KEY_GENERAL_INFO, KEY_EXT_INFO;
}
