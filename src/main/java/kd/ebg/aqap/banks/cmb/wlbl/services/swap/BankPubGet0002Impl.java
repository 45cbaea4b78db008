/*
 * Fetches the bank's public key with op code 0002. send builds the request, opens an exchange
 * connection, writes the request, reads the reply and returns its wlbPubKey field. needEncrypt is
 * used both when packing and when receiving, so the request and the response are handled in the
 * same mode. Any failure is stored on the EBContext and rethrown as a service exception.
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

/**
 * 银行公钥获取 0002
 */
public class BankPubGet0002Impl extends AbstractBankXmlImpl {

    public BankPubGet0002Impl() {
    }

    /**
     * opType is copied into the request body. SwapPubKeyImpl passes "0" to fetch a key and "1" to
     * update it.
     */
    public String send(boolean needEncrypt, String opType) {
        try {
            String rqstStr = pack(needEncrypt, opType);
            ConnectionFactory factory = getConnectionFactory();
            IConnection conn = factory.createExchangeConnection();
            openConnection(conn);
            // Nested try-with-resources closes the input stream before the output stream,
            // including when parse throws.
            try (OutputStream outputStream = conn.getOutputStream();) {
                send(outputStream, rqstStr);
                try (InputStream inputStream = conn.getInputStream();) {
                    String rspStr = recv(inputStream);
                    return parse(rspStr, needEncrypt);
                }
            }
        } catch (Exception e) {
            // This catches exceptions from pack, the transport and parse alike.
            EBContext.getContext().setExceptionMsg(e);
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    private String pack(boolean needEncrypt, String opType) {
        JSONObject reqBody = MessageUtils.getReqBody();
        reqBody.put("opType", opType);
        if (needEncrypt) {
            // The encrypted path uses the two-argument send. The plain path passes false for both
            // of the other send flags.
            return MessageUtils.send("0002", reqBody);
        } else {
            return MessageUtils.send("0002", reqBody, false, false);
        }
    }


    private String parse(String s, boolean needEncrypt) {
        JSONObject rspBody = MessageUtils.receive(s, needEncrypt);
        // fastjson's getString returns null when the key is absent, so a reply without wlbPubKey
        // yields null.
        return rspBody.getString("wlbPubKey");
    }

    @Override
    public void configFactory(ConnectionFactory connectionFactory) {
        MessageUtils.setRequestProperty(connectionFactory);
    }
}
