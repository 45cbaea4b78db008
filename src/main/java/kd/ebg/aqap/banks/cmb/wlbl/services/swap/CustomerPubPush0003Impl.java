/*
 * Registers the customer's RSA public key with the bank using op code 0003. The key comes from
 * KeyStoreUtils.getRSAPub. send packs and exchanges the request over one connection and turns the
 * reply into an SMSInfo holding the mobile number and code. SwapPubKeyImpl then passes that
 * SMSInfo to SMSCheck0004Impl. Failures are stored on the EBContext and rethrown as service
 * exceptions.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.swap;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.aqap.banks.cmb.wlbl.utils.KeyStoreUtils;
import kd.ebg.aqap.banks.cmb.wlbl.utils.MessageUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class CustomerPubPush0003Impl extends AbstractBankXmlImpl {

    public CustomerPubPush0003Impl() {
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        MessageUtils.setRequestProperty(connectionFactory);
    }

    /**
     * needSign only controls the fourth flag of MessageUtils.send, and the third flag is always
     * true here.
     */
    public SMSInfo send(boolean needSign) {
        try {
            String rqstStr = pack(needSign);
            ConnectionFactory factory = getConnectionFactory();
            IConnection conn = factory.createExchangeConnection();
            openConnection(conn);
            try (OutputStream outputStream = conn.getOutputStream();) {
                send(outputStream, rqstStr);
                try (InputStream inputStream = conn.getInputStream();) {
                    String rspStr = recv(inputStream);
                    return parse(rspStr);
                }
            }
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    private String pack(boolean needSign) {
        JSONObject reqBody = MessageUtils.getReqBody();
        reqBody.put("cusPubKey", KeyStoreUtils.getRSAPub());
        // smsMobileType is always sent as "1".
        reqBody.put("smsMobileType", "1");
        return MessageUtils.send("0003", reqBody, true, needSign);
    }


    /**
     * The reply is read with the one-argument receive. A missing smsMobile or smsCode becomes null
     * in the returned SMSInfo.
     */
    private SMSInfo parse(String s) {
        JSONObject rspBody = MessageUtils.receive(s);
        String smsMobile = rspBody.getString("smsMobile");
        String smsCode = rspBody.getString("smsCode");

        return new SMSInfo(smsMobile, smsCode);
    }

}
