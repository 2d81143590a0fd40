package com.eltator.mobile.model;

/**
 * How a login password is given: no = typed by the user, md5 = a stored, already hashed one.
 */
public enum EncryptType {
	/**
	 * Declaration order sets ordinal(): no 0, md5 1.
	 */
	no, md5
}
