// Stand-in for the UC game SDK's cn.uc.gamesdk.open.OrderInfo (vendor SDK, not available); only its
// type name is used (the pay callback's data, null because the stand-in never pays).
package cn.uc.gamesdk.open;

public class OrderInfo {
}
