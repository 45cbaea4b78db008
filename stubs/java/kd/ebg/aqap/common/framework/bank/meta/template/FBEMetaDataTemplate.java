// Stand-in for the host payment platform: the registration data of a bank version.
package kd.ebg.aqap.common.framework.bank.meta.template;

import java.util.List;

import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public abstract class FBEMetaDataTemplate {
    /** The date a bank's test server runs at, where it differs from today. */
    protected BankLoginConfig testServerDate8 = BankLoginConfigUtil.getMlBankLoginConfig("testServerDate8",
            new MultiLangEnumBridge("测试服务器日期", "FBEMetaDataTemplate_0", "ebg-aqap-common"),
            new MultiLangEnumBridge("银行测试环境的日期（yyyyMMdd），与系统日期不一致时填写。", "FBEMetaDataTemplate_1", "ebg-aqap-common"),
            "");

    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;
    private String exchangeProtocol;
    private int timeOut;
    private String charSet;
    private boolean protocolReadonly;
    private MultiLangEnumBridge ipName;
    private MultiLangEnumBridge ipDesc;

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeyNames(List<String> keyNames) {
        this.keyNames = keyNames;
    }

    public void setExchangeProtocol(String exchangeProtocol) {
        this.exchangeProtocol = exchangeProtocol;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }

    public void setProtocolReadonly(boolean protocolReadonly) {
        this.protocolReadonly = protocolReadonly;
    }

    public Builder builder() {
        return new Builder();
    }

    /** Sets the label and the hint of the bank login's address field. */
    public class Builder {
        private MultiLangEnumBridge ipName;
        private MultiLangEnumBridge ipDesc;

        public Builder ipName(MultiLangEnumBridge ipName) {
            this.ipName = ipName;
            return this;
        }

        public Builder ipDesc(MultiLangEnumBridge ipDesc) {
            this.ipDesc = ipDesc;
            return this;
        }

        public void build() {
            FBEMetaDataTemplate.this.ipName = ipName;
            FBEMetaDataTemplate.this.ipDesc = ipDesc;
        }
    }
}
