// Stand-in for the host payment platform: payment helpers.
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String message,
                                       String bankStatus, String bankMessage) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setPaymentState(state, message, bankStatus, bankMessage);
        }
    }
}
