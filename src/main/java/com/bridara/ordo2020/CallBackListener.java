package com.bridara.ordo2020;

/** Told which search the user chose ("date" or "text"). */
public interface CallBackListener {
	void callback(String s);
}
