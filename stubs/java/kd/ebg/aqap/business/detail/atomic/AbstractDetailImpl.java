// Stand-in for the host payment platform: the detail query template, page after page.
package kd.ebg.aqap.business.detail.atomic;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;

public abstract class AbstractDetailImpl extends AbstractBankXmlImpl implements IDetail {
    private String currentPage = "0";
    private boolean lastPage = true;

    public abstract String pack(BankDetailRequest request);

    public abstract EBBankDetailResponse parse(BankDetailRequest request, String response);

    public boolean isSupportPage() {
        return false;
    }

    /** Runs pack, send, receive, parse; with paging, again until a page is marked the last. */
    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        currentPage = "0";
        List<DetailInfo> details = new ArrayList<>();
        do {
            details.addAll(parse(request, sendAndReceive(pack(request))).getDetails());
        } while (isSupportPage() && !lastPage);
        return new EBBankDetailResponse(details);
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = String.valueOf(currentPage);
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
