// Stand-in for the host payment platform: a balance query response.
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

public class EBBankBalanceResponse {
    private final List<BalanceInfo> balances;

    public EBBankBalanceResponse(List<BalanceInfo> balances) {
        this.balances = balances;
    }
}
