package com.eltator.mobile.model;

/**
 * Answer of do=shenzhoufu (card pay); no field of it is read by the code.
 */
public class ShenzhoufuResult {
}
