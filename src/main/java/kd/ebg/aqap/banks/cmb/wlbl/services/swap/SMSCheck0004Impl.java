/*
 * Confirms a key exchange by sending the mobile number and SMS code back to the bank with op code
 * 0004. The reply body is discarded after MessageUtils.receive. The only outcome the caller sees
 * is whether the exchange or receive throws, and any such error is stored on the EBContext and
 * rethrown as a service exception.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.swap;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.aqap.banks.cmb.wlbl.utils.MessageUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.impl.AbstractBankXmlImpl;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

public class SMSCheck0004Impl extends AbstractBankXmlImpl {

    public SMSCheck0004Impl() {
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        MessageUtils.setRequestProperty(connectionFactory);
    }


    /**
     * The caller updates its stored status only after this returns normally, so a throw leaves the
     * exchange at its previous stage.
     */
    public void send(SMSInfo smsInfo) {

        try {
            String rqstStr = pack(smsInfo);
            ConnectionFactory factory = getConnectionFactory();
            IConnection conn = factory.createExchangeConnection();
            openConnection(conn);
            try (OutputStream outputStream = conn.getOutputStream();) {
                send(outputStream, rqstStr);
                try (InputStream inputStream = conn.getInputStream();) {
                    String rspStr = recv(inputStream);
                    MessageUtils.receive(rspStr);
                }
            }
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    private String pack(SMSInfo smsInfo) {
        JSONObject reqBody = MessageUtils.getReqBody();
        reqBody.put("smsMobile", smsInfo.getSmsMobile());
        reqBody.put("smsCode", smsInfo.getSmsCode());

        // Both send flags are fixed here, true and false, whatever produced the SMSInfo.
        return MessageUtils.send("0004", reqBody, true,false);
    }


}
