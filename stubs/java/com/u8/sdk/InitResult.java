// Stand-in for the U8 framework's com.u8.sdk.InitResult (closed U8SDK library); only its type name
// is used (IU8SDKListener.onInitResult).
package com.u8.sdk;

public class InitResult {
}
