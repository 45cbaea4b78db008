// Stand-in for the host payment platform: a payment's state.
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {
    UNKNOWN, SUBMITED, SUCCESS, FAIL
}
