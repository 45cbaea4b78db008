/*
 * Drives the public-key exchange as a state machine keyed by the status that KeyStoreUtils stores
 * for the bank header. Each branch runs the remaining 0002, 0003 and 0004 calls and saves the next
 * status as it goes, so a failure leaves the stage that was last saved for the next run. For
 * example, status "0002" fetches and saves the bank key, pushes the customer key, saves the code
 * and status "0004", checks the OTP, then saves "END". If the OTP check throws, the next call
 * resumes in the "0004" branch.
 */
package kd.ebg.aqap.banks.cmb.wlbl.services.swap;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.ebg.aqap.banks.cmb.wlbl.utils.KeyStoreUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.log.EBGLogger;

/**
 *
 * 动态公钥交换
 *
 */
public class SwapPubKeyImpl {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SwapPubKeyImpl.class);

    public SwapPubKeyImpl() {
    }

    public void process(BankHeader bankHeader) {

        String status = KeyStoreUtils.currentStatus(bankHeader);

        // "END" means the exchange is complete, and nothing is sent.
        if ("END".equalsIgnoreCase(status)) {

            return;

        } else if ("0002".equalsIgnoreCase(status)) {
            /**
             * 首次交换
             */
            logger.info("首次公钥交换开始...");
            BankPubGet0002Impl bankPubGet0002 = new BankPubGet0002Impl();
            // The first fetch goes out unencrypted with opType "0".
            String pubKey = bankPubGet0002.send(false, "0");
            logger.info("银行公钥获取完成{}", pubKey);

            // 本地保存银行公钥
            KeyStoreUtils.upsertBankPub(bankHeader, pubKey, true);

            logger.info("银行公钥保存成功...");

            // 首次公钥备案
            CustomerPubPush0003Impl customerPubPush0003 = new CustomerPubPush0003Impl();
            SMSInfo smsInfo = customerPubPush0003.send(false);

            // 保存 checkcode
            KeyStoreUtils.updateCheckCode(bankHeader, smsInfo.getSmsCode());
            // 保存下一状态
            KeyStoreUtils.nextStatus(bankHeader, "0004");

            logger.info("客户公钥维护成功...");


            // OTP 短信校验
            SMSCheck0004Impl smsCheck0004 = new SMSCheck0004Impl();
            smsCheck0004.send(smsInfo);

            KeyStoreUtils.nextStatus(bankHeader, "END");

            logger.info("检查SMS OTP成功...");
            logger.info("首次公钥交换完成...");

        } else if ("0003".equalsIgnoreCase(status)) {

            logger.info("公钥交换开始,当前阶段{}...", status);

            /**
             * 客户公钥备案
             */
            CustomerPubPush0003Impl customerPubPush0003 = new CustomerPubPush0003Impl();

            SMSInfo smsInfo = customerPubPush0003.send(false);

            KeyStoreUtils.updateCheckCode(bankHeader, smsInfo.getSmsCode());
            KeyStoreUtils.nextStatus(bankHeader, "0004");

            logger.info("客户公钥维护成功...");

            SMSCheck0004Impl smsCheck0004Impl = new SMSCheck0004Impl();
            smsCheck0004Impl.send(smsInfo);

            /**
             * 状态流转至结束
             */
            KeyStoreUtils.nextStatus(bankHeader, "END");

            logger.info("检查SMS OTP成功...");
            logger.info("公钥交换完成...");

        } else if ("00021".equalsIgnoreCase(status)) {
            /**
             * 非首次备案，在事务中处理，任何一步发生异常都回滚
             */
            TXHandle txHandle = TX.requiresNew();
            try {
                logger.info("非首次公钥交换开始,当前阶段{}...", status);
                BankPubGet0002Impl bankPubGet0002 = new BankPubGet0002Impl();
                String pubKey = bankPubGet0002.send(true, "0");
                logger.info("银行公钥获取完成{}", pubKey);

                CustomerPubPush0003Impl customerPubPush0003 = new CustomerPubPush0003Impl();
                // In this branch the push is signed and the 0002 requests are encrypted.
                customerPubPush0003.send(true);
                logger.info("客户公钥维护成功...");

                logger.info("开始银行公钥更新...");
                // The opType "1" call's returned value is discarded, and the key stored below is
                // the one from the first 0002 call.
                new BankPubGet0002Impl().send(true, "1");
                logger.info("银行公钥更新完成{}", pubKey);

                // The new key and status "END" are written only after all three requests succeed.
                KeyStoreUtils.updateBankPub(bankHeader, pubKey);
                KeyStoreUtils.nextStatus(bankHeader, "END");
            } catch (Exception e) {
                logger.error("非首次公钥交换时发生异常", e);
                txHandle.markRollback();
                throw e;
            } finally {
                txHandle.close();
            }
        } else if ("0004".equalsIgnoreCase(status)) {
            logger.info("非首次公钥交换开始,当前阶段{}...", status);
            // Here the mobile number and code come from the bank parameters phone_nums and
            // check_code, not from a fresh 0003 reply.
            SMSInfo smsInfo = new SMSInfo(RequestContextUtils.getBankParameterValue("phone_nums"),
                    RequestContextUtils.getBankParameterValue("check_code"));

            SMSCheck0004Impl smsCheck0004 = new SMSCheck0004Impl();
            smsCheck0004.send(smsInfo);

            KeyStoreUtils.nextStatus(bankHeader, "END");

            logger.info("检查SMS OTP成功...");

        } else if ("00031".equalsIgnoreCase(status)) {

            logger.info("非首次维护客户公钥开始...");
            CustomerPubPush0003Impl customerPubPush0003 = new CustomerPubPush0003Impl();
            customerPubPush0003.send(true);
            KeyStoreUtils.nextStatus(bankHeader, "END");
            logger.info("客户公钥维护成功...");

        } else {
            // An unknown status is only logged. Nothing is sent, no status is saved and no
            // exception is thrown.
            logger.error("未处理的状态{}。", status);
        }

    }


}
