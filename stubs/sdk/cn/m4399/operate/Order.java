// Stand-in for the 4399 channel SDK's recharge order.
package cn.m4399.operate;

public class Order {
    public final int money;
    public final String tradeNo;
    public boolean supportExcess;
    public String commodity;

    public Order(int money, String tradeNo) {
        this.money = money;
        this.tradeNo = tradeNo;
    }

    public Order supportExcess(boolean supportExcess) {
        this.supportExcess = supportExcess;
        return this;
    }

    public Order commodity(String commodity) {
        this.commodity = commodity;
        return this;
    }
}
