// Stand-in for the U8 framework's com.u8.sdk.PayResult (closed U8SDK library); only its type name
// is used (IU8SDKListener.onPayResult).
package com.u8.sdk;

public class PayResult {
}
